/*
 * Provides the operation button that brings the selected annotation to the front. Its enabled
 * state comes from the annotate client's check, and performing it hands the move to that same
 * client.
 */
package elneRel.beans.awt;

import elneRel.client.AnnotateFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class AnnotMoveToFrontOpAwtFISTbean extends BaseAnnotOpAwtFISTbean
{



	public AnnotMoveToFrontOpAwtFISTbean()
	{
		setHelpTool("annot_movetofront");
	}


	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("movetofrontop")).setTooltip("Move Selection to Front");
	}


	protected boolean opEnabled(AnnotateFISTclient c)
	{
		return c.canMoveAnnotateElemToFront();
	}


	protected void performOp(AnnotateFISTclient c)
	{
		c.moveAnnotateElemToFront();
	}


}
