import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

/**
 * Runs the app in its host, Robolectric, and hands it the steps named in -Dsteps: Android key
 * names (DPAD_DOWN, BACK, 1), tap:X,Y, drag:X1,Y1,X2,Y2 and wait:MS. After the start and after each
 * step it writes what the screen shows to target/screens/NN.png. Nothing answers the activation
 * SMS here.
 */
@RunWith(AppRunner.class)
public class Launcher {
	@Test
	public void run() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		App.start();
		App.save(dir + "/00.png");
		// With no steps, only the start screen is saved.
		String steps = System.getProperty("steps", "").trim();
		int n = 0;
		for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
			// tap:10,20 splits into tap, 10 and 20; a key name such as DPAD_DOWN has no separator
			// and stays whole.
			String[] p = step.split("[:,]");
			if (p[0].equals("tap")) {
				App.tap(Integer.parseInt(p[1]), Integer.parseInt(p[2]));
			} else if (p[0].equals("drag")) {
				App.drag(Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]), Integer.parseInt(p[4]));
			} else if (p[0].equals("wait")) {
				App.sleep(Long.parseLong(p[1]));
				App.settle();
			} else {
				// An unknown name gives KeyEvent.KEYCODE_UNKNOWN.
				App.key(android.view.KeyEvent.keyCodeFromString("KEYCODE_" + step));
			}
			// Files are numbered from 01 in step order; 00 is the start screen.
			App.save(String.format("%s/%02d.png", dir, ++n));
			System.out.println(String.format("%02d %s", n, step));
		}
	}
}
