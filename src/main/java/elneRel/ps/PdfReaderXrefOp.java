/*
 * Parses a classic cross-reference table. Each subsection header "first count" is followed by
 * fixed-width entries, and each in-use entry is reported to PdfReader.objectXref. perform records
 * the table's file offset and tells the reader about it once a trailer is reached.
 */
package elneRel.ps;

class PdfReaderXrefOp
implements FISTpsOp
{
	/**
	 * Ends a line at LF, CR or CR LF. Returns "trailer" as soon as those seven characters are
	 * read, even without a line end. Returns null only at end of input with nothing read, and ""
	 * for a blank line.
	 */
	private static String readLine(FISTpsReader psr)
	{
		int c;
		StringBuffer sb = null;
		boolean eof = false;

		for (;;) {
			if ((c = psr.readStreamByte()) < 0) {
				eof = true;
				break;
			}else if (c == '\n') {
				break;
			}else if (c == '\r') {
				c = psr.readStreamByte();
				if (c != '\n') psr.unreadStreamByte(c);
				break;
			}

			if (sb == null) sb = new StringBuffer();
			sb.append((char)c);

			if (sb.length() == 7 && sb.charAt(0) == 't') {
				String s = new String(sb);
				if (s.equals("trailer")) return s;
			}
		}

		if (sb != null) {
			return new String(sb);
		}else if (eof) {
			return null;
		}else {
			return "";
		}
	}

	public static boolean readXref(FISTpsReader psr, boolean use_pdf_xref)
	{
		int i;
		String s;
		boolean trailer = false;

		// Skips the rest of the line holding the keyword.
		readLine(psr);

		loop: {
			for (;;) {
				if ((s = readLine(psr)) == null) break loop;
				if (s.indexOf("trailer") >= 0) {
					trailer = true;
					break loop;
				}

				int objidx = 0;
				int nobjs = 0;
				s = s.trim();
				if ((i = s.indexOf(' ')) > 0) {
					try {
						objidx = Integer.parseInt(s.substring(0, i));
						nobjs = Integer.parseInt(s.substring(i+1).trim());
					}catch (NumberFormatException ex) {
					}
				}

				// Blank lines do not count toward nobjs, and an entry that fails to parse still
				// advances objidx. For example, "0000000017 00000 n" gives offset 17 and
				// generation 0.
				for (;nobjs > 0;) {
					if ((s = readLine(psr)) == null) break;
					if (s.length() <= 0) continue;

					try {
						int offset = Integer.parseInt(s.substring(0, 10));
						int gen = Integer.parseInt(s.substring(11, 16));
						if (s.charAt(17) == 'n') {
							((PdfReader)psr).objectXref(objidx, gen, offset, use_pdf_xref);
						}
					}catch (NumberFormatException | IndexOutOfBoundsException ex) {
					}

					objidx++;
					nobjs--;
				}
			}

		}

		// True only when the loop stopped at a trailer line.
		return trailer;
	}


	public void perform(FISTpsReader psr)
	{
		int off = psr.getCurrentFileOffset() - 5;
		if (readXref(psr, true)) {
			((PdfReader)psr).notifyXref(off);
		}
	}
}
