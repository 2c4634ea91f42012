package elneRel;

/**
 ** The {@link FISTmatrixUtils} package
 ** provides a collection of static methods
 ** for interacting with the FIST Coordinate System.
 ** All functions in this package access the coordinate system
 ** as a simple 9 elements array.  The array is divided up into
 ** 3 rows of 3 elements each where the third column is normally
 ** 0, 0, 1 and the remaining elements define the coordinate space mapping.
 ** The different matrix elements follow the layout below:
 ** <pre>
 **
 **    | m[0]  m[1]  0 |    |  a  b  0 |
 **    | m[3]  m[4]  0 |    |  c  d  0 |
 **    | m[6]  m[7]  1 |    | tx ty  1 |
 **
 ** </pre>
 **/
public class FISTmatrixUtils {
	
	/**
	 ** Return a duplicate of the specified coordinate system array.
	 ** If the original system is null, then null is returned.
	 **/
	public static double[] duplicateXform(double[] m) {
		if (m == null) {
			return null;
		}
		double[] n = new double[9];
		System.arraycopy(m, 0, n, 0, 9);
		return n;
	}

	/**
	 ** "Appends" a transform to an existing transform by concatenating
	 ** the two matrices into a new transform and returning that in the
	 ** provided destination buffer.  {@code m} and {@code n} can be
	 ** null or actual transform arrays and {@code out} should be a valid
	 ** array of 9 elements as this is where the result is stored.
	 **
	 ** @param m existing transform.
	 ** @param[in] n appended transform.
	 ** @param[out] out destination for result transform.
	 **/
	public static void applyXform(double[] m, double[] n, double[] out) {
		if (n == null) {
			// Null stands for identity, so both null yields an identity result.
			System.arraycopy((m == null) ? makeIdentityXform() : m, 0, out, 0, 9);
			return;
		}
		if (m == null) {
			System.arraycopy(n, 0, out, 0, 9);
			return;
		}
		// Row-vector product n times m: a point goes through n first, then m. out must not alias m
		// or n, since later rows read entries already overwritten.
		out[0] = n[0]*m[0] + n[1]*m[3] + n[2]*m[6];
		out[1] = n[0]*m[1] + n[1]*m[4] + n[2]*m[7];
		out[2] = n[0]*m[2] + n[1]*m[5] + n[2]*m[8];
		out[3] = n[3]*m[0] + n[4]*m[3] + n[5]*m[6];
		out[4] = n[3]*m[1] + n[4]*m[4] + n[5]*m[7];
		out[5] = n[3]*m[2] + n[4]*m[5] + n[5]*m[8];
		out[6] = n[6]*m[0] + n[7]*m[3] + n[8]*m[6];
		out[7] = n[6]*m[1] + n[7]*m[4] + n[8]*m[7];
		out[8] = n[6]*m[2] + n[7]*m[5] + n[8]*m[8];
	}

	/**
	 ** "Appends" one transform to another transform by concatenating
	 ** the two matrices into a new transform and returning that in
	 ** a newly allocated array result.  {@code m} and {@code n} can be
	 ** null or actual transform arrays.
	 **
	 ** @param m existing transform.
	 ** @param n appended transform.
	 **/
	public static double[] applyXform(double[] m, double[] n) {
		// Null stands for identity, so two identities combine to null rather than a new array.
		if (m == null && n == null) {
			return null;
		}
		double[] out = new double[9];
		applyXform(m, n, out);
		return out;
	}

	/**
	 * Maps pt in place as a row vector [x y 1] times m, translation included. Both coordinates are
	 * read before either is written.
	 */
	public static void xformPoint(double[] m, double[] pt) {
		if (m == null || pt == null) {
			return;
		}
		double p = pt[0];
		double q = pt[1];
		pt[0] = m[0]*p + m[3]*q + m[6];
		pt[1] = m[1]*p + m[4]*q + m[7];
	}

	/**
	 * Like xformPoint but without m[6] and m[7], so a difference between two points is mapped
	 * without translation.
	 */
	public static void xformDelta(double[] m, double[] pt) {
		if (m == null || pt == null) {
			return;
		}
		double p = pt[0];
		double q = pt[1];
		pt[0] = m[0]*p + m[3]*q;
		pt[1] = m[1]*p + m[4]*q;
	}

	/**
	 ** Return an identity transform.
	 **/
	public static double[] makeIdentityXform() {
		double[] m = new double[9];
		m[0] = 1; m[1] = 0; m[2] = 0;
		m[3] = 0; m[4] = 1; m[5] = 0;
		m[6] = 0; m[7] = 0; m[8] = 1;
		return m;
	}

	/**
	 ** Return a translation transform.
	 **/
	public static double[] makeTranslateXform(double tx, double ty) {
		double[] m = new double[9];
		m[0] = 1;  m[1] = 0;  m[2] = 0;
		m[3] = 0;  m[4] = 1;  m[5] = 0;
		m[6] = tx; m[7] = ty; m[8] = 1;
		return m;
	}

	/**
	 ** Return a scale transform.
	 **/
	public static double[] makeScaleXform(double sx, double sy) {
		double[] m = new double[9];
		m[0] = sx; m[1] = 0.0; m[2] = 0.0;
		m[3] = 0.0; m[4] = sy; m[5] = 0.0;
		m[6] = 0.0; m[7] = 0.0; m[8] = 1.0;
		return m;
	}

	/**
	 ** Return a flip transform with the specified flippedness.
	 **/
	public static double[] makeFlipXform(boolean flipx, boolean flipy) {
		double[] m = new double[9];
		m[0] = ((flipx) ? -1.0 : 1.0);
		m[1] = 0.0;
		m[2] = 0.0;
		m[3] = 0.0;
		m[4] = ((flipy) ? -1.0 : 1.0);
		m[5] = 0.0;
		m[6] = 0.0;
		m[7] = 0.0;
		m[8] = 1.0;
		return m;
	}

	/**
	 ** Return a rotation transform with the specified
	 ** rotation angle in degrees.
	 **/
	public static double[] makeRotateXform(double deg) {
		double rads = deg * Math.PI / 180.0;
		double c = Math.cos(rads);
		double s = Math.sin(rads);
		double[] m = new double[9];
		m[0] = c;   m[1] = s;   m[2] = 0;
		m[3] = -s;  m[4] = c;   m[5] = 0;
		m[6] = 0;   m[7] = 0;   m[8] = 1;
		return m;
	}

	/**
	 ** Return a rotation transform with the specified
	 ** rotation angle in degrees and a specified center point
	 ** from which to rotate.
	 **/
	public static double[] makeRotateXform(double deg, double cx, double cy) {
		// Translate by (cx,cy), rotate, then translate by (-cx,-cy), combined in that order.
		return applyXform(  applyXform(  makeTranslateXform(cx,cy),
		                                 makeRotateXform(deg)  ),
		                    makeTranslateXform(-cx,-cy)  );
	}

	/**
	 * Inverts the mapping for x'. A singular matrix makes this return 0, not an error.
	 */
	public static double getUntransformedX(double[] m, double x, double y) {
		if (m == null) {
			return x;
		}
		// Removes translation first; the shortcut below then needs only x.
		x -= m[6];
		//
		// with no y' term in x, x' follows from x alone
		//
		if (m[3] == 0.0 && m[0] != 0.0) {
			// Example: m[0]=2, m[6]=10, x=14 gives (14-10)/2 = 2.
			return x / m[0];
		}
		y -= m[7];
		//
		//      x = m[0] x' + m[3] y'
		//      y = m[1] x' + m[4] y'
		//
		// solved for x' by Cramer's rule
		//
		double det = m[4]*m[0]-m[3]*m[1];
		if (det == 0.0) {
			return 0;
		}
		return (m[4] * x - m[3] * y) / det;
	}

	/**
	 * Mirrors getUntransformedX for y'; a singular matrix also returns 0.
	 */
	public static double getUntransformedY(double[] m, double x, double y) {
		if (m == null) {
			return y;
		}
		y -= m[7];
		//
		// with no x' term in y, y' follows from y alone
		//
		if (m[1] == 0.0 && m[4] != 0.0) {
			return y / m[4];
		}
		x -= m[6];
		//
		//      x = m[0] x' + m[3] y'
		//      y = m[1] x' + m[4] y'
		//
		// solved for y' by Cramer's rule, with numerator and
		// determinant both negated
		//
		double det = m[1]*m[3]-m[0]*m[4];
		if (det == 0.0) {
			return 0;
		}
		return (m[1] * x - m[0] * y) / det;
	}

	/**
	 * Same inversion as getUntransformedX with translation left out, for deltas.
	 */
	public static double getUntransformedDX(double[] m,
						double dx, double dy) {
		if (m == null) {
			return dx;
		}
		//
		// with no y' term in x, x' follows from x alone
		//
		if (m[3] == 0.0 && m[0] != 0.0) {
			return dx / m[0];
		}	
		//
		//      dx = m[0] x' + m[3] y'
		//      dy = m[1] x' + m[4] y'
		//
		// solved for x' by Cramer's rule
		//
		double det = m[4]*m[0]-m[3]*m[1];
		if (det == 0.0) {
			return 0;
		}
		return (m[4] * dx - m[3] * dy) / det;
	}

	/**
	 * Same inversion as getUntransformedY with translation left out, for deltas.
	 */
	public static double getUntransformedDY(double[] m,
						double dx, double dy) {
		if (m == null) {
			return dy;
		}
		//
		// with no x' term in y, y' follows from y alone
		//
		if (m[1] == 0.0 && m[4] != 0.0) {
			return dy / m[4];
		}
		//
		//      dx = m[0] x' + m[3] y'
		//      dy = m[1] x' + m[4] y'
		//
		// solved for y' by Cramer's rule, with numerator and
		// determinant both negated
		//
		double det = m[1]*m[3]-m[0]*m[4];
		if (det == 0.0) {
			return 0;
		}
		return (m[1] * dx - m[0] * dy) / det;
	}

	/**
	 * Measures a length len at direction degs in transformed space, mapped back through the
	 * inverse: the distance between the untransformed origin and the untransformed end point.
	 */
	public static double getUntransformedLength(double[] m,
						    double len, double degs) {
		//
		// bring degs into 0..360 so the axis-aligned cases
		// below can skip the trigonometry
		//
		if (degs >= 360) {
			// A value like 450 becomes 90. A negative value like -90 goes up in steps of 360 to
			// 270.
			degs %= 360;
		} else {
			while (degs < 0) {
				degs += 360;
			}
		}
		double x0 =  getUntransformedX(m, 0, 0);
		double y0 =  getUntransformedY(m, 0, 0);
		double x1, y1;
		if (degs == 0.0) {
			x1 =  getUntransformedX(m, len, 0);
			y1 =  getUntransformedY(m, len, 0);
		} else if (degs == 90.0) {
			x1 =  getUntransformedX(m, 0, len);
			y1 =  getUntransformedY(m, 0, len);
		} else if (degs == 180.0) {
			x1 =  getUntransformedX(m, -len, 0);
			y1 =  getUntransformedY(m, -len, 0);
		} else if (degs == 270.0) {
			x1 =  getUntransformedX(m, 0, -len);
			y1 =  getUntransformedY(m, 0, -len);
		} else {
			// Exact multiples of 90 are handled above so cos and sin rounding cannot leave a small
			// stray component.
			double rads = degs * Math.PI / 180.0;
			double c = Math.cos(rads);
			double s = Math.sin(rads);
			double dx = c * len;
			double dy = s * len;
			x1 =  getUntransformedX(m, dx, dy);
			y1 =  getUntransformedY(m, dx, dy);
		}
		return Math.sqrt(((x1-x0)*(x1-x0)) + ((y1-y0)*(y1-y0)));
	}

	/**
	 * Same as getUntransformedLength at 0 degrees.
	 */
	public static double getUntransformedWidth(double[] m, double w) {
		double x0 =  getUntransformedX(m, 0, 0);
		double y0 =  getUntransformedY(m, 0, 0);
		double x1 =  getUntransformedX(m, w, 0);
		double y1 =  getUntransformedY(m, w, 0);
		return Math.sqrt(((x1-x0)*(x1-x0)) + ((y1-y0)*(y1-y0)));
	}

	/**
	 * Same as getUntransformedLength at 90 degrees.
	 */
	public static double getUntransformedHeight(double[] m, double h) {
		double x0 =  getUntransformedX(m, 0, 0);
		double y0 =  getUntransformedY(m, 0, 0);
		double x1 =  getUntransformedX(m, 0, h);
		double y1 =  getUntransformedY(m, 0, h);
		return Math.sqrt(((x1-x0)*(x1-x0)) + ((y1-y0)*(y1-y0)));
	}

	/**
	 * Folds into 0..360 and rounds to 4 decimals. Rounding can give 360.0, so that case is wrapped
	 * back to 0.
	 */
	private static double rads2degs(double rads) {
		double degs = rads * 180.0 / Math.PI;
		if (degs < 0) {
			degs += 360;
		}
		degs = ((int) (degs * 10000.0 + 0.5)) / 10000.0;
		if (degs >= 360.0) {
			degs -= 360.0;
		}
		return degs;
	}
		
	/**
	 ** Return the degrees rotation present in the current matrix.
	 ** The degrees are returned in the range 0 to 360 degrees.
	 **/
	public static double getXformRotation(double[] m) {
		if (m == null) {
			return 0;
		}
		return rads2degs(Math.atan2(m[1], m[0]));
	}

	/**
	 ** Return the value of the vertical flip parameter
	 **/
	public static boolean getXformFlipV(double[] m) {
		if (m == null) {
			return false;
		}
		// Compares the angle of the x axis with the angle of the y axis taken a quarter turn back.
		// Unflipped, the two agree; a flip about the x axis sets them about 180 apart.
		double d = rads2degs(Math.atan2(m[1], m[0]))
			- rads2degs(Math.atan2(-m[3], m[4]));
		if (d < 0.0) {
			d = -d;
		}
		// A window from 135 to 225 allows for skew between the two axis angles.
		return (d > 135.0 && d < 225.0);
	}

	/**
	 ** Return the scale factor present in the current matrix.
	 **/
	public static double getXformScale(double[] m) {
		if (m == null) {
			return 1.0;
		}
		double[] pt = new double[2];
		pt[0] = 0;
		pt[1] = 0;
		FISTmatrixUtils.xformPoint(m, pt);
		double x0 = pt[0];
		double y0 = pt[1];
		pt[0] = 1.0;
		pt[1] = 0;
		FISTmatrixUtils.xformPoint(m, pt);
		double x1 = pt[0];
		double y1 = pt[1];
		double widelen = Math.sqrt(((x1-x0)*(x1-x0)) + ((y1-y0)*(y1-y0)));
		pt[0] = 0;
		pt[1] = 1.0;
		FISTmatrixUtils.xformPoint(m, pt);
		x1 = pt[0];
		y1 = pt[1];
		double tallen = Math.sqrt(((x1-x0)*(x1-x0)) + ((y1-y0)*(y1-y0)));
		// Uses the smaller of the two axis lengths, so uneven scaling reports the lower factor.
		return (widelen < tallen ? widelen : tallen);
	}
	/**
	 ** Return the x scale factor present in the current matrix.
	 **/
	public static double getXformXScale(double[] m) {
		if (m == null) {
			return 1.0;
		}
		double[] pt = new double[2];
		pt[0] = 0;
		pt[1] = 0;
		FISTmatrixUtils.xformPoint(m, pt);
		double x0 = pt[0];
		double y0 = pt[1];
		pt[0] = 1.0;
		pt[1] = 0;
		FISTmatrixUtils.xformPoint(m, pt);
		double x1 = pt[0];
		double y1 = pt[1];
		return Math.sqrt(((x1-x0)*(x1-x0)) + ((y1-y0)*(y1-y0)));
	}

	/**
	 ** Return the y scale factor present in the current matrix.
	 **/
	public static double getXformYScale(double[] m) {
		if (m == null) {
			return 1.0;
		}
		double[] pt = new double[2];
		pt[0] = 0;
		pt[1] = 0;
		FISTmatrixUtils.xformPoint(m, pt);
		double x0 = pt[0];
		double y0 = pt[1];
		pt[0] = 0;
		pt[1] = 1.0;
		FISTmatrixUtils.xformPoint(m, pt);
		double x1 = pt[0];
		double y1 = pt[1];
		return Math.sqrt(((x1-x0)*(x1-x0)) + ((y1-y0)*(y1-y0)));
	}
}
