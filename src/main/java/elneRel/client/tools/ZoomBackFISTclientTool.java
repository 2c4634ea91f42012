/*
 * Keeps a history of zoom percentages for the client's current image and, when performed, steps
 * the zoom back to the previous entry. displayRevised records each new distinct zoom and restarts
 * the history whenever the image object changes. It enables the tool only while an earlier zoom
 * exists. perform drops the latest entry and applies the one before it through the transform
 * writer.
 */
package elneRel.client.tools;

import elneRel.client.DisplayFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;

public class ZoomBackFISTclientTool extends BaseDisplayFISTclientTool
	{
	private double[] itsZoomBuffer;
	private int itsZoomIndex;
	private Object itsZoomImage;
	public ZoomBackFISTclientTool(DisplayFISTclient client)
		{
		super(client,true);
		itsZoomBuffer = new double[100];
		itsZoomIndex = 0;
		itsZoomImage = null;
		}
	protected void perform(DisplayFISTclient client)
		{
		FISTrasterTransformWriter writer = client.getTransformWriter();
		if (writer != null && itsZoomIndex > 1)
			{
			// With the index at 3, entries 0 to 2 are filled; the index drops to 2 and entry 1,
			// the zoom before the current one, is applied.
			itsZoomIndex--;
			writer.setZoom(itsZoomBuffer[itsZoomIndex-1]);
			}
		}
	protected void displayRevised(DisplayFISTclient client)
		{
		Object image = client.getImageObject();
		if (image == null || image != itsZoomImage)
			{
			itsZoomIndex = 0;
			itsZoomImage = image;
			}
		FISTrasterTransform trans = client.getTransform();
		if (trans != null)
			{
			// With a length of 100, reaching index 99 shifts out the oldest entry and sets the
			// index to 98, leaving room for the push below.
			if (itsZoomIndex >= itsZoomBuffer.length-1)
				{
				System.arraycopy(itsZoomBuffer,1,itsZoomBuffer,0,itsZoomBuffer.length-1);
				itsZoomIndex = itsZoomBuffer.length-2;
				}
			double zoom = trans.getZoomPercent();
			if (itsZoomIndex == 0 || zoom != itsZoomBuffer[itsZoomIndex-1])
				{
				itsZoomBuffer[itsZoomIndex++] = zoom;
				}
			}
		enableTool(itsZoomIndex > 1);
		}
	protected void localDestroy()
		{
		itsZoomBuffer = null;
		super.localDestroy();
		}
	}
