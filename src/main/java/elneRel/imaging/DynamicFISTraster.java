/*
 * Adds to FISTraster a readable and settable int, the dynamic rotation.
 */
package elneRel.imaging;

public interface DynamicFISTraster extends FISTraster {
    int getDynamicRot();
    void setDynamicRot(int newrot);
}
