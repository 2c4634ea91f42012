package elneRel;

/**
 * UTF-8 encoding of char streams.
 */
public class FISTutfUtils
{

/**
 * Appends the chars of in to out as UTF-8, up to the end of in. A surrogate pair becomes one
 * four-byte sequence; a lone surrogate is written as the three bytes of its own value.
 */
public static void encodeUTF8(CharFISTreader in, ByteFISTwriter out)
{
int ahead = -1;
while (true)
	{
	int ch = (ahead >= 0) ? ahead : in.readChar();
	ahead = -1;
	// A negative char marks the end of in, also when it was the char read ahead.
	if (ch < 0) break;
	int code = ch;
	if (ch >= 0xD800 && ch <= 0xDBFF)
		{
		// The char after a high surrogate is read ahead; when it is not the low half it is
		// encoded on the next turn.
		int next = in.readChar();
		// e.g. D83D followed by DE00 gives 0x10000 + (0x3D << 10) + 0x200 = 0x1F600, written as
		// four bytes.
		if (next >= 0xDC00 && next <= 0xDFFF)
			code = 0x10000 + ((ch - 0xD800) << 10) + (next - 0xDC00);
		  else
			ahead = next;
		}
	if (code < 0x80)
		out.writeByte((byte)code);
	else if (code < 0x800)
		{
		// e.g. 0xE9 gives 0xC3 then 0xA9.
		out.writeByte((byte)(0xC0 | (code >> 6)));
		out.writeByte((byte)(0x80 | (code & 0x3F)));
		}
	else if (code < 0x10000)
		{
		out.writeByte((byte)(0xE0 | (code >> 12)));
		out.writeByte((byte)(0x80 | ((code >> 6) & 0x3F)));
		out.writeByte((byte)(0x80 | (code & 0x3F)));
		}
	else
		{
		out.writeByte((byte)(0xF0 | (code >> 18)));
		out.writeByte((byte)(0x80 | ((code >> 12) & 0x3F)));
		out.writeByte((byte)(0x80 | ((code >> 6) & 0x3F)));
		out.writeByte((byte)(0x80 | (code & 0x3F)));
		}
	}
}

}
