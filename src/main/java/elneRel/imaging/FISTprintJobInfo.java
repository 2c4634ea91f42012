package elneRel.imaging;

/**
 * Provides information about a graphic that may be printed.
 */
public class FISTprintJobInfo {
  /**
   * Both values are kept exactly as given to the constructor and may be null.
   */
  private String itsVersion, itsType;
  /**
   * Construct a print job info.
   * @param type The type of document.
   * @param version The version of the printed object.
   */
  public FISTprintJobInfo(String type, String version) {
    // No checking or copying; the getters return these same values.
    itsType = type;
    itsVersion = version;
  }

  /**
   * Get the content type.
   */
  public String getType() {
    return (itsType);
  }

  /**
   * Get the content version.
   */
   public String getVersion() {
     return (itsVersion);
   }
}
