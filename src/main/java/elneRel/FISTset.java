package elneRel;

/**
 * A set of objects handed out one at a time, each with an associated object; getSize is the
 * number of entries and getAssoc the association of the entry handed out last.
 */
public interface FISTset extends FISTobj
{

/**
 * The number of entries, not how many have been handed out.
 */
public int getSize();

/**
 * Belongs to the entry handed out last.
 */
public Object getAssoc();

}
