package elneRel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*************************************************************************************************************
PURPOSE:

	An MD5 digest (RFC 1321): addInput(...) the bytes, then getDigest() gives the 16 bytes of the digest.

/**/

public class FISTmd5
{
	private MessageDigest				itsDigest;

	public FISTmd5() {
		try {
			itsDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// MD5 is one of the digests every Java platform must provide, so this is not expected;
			// it is unchecked so callers need no try.
			throw new IllegalStateException("MD5 unavailable: " + e);
		}
	}

	public void addInput(byte[] aBytes) {
		// Null input adds nothing rather than throwing.
		if (aBytes != null)
			itsDigest.update(aBytes);
	}

	/**
	 * Returns the digest of the input added; the digest then starts anew.
	 */
	public byte[] getDigest() {
		return itsDigest.digest();
	}

}
