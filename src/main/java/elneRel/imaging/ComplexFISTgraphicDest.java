/*
 * Declares text output calls for a graphic destination: plain, styled and variable-substituted
 * text stroking. Each comes in a short form taking a length and fill flag, and a placed form that
 * adds position, size, format and a last-run flag. It also declares padding, font-size,
 * text-variable and border calls.
 */
package elneRel.imaging;

public interface ComplexFISTgraphicDest {
	void cStrokeText(String txt, int len, boolean fill);
	public void cTextPadding(int padding, double factor);
	public void cFontSizeStyledText(String argument, int format, int size, int length);
	public void cSetTextVar(String varKey, String varValue);
	public void cStrokeStyledText(String txt, int len, boolean fill);
	public void cStrokeText(String txt, int x, int y, int len, int height, int format, boolean fill,
			boolean lastRun);
	public void cStrokeStyledText(String txt, int x, int y, int len, int height, int format, boolean fill,
			boolean lastRun);
	public void cStrokeBorder();
	public void cStrokeStyledVarText(String txt, int len, boolean fill);
	public void cStrokeStyledVarText(String txt, int x, int y, int len, int height, int format, boolean fill,
			boolean lastRun);
}
