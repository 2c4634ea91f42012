/*
 * Adapts a buffer reader to InputStream: read yields 0 to 255 or -1, and close destroys the
 * reader.
 */
package elneRel;

import java.io.InputStream;

class ByteFISTbufferInputStream
extends InputStream
{

private ByteFISTbufferReader reader;


ByteFISTbufferInputStream(ByteFISTbuffer buf, int pos)
{
this.reader = new ByteFISTbufferReader(buf, pos);
}


public int read()
{
return reader.readByte();
}

 
public void close()
{
reader.destroy();
}


}
