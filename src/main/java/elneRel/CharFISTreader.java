/*
 * Char source read one at a time; the shown reader returns -1 at the end.
 */
package elneRel;

public interface CharFISTreader
{
 
public int readChar();

}
