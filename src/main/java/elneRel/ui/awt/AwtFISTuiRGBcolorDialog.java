/*
 * Dialog for editing a 24-bit RGB color through three text fields (red, green, blue, each 0 to
 * 255), repeating minus and plus buttons, and a canvas whose top half shows the starting color and
 * whose bottom half shows the current one. Until makeMain creates the fields the color lives in
 * itsRGBcolor; afterwards the fields are the state, and getRGBcolor and setRGBcolor read and write
 * them. Button presses step a field by one, and the canvas forwards its clicks as action events up
 * its parent chain. Every handled action then repaints the preview from the fields.
 */
package elneRel.ui.awt;

import java.awt.Component;
import java.awt.Event;

//
//  RGB color dialog for AWT
//
public class AwtFISTuiRGBcolorDialog
    extends AwtFISTuiOkCancelDialog
{
    /**
     * Holds the color only until makeMain runs; after that it is not updated and serves only as
     * the canvas's original color.
     */
    private int itsRGBcolor = 0;
    private AwtFISTuiTextField itsRedAmountField;
    private AwtFISTuiButton itsRedMinusButton;
    private AwtFISTuiButton itsRedPlusButton;
    private AwtFISTuiTextField itsGreenAmountField;
    private AwtFISTuiButton itsGreenMinusButton;
    private AwtFISTuiButton itsGreenPlusButton;
    private AwtFISTuiTextField itsBlueAmountField;
    private AwtFISTuiButton itsBlueMinusButton;
    private AwtFISTuiButton itsBluePlusButton;
    private AwtFISTuiRGBcolorDlgCanvas itsCanvas;
//
//  Constructor(s):
//
    public
    AwtFISTuiRGBcolorDialog()
    {
	super();
	setMessage("Enter RGB:");
    }
//
//  Override makeMain():
//
    protected Component
    makeMain()
    {
	AwtFISTuiHorizToolbar content = new AwtFISTuiHorizToolbar();
	// Four columns give one row per color: label, field, minus button, plus button.
	AwtFISTuiVertToolbar out_left_col = new AwtFISTuiVertToolbar().setNumCols(4);
	out_left_col.addTool(new AwtFISTuiLabel("Red: "));
	out_left_col.addTool(itsRedAmountField = new AwtFISTuiTextField(8));
	out_left_col.addTool(itsRedMinusButton = new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("minus")).setTooltip("Decrease Red"));
	itsRedMinusButton.setPrefSize(15, 15);
	out_left_col.addTool(itsRedPlusButton = new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("plus")).setTooltip("Increase Red"));
	itsRedPlusButton.setPrefSize(15, 15);
	out_left_col.addTool(new AwtFISTuiLabel("Green: "));
	out_left_col.addTool(itsGreenAmountField = new AwtFISTuiTextField(8));
	out_left_col.addTool(itsGreenMinusButton = new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("minus")).setTooltip("Decrease Green"));
	itsGreenMinusButton.setPrefSize(15, 15);
	out_left_col.addTool(itsGreenPlusButton = new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("plus")).setTooltip("Increase Green"));
	itsGreenPlusButton.setPrefSize(15, 15);
	out_left_col.addTool(new AwtFISTuiLabel("Blue: "));
	out_left_col.addTool(itsBlueAmountField = new AwtFISTuiTextField(8));
	out_left_col.addTool(itsBlueMinusButton = new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("minus")).setTooltip("Decrease Blue"));
	itsBlueMinusButton.setPrefSize(15, 15);
	out_left_col.addTool(itsBluePlusButton = new AwtFISTuiRepeatingButton(new AwtFISTuiIcon("plus")).setTooltip("Increase Blue"));
	itsBluePlusButton.setPrefSize(15, 15);
	content.addTool(out_left_col);
	// The canvas takes itsRGBcolor as its original; setRGBcolor must come after the fields exist
	// so that it splits the value into them rather than just storing it.
	content.addSpacedTool(itsCanvas = new AwtFISTuiRGBcolorDlgCanvas(itsRGBcolor));
	setRGBcolor(itsRGBcolor);
	return content;
    }
//
//  AWT event handling:
//
    private void
    changeFieldAmount(AwtFISTuiTextField tf, int delta)
    {
	// A field holding 255 stepped by +1 gives 256, clamped to 255; unparseable text counts as 0,
	// so -1 clamps to 0.
	int i = getFieldAmount(tf) + delta;
	if (i < 0)
	{
	    i = 0;
	}
	else if (i > 255)
	{
	    i = 255;
	}
	tf.setText("" + i);
    }

    //  Override customDoEvent():
    //
    protected boolean
    customDoEvent(Event event)
    {
	if (event.id == Event.ACTION_EVENT)
	{
	    boolean done = false;
	    if (event.target == itsRedMinusButton)
	    {
		changeFieldAmount(itsRedAmountField, -1);
		done = true;
	    }
	    else if (event.target == itsRedPlusButton)
	    {
		changeFieldAmount(itsRedAmountField, 1);
		done = true;
	    }
	    else if (event.target == itsGreenMinusButton)
	    {
		changeFieldAmount(itsGreenAmountField, -1);
		done = true;
	    }
	    else if (event.target == itsGreenPlusButton)
	    {
		changeFieldAmount(itsGreenAmountField, 1);
		done = true;
	    }
	    else if (event.target == itsBlueMinusButton)
	    {
		changeFieldAmount(itsBlueAmountField, -1);
		done = true;
	    }
	    else if (event.target == itsBluePlusButton)
	    {
		changeFieldAmount(itsBlueAmountField, 1);
		done = true;
	    }
	    else if (event.target == itsCanvas)
	    {
		// The canvas sends key 123 for a click on its top half, which copies the original color
		// back into the fields; other canvas actions, such as the mouse entering, only refresh the
		// preview.
		if (event.key == 123)
		{
		    setRGBcolor(itsCanvas.getOrigRGB());
		}
		done = true;
	    }
	    if (done)
	    {
		// Typed edits in the fields reach the bottom half of the canvas only through this refresh.
		if (itsCanvas != null)
		{
		    itsCanvas.setNewRGB(getRGBcolor());
		}
		return true;
	    }
	}
	return super.customDoEvent(event);
    }
//
//  Setters and getters:
//
    public void
    setRGBcolor(int i)
    {
	if (itsRedAmountField == null)
	{
	    itsRGBcolor = i;
	}
	else
	{
	    // For 0x336699 the fields get 51, 102 and 153; the masks drop any bits above the low 24.
	    itsRedAmountField.setText("" + ((i >> 16) & 255));
	    itsGreenAmountField.setText("" + ((i >> 8) & 255));
	    itsBlueAmountField.setText("" + (i & 255));
	}
    }

    private int
    getFieldAmount(AwtFISTuiTextField tf)
    {
	int i = 0;
	String s = tf.getText();
	// Null text gives 0, unparseable text leaves i at 0, and values outside 0 to 255 are clamped,
	// so "300" reads as 255.
	if (s != null)
	{
	    try
	    {
		i = Integer.parseInt(s);
	    }
	    catch (NumberFormatException e)
	    {
	    }
	    if (i < 0)
	    {
		i = 0;
	    }
	    else if (i > 255)
	    {
		i = 255;
	    }
	}
	return i;
    }

    public int
    getRGBcolor()
    {
	if (itsRedAmountField == null)
	{
	    return itsRGBcolor;
	}
	else
	{
	    // Packs the three clamped fields back into one value, e.g. 51, 102, 153 gives 0x336699.
	    return (getFieldAmount(itsRedAmountField) << 16) | (getFieldAmount(itsGreenAmountField) << 8) | getFieldAmount(itsBlueAmountField);
	}
    }
}

// EOF
