/*
 * Checks that BACK on the main menu stops the media player, writes two records to the Settings
 * store and shows a SplashScreen. The activity finishes only after a tap or, if nothing is
 * pressed, once the splash's timer runs out.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;
import platform.RS;

@RunWith(AppRunner.class)
public class ExitTest {
	@Test
	public void backOnMenuSavesStopsSoundAndShowsExitImageUntilPress() {
		App.startAtMenu();
		assertTrue(Main.mediaPlayer.isPlaying());
		App.key(4);
		assertTrue(App.screen().getTag() instanceof SplashScreen);
		// ORing in full alpha compares only the RGB of the pixel.
		assertEquals(0xFF0786C8, App.draw().getPixel(160, 235) | 0xFF000000);
		assertFalse(Main.mediaPlayer.isPlaying());
		RS.openRS("Settings");
		assertEquals(2, RS.getRecordsCount());
		// Record 1 holds the theme index and record 2 the font index, at their start values.
		assertEquals("0", RS.getRecord(1));
		assertEquals("2", RS.getRecord(2));
		RS.closeRS();
		assertFalse(App.activity.isFinishing());
		App.tap(10, 10);
		assertTrue(App.activity.isFinishing());
	}

	@Test
	public void exitImageEndsByItsTimer() {
		App.startAtMenu();
		App.key(4);
		App.sleep(1000);
		App.settle();
		// One second is not enough for the timer; waitFor then polls until the activity finishes.
		assertFalse(App.activity.isFinishing());
		App.waitFor(() -> App.activity.isFinishing());
	}
}
