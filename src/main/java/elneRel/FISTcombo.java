/*
 * Pairs two objects, either of which may be null, into one value whose equality and hash code
 * depend on both, so a pair can serve as one hash key.
 */
package elneRel;

public class FISTcombo {

  private Object itsObject1 = null;
  private Object itsObject2 = null;

  public FISTcombo(Object object1, Object object2) {
    itsObject1 = object1;
    itsObject2 = object2;
  }

  /**
   * Two nulls count as equal and a null against a non-null as unequal, so equals is never called
   * on null.
   */
  private boolean eq(Object object1, Object object2) {
    if (object1 == null) return (object2 == null);
    if (object2 == null) return false;
    return object1.equals(object2);
  }

  public Object get1() {return itsObject1;}
  public Object get2() {return itsObject2;}

  public boolean equals(Object obj) {
    if (obj instanceof FISTcombo) {
      FISTcombo c = (FISTcombo) obj;
      if (eq(c.itsObject1, itsObject1) && eq(c.itsObject2, itsObject2)) return true;
    }
    return false;
  }

  /**
   * XORs both hashes, with null adding nothing; the order is lost, so (a, b) and (b, a) hash
   * alike, and two equal halves cancel to 0.
   */
  public int hashCode() {
    int i = 0;
    if (itsObject1 != null) i = i ^ itsObject1.hashCode();
    if (itsObject2 != null) i = i ^ itsObject2.hashCode();
    return i;
  }

  protected void finalize() {
    itsObject1 = null;
    itsObject2 = null;
  }

}
