/*
 * Chains byte readers: readByte drains each queued reader in turn and returns -1 once the queue
 * hands back null.
 */
package elneRel;

public class ByteFISTreaderQueue
implements ByteFISTreader
{

private FISTqueue itsQueue;
private ByteFISTreader itsCurrent;


public ByteFISTreaderQueue()
{
itsQueue = new FISTqueue();
itsCurrent = this;
}


public void add(ByteFISTreader sub)
{
itsQueue.add(sub);
}


public void close()
{
itsQueue.close();
}


public synchronized int readByte()
{
int b;
// itsCurrent equal to this marks that no reader has been taken yet.
if (itsCurrent == this)
	itsCurrent = (ByteFISTreader)(itsQueue.waitNext());
while (itsCurrent != null)
	{
	b = itsCurrent.readByte();
	if (b >= 0) return b;
	itsCurrent = (ByteFISTreader)(itsQueue.waitNext());
	}
return -1;
}


}
