/*
 * Opens page 2 through the index. The first test splits the text area into bands one font line
 * high and records the rightmost non-background pixel in each band to check justification. The
 * second test goes to page 3 and back and checks that page 2's header is drawn unchanged.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class PageLayoutTest {
	/** Opens page 2 (one screen, no sound) through the index. */
	static void openPage2() {
		App.startAtMenu();
		App.key(23);
		App.key(20);
		App.key(23);
	}

	@Test
	public void linesAreJustifiedButParagraphEndsAndTheLastLineAreNot() {
		openPage2();
		int h = Main.reader.font.charHeight;
		int left = Themes.X_OFFSET, right = left + Themes.clientAreaWidth;
		// One slot for each whole line band that fits in the client area.
		int[] ends = new int[Themes.clientAreaHeight / h];
		int lines = 0, full = 0;
		for (int l = 0; l < ends.length; l++) {
			int[] band = Look.area(left, Themes.Y_OFFSET + l * h, right - left, h);
			for (int i = 0; i < band.length; i++) {
				if (band[i] != (0xFF000000 | Themes.backColor)) {
					// i % width is the column within the band. The +1 makes the end exclusive and
					// keeps 0 meaning a blank band.
					ends[l] = Math.max(ends[l], left + i % (right - left) + 1);
				}
			}
			if (ends[l] > 0) {
				lines = l;
				// A line ending within 6 pixels of the right edge counts as full; lines keeps the
				// index of the last non-blank band.
				full += ends[l] > right - 6 ? 1 : 0;
			}
		}
		assertTrue("most lines reach the right edge", full > lines / 2);
		// The last line must stop at least 40 pixels short of the right edge.
		assertTrue("the page's last line is a paragraph end", ends[lines] < right - 40);
	}

	@Test
	public void aPageHeaderDoesNotKeepThePreviousPagesHeader() {
		openPage2();
		int[] header = Look.area(0, 0, Main.scrWidth, Themes.Y_OFFSET);
		// Going to page 3 and back must redraw page 2's shorter header with nothing of page 3's
		// left behind.
		App.key(22); // page 3, with a longer header
		App.key(21);
		assertArrayEquals(header, Look.area(0, 0, Main.scrWidth, Themes.Y_OFFSET));
	}
}
