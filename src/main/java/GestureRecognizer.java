/**
 * Tells what a press, its moves and its release made: a tap, a swipe to either side, or some
 * other drag.
 */
public class GestureRecognizer {
	/**
	 * Gesture codes from getGesture; NONE also stands for a press still under way.
	 */
	static final int NONE = 0, TAP = 1, SWIPE_RIGHT = 5, SWIPE_LEFT = 6;
	/**
	 * A press that moves less than this many pixels either way is a tap.
	 */
	private static final int TAP_SLOP = 8;
	/**
	 * A swipe moves at least this many pixels sideways, and twice as far sideways as up or down.
	 */
	private static final int SWIPE_MIN = 40;

	private int startX, startY, lastX, lastY;
	private boolean ended;

	public GestureRecognizer(int x, int y) {
		startX = lastX = x;
		startY = lastY = y;
	}

	public void addMotion(int x, int y) {
		lastX = x;
		lastY = y;
	}

	public void endGesture(int x, int y) {
		addMotion(x, y);
		ended = true;
	}

	public int getGesture() {
		int dx = lastX - startX;
		int dy = lastY - startY;
		// Inside the slop, a press counts as a tap only once released, so a finger still held
		// never gives TAP.
		if (Math.abs(dx) < TAP_SLOP && Math.abs(dy) < TAP_SLOP) {
			return ended ? TAP : NONE;
		}
		// Example: dx 50, dy 20 is SWIPE_RIGHT (50 ≥ 40 and 50 > 40), but dy 25 gives NONE because
		// 50 is not over 50.
		if (ended && Math.abs(dx) >= SWIPE_MIN && Math.abs(dx) > 2 * Math.abs(dy)) {
			return dx > 0 ? SWIPE_RIGHT : SWIPE_LEFT;
		}
		return NONE;
	}

	/**
	 * The distance from the press to the last point.
	 */
	public int getDragSize() {
		return (int) Math.round(Math.hypot(lastX - startX, lastY - startY));
	}
}
