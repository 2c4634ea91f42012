/*
 * Creates dpi-specific contexts and resolves a font from a context; it also reports whether the
 * family is a system family.
 */
package elneRel.imaging;

import elneRel.FISTobj;

public interface FISTfontFamily extends FISTobj {
    boolean isSystem();
    FISTfontFamilyContext newContext(double tdpi);
    FISTfont getFont(FISTfontFamilyContext context);
}
