package platform;

import android.content.res.AssetFileDescriptor;

import javax.microedition.midlet.MIDlet;

/**
 * Make use of SDK MediaPlayer class to wrap sound playing
 */
public class MediaPlayer {
	public static String soundsFormat;
	public static String bgSoundFormat;
	
	private android.media.MediaPlayer mp;
	private boolean isPlaying;
	/**
	 * Stays -1 until a sound has been prepared; progress and seek values are meaningless before
	 * then.
	 */
	private int duration = -1;
	
	/**
	 * Constructor
	 */
	public MediaPlayer() {
		mp = new android.media.MediaPlayer();
		isPlaying = false;
	}

	/**
	 * Load and play media
	 * @param mediaPath  Asset path of the sound
	 * @param isLooping   Loop or not 
	 */
	private boolean playSound (String mediaPath, boolean isLooping) {
		AssetFileDescriptor afd = null;
		try {
			if (mp.isPlaying()) {
				stop();
			}
			// Reset returns the player to the idle state, so a new data source can be set even
			// after an earlier failure.
			mp.reset();

			afd = MIDlet.assets.openFd(mediaPath);
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

			// After a seek completes, playback starts again, which also resumes a paused player.
			mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
				@Override
				public void onSeekComplete(android.media.MediaPlayer mp) {
					start();
				}
			});

			mp.setLooping(isLooping);
			mp.prepare();
			
			duration = mp.getDuration();

			// This marks isPlaying true, even though the player had already called stop() above.
			start();

			afd.close();
			return true;

		} catch (Exception e) {
			// Any asset or player error ends up here, returning false and leaving the player
			// unstarted; an opened descriptor is closed.
			try {
				afd.close();
			} catch (Exception e1) {}
			return false;
		}
	}

    /**
     * Get progress
     * @return	Percent progress
     */
    public int getProgressPercent() {
		// The position is multiplied by 100 before dividing, so the result is a whole percent from
		// 0 to 100.
		return (mp.getCurrentPosition() * 100) / duration;
	}
	
	/**
	 * Load and player audio data from page sound
	 * @param pageNumber   Number of page
	 */
	public boolean playPageSound(int pageNumber) {
		// Page sounds loop, the same as the background track.
		return playSound(Utils.returnSlash() + "sndx/snd" + pageNumber + ".bin", true);
	}

	
	/**
	 * Start playing data
	 */
	public void start() {
		try {
			mp.start();
			isPlaying = true;
		} catch (Exception exception) {}
	}
	
	/**
	 * Pause playing
	 */
	public void pause() {
		try {
			// The flag is cleared before the call, so it reads false even if pause throws.
			isPlaying = false;
			mp.pause();
		} catch (Exception exception) {}
	}

	/**
	 * Stop plyaing
	 */
	public void stop() {
		try {
			isPlaying = false;
			mp.stop();
		} catch (Exception exception) {}
	}

	/**
	 * Is current playing. 
	 * Note : That returns is player is in playing state,
	 * that is not related to looping
	 * @return		State of playing
	 */
	public boolean isPlaying() {
		return isPlaying;
	}
	
	/**
	 * Play background music loop
	 */
	public void playBackgroundSound() {
		playSound(Utils.returnSlash() + "sndx/bg.bin", true);
	}
	
	public void toggleState() {
		if (isPlaying) {
			pause();
		} else {
			start();
		}
	}

	/**
	 * Change position on player
	 * 
	 * @param percent
	 *            position of player in percentages
	 */
	public void seekMedia(int percent) {
		// An input of 50 on a 200000 ms track seeks to 100000 ms.
		mp.seekTo(duration * percent / 100);
	}
}
