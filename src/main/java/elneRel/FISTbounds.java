/*
 * Tracks the smallest and largest x and y passed to add, so callers can test for emptiness, read
 * out the box, or check whether it lies inside another box.
 */
package elneRel;

/**
The FISTbounds class implements a rectangular bounding box
rectangle around a set of values.
*/
public class FISTbounds
{
private int itsMinX;
private int itsMaxX;
private int itsMinY;
private int itsMaxY;

public FISTbounds()
{
	clear();
}

/**
 * A maximum below its minimum marks an axis as empty; add() checks this so that the first point
 * sets both ends.
 */
public void clear()
{
	itsMinX = 0;
	itsMaxX = -1;
	itsMinY = 0;
	itsMaxY = -1;
}

public void add(int pX, int pY)
{
	if (itsMaxX < itsMinX) {
		itsMinX = pX;
		itsMaxX = pX;
	} else if (pX < itsMinX) {
		itsMinX = pX;
	} else if (pX > itsMaxX) {
		itsMaxX = pX;
	}
	if (itsMaxY < itsMinY) {
		itsMinY = pY;
		itsMaxY = pY;
	} else if (pY < itsMinY) {
		itsMinY = pY;
	} else if (pY > itsMaxY) {
		itsMaxY = pY;
	}
}

public boolean hasBounds()
{
	return (itsMaxX >= itsMinX) && (itsMaxY >= itsMinY);
}

/**
 * Fills the first four slots as minX, minY, maxX, maxY; returns false and leaves the array
 * untouched when it is null or the box is empty.
 */
public boolean getBounds(int[] pDestBounds)
{
	if (pDestBounds == null) {
		return false;
	}
	if ((itsMaxX < itsMinX) || (itsMaxY < itsMinY)) {
		return false;
	}
	pDestBounds[0] = itsMinX;
	pDestBounds[1] = itsMinY;
	pDestBounds[2] = itsMaxX;
	pDestBounds[3] = itsMaxY;
	return true;
}

public boolean coveredBy(FISTbounds pXBounds)
{
	if (pXBounds == null) {
		return false;
	}
	return (pXBounds.itsMinX <= itsMinX)
		&& (pXBounds.itsMinY <= itsMinY)
		&& (pXBounds.itsMaxX >= itsMaxX)
		&& (pXBounds.itsMaxY >= itsMaxY);
}


}
