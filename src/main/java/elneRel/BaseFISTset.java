/*
 * A FISTset built straight on FISTqueue; the size argument is not passed on.
 */
package elneRel;

public class BaseFISTset extends FISTqueue implements FISTset
{

  protected BaseFISTset()
  {
    super();
  }

  protected BaseFISTset(int pStartSize)
  {
    super();
  }

  protected void localDestroy()
  {
    super.localDestroy();
  }
}
