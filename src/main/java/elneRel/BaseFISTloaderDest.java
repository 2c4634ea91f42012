package elneRel;

import java.io.File;
import java.net.URL;
import java.util.Date;

/**
 * <p>
 * This class represents something capable of recieving loader instructions.
 * </p>
 * 
 **/

public class BaseFISTloaderDest implements FISTloaderDest {
	/**
	 * Make a position from the current component if it does not exist. Return
	 * null if the current component does not have a position indicator.
	 */
	protected FISTposition getMakePos() {
		return null;
	}
	
	protected void setPos(FISTposition val) {
	}
	
	/**
	 * Make a dimension from the current component if it does not exist. Return
	 * null if the current component does not have a dimension indicator.
	 */
	protected FISTdimension getMakeDim() {
		return null;
	}
	
	protected void setDim(FISTdimension val) {
	}

	// /////////////////////////
	// FISTloaderDest stuff. //
	// /////////////////////////
	public void loaderStart() {
	}
	
	public void loaderSet(String name, String[] path) {
	}
	
	/**
	 * getMakePos and getMakeDim return null in this base class, so a subclass must override them
	 * before "x", "y", "width" or "height" are sent; otherwise this throws NullPointerException.
	 */
	public void loaderSet(String name, String[] path, String val) {
		if (name.equals("x"))
			this.getMakePos().setX(val);
		else if (name.equals("y"))
			this.getMakePos().setY(val);
		else if (name.equals("width") || name.equals("w"))
			this.getMakeDim().setWidth(val);
		else if (name.equals("height") || name.equals("h"))
			this.getMakeDim().setHeight(val);
	}
	
	public void loaderSet(String name, String[] path, boolean val) {
	}
	
	public void loaderSet(String name, String[] path, int val) {
		// Same names as the String overload; "w" and "h" are accepted as aliases for width and
		// height.
		if (name.equals("x"))
			this.getMakePos().setX(val);
		else if (name.equals("y"))
			this.getMakePos().setY(val);
		else if (name.equals("width") || name.equals("w"))
			this.getMakeDim().setWidth(val);
		else if (name.equals("height") || name.equals("h"))
			this.getMakeDim().setHeight(val);
	}
	
	public void loaderSet(String name, String[] path, long val) {
	}
	
	public void loaderSet(String name, String[] path, double val) {
	}
	
	public void loaderSet(String name, String[] path, int[] val) {
	}
	
	public void loaderSet(String name, String[] path, short[] val) {
	}
	
	public void loaderSet(String name, String[] path, FISTposition val) {
		// Only the exact names "pos" and "dim" replace the whole position or dimension; other
		// names are ignored.
		if (name.equals("pos"))
			this.setPos(val);
	}
	
	public void loaderSet(String name, String[] path, FISTdimension val) {
		if (name.equals("dim"))
			this.setDim(val);
	}
	
	public void loaderSet(String name, String[] path, FISTaction val) {
	}
	
	public void loaderSet(String name, String[] path, Date val) {
	}
	
	public void loaderSet(String name, String[] path, URL val) {
	}
	
	public void loaderSet(String name, String[] path, File val) {
	}
	
	public void loaderSet(String name, String[] path, byte[] val) {
	}
	
	public void loaderEOL() {
	}
	
	public void loaderEOF() {
	}
}
