/*
 * Decrypts PDF data under the standard security handler with an empty user password. The
 * constructor hashes the padded password, the O string, P and the file ID into a file key. It then
 * mixes in the object and generation numbers and feeds the result to an RC4 key schedule. readByte
 * XORs each input byte with the next keystream byte.
 */
package elneRel.ps;

import elneRel.FISTmd5;

import java.util.Hashtable;

public class StandardDecryptFISTpsFilter
extends BaseFISTpsFilter
{
	private int itsKeyBits;
	private int itsV;
	private StringBuffer itsO;
	private StringBuffer itsU;
	private int itsP;
	private int itsR;
	private boolean itsEOF = false;
	private int[] itsS;
	private int itsSx;
	private int itsSy;


	public StandardDecryptFISTpsFilter(Hashtable dict, FISTpsReader psr,
		String fileid, int obj, int gen)
	{
		itsV = psr.getInt(dict, "V");

		// V 1 fixes the key at 40 bits. V 2 or 3 takes Length, falling back to 40 when it reads
		// negative. Any other V leaves itsKeyBits at 0.
		switch (itsV) {
		case 1:
			itsKeyBits = 40;
			break;
		case 2:
		case 3:
			itsKeyBits = psr.getInt(dict, "Length");
			if (itsKeyBits < 0) itsKeyBits = 40;
			break;
		}

		itsO = psr.getString(dict, "O");
		itsU = psr.getString(dict, "U");
		itsP = psr.getInt(dict, "P");
		itsR = psr.getInt(dict, "R");


		// init
		//

		FISTmd5 md = new FISTmd5();
		byte[] ab, ab2;

		// 1
		md.addInput(keyPassword(""));

		// 2
		ab = new byte[itsO.length()];
		// Each char is cast to one byte, keeping only its low 8 bits.
		for (int i = 0; i < ab.length; i++) {
			ab[i] = (byte) (itsO.charAt(i));
		}
		md.addInput(ab);

		// 3
		ab = new byte[4];
		// P is added as four bytes, low byte first.
		ab[0] = (byte) (itsP & 0xff);
		ab[1] = (byte) ((itsP >> 8) & 0xff);
		ab[2] = (byte) ((itsP >> 16) & 0xff);
		ab[3] = (byte) ((itsP >> 24) & 0xff);
		md.addInput(ab);

		// 4
		if (fileid != null) {
			ab = new byte[fileid.length()];
			for (int i = 0; i < ab.length; i++) {
				ab[i] = (byte) (fileid.charAt(i));
			}
			md.addInput(ab);
		}

		if (itsR == 3) {
		}

		// Revision 3 keeps Length/8 bytes, capped at the digest size, and rehashes those bytes 50
		// times; other revisions keep 5 bytes.
		int keylen = 5;
		byte[] hashkey = md.getDigest();
		if (itsR == 3) {
			keylen = (itsKeyBits / 8);
			if (keylen > hashkey.length) keylen = hashkey.length;
			if (keylen < 0) keylen = 0;

			// 3-A
			for (int i = 0; i < 50; i++) {
				byte[] part = new byte[keylen];
				System.arraycopy(hashkey, 0, part, 0, keylen);
				md = new FISTmd5();
				md.addInput(part);
				hashkey = md.getDigest();
			}
		}

		// now, computing key to decrypt with.
		//

		byte[] key = new byte[keylen + 5];
		// The object key is the file key followed by the low three bytes of obj and the low two
		// bytes of gen, and it is then hashed again.
		System.arraycopy(hashkey, 0, key, 0, keylen);

		key[keylen + 0] = (byte) (obj & 0xff);
		key[keylen + 1] = (byte) ((obj >> 8) & 0xff);
		key[keylen + 2] = (byte) ((obj >> 16) & 0xff);
		key[keylen + 3] = (byte) (gen & 0xff);
		key[keylen + 4] = (byte) ((gen >> 8) & 0xff);

		md = new FISTmd5();
		md.addInput(key);
		key = md.getDigest();

		keylen += 5;
		// Keeps at most 16 digest bytes. R 2 gives 5+5=10, while R 3 with Length 128 gives
		// 16+5=21, capped to 16.
		if (keylen > 16) keylen = 16;

		ab2 = new byte[keylen];
		System.arraycopy(key, 0, ab2, 0, keylen);

		initS(ab2);
	}

	/**
	 * Returns exactly 32 bytes: the password's low bytes, cut at 32, followed by as much of the
	 * padding table as fits. A null or empty password yields the table alone.
	 */
	private byte[] keyPassword(String pwd)
	{
		byte[] padding = {
			(byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E,
			(byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41,
			(byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56,
			(byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
			(byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6,
			(byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80,
			(byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE,
			(byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A,
		};
		byte[] ab = new byte[32];
		int ii = 0;

		if (pwd != null) {
			for (int i = 0; i < pwd.length(); i++) {
				if (ii >= 32) break;
				ab[ii++] = (byte) pwd.charAt(i);
			}
		}

		for (int i = 0; i < padding.length; i++) {
			if (ii >= 32) break;
			ab[ii++] = padding[i];
		}

		return (ab);
	}

	private void initS(byte[] key)
	{
		int i, ii;

		// init S
		//

		itsS = new int[256];
		for (i = 0; i < 256; i++) {
			itsS[i] = i;
		}

		ii = 0;
		// Each step adds S[i] and the key byte at i % key.length, then swaps. Key bytes are signed
		// in Java, but the & 0xff keeps ii in 0..255 with the same result as unsigned addition.
		for (i = 0; i < 256; i++) {
			ii += itsS[i];
			ii += key[i % key.length];
			ii &= 0xff;

			int sii = itsS[i];
			itsS[i] = itsS[ii];
			itsS[ii] = sii;
		}

		itsSx = 0;
		itsSy = 0;
	}

	public int readByte()
	{
		int c;

		// Once input has ended, every later call returns -1 without touching the state.
		if (itsEOF) return (-1);

		c = readC();
		if (c < 0) {
			itsEOF = true;
			return (-1);
		}

		// actual decryption phase yo.

		itsSx++; itsSx &= 0xff;
		// Advances x, adds S[x] to y, swaps, and XORs the byte with S[(S[x]+S[y]) mod 256]. The
		// state carries over between calls, so bytes must be read in order.
		itsSy += itsS[itsSx]; itsSy &= 0xff;

		int six = itsS[itsSx];
		itsS[itsSx] = itsS[itsSy];
		itsS[itsSy] = six;

		c ^= (itsS[(itsS[itsSx] + itsS[itsSy]) & 0xff]);

		return (c);
	}
}
