package elneRel;

class BooleanFISTbufferReader extends IntFISTbufferReader
                                                  implements BooleanFISTreader
{

  private BooleanFISTbuffer itsBuf;

  private int itsReadInt;

  private int itsReadBit;

  public boolean readBoolean()
  {
    boolean vRet;

    // A new int is fetched only when all 32 bits have been used; past the full words come the
    // bits of the writer's partial word.
    if (itsReadBit == 0)
    {
      itsReadInt = atEOF() ? itsBuf.readLast() : readInt();
      itsReadBit = Integer.MIN_VALUE;
    }
    vRet = ((itsReadInt & itsReadBit) != 0);
    itsReadBit >>>= 1;
    return (vRet);
  }

  BooleanFISTbufferReader(BooleanFISTbuffer pBuf)
  {
    super(pBuf);

    itsBuf = pBuf;
    itsReadBit = 0;
  }

}
