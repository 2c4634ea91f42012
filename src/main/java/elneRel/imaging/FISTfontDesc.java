/*
 * Reports three boolean font traits: fixed pitch, serif and script.
 */
package elneRel.imaging;

public interface FISTfontDesc {
    boolean getFixedPitch();
    boolean getSerif();
    boolean getScript();
}
