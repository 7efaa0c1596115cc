import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class SearchTest {
	/**
	 * The same codes the multi-tap below types; getTextWidth measures them in the reader's font.
	 */
	private static final int[] ZEBRA = { 215, 194, 191, 207, 190 };

	/** The highlight covers exactly one ZEBRA: its glyphs' width, one line high. */
	private static void zebraHighlighted() {
		int[] h = Ui.highlight();
		assertArrayEquals(new int[] { Main.reader.font.getTextWidth(ZEBRA), Main.reader.font.charHeight },
				new int[] { h[2] - h[0] + 1, h[3] - h[1] + 1 });
	}

	@Test
	public void zebraFoundFromMenuAndToolsThenNextPageThenNotFound() {
		App.startAtMenu();
		Ui.menu(5); // Search
		assertEquals(Main.SCR_SEARCH, Main.getScr());
		// Clears any key kept from an earlier search before typing.
		Ui.clearSearchKey();
		Ui.pad("9999" + "33" + "22" + "777" + "2"); // Z E B R A by multi-tap
		assertTrue(Ui.searchKeyShows(ZEBRA));
		Ui.command(1);
		assertEquals(Main.SCR_READER, Main.getScr());
		zebraHighlighted();
		App.key(4); // End
		assertNull(Ui.highlight());
		App.key(4);
		// The match is on page 2, so BACK saves 2.
		assertEquals("2", Ui.record("Position", 1));

		Ui.menu(2); // Read: page 1
		App.key(82);
		Ui.tool(2); // Search; the key is kept
		Ui.command(1);
		Ui.command(1); // Next
		zebraHighlighted();
		// A second Next finds no more, so a dialog opens instead of a highlight.
		Ui.command(1); // Next: no more
		assertTrue(App.screen().getTag() instanceof Dialog);
		App.key(4);
		App.key(82);
		Ui.tool(2);
		Ui.pad("7"); // ZEBRAP, not in the book
		Ui.command(1);
		assertTrue(App.screen().getTag() instanceof Dialog);
		App.key(4);
		App.key(4);
		assertEquals("3", Ui.record("Position", 1));
	}

	@Test
	public void multiTapCyclesDeletesAndTogglesKeypads() {
		App.startAtMenu();
		Ui.menu(5);
		Ui.clearSearchKey();
		Ui.pad("99999"); // W X Y Z, then round to W
		assertArrayEquals(new int[] { 212 }, Ui.typed());
		Ui.pad("*");
		assertArrayEquals(new int[0], Ui.typed());
		Ui.pad("##24"); // NUM, FA: two letters, the first big one joined to the next
		assertArrayEquals(new int[] { 23, 54 }, Ui.typed());
		Ui.pad("*"); // the deletion turns the joined letter back
		assertArrayEquals(new int[] { 21 }, Ui.typed());
		Ui.pad("##5"); // EN, NUM: digit 5
		Ui.pad("##22"); // FA, EN: A, cycled to B
		// 1100 ms outlasts the multi-tap pause, so the next 2 starts a new letter.
		App.sleep(1100);
		Ui.pad("2"); // after a pause the same key starts a new letter
		assertArrayEquals(new int[] { 21, 167, 191, 190 }, Ui.typed());
	}

	@Test
	public void bytesReadPastAFailedOrFoundMatchAreScannedAgain() {
		App.startAtMenu();
		// settle lets the search finish before the screen is checked.
		Main.reader.startSearch(new int[] { 231, 224, 244 }, 3, 0); // "ley", only in "Valley" on page 1
		App.settle();
		assertEquals(Main.SCR_READER, Main.getScr());
		assertEquals(1, Look.page());
		int[] ley = Ui.highlight();
		assertEquals(Main.reader.font.getTextWidth(new int[] { 231, 224, 244 }), ley[2] - ley[0] + 1);
		Main.reader.startSearch(new int[] { 231 }, 1, 0); // "l": the first of "Valley", then the next one
		App.settle();
		int[] l1 = Ui.highlight();
		Ui.command(1);
		int[] l2 = Ui.highlight();
		// l1 ends one pixel before ley starts, and l2 starts exactly where ley does on the same
		// line. The bytes read past a match are scanned again.
		assertArrayEquals(new int[] { ley[0], ley[0], ley[1] }, new int[] { l1[2] + 1, l2[0], l2[1] });
	}
}
