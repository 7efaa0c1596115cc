package javax.microedition.midlet;

import android.app.Activity;
import android.content.res.AssetManager;

/**
 * The MIDlet on Android: the Activity that starts it sets DEFAULT_ACTIVITY and assets, then calls
 * startApp.
 */
public abstract class MIDlet {
	/**
	 * Set by MIDletActivity.onCreate before startApp; canvases, fonts and contacts all need it.
	 */
	public static Activity DEFAULT_ACTIVITY;
	public static AssetManager assets;

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	/**
	 * Hands a key press to the MIDlet's own canvas.
	 */
	public abstract void androidKeyPressed(int keyCode);

	public void notifyDestroyed() {
		// finish runs on the UI thread, so this may be called from the app's own thread.
		DEFAULT_ACTIVITY.runOnUiThread(new Runnable() {
			public void run() {
				DEFAULT_ACTIVITY.finish();
			}
		});
	}
}
