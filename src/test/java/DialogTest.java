/*
 * Opens the reader and brings up a message dialog with the menu key and FIRE. It checks that the
 * dialog dims the pixel at (5, 200) to at most about half its red and blue. A DPAD_DOWN closes the
 * dialog back to PMM.m, and so does a tap on a dialog opened with key 17.
 */
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class DialogTest {
	@Test
	public void messageDialogDarkensTheScreenAndClosesOnKeyOrTap() {
		App.startAtMenu();
		App.key(20);
		App.key(23);
		int reader = App.draw().getPixel(5, 200);
		App.key(82);
		App.key(23);
		assertTrue(App.screen().getTag() instanceof Dialog);
		int dark = App.draw().getPixel(5, 200);
		// The +5 leaves room for rounding when halving each channel.
		assertTrue(Color.red(dark) < Color.red(reader) / 2 + 5 && Color.blue(dark) < Color.blue(reader) / 2 + 5);
		App.key(20);
		assertTrue(App.screen().getTag() == PMM.m);

		App.key(17);
		assertTrue(App.screen().getTag() instanceof Dialog);
		App.tap(160, 100);
		assertTrue(App.screen().getTag() == PMM.m);
	}
}
