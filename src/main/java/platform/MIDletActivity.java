package platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import javax.microedition.midlet.MIDlet;

/**
 * Starts the MIDlet and hands each key to the canvas on screen.
 */
public class MIDletActivity extends Activity {
	/**
	 * The MIDlet is in the default package, which a class in a package cannot name.
	 */
	private static final String MIDLET_CLASS = "PMM";
	private MIDlet midlet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the MIDlet is made, since its constructor and startApp may use the Activity
		// and its assets.
		MIDlet.DEFAULT_ACTIVITY = this;
		MIDlet.assets = getAssets();
		try {
			// Loaded by reflection; a class that cannot be found or built stops the Activity.
			midlet = (MIDlet) Class.forName(MIDLET_CLASS).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		midlet.startApp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		midlet.pauseApp();
	}

	/**
	 * Main, the MIDlet's Runnable canvas, gets its presses through the MIDlet; any other canvas
	 * (splash, dialog) and every repeat go to the view on screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		View screen = screen();
		if (screen != null) {
			// Only first presses reach the MIDlet; the view gets repeats and tells them from
			// presses by the repeat count.
			if (event.getRepeatCount() == 0 && screen.getTag() instanceof Runnable) {
				midlet.androidKeyPressed(keyCode);
			} else {
				screen.onKeyDown(keyCode, event);
			}
		}
		// Returning true keeps every key, Back included, from Android's default handling.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		View screen = screen();
		if (screen != null) {
			screen.onKeyUp(keyCode, event);
		}
		return true;
	}

	private View screen() {
		ViewGroup content = findViewById(android.R.id.content);
		// The view set by Display.setCurrent is the content frame's only child; until then there
		// is none.
		return content.getChildCount() > 0 ? content.getChildAt(0) : null;
	}
}
