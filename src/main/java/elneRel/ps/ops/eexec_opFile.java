/*
 * Decrypts a byte source in binary or ASCII hex form. The constructor skips whitespace, reads four
 * cipher bytes, folds them into the key state and discards them; each readByte then decodes one
 * byte and folds its cipher byte back in.
 */
package elneRel.ps.ops;

import elneRel.ByteFISTreader;
import elneRel.ps.FISTpsUtils;

class eexec_opFile implements ByteFISTreader {
	
	private ByteFISTreader itsInput;
	private int itsEexecR; // decryption key state
	private boolean itsEexecAsc; // ascii hex?
	
	eexec_opFile(ByteFISTreader input) {
		itsInput = input;
		int r = 55665;
		int c;
		do {
			c = itsInput.readByte();
		} while (FISTpsUtils.isWhitespace(c));
		// the first four bytes decide between ASCII hex and binary
		int p = 0;
		int v[] = new int[8];
		v[p++] = c;
		while (p < 4)
			v[p++] = itsInput.readByte();
		// Hex is assumed unless one of the four bytes is not a hex digit.
		itsEexecAsc = true;
		for (int i = 0; i < 4; i++)
			if (FISTpsUtils.hexNybble(v[i]) < 0)
				itsEexecAsc = false;
		if (itsEexecAsc) { // need to decode ASCII hex!
			while (p < 8)
				v[p++] = itsInput.readByte();
			for (int i = 0; i < 4; i++)
				v[i] = (FISTpsUtils.hexNybble(v[2*i+0]) << 4)
						| FISTpsUtils.hexNybble(v[2*i+1]);
		}
		for (int i = 0; i < 4; i++) { // basic initialization
			r = ((v[i] + r) * 52845) + 22719;
		}
		itsEexecR = r;
	}
	public int readByte() {
		int b;
		if (itsEexecAsc) {
			int p; 
			do {
				p = itsInput.readByte();
			} while (FISTpsUtils.isWhitespace(p));
			int q;
			do {
				q = itsInput.readByte();
			} while (FISTpsUtils.isWhitespace(q));
			b = (FISTpsUtils.hexNybble(p) << 4);
			b |= FISTpsUtils.hexNybble(q);
		} else // true binary data
			b = itsInput.readByte();
		// The plain byte is the cipher byte XORed with bits 8 to 15 of the state, as & binds
		// tighter than ^.
		int d = b ^ (itsEexecR >> 8) & 0xff;
		itsEexecR = ((b + itsEexecR) * 52845) + 22719;
		return d;
	}

}
