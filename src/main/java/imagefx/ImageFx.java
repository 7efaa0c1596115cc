package imagefx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The base of the image effects. Fx type: 0 none, 1 in, 2 out. Orientation: 1 horizontal, 2
 * vertical. Direction: 1 up, 2 left, 5 right, 6 down.
 */
public abstract class ImageFx {
	private int fxType;
	private int orientation;
	private int direction;
	private long startTime;
	private long duration;

	protected void setFxType(int fxType) {
		this.fxType = fxType;
	}

	protected void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	protected int getOrientation() {
		return orientation;
	}

	protected void setDirection(int direction) {
		this.direction = direction;
	}

	protected int getDirection() {
		return direction;
	}

	/**
	 * Compares with the value set so far, so the setter must run before this check.
	 */
	protected void assertNotFxType(int fxType) {
		if (this.fxType == fxType) {
			throw new IllegalArgumentException("fx type " + fxType);
		}
	}

	protected void assertNotOrientation(int orientation) {
		if (this.orientation == orientation) {
			throw new IllegalArgumentException("orientation " + orientation);
		}
	}

	/**
	 * Starts the effect now; it lasts millisecs.
	 */
	public void start(long millisecs) {
		startTime = System.currentTimeMillis();
		duration = millisecs;
	}

	/**
	 * Draws the effect's present frame. The time since start is clamped to the duration and runs
	 * backwards for an in-effect; the clip is restored afterwards.
	 */
	public void paint(Graphics g, Image image) {
		// Clamped so that a clock behind startTime gives frame 0 and a paint after the end gives
		// the last frame.
		long t = Math.min(Math.max(System.currentTimeMillis() - startTime, 0), duration);
		if (fxType == 1) {
			// An in-effect plays the out-effect backwards: t runs from the duration down to 0.
			t = duration - t;
		}
		// paintFx may change the clip; saving it here and setting it back keeps the effect's clip
		// off later drawing.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		paintFx(g, image, t);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * The percentage of the duration that time makes, within 0..100.
	 */
	protected int getPercentage(long time) {
		// A zero or negative duration counts as finished and keeps the division below from
		// dividing by zero.
		if (duration <= 0) {
			return 100;
		}
		// Example: time 300 of a 1200 duration gives 25.
		return (int) Math.min(Math.max(100 * time / duration, 0), 100);
	}

	protected abstract void paintFx(Graphics g, Image image, long timeDiff);
}
