import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class IndexTest {
	@Test
	public void submenuBackToParentAndMainMenuAndItemsOpenPages() throws Exception {
		App.startAtMenu();
		App.key(23); // Index: the top menu idx/idx1
		IndexMenu ix = Main.index;
		assertEquals(Main.SCR_INDEX, Main.getScr());
		assertEquals(4, ix.itemCount);
		// parentMenuID 0 marks the top menu, whose BACK goes to the main menu.
		assertEquals(0, ix.parentMenuID);
		App.key(20);
		App.key(20);
		App.key(20);
		App.key(23); // More Chapters: the submenu idx/idx2
		assertEquals(2, ix.itemCount);
		// The submenu opens at its first item and records 1 as its parent.
		assertEquals(1, ix.parentMenuID);
		assertEquals(1, ix.currentItem);
		assertEquals(2, ix.items[1].linkParam);
		assertEquals(0, ix.items[1].linkType);
		App.key(20);
		App.key(23); // Chapter Three
		assertEquals(Main.SCR_READER, Main.getScr());
		assertEquals(3, Look.page());
		App.key(4); // back from the page to the submenu
		assertEquals(Main.SCR_INDEX, Main.getScr());
		assertEquals(2, ix.itemCount);
		assertEquals(2, ix.currentItem);
		App.key(4); // to the parent menu, at the item that opened the submenu
		assertEquals(4, ix.itemCount);
		assertEquals(4, ix.currentItem);
		assertEquals(2, ix.items[4].linkParam);
		assertEquals(1, ix.items[4].linkType);
		App.key(4); // the top menu goes back to the main menu
		assertEquals(Main.SCR_MENU, Main.getScr());
		App.key(23);
		// Half a row into the second row below Y_OFFSET.
		App.tap(100, Themes.Y_OFFSET + ix.lineHeight * 3 / 2); // a tap on Chapter Two
		assertEquals(Main.SCR_READER, Main.getScr());
		assertEquals(2, Look.page());
	}

	@Test
	public void currentItemStaysInViewOnAShortScreen() throws Exception {
		App.startAtMenu();
		App.key(23);
		IndexMenu ix = Main.index;
		// Three rows for four items forces scrolling; init runs again so the list uses the new
		// height.
		ix.areaHeight = 3 * ix.lineHeight; // a screen of three rows for the four items
		ix.init();
		App.key(20);
		App.key(20);
		App.key(20); // down to item 4, below the three rows: the list scrolls one row
		// topItem counts from 1: with item 2 on top, rows show items 2 to 4.
		assertEquals(2, ix.topItem);
		App.key(23); // the submenu, and back to item 4, still in view
		App.key(4);
		assertEquals(4, ix.currentItem);
		assertEquals(2, ix.topItem);
		App.key(20); // wraps to item 1 on top
		assertEquals(1, ix.topItem);
		int y = Themes.Y_OFFSET + 2;
		App.drag(100, y, 100, y + 2 * ix.lineHeight); // down past the top by exactly two rows
		// A drag down past the top leaves the first item on top.
		assertEquals(1, ix.topItem);
		// The bar spans three rows, so 9/4 rows down is three quarters in; the 2 pixels land
		// inside the last quarter.
		App.tap(Look.scrollbarX(), Themes.Y_OFFSET + 9 * ix.lineHeight / 4 + 2); // the bar's last quarter: item 4
		assertEquals(4, ix.currentItem);
	}
}
