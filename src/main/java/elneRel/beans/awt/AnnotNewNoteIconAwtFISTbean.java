/*
 * Adds a note icon to the annotation client, or, in single mode, reopens the first existing note
 * icon instead of adding another. The tool is always enabled. A new note starts empty, editable
 * and marked as a note, and the setter values are applied to it only when they are true or
 * non-null.
 */
package elneRel.beans.awt;

import elneRel.client.AnnotateFISTclient;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.FISTannotUtils;
import elneRel.imaging.annot.TextFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;
import elneRel.ui.awt.AwtFISTuiIcon;

public class AnnotNewNoteIconAwtFISTbean extends BaseAnnotateToolAwtFISTbean
{
	private boolean itsSingleMode = false;
	private boolean itsDeleteWhenEmpty = false;
	private String itsAddBefore = null, itsAddAfter = null;



	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton(new AwtFISTuiIcon("newnoteicon"),"New Note").setTooltip("New Note Icon");
	}


	protected boolean toolEnabled(AnnotateFISTclient c)
	{
		return true;
	}


	protected void performTool(AnnotateFISTclient c)
	{
		TextFISTannotElem n = null;

		if (itsSingleMode)
		{
			FISTannotElem e[] = c.getAnnotations();
			TextFISTannotElem ee;

			// getAnnotations may return null; then no existing note is found and a new one is
			// made.
			if (e != null)
				for (int i = 0; i < e.length; i++)
					if (e[i] instanceof TextFISTannotElem)
					{
						ee = (TextFISTannotElem) e[i];

						// Only text elements that are notes and are shown as icons count, and the
						// first match in array order is reused.
						if (ee.textIsNote() && c.isIcon(ee))
						{
							n = (TextFISTannotElem) e[i];
							break;
						}
					}
		}

		if (n != null)
		{
			c.setAnnotateElem(n);
			c.openCurrentIcon(false);
		}
		else
		{
			n = new TextFISTannotElem("Notes",false);
			n.setText("");
			n.setTextAlignment(1);
			n.setTextIsEditable(true);
			n.setTextIsNote(true);
			n.setIcon(FISTannotUtils.newNoteIcon());

			if (itsDeleteWhenEmpty)
				n.setDeleteWhenEmpty(true);

			if (itsAddBefore != null)
				n.setAddBefore(itsAddBefore);

			if (itsAddAfter != null)
				n.setAddAfter(itsAddAfter);

			// The note is added before it becomes the current element, so openCurrentIcon opens
			// this new note.
			c.addAnnotation(n);
			c.setAnnotateElem(n);
			c.openCurrentIcon(true);
		}
	}


	public void setSingleMode(boolean flag)
	{
		itsSingleMode = flag;
	}


	public void setDeleteWhenEmpty(boolean flag)
	{
		itsDeleteWhenEmpty = flag;
	}


	public void setAddBefore(String delim)
	{
		itsAddBefore = delim;
	}


	public void setAddAfter(String delim)
	{
		itsAddAfter = delim;
	}


}
