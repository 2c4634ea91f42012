package elneRel.beans;

/**
 * A toolbar or panel bean. Beans offer typed auto objects to each other (a client, an engine):
 * FISTbeanUtils hands each type a bean monitors the object of the nearest bean that provides it,
 * or the default object registered for that type. Beans also hear of clipboard changes.
 */
public interface FISTbean
{
	/**
	 * The types this bean monitors or provides, or null for none.
	 */
	public String[] getBeanAutoTypes();

	/**
	 * The object this bean provides for theType, or null when it provides none.
	 */
	public Object getBeanAutoObject(String theType);

	/**
	 * How far theBean is from this one (0 for siblings), or -1 when they are not related.
	 */
	public int calcBeanProximity(FISTbean theBean);

	/**
	 * Hands the bean the object for a type it monitors; null withdraws it.
	 */
	public void setBeanAutoObject(String theType, Object theObj);

	/**
	 * Called when a copy is added to FISTbeanUtils' clipboard.
	 */
	public void clipboardChanged();
}
