package javax.microedition.lcdui;

import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import javax.microedition.midlet.MIDlet;

/**
 * A canvas is one Android view, made when it is first shown. Its view takes the key events the
 * Activity hands it and the touches on it, in screen pixels.
 */
public abstract class Canvas {
	private View view;

	protected abstract void paint(Graphics g);

	View getView() {
		// The view is made once and then reused, so each Display.setCurrent of this canvas shows
		// the same view.
		if (view == null) {
			// Needs MIDlet.DEFAULT_ACTIVITY, so the first getView must come after the Activity's
			// onCreate.
			view = new View(MIDlet.DEFAULT_ACTIVITY) {
				protected void onDraw(android.graphics.Canvas canvas) {
					// A new Graphics for each frame, sized to the view, so translation and clip
					// start afresh on every draw.
					paint(new Graphics(canvas, getWidth(), getHeight()));
				}

				public boolean onKeyDown(int keyCode, KeyEvent event) {
					// A held key's repeats carry a repeat count above zero; they go to keyRepeated
					// and never to keyPressed.
					if (event.getRepeatCount() > 0) {
						keyRepeated(keyCode);
					} else {
						keyPressed(keyCode);
					}
					// Returning true marks the key handled, keeping it from Android's default
					// handling.
					return true;
				}

				public boolean onKeyUp(int keyCode, KeyEvent event) {
					keyReleased(keyCode);
					return true;
				}

				public boolean onTouchEvent(MotionEvent event) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					// Other actions, such as cancel or a second finger, are ignored but still
					// consumed.
					switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						pointerPressed(x, y);
						break;
					case MotionEvent.ACTION_MOVE:
						pointerDragged(x, y);
						break;
					case MotionEvent.ACTION_UP:
						pointerReleased(x, y);
						break;
					}
					// Returning true on ACTION_DOWN is needed for the view to receive the moves
					// and the release that follow.
					return true;
				}
			};
			// The tag lets MIDletActivity and the tests find the canvas behind the view on screen.
			view.setTag(this);
		}
		return view;
	}

	public void repaint() {
		if (view != null) {
			// postInvalidate works from any thread; before the view exists there is nothing to
			// repaint.
			view.postInvalidate();
		}
	}

	public void repaint(int x, int y, int width, int height) {
		if (view != null) {
			// Android takes left, top, right and bottom edges, not a width and height.
			view.postInvalidate(x, y, x + width, y + height);
		}
	}

	/**
	 * Android draws a view on its UI thread after repaint asks for it; there is nothing to wait
	 * for here.
	 */
	public void serviceRepaints() {
	}

	/**
	 * The screen's size, known before the canvas is shown (the view fills the full-screen
	 * Activity).
	 */
	public int getWidth() {
		return metrics().widthPixels;
	}

	public int getHeight() {
		return metrics().heightPixels;
	}

	private static DisplayMetrics metrics() {
		return MIDlet.DEFAULT_ACTIVITY.getResources().getDisplayMetrics();
	}

	/**
	 * The Activity's theme is already full screen.
	 */
	public void setFullScreenMode(boolean mode) {
	}

	public boolean hasPointerEvents() {
		return true;
	}

	/**
	 * Android's D-pad codes (19 up, 20 down, 21 left, 22 right, 23 centre) are the game actions.
	 */
	public int getGameAction(int keyCode) {
		// Any other key gives 0, no game action.
		return keyCode >= 19 && keyCode <= 23 ? keyCode : 0;
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}
}
