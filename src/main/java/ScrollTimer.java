/*
 * Drives automatic scrolling: a timer calls Main.reader.autoScroll with a fixed step fps times per
 * second. Calling execute while running stops the timer, so it acts as a toggle, and the screen is
 * kept awake only while it runs.
 */
import java.util.Timer;
import java.util.TimerTask;

import platform.Utils;

public class ScrollTimer{
	public boolean timersRunning = false;
		

	private int step;
	
	private Timer timer;
	private ScrollTask timerTask;
	private int fps;
	private int interval;

	public ScrollTimer(int f) {
		fps = f;
		interval = 1000/fps;
	}

	public void execute(int speed, int direction){
		if (timersRunning) stop();
		else{
			// Speed is spread over the frames; e.g. speed 60 at 20 fps gives step 3 every 50 ms,
			// and a speed below fps gives step 0, which starts nothing.
			step = speed/fps;
			if (step != 0){
				timer	= new Timer();
				timerTask = new ScrollTask();
				timer.schedule(timerTask, 0, interval);
				timersRunning	= true;
				Utils.setKeepScreenOn(true);
			}
		}
	}

	public void stop(){
		timerTask.cancel();
		timer.cancel();
		timersRunning = false;
		Utils.setKeepScreenOn(false);
	}

	private class ScrollTask extends TimerTask{
		public void run(){
			Main.reader.autoScroll(step);
		}
	}
}
