import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class GoToPageTest {
	/** The page the reader showed, as BACK saves it (store "Position", record 1). */
	private static String pageLeft() {
		// Only for use in the reader: BACK returns to the menu and saves the page shown.
		App.key(4);
		return Ui.record("Position", 1);
	}

	@Test
	public void goToPageFromMenuAndFromReader() {
		App.startAtMenu();
		Ui.menu(4); // Go to page
		assertEquals(Main.SCR_GOTOPAGE, Main.getScr());
		Ui.pad('2');
		Ui.command(1);
		assertEquals(Main.SCR_READER, Main.getScr());
		// The saved page is the number typed, and pageLeft has already returned to the menu.
		assertEquals("2", pageLeft());
		assertEquals(Main.SCR_MENU, Main.getScr());

		Ui.menu(2); // Read: page 1
		// Key 18 in the reader opens Go to page.
		App.key(18);
		assertEquals(Main.SCR_GOTOPAGE, Main.getScr());
		Ui.command(0);
		assertEquals(Main.SCR_READER, Main.getScr());
		assertEquals("1", pageLeft());
	}

	@Test
	public void numberPastPageCountIsClampedAndNextDigitStartsAnew() {
		App.startAtMenu();
		Ui.menu(2);
		App.key(18);
		Ui.pad("9"); // past the page count: 3
		Ui.pad("2"); // after a clamp a digit starts a new number: 2, not 32 (clamped to 3)
		App.key(23); // FIRE opens it too
		assertEquals("2", pageLeft());

		Ui.menu(2);
		App.key(18); // the number is still 2
		Ui.pad("*1"); // '*' takes the 2 away: 1, not 21
		Ui.command(1);
		assertEquals("1", pageLeft());
	}
}
