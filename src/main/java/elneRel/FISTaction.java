/*
 * Declares the copy operation that every action type supplies.
 */
package elneRel;

/**
FISTaction.
*/
public interface FISTaction
{

public FISTaction duplicate();

}
