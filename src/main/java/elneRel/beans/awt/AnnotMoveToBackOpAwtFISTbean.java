/*
 * Provides the operation button that sends the selected annotation to the back. It is enabled only
 * when the annotate client reports that the move is possible, and performing it hands the move to
 * that client.
 */
package elneRel.beans.awt;

import elneRel.client.AnnotateFISTclient;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class AnnotMoveToBackOpAwtFISTbean extends BaseAnnotOpAwtFISTbean
{



	public AnnotMoveToBackOpAwtFISTbean()
	{
		setHelpTool("annot_movetoback");
	}


	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("movetobackop")).setTooltip("Move Selection to Back");
	}


	protected boolean opEnabled(AnnotateFISTclient c)
	{
		return c.canMoveAnnotateElemToBack();
	}


	protected void performOp(AnnotateFISTclient c)
	{
		c.moveAnnotateElemToBack();
	}


}
