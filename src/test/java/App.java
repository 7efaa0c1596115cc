import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.MIDletActivity;
import platform.SMS;

/**
 * Runs the app in Robolectric as a phone would: starts the Activity, draws the screen between
 * steps (a device draws each frame; the splash screen counts a press only once it has been drawn),
 * and hands it keys and touches through the Activity.
 */
class App {
	static ActivityController<MIDletActivity> controller;
	static MIDletActivity activity;

	/** Starts the Activity and waits for the logo. */
	static MIDletActivity start() {
		// Cleared so that state left by an earlier test cannot carry over.
		SMS.isSending = false;
		// The host's media player learns every sound's length (2 s) here.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		shown = null;
		appThread = null;
		// Threads alive before setup are noted, so the app's thread can be found as a new one
		// running Main.run.
		java.util.Set<Thread> before = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());
		// setup creates, starts and resumes the Activity, which runs startApp.
		controller = Robolectric.buildActivity(MIDletActivity.class).setup();
		activity = controller.get();
		waitFor(() -> screen() != null && screen().getTag() instanceof SplashScreen);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement e : t.getStackTrace()) {
				// When no such thread is found, appThread stays null and settle waits only on
				// drawing.
				if (!before.contains(t) && e.getClassName().equals("Main") && e.getMethodName().equals("run")) {
					appThread = t;
				}
			}
		}
		return activity;
	}

	/** Starts the app and passes the logo and the cover by taps. */
	static void startPastCover() {
		start();
		// One tap passes the logo and one the cover.
		tap(10, 10);
		tap(10, 10);
		waitFor(() -> screen().getTag() == PMM.m);
	}

	/** Starts the app, passes the splash and answers the activation SMS as sent. */
	static void startAtMenu() {
		startPastCover();
		// The SMS step runs only when the reader screen shows; its send is answered as done.
		if (Main.getScr() == Main.SCR_READER) {
			tap(Main.scrWidth - 10, Main.scrHeight - 10);
			answerSms(Activity.RESULT_OK);
		}
		waitFor(() -> Main.getScr() == Main.SCR_MENU && screen().getTag() == PMM.m);
	}

	/** Delivers the result of the last SMS the app sent, as the phone's radio would. */
	static void answerSms(int resultCode) {
		try {
			// Fires the sent-intent with the result code, as the phone reports the outcome of a
			// send.
			shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(activity, resultCode, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		settle();
	}

	static View screen() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		return content.getChildCount() > 0 ? content.getChildAt(0) : null;
	}

	private static Bitmap display;
	private static View shown;

	/**
	 * Runs what is posted to the UI thread, then draws the view on screen when it is new or has
	 * asked to be drawn again, as a device's next frame would.
	 */
	static Bitmap draw() {
		// Posted work runs first, so setContentView and invalidations made from other threads take
		// effect before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View v = screen();
		// Only a new or dirty view is drawn; otherwise the last frame stays, as it would on a
		// screen.
		if (v != null && (v != shown || v.isDirty())) {
			// The bitmap is remade whenever the view's size changes.
			if (display == null || display.getWidth() != v.getWidth() || display.getHeight() != v.getHeight()) {
				display = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
			}
			v.draw(new android.graphics.Canvas(display));
			shown = v;
		}
		return display;
	}

	static void save(String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			draw().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static Thread appThread;

	/**
	 * Waits until the app's own thread (the one running Main.run) is idle or done, drawing frames
	 * as a device does meanwhile.
	 */
	static void settle() {
		int quiet = 0;
		// Ends after 8 quiet checks in a row (160 ms) or after 400 tries (about 8 s).
		for (int i = 0; i < 400 && quiet < 8; i++) {
			draw();
			sleep(20);
			// Any check that finds the thread RUNNABLE starts the count again.
			quiet = appThread == null || appThread.getState() != Thread.State.RUNNABLE ? quiet + 1 : 0;
		}
		draw();
	}

	static void waitFor(BooleanSupplier condition) {
		// Up to 400 checks 25 ms apart (about 10 s), then fails; on success it settles before
		// returning.
		for (int i = 0; i < 400; i++) {
			draw();
			if (condition.getAsBoolean()) {
				settle();
				return;
			}
			sleep(25);
		}
		throw new AssertionError("timed out");
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static void key(int keyCode) {
		// Keys go through the Activity, as on a device, so MIDletActivity's routing is part of
		// what is exercised.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		settle();
	}

	static void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.dispatchTouchEvent(e);
		e.recycle();
	}

	static void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Down and up at the same point, a press with no movement.
		touch(MotionEvent.ACTION_UP, x, y);
		settle();
	}

	static void drag(int x1, int y1, int x2, int y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Four evenly spaced moves, the last on the end point. Example: x from 0 to 100 passes 25,
		// 50, 75 and 100.
		for (int i = 1; i <= 4; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		settle();
	}

	/** A field of the app's that no accessor shows. */
	static Object field(Object owner, String name) {
		try {
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			// setAccessible reaches private fields; only fields declared on the owner's own class
			// are found, not inherited ones.
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
