/*
 * Maps between int character codes and character names and lists every code.
 */
package elneRel.imaging;

import elneRel.FISTobj;

public interface FISTfontCharacterSet extends FISTobj {
    String getCharacterName(int c);
    int getCharacterCode(String cnam);
    int [] getAllCharacterCodes();
}
