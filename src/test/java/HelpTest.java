/*
 * Checks that key 0 in the reader and the menu's Help item both show page -4, and that both draw
 * exactly the same full screen, compared pixel by pixel.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class HelpTest {
	@Test
	public void key0InTheReaderOpensTheTouchHelpPage() throws Exception {
		App.startAtMenu();
		App.key(20);
		App.key(23); // Read
		App.key(7); // key 0
		assertEquals(Main.SCR_READER, Main.getScr());
		assertEquals(-4, Look.page());
		int[] help = Look.area(0, 0, Main.scrWidth, Main.scrHeight);
		App.key(4);
		assertEquals(Main.SCR_MENU, Main.getScr());
		// After BACK the menu still has Read selected, so four steps down reach Help.
		for (int i = 0; i < 4; i++) {
			App.key(20);
		}
		App.key(23); // the menu's Help shows the same page
		assertEquals(-4, Look.page());
		assertArrayEquals(help, Look.area(0, 0, Main.scrWidth, Main.scrHeight));
	}
}
