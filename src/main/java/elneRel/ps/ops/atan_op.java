/*
 * Pushes the angle in degrees, from 0 up to 360, of the point whose numerator was pushed first and
 * whose denominator was pushed second.
 */
package elneRel.ps.ops;

import elneRel.ps.FISTpsOp;
import elneRel.ps.FISTpsReader;

public class atan_op implements FISTpsOp {

	public void perform(FISTpsReader theCtx) {
	  double dn = theCtx.popDouble();
	  boolean minusDN = dn < 0.0;
	  if (minusDN) dn = -dn;

	  double nm = theCtx.popDouble();
	  boolean minusNM = nm < 0.0;
	  if (minusNM) nm = -nm;

	  // Numerator -1 and denominator -1 give a base of 45, then 135 after the denominator fix and
	  // 225 after the numerator fix. A zero denominator gives 90, or 270 when the numerator is
	  // negative.
	  double at;
	  if (dn == 0.0)
	    at = 90.0;
	  else
	    at = Math.atan(nm/dn) * 180.0 / Math.PI;

	  if (minusDN)
	    at = 180.0 - at;

	  if (minusNM)
	    at = 360.0 - at;

	  theCtx.push(at);
	}

} // atan_op
