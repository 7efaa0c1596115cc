package javax.microedition.lcdui;

import android.app.Activity;

import javax.microedition.midlet.MIDlet;

public class Display {

	public static Display getDisplay(MIDlet midlet) {
		// Holds no state; every call gives a new Display that works on the one Activity.
		return new Display();
	}

	/**
	 * Shows the canvas's view; callable from any thread, the change runs on the UI thread.
	 */
	public void setCurrent(final Canvas canvas) {
		final Activity activity = MIDlet.DEFAULT_ACTIVITY;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// setContentView must run on the UI thread.
				activity.setContentView(canvas.getView());
			}
		});
	}
}
