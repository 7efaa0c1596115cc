import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;
import platform.RS;

@RunWith(AppRunner.class)
public class MainMenuTest {
	/**
	 * The height of one of the six rows between the header and the bar, each Y_OFFSET high.
	 * Example: 320 with Y_OFFSET 20 gives 280 / 6 = 46.
	 */
	static int row() {
		return (Main.scrHeight - 2 * Themes.Y_OFFSET) / 6;
	}

	/** Whether the menu's screen row r (from 1) is highlighted. */
	static boolean lit(int r) {
		// Samples x 250, 4 pixels into the row, where a lit row is drawn in foreColor.
		return App.draw().getPixel(250, Themes.Y_OFFSET + (r - 1) * row() + 4) == (0xFF000000 | Themes.foreColor);
	}

	@Test
	public void keysWrapAndSelectOpensEachLinkType() throws Exception {
		App.startAtMenu();
		assertTrue(lit(1));
		App.key(20);
		assertTrue(lit(2) && !lit(1));
		App.key(19);
		App.key(19); // up from the first item wraps to the last (Exit), scrolled onto the last row
		assertFalse(lit(1) || lit(2));
		assertTrue(lit(6));
		App.key(20); // and down from the last to the first
		assertTrue(lit(1));
		// link types 0-7: index, page 1, resume (page 1), go to page, search, help, page 0, page 4
		int[] scr = { Main.SCR_INDEX, 1, 1, Main.SCR_GOTOPAGE, Main.SCR_SEARCH, 1, 1, 1 };
		// page[t] is checked only where scr[t] is 1, the reader.
		int[] page = { 0, 1, 1, 0, 0, -4, 0, Main.pageCount + 1 };
		for (int t = 0; t < 8; t++) {
			App.key(23);
			assertEquals("link type " + t, scr[t], Main.getScr());
			if (scr[t] == 1) {
				assertEquals("link type " + t, page[t], Look.page());
			}
			// BACK returns to the menu at the same item, so one step down reaches the next link
			// type.
			App.key(4);
			assertEquals(Main.SCR_MENU, Main.getScr());
			App.key(20);
		}
		App.key(23); // link type 8: exit
		assertTrue(App.screen().getTag() instanceof SplashScreen);
		App.tap(10, 10);
		assertTrue(App.activity.isFinishing());
	}

	@Test
	public void tapsDragScrollbarThemeKeyAndBackExits() throws Exception {
		App.startAtMenu();
		// The middle of the first row.
		int y1 = Themes.Y_OFFSET + row() / 2;
		App.drag(160, y1, 160, y1 + 2 * row()); // down past the top by exactly two rows: back to the top
		assertTrue(lit(1));
		App.tap(160, y1 + row()); // Read
		assertEquals(Main.SCR_READER, Main.getScr());
		assertEquals(1, Look.page());
		App.key(4);
		// nine items on six rows: the scrollbar shows, its thumb at the top
		assertEquals(0xFF000000 | Themes.midColor, App.draw().getPixel(Look.scrollbarX(), Themes.Y_OFFSET + 20));
		// From row 5 to row 2 moves the list three items, so row 1 then holds item 4, Go to page.
		App.drag(160, y1 + 4 * row(), 160, y1 + row()); // three rows up: item 4 on top
		App.tap(160, y1);
		assertEquals(Main.SCR_GOTOPAGE, Main.getScr());
		App.key(4);
		// the scrollbar maps its height to the items: 270 is item 6 (Help), while the row there is item 7
		App.tap(Look.scrollbarX(), 270);
		App.key(23);
		assertEquals(-4, Look.page());
		App.key(4);
		App.tap(Look.scrollbarX(), Themes.Y_OFFSET + 2); // the top of the bar is the first item
		App.key(23);
		assertEquals(Main.SCR_INDEX, Main.getScr());
		App.key(4);

		// A pixel of row 3, to see the theme key change it and the second press restore it.
		int back = App.draw().getPixel(250, Themes.Y_OFFSET + 2 * row() + 4);
		App.key(14); // theme key
		assertEquals(1, Main.themeIndex);
		assertNotEquals(back, App.draw().getPixel(250, Themes.Y_OFFSET + 2 * row() + 4));
		App.key(14); // wraps after MAX_THEME - 1
		assertEquals(0, Main.themeIndex);
		assertEquals(back, App.draw().getPixel(250, Themes.Y_OFFSET + 2 * row() + 4));

		App.key(4); // BACK exits: settings saved, exit image, then the end
		RS.openRS("Settings");
		// Only the theme and font records, however many times the theme changed.
		assertEquals(2, RS.getRecordsCount());
		RS.closeRS();
		assertTrue(App.screen().getTag() instanceof SplashScreen);
		App.tap(10, 10);
		assertTrue(App.activity.isFinishing());
	}
}
