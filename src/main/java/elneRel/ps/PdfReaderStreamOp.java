/*
 * Handles the PDF stream keyword. It pops the stream dictionary, reads Length raw bytes into a new
 * PdfReaderStream, pushes that stream and then checks for endstream. The stream is handed to
 * psr.manage before any reading, and streams whose Type is XRef are also registered with the
 * reader.
 */
package elneRel.ps;

import elneRel.ByteFISTbuffer;

import java.util.Hashtable;

class PdfReaderStreamOp
implements FISTpsOp
{
	public void perform(FISTpsReader psr)
	{
		int c, i;
		int len;
		Object obj;
		PdfReaderStream stream;


		stream = new PdfReaderStream();
		psr.manage(stream);

		// skip extra newline (which is required) after the 'stream' keyword.
		//

		loop: {
			// Consumes the rest of the keyword line; a lone CR may be followed by an LF, and any
			// other byte read after it is pushed back.
			for (;;) {
				c = psr.readStreamByte();
				if (c == '\n' || c < 0) break loop;
				if (c == '\r') break;
			}

			c = psr.readStreamByte();
			if (c != '\n') psr.unreadStreamByte(c);
		}

		// now the real stream data
		//

		if ((obj = psr.pop()) instanceof Hashtable) {
			Hashtable ht = (Hashtable) obj;

			len = psr.getInt(ht, "Length");
			if (len > 0) {
				ByteFISTbuffer buf = new ByteFISTbuffer();
				// Stops early at end of input, so a short file yields fewer than Length bytes.
				for (i = 0; i < len; i++) {
					if ((c = psr.readStreamByte()) < 0) break;
					buf.addByte(c);
				}
				stream.setBuffer(buf);
			}

			stream.dict = ht;
			if ("XRef".equals(psr.getName(ht, "Type"))) {
				stream.can_decrypt = false;
				((PdfReader)psr).addXref(stream);
			}
		}else {
			System.out.println("UNIMPL stream: "+obj);
		}

		psr.push(stream);


		// look for endstream.
		//

		do {
			c = psr.readStreamByte();
		} while (c == '\n' || c == '\r');

		// On a partial match, such as "endx", the bytes already read are pended as one token so
		// the parser still sees them.
		if (c == 'e') {
			char[] cashires = {'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};

			for (i = 0; i < cashires.length; i++) {
				c = psr.readStreamByte();
				if (c != cashires[i]) break;
			}
			if (i >= cashires.length) {
				PdfReaderEndobjOp.endObj(psr);
			}else {
				StringBuffer sb = new StringBuffer();
				sb.append('e');
				for (int ii = 0; ii < i; ii++) {
					sb.append(cashires[ii]);
				}
				sb.append((char)c);
				psr.pendToken(sb);
			}
		}else {
			psr.unreadStreamByte(c);
		}
	}
}
