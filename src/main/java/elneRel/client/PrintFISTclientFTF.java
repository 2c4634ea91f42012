package elneRel.client;

import elneRel.imaging.BaseFISTgraphicFilter;

/**
 * Fonts-text filter: leaves out the fonts text of a printed page whose text is not visible,
 * everything else passes.
 */
public class PrintFISTclientFTF extends BaseFISTgraphicFilter {
	public PrintFISTclientFTF() {
		super();
	}

	/**
	 * Always false, whatever do_output says, so fonts text never passes this filter.
	 */
	public boolean filterDoFontsTextOutput(boolean do_output) {
		return false;
	}
}
