/*
 * Forwards every transform-writer call to whatever writer the DisplayFISTclient hands out when the
 * call is made, so a holder of this object keeps working after the client changes transforms. With
 * no client, or when the client gives no writer, each call is dropped with no effect and no error.
 */
package elneRel.client;

import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;

/**
 * Writes the display transform of a DisplayFISTclient: each call goes to the transform the client
 * shows at that moment, and the client redraws as that transform is revised.
 */
public class DisplayClientXformWriter implements FISTrasterTransformWriter {
	/**
	 * May be null; writer() then returns null and every call is a no-op.
	 */
	private DisplayFISTclient itsClient;

	public DisplayClientXformWriter(DisplayFISTclient client) {
		itsClient = client;
	}

	/**
	 * Fetched anew on each call rather than kept, so a transform the client swaps in later still
	 * receives the calls.
	 */
	private FISTrasterTransformWriter writer() {
		return (itsClient != null) ? itsClient.getTransformWriter() : null;
	}

	public void setZoomRange(double minZoom, double maxZoom) {
		// Each method reads writer() once into a local, so the null check and the forwarded call
		// go to the same writer.
		FISTrasterTransformWriter w = writer();
		if (w != null) w.setZoomRange(minZoom, maxZoom);
	}

	public void clearZoomRange() {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.clearZoomRange();
	}

	public void setPanRangeX(int minX, int maxX) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.setPanRangeX(minX, maxX);
	}

	public void clearPanRangeX() {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.clearPanRangeX();
	}

	public void setPanRangeY(int minY, int maxY) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.setPanRangeY(minY, maxY);
	}

	public void clearPanRangeY() {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.clearPanRangeY();
	}

	public void clearPanRange() {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.clearPanRange();
	}

	public void setFlip(boolean flip_h, boolean flip_v) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.setFlip(flip_h, flip_v);
	}

	public void setCoarseRotation(int angle) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.setCoarseRotation(angle);
	}

	public void setRot45(double angle) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.setRot45(angle);
	}

	public void setZoom(double new_percent) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.setZoom(new_percent);
	}

	public void setPan(int panX, int panY) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.setPan(panX, panY);
	}

	public void setPanX(int panX) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.setPanX(panX);
	}

	public void setPanY(int panY) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.setPanY(panY);
	}

	public void flip(boolean dflip_h, boolean dflip_v) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.flip(dflip_h, dflip_v);
	}

	public void coarseRotate(int delta) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.coarseRotate(delta);
	}

	public void scaleZoom(double factor) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.scaleZoom(factor);
	}

	public void pan(int dx, int dy) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.pan(dx, dy);
	}

	/**
	 * The given transform is passed on as is; without a writer it is not applied anywhere.
	 */
	public void loadFrom(FISTrasterTransform altr) {
		FISTrasterTransformWriter w = writer();
		if (w != null) w.loadFrom(altr);
	}
}
