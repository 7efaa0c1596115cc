import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class ToolsMenuTest {
	/** Opens the tools menu with MENU and taps row n. */
	private static void tool(int n) {
		App.key(82);
		assertEquals(Main.SCR_TOOLS, Main.getScr());
		Ui.tool(n);
	}

	@Test
	public void eachToolsCommand() {
		App.startAtMenu();
		Ui.menu(2); // Read
		Ui.command(1); // "Options", the right command
		assertEquals(Main.SCR_TOOLS, Main.getScr());
		App.key(4);
		assertEquals(Main.SCR_READER, Main.getScr());

		tool(1); // Select & send: first-point prompt
		assertTrue(App.screen().getTag() instanceof Dialog);
		App.key(4);
		App.key(4); // Cancel
		tool(2);
		assertEquals(Main.SCR_SEARCH, Main.getScr());
		App.key(4);
		// The font index is read before tool 3, so the step and the saved record 2 can both be
		// checked against it.
		int font = Main.reader.fontIndex;
		tool(3);
		assertEquals(font + 1, Main.reader.fontIndex);
		assertEquals(Main.SCR_READER, Main.getScr());
		tool(4);
		assertEquals(1, Main.themeIndex);
		tool(5);
		assertEquals(Main.SCR_GOTOPAGE, Main.getScr());
		Ui.command(0);
		assertEquals(Main.SCR_READER, Main.getScr());
		tool(6); // Exit: settings saved, exit image
		// Record 1 holds the theme index that tool 4 set to 1, and record 2 holds the font index.
		assertEquals("1", Ui.record("Settings", 1));
		assertEquals(String.valueOf(font + 1), Ui.record("Settings", 2));
		assertTrue(App.screen().getTag() instanceof SplashScreen);
		App.tap(10, 10); // a press ends it now (its timer would end a later test's app)
		assertTrue(App.activity.isFinishing());
	}
}
