package elneRel.ui.awt;

/**
 * A text field for a whole number; only digits and a minus sign can be typed.
 */
public class AwtFISTuiIntField extends AwtFISTuiTextField
{
	public AwtFISTuiIntField()
	{
		super(6);
	}

	protected boolean validChar(char ch)
	{
		return (ch >= '0' && ch <= '9') || ch == '-';
	}

	public void setInt(int value)
	{
		setText(Integer.toString(value));
	}

	/**
	 * Text that is no number gives 0.
	 */
	public int getInt()
	{
		try
		{
			// Overflow, a misplaced minus sign or empty text make parseInt fail, which gives 0;
			// e.g. "99999999999" reads as 0.
			return Integer.parseInt(getText().trim());
		}
		catch (NumberFormatException e) { }
		catch (NullPointerException e) { }
		return 0;
	}
}
