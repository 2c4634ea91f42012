/*
 * Decrypts a byte stream as it is read: each byte is XORed with bits 8 to 15 of the running key
 * itsR, which then advances from the encrypted byte.
 */
package elneRel.ps;

import elneRel.ByteFISTreader;

class BaseFISTpsReaderCharstringFile implements ByteFISTreader {

  private ByteFISTreader itsInput;
  private int itsR;

  BaseFISTpsReaderCharstringFile(ByteFISTreader input, int n) {
    itsInput = input;
    itsR = 4330;
    // ignore the first {n} bytes
    while (n-- > 0) {
      readByte();
    }
  }

  public int readByte() {
    int x, y;

    x = itsInput.readByte();
    y = x ^ ((itsR >> 8) & 0xff);
    // Those bits depend only on the low 16 bits of itsR, so int overflow here leaves the output
    // unchanged.
    itsR = ((x + itsR) * 52845 + 22719) & 0xffffffff;
    return y;
  }

}
