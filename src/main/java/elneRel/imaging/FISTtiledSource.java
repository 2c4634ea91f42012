/*
 * Reports whether a source is tiled and the width and height of its tiles.
 */
package elneRel.imaging;

 public interface FISTtiledSource
 {
    public boolean  isTiled();

    public int   getTileWidth ();
    public int   getTileHeight();
}
