/*
 * Passes each entry from LocalFISTenvironment.access() through decodeAndLoad into a StdFISTloader,
 * which calls back the loaderSet methods here. The callbacks store values only after an "f" value
 * of at least 1 and an "l" value of "a" have been seen, so those keys must come earlier in an
 * entry. The instance whose entry yields a "c" value is returned by gmr().
 */
package elneRel;

/**
This class decodes the entries supplied by LocalFISTenvironment
and loads the settings found in them.
*/
public class FISTa implements FISTloaderDest
{
private int formatVersion = -1;
private boolean active = false;
private String code = null;
private int unit = -1;
private String path = null;
private java.util.Date end = null;
private java.util.Date begin = null;
private String description = null;

/**
 * Starts at -1 so that only the first goo() after class loading or after rgoo() returns true.
 */
private static int gooCount = -1;
private static FISTa instance = null;

/* Decodes one 5-bit encoded entry, unscrambles it depending on the
seed bits and feeds the resulting characters to the loader. */
private void decodeAndLoad(String pEnv, long pSeed)
{
	if (pEnv == null) {
		return;
	}
	char[] envbuf = null;
	int envbufLen = pEnv.length();
	// Each source character carries 5 bits, so 16 characters give (5 * 16) / 8 = 10 output
	// characters, and leftover bits are dropped.
	int len = (5 * envbufLen) / 8;
	if (len <= 0) {
		return;
	}
	envbuf = new char[len];
	char c;
	int bits = 0;
	int buf = 0;
	int idx = 0;
	int i, l;
	for (i = 0; i < len; ++i) {
		// Shifts 5-bit groups into buf until at least 8 bits are pending; the top 8 pending bits
		// then become one character.
		while (bits < 8) {
			buf <<= 5;
			c = pEnv.charAt(idx++);
			if (c <= '9') {
				buf |= 26 + c - 52;
			} else {
				buf |= c - 'A';
			}
			bits += 5;
		}
		c = (char) ((buf >>> (bits - 8)) & 0x00FF);
		envbuf[i] = c;
		bits -= 8;
	}
	int src = envbuf[0] & (len - 1);
	int dst, t;
	l = 1;
	// On each pass, with l = 1, 3, 5 and so on while below len - 1, the lowest seed bit picks the
	// path: 0 searches backward and 1 forward for a slot below 256, then the seed shifts right.
	while (l < (len - 1)) {
		if (0 == (pSeed & 1)) {
			dst = src - l;
			if (dst < 0) {
				dst += len;
			}
			while ((dst == src) || (envbuf[dst] >= 256)) {
				if (--dst < 0) {
					dst = len - 1;
				}
			}
			t = envbuf[src] + 379;
			envbuf[src] = (char) (envbuf[dst] + 512);
			src = dst;
			envbuf[src] = (char) (t + 389);
			c = envbuf[src];
			while ((c >>> 8) >= 1) {
				++src;
				if (src >= len) {
					src = 0;
				}
				c = envbuf[src];
			}
			pSeed = (pSeed >>> 1) | 0x8000000000000000L;
		} else {
			dst = src + l;
			if (dst >= len) {
				dst -= len;
			}
			while ((dst == src) || (envbuf[dst] >= 256)) {
				if (++dst >= len) {
					dst = 0;
				}
			}
			t = envbuf[src] + 587;
			envbuf[src] = (char) (envbuf[dst] + 768);
			src = dst;
			envbuf[src] = (char) (t + 437);
			c = envbuf[src];
			while ((c >>> 8) >= 1) {
				--src;
				if (src < 0) {
					src = len - 1;
				}
				c = envbuf[src];
			}
			pSeed >>>= 1;
		}
		l += 2;
	}
	int ni;
	char nc;
	int xl = len;
	i = 0;
	// Exchanges nibbles between each character and the next, wrapping from the last back to index
	// 0; the masks also clear the high bits added by the swaps.
	while (i < xl) {
		ni = i+1;
		if (ni >= xl) {
			ni = 0;
		}
		c = envbuf[i];
		nc = envbuf[ni];
		envbuf[i] = (char) ((c & 0x00F0) | ((nc >>> 4) & 0x000F));
		envbuf[ni] = (char) ((nc & 0x000F) | ((c << 4) & 0x00F0));
		i += 1;
	}
	// The first zero character ends the text; the character after it, or envbuf[0] for the last
	// slot, gives how many single-step left rotations are applied before xl is cut to that
	// position.
	for (i = 0; i < xl; ++i) {
		if (envbuf[i] == 0) {
			if (i == (xl - 1)) {
				l = envbuf[0];
			} else {
				l = envbuf[i + 1];
			}
			if (l > 0) {
				dst = xl - l;
				if (dst < 0) {
					dst += len;
				}
				while (l-- > 0) {
					c = envbuf[0];
					System.arraycopy(envbuf, 1, envbuf, 0, len - 1);
					envbuf[len - 1] = c;
				}
			}
			xl = i;
			break;
		}
	}
	new StdFISTloader(envbuf, 0, xl).load(this);
}

private static synchronized void setInstance(FISTa pA)
{
	instance = pA;
}

/**
 * Tries the entries in order with the same seed and stops at the first one that sets code; values
 * stored from earlier entries stay.
 */
public FISTa(long pSeed)
{
	String[] envs = LocalFISTenvironment.access();
	if (envs != null) {
		for (int idx = 0; idx < envs.length; ++idx) {
			decodeAndLoad(envs[idx], pSeed);
			if (code != null) {
				setInstance(this);
				break;
			}
		}
	}
}

public String c()
{
	return code;
}

public int u()
{
	return unit;
}

public String p()
{
	return path;
}

public java.util.Date e()
{
	return end;
}

public java.util.Date b()
{
	return begin;
}

public String d()
{
	return description;
}

/**
 * Returns true only if the counter was negative before the increment: from -1, the first call
 * returns true and later calls return false until rgoo() runs.
 */
public static synchronized boolean goo()
{
	return gooCount++ < 0;
}

public static synchronized void rgoo()
{
	gooCount = -1;
}

public static synchronized FISTa gmr()
{
	return instance;
}

public void loaderStart()
{
}

public void loaderSet(String pKey, String[] pQualifiers)
{
}

public void loaderSet(String pKey, String[] pQualifiers, String pValue)
{
	// Each "l" key resets active, so a later "l" with another value stops further fields from
	// being stored.
	if ("l".equals(pKey)) {
		active = "a".equals(pValue);
	} else if ((formatVersion >= 1) && active) {
		if ("c".equals(pKey)) {
			code = pValue;
		} else if ("p".equals(pKey)) {
			path = pValue;
		} else if ("d".equals(pKey)) {
			description = pValue;
		}
	}
}

public void loaderSet(String pKey, String[] pQualifiers, boolean pValue)
{
}

public void loaderSet(String pKey, String[] pQualifiers, int pValue)
{
	if ("f".equals(pKey)) {
		formatVersion = pValue;
	} else if ((formatVersion >= 1) && active) {
		if ("u".equals(pKey)) {
			unit = pValue;
		}
	}
}

public void loaderSet(String pKey, String[] pQualifiers, long pValue)
{
}

public void loaderSet(String pKey, String[] pQualifiers, double pValue)
{
}

public void loaderSet(String pKey, String[] pQualifiers, int[] pValue)
{
}

public void loaderSet(String pKey, String[] pQualifiers, short[] pValue)
{
}

public void loaderSet(String pKey, String[] pQualifiers, FISTposition pValue)
{
}

public void loaderSet(String pKey, String[] pQualifiers, FISTdimension pValue)
{
}

public void loaderSet(String pKey, String[] pQualifiers, FISTaction pValue)
{
}

public void loaderSet(String pKey, String[] pQualifiers, java.util.Date pValue)
{
	if ((formatVersion >= 1) && active) {
		if ("e".equals(pKey)) {
			end = pValue;
		} else if ("b".equals(pKey)) {
			begin = pValue;
		}
	}
}

public void loaderSet(String pKey, String[] pQualifiers, java.net.URL pValue)
{
}

public void loaderSet(String pKey, String[] pQualifiers, java.io.File pValue)
{
}

public void loaderSet(String pKey, String[] pQualifiers, byte[] pValue)
{
}

public void loaderEOL()
{
}

public void loaderEOF()
{
}

}
