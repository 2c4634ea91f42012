package elneRel.ui.awt;

/**
 * A text field for a decimal number; only digits, a minus sign and a point can be typed.
 */
public class AwtFISTuiDoubleField extends AwtFISTuiTextField
{
	public AwtFISTuiDoubleField()
	{
		super(8);
	}

	protected boolean validChar(char ch)
	{
		// This only limits the characters typed; text such as "1-." can still be entered, and it
		// then reads as 0.
		return (ch >= '0' && ch <= '9') || ch == '-' || ch == '.';
	}

	public void setDouble(double value)
	{
		setText(Double.toString(value));
	}

	/**
	 * Text that is no number gives 0.
	 */
	public double getDouble()
	{
		try
		{
			// Surrounding spaces are trimmed, and a null text also gives 0.
			return Double.valueOf(getText().trim()).doubleValue();
		}
		catch (NumberFormatException e) { }
		catch (NullPointerException e) { }
		return 0.0;
	}
}
