/*
 * Computes a table-driven reflected CRC: the static table holds each byte value after eight
 * shift-and-xor steps. The running value starts at all ones, and getCrc returns its complement.
 */
package elneRel;

public class CrcFISTbyteProcessor
implements FISTbyteProcessor
{
private static int[] itsCrcTable;
static
{
itsCrcTable = new int[256];
int i,j,myCrc;
for (i = 0; i < 256; i++)
	{
	myCrc = i ;
	for (j = 0; j < 8; j++)
		{
		if ((myCrc & 1) != 0)
			myCrc = 0xedb88320 ^ (myCrc >>> 1);
		  else
			myCrc >>>= 1;
		}
	itsCrcTable[i] = myCrc;
	}
}
private int itsCrc = -1;


public int getCrc()
{
return ~itsCrc;
}


public int processBytes(byte[] bytes, int offs, int len)
{
int i, crc = itsCrc;
int[] tab = itsCrcTable;

int end = offs + len;
for (i = offs; i < end; i++)
	crc = tab[(crc ^ (int)(bytes[i])) & 0xff] ^ (crc >>> 8);
itsCrc = crc;

return len;
}


}
