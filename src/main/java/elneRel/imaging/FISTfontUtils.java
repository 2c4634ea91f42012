package elneRel.imaging;

import elneRel.LocalFISTenvironment;
import elneRel.imaging.awt.Java2AwtSystemFISTfonts;

/** FISTfontUtils: Contains functions for access to the system fonts, and other font utilities.
Much of this is Java2-specific.

 *
 */
public class FISTfontUtils {
    // Returns null when the platform does not support Java2.
    public static SystemFISTfonts getSystemFonts()
    {
        // Java2AwtSystemFISTfonts is only created when the Java2 check passes, so callers must
        // handle a null result.
        if (LocalFISTenvironment.platformSupportsJava2()) {
            return new Java2AwtSystemFISTfonts();
        }
        else
            return null;
    }
}
