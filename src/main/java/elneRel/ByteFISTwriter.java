/*
 * Byte sink; ByteFISTbuffer implements it by appending.
 */
package elneRel;

public interface ByteFISTwriter
{

public void writeByte(byte val);
public void writeBytes(byte[] bytes, int offs, int len);

}
