package elneRel;

/**
 * A map from int keys to int values; get returns -1 for a key that has no value.
 */
public interface IntFISTmap
{

/**
 * Returns -1 for a missing key, so a stored -1 cannot be told from none.
 */
public int get(int key);

}
