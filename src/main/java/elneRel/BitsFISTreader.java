package elneRel;

/**
 * <p>classe de gestion de lecture de données de bits réalisée à partir d'un flux d'octets.</p>
 * <p><b>ATTENTION</b> Gestion de 32 bits maximum pour la fonction {@link #readBits}.</p>
 */
public class BitsFISTreader
{
  private ByteFISTreader itsIn = null;

  private int itsBufData;

  private int itsBufBits = 0;

  /**
   * Création d'un BitsFISTreader s'appuyant largement sur un ByteFISTreader (itsIn)
   *
   * @param itsIn ByteFISTreader auquel seront demandés des octets pour les bits à lire
   */
  public BitsFISTreader(ByteFISTreader itsIn)
  {
    this.itsIn = itsIn;
  }

  /**
   * <p>lit le prochain bloc de nbBits bits.</p>
   * <p>S'il y a épuisement, itsIn est dé-référencé et toutes les lectures
   * suivantes retournent -1.
   *
   * @param nbBits bits à lire
   * @return -1 : itsIn est épuisé
   */
  public int readBits(int nbBits)
  {
    // Bits are taken most-significant first. For example, byte 0xB4 read as 3 then 5 bits gives 5
    // then 20.
    int b;
    int vMask;

    while (nbBits > itsBufBits)
    {
      if (itsIn == null) return -1;
      b = itsIn.readByte();
      if (b < 0)
      {
        itsIn = null;
        return -1;
      }
      // Older bits shift out of the int as it fills, which is why only up to 32 bits fit.
      itsBufData = (itsBufData << 8) | b;
      itsBufBits += 8;
    }

    itsBufBits -= nbBits;
    // The shift is done on a long so nbBits 32 gives a full mask, and a negative itsBufData keeps
    // its sign from >>.
    vMask = (int) ((1L << nbBits) - 1);
    return (itsBufData >> itsBufBits) & vMask;
  }

  /**
   * efface toutes les données qui n'ont pas encore été collectées
   */
  public void clearPending()
  {
    // Drops only buffered bits; the next read starts on a byte boundary.
    itsBufBits = 0;
  }

  protected void finalize()
  {
    itsIn = null;
  }
}
