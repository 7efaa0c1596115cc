/*
 * Sets up the MIDlet: the constructor stores the display, and startApp creates Main once and
 * starts a single thread running it; the static m and pmm give other classes access, such as the
 * menu repainting through m.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class PMM extends MIDlet{
	static Display display;
	static Main m;
	static PMM pmm = null;
	boolean threadStarted = false;
	
	public PMM(){
		m = null;
		display = Display.getDisplay(this);
		pmm = this;
	}
	
	public void startApp(){
		if(m == null){
			m = new Main();
		}
		
		// Restarts after a pause reuse the running thread instead of starting another.
		if(!threadStarted){
		Thread thread = new Thread(m);
			thread.start();
			threadStarted = true;
		}
	}
	
	public void pauseApp(){
	}
	
	
	public void destroyApp(boolean unconditional){
		m = null;
		pmm = null;
		notifyDestroyed();
	}

	public void androidKeyPressed(int keyCode) {
		m.keyPressed(keyCode);
	}
}
