import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class ReadingTest {
	@Test
	public void linesScreensPagesDragsScrollbarAndSwipes() throws Exception {
		App.startAtMenu();
		App.key(20);
		App.key(23); // Read: page 1
		int h = Main.reader.font.charHeight;
		int[] top = Look.text();
		App.key(20);
		App.key(20);
		int[] two = Look.text();
		assertFalse(Arrays.equals(top, two));
		App.key(19);
		App.key(19);
		assertArrayEquals(top, Look.text());
		App.drag(150, 300, 150, 300 - 2 * h); // dragging two lines up shows two lines on
		assertArrayEquals(two, Look.text());
		// Five and a half lines down from two lines in goes past the top, so the view stops at the
		// first line.
		App.drag(150, 100, 150, 100 + 5 * h + h / 2); // and down past the top snaps to the top
		assertArrayEquals(top, Look.text());
		App.key(16); // a screen on, and back
		int[] screen2 = Look.text();
		assertFalse(Arrays.equals(top, screen2));
		App.key(10);
		assertArrayEquals(top, Look.text());
		// Twenty screens run past the end of page 1, so end is its last screen.
		for (int i = 0; i < 20; i++) {
			App.key(16);
		}
		int[] end = Look.text();
		// A bar tap at y 150 lands between top and bottom, so mid differs from both.
		App.tap(Look.scrollbarX(), 150); // scrollbar tap
		int[] mid = Look.text();
		assertFalse(Arrays.equals(end, mid) || Arrays.equals(top, mid));
		// The bottom of the bar, 3 pixels above the text area's end, gives the last screen.
		App.tap(Look.scrollbarX(), Themes.Y_OFFSET + Themes.clientAreaHeight - 3);
		assertArrayEquals(end, Look.text());
		// A drag on the bar ends where the y 150 tap was, giving the same view; the drag's start
		// does not matter.
		App.drag(Look.scrollbarX(), 400, Look.scrollbarX(), 150); // scrollbar drag
		assertArrayEquals(mid, Look.text());
		App.tap(Look.scrollbarX(), Themes.Y_OFFSET + 1); // the very top of the bar: the first line
		assertArrayEquals(top, Look.text());

		App.key(22); // next and previous page
		assertEquals(2, Look.page());
		App.key(21);
		assertEquals(1, Look.page());
		// A horizontal drag of 150 pixels counts as a swipe, not a scroll.
		App.drag(250, 200, 100, 200); // swipe to the left: next page
		assertEquals(2, Look.page());
		App.drag(100, 200, 250, 200);
		assertEquals(1, Look.page());
		// A page reached by swipe opens at its top.
		assertArrayEquals(top, Look.text());
	}

	@Test
	public void page1ShowsImageTickerAndPageNumber() throws Exception {
		App.startAtMenu();
		App.key(20);
		App.key(23);
		int green = 0;
		for (int c : Look.text()) {
			// Counts strongly green pixels: green above 120, red and blue below 80.
			green += (c >> 8 & 255) > 120 && (c >> 16 & 255) < 80 && (c & 255) < 80 ? 1 : 0;
		}
		assertTrue("image drawn", green > 5000);
		// The middle 60 pixels of the bottom bar, where the page number is drawn.
		int[] number = Look.area(Main.scrWidth / 2 - 30, Main.scrHeight - Themes.Y_OFFSET, 60, Themes.Y_OFFSET);
		int[] header = Look.area(0, 0, Main.scrWidth, Themes.Y_OFFSET);
		App.sleep(2000); // the long header scrolls after a second at rest
		assertFalse(Arrays.equals(header, Look.area(0, 0, Main.scrWidth, Themes.Y_OFFSET)));
		App.key(22);
		assertFalse(Arrays.equals(number, Look.area(Main.scrWidth / 2 - 30, Main.scrHeight - Themes.Y_OFFSET, 60, Themes.Y_OFFSET)));
	}
}
