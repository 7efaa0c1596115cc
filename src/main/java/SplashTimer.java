/*
 * Ends the app after a delay. execute starts a Timer whose task exits on its second run, and
 * calling execute while running cancels it the way stop does.
 */
import java.util.Timer;
import java.util.TimerTask;

  public class SplashTimer {

    private Timer timer;
    private SplashTask timerTask;
    private boolean timersRunning=false;
    private class SplashTask extends TimerTask{
    private int num = 0;
        public SplashTask(){num=0;}

        /**
         * The first run, 1 ms after scheduling, only counts; the next one, interval ms later,
         * destroys the app.
         */
        public void run(){
            if(num>0){
                stop();
                PMM.pmm.destroyApp(true);
            }
            num++;
        }
    }
    private int interval;
    public SplashTimer(int interval){
        this.interval=interval;
    }
    public void execute(){
      if(timersRunning){
          timerTask.cancel();
          timer.cancel();
          timersRunning=false;
      }else{
          timer=new Timer();
          timerTask=new SplashTask();
          timer.schedule(timerTask, 1, interval);

          timersRunning=true;
      }
    }
    public void stop(){
        if(timersRunning){
            timerTask.cancel();
            timer.cancel();
            timersRunning=false;
        }
    }

}
