/*
 * Checks the app's sound under Robolectric: the menu's background player loops and has started,
 * and the first book page's player is paused, resumed and seeked through on-screen controls.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import platform.AppRunner;
import platform.MediaPlayer;

@RunWith(AppRunner.class)
public class SoundTest {
	/**
	 * Reads the wrapper's private field mp so Robolectric's shadow can report the player's state
	 * and raw position.
	 */
	private static ShadowMediaPlayer shadow(MediaPlayer player) {
		return shadowOf((android.media.MediaPlayer) App.field(player, "mp"));
	}

	@Test
	public void backgroundLoopsAndPageOneHasMediaControls() {
		App.startAtMenu();
		assertTrue(((android.media.MediaPlayer) App.field(Main.mediaPlayer, "mp")).isLooping());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadow(Main.mediaPlayer).getState());

		App.key(20);
		App.key(23);
		MediaPlayer page = (MediaPlayer) App.field(Main.reader, "mediaPlayer");
		assertTrue(page.isPlaying());
		assertTrue((Boolean) App.field(Main.reader, "showMediaControls"));
		App.tap(60, 410);
		assertFalse(page.isPlaying());
		App.tap(60, 410);
		assertTrue(page.isPlaying());

		App.tap(197, 410);
		int seekedTo = shadow(page).getCurrentPositionRaw();
		assertEquals(1000, seekedTo, 100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Progress is expected to rise one percent per 20 ms of position: a seek to 1000 plus 500
		// ms of idling gives 75, within one.
		assertEquals((seekedTo + 500) / 20, page.getProgressPercent(), 1);
	}
}
