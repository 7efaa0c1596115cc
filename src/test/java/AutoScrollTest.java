/*
 * Checks the reader's automatic scrolling. It opens the reader from the menu and checks that
 * autoScroll by one font line height shows what a single DPAD_DOWN shows. It then runs a
 * ScrollTimer for a second and checks that the window's keep-screen-on flag is set while the timer
 * runs and cleared once stop() is called.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class AutoScrollTest {
	private static boolean screenKeptOn() {
		// A nonzero result after masking the window's layout flags with FLAG_KEEP_SCREEN_ON means
		// the flag is set.
		return (App.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	@Test
	public void scrollTimerMovesTheReaderAndKeepsTheScreenOnUntilStopped() {
		App.startAtMenu();
		App.key(20);
		App.key(23);
		assertEquals(1, App.field(Main.reader, "linePos"));
		App.key(20);
		int[] second = Look.text();
		App.key(19);
		Main.reader.autoScroll(Main.reader.font.charHeight); // a line's worth shows what a line down shows
		App.settle();
		assertArrayEquals(second, Look.text());
		ScrollTimer timer = new ScrollTimer(25);
		timer.execute(1000, 1);
		App.sleep(1000);
		App.settle();
		assertTrue(screenKeptOn());
		timer.stop();
		App.settle();
		assertTrue((Integer) App.field(Main.reader, "linePos") > 1);
		assertTrue(!screenKeptOn());
	}
}
