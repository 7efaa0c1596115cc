package platform;

import android.app.Activity;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Utils {

	/**
	 * Opens an asset; a leading "/" is dropped. Returns null when there is no such asset.
	 */
	public InputStream getAssetAsStream(String path) {
		try {
			// AssetManager paths are relative, so a leading slash from a resource path is removed.
			return MIDlet.assets.open(path.startsWith("/") ? path.substring(1) : path);
		} catch (IOException e) {
			// A missing asset gives null rather than an exception; callers must check for it.
			return null;
		}
	}

	/**
	 * Asset paths take no leading slash.
	 */
	public static String returnSlash() {
		return "";
	}

	public static boolean isAndroid() {
		return true;
	}

	public static void setKeepScreenOn(final boolean on) {
		final Activity activity = MIDlet.DEFAULT_ACTIVITY;
		// Window flags must change on the UI thread, so this may be called from any thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (on) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
}
