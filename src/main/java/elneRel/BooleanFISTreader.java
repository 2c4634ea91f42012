package elneRel;

/**
 * <b>Titre:</b> lecteur et fin de données de Boolean
 * <p><b>Description:</b>
 * <p><b>Détermine si on est en fin de données</b>. Les "vraies" valeurs des Boolean sont encodées et décodées par un objet externe ad-hoc.
 */
public interface BooleanFISTreader
{
  /**
   * retourne la valeur de Boolean suivante
   * @return la valeur de Boolean suivante
   */
  public boolean readBoolean();

  /**
   * retourne true si toutes les valeurs possibles ont été lues.
   * @return true si toutes les valeurs possibles ont été lues.
   */
  public boolean atEOF();
}
