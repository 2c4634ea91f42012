package elneRel.imaging;

import elneRel.LocalFISTenvironment;
import elneRel.imaging.awt.Java2AwtFISTprintJob;
import elneRel.imaging.fistx.FistxFISTprintJob;

/**
 * This class provides methods to set up printing.
 * <BR><BR>This is a utility class that the programmer does not need to
 * instantiate.  All functions and data are static.
 */
public class FISTprintUtils {
  private static boolean getFistxInstalled() {
    try {
      // Only the presence of the class is checked; it is looked up by name so this class loads
      // when it is absent.
      Class.forName("fistx.FISTXenvironment");
    } catch(ClassNotFoundException e) {
      return (false);
    }
    return (true);
  }

  /**
   * Instantiate a class that can do printing.
   */
  public static FISTprintJob newPrintJob() {
    String val;
    boolean use_fistx_first = true;
    boolean has_java_classes = LocalFISTenvironment.platformSupportsJava2();
    if (has_java_classes) {
      // Only consulted where Java2 printing exists, since the preference would otherwise leave no
      // printer at all.
      val = LocalFISTenvironment.getProp("imaging.java2_printing_preempts_fistx");
      // Only "true" or "yes", in any case, switch the order; any other value keeps the default.
      if ((val != null) && (val.equalsIgnoreCase("true") ||
	    val.equalsIgnoreCase("yes")))
        use_fistx_first = false;
    }
    if (use_fistx_first && getFistxInstalled())
      return (new FistxFISTprintJob());
    if (has_java_classes) {
      return (new Java2AwtFISTprintJob());
    }
    // Null means no printing mechanism is available, so callers must check for it.
    return (null);
  }
}
