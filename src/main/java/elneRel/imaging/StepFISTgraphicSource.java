package elneRel.imaging;

/**
 * A graphic source that can be drawn a step at a time: newStepObj starts a cursor,
 * stepGetGraphic draws the next step into the destination and answers whether steps remain,
 * destroyStepObj drops the cursor.
 */
public interface StepFISTgraphicSource extends FISTgraphicSource
{
	public Object newStepObj();

	/**
	 * Called repeatedly with the same cursor until it returns false.
	 */
	public boolean stepGetGraphic(Object stepObj, FISTgraphicDest dest);

	/**
	 * Ends the step cursor started with newStepObj.
	 */
	public void destroyStepObj(Object stepObj);
}
