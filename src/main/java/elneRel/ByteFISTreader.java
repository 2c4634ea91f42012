/*
 * Byte source read one at a time; the shown readers give 0 to 255, then -1.
 */
package elneRel;

public interface ByteFISTreader
{
 
public int readByte();

}
