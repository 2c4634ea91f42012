package elneRel;

/** Interface for a data source that passes its contents
 * to a FISTloaderDest.
 */
public interface FISTloader
{
    //delivers the data through the given receptor's methods
    void load(FISTloaderDest dest);
}
