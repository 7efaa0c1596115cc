/*
 * Refreshes the reader's media controls at a fixed interval on a java.util.Timer, with execute
 * toggling it on and off.
 */
import java.util.Timer;
import java.util.TimerTask;

public class MediaProgressTimer{
    private Timer timer;
    private MediaProgressTask timerTask;
    /**
     * True between a start and the next stop; execute reads it to choose between starting and
     * stopping.
     */
    public boolean timersRunning = false;
    private int interval;
    
    public MediaProgressTimer(int interval){
        this.interval = interval;
    }
    
    public void execute(){
        if (timersRunning){
            this.stop(); // This is just a toggle. It won't start a second timer. 
        }
        else{
            timer = new Timer();
            timerTask = new MediaProgressTask();
            timer.schedule(timerTask, 0, interval); // runs immediately, then every interval milliseconds
            timersRunning = true;
        }
    }
    
    public void stop(){
        if (timersRunning){
            // Cancels both the task and the timer so its thread ends; a later execute creates new
            // ones.
            timerTask.cancel();
            timer.cancel();
            timersRunning = false;
        }
    }

	private class MediaProgressTask extends TimerTask{
        public void run(){
        	// Runs on the timer's thread, not the display event thread.
        	Main.reader.refreshMediaControls();
        }
    }
}
