/*
 * Presses key 8 to cycle the reader's font and key 14 to cycle the theme, in the reader and then
 * in the menu. It then exits with BACK and checks the Settings store. After a restart, both
 * choices come back, and the reader's text area draws the same pixels as before the exit.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;
import platform.RS;

@RunWith(AppRunner.class)
public class FontThemeTest {
	@Test
	public void fontAndThemeKeysWrapAndAreKeptAcrossExitAndRestart() throws Exception {
		App.startAtMenu();
		App.key(20);
		App.key(23); // Read
		int first = Main.reader.fontIndex;
		int[] fonts = new int[Main.MAX_FONT];
		int[] expected = new int[Main.MAX_FONT];
		int h = Main.reader.font.charHeight;
		for (int i = 0; i < Main.MAX_FONT; i++) {
			App.key(8); // font key: 1..MAX_FONT, then 1 again
			fonts[i] = Main.reader.fontIndex;
			// fontIndex runs from 1 to MAX_FONT, so press i from the start gives (first + i) %
			// MAX_FONT + 1. For example, with MAX_FONT 3 and first 2 the presses give 3, 1 and 2.
			expected[i] = (first + i) % Main.MAX_FONT + 1;
		}
		assertArrayEquals(expected, fonts);
		// MAX_FONT presses bring the font back to the one it started with, so the height is
		// unchanged. The next press must change it.
		assertEquals(h, Main.reader.font.charHeight);
		App.key(8);
		assertNotEquals(h, Main.reader.font.charHeight);
		int font = Main.reader.fontIndex;
		int back = App.draw().getPixel(Main.scrWidth / 2, Main.scrHeight / 2);
		App.key(14); // theme key in the reader
		assertEquals(1, Main.themeIndex);
		assertNotEquals(back, App.draw().getPixel(Main.scrWidth / 2, Main.scrHeight / 2));
		int[] text = Look.text();
		App.key(4);
		App.key(14); // and in the menu: wraps after MAX_THEME - 1
		assertEquals(0, Main.themeIndex);
		App.key(14);
		assertEquals(1, Main.themeIndex);

		App.key(4); // exit saves theme and font
		RS.openRS("Settings");
		assertEquals("1", RS.getRecord(1));
		assertEquals(Integer.toString(font), RS.getRecord(2));
		RS.closeRS();
		App.tap(10, 10); // ends the exit image

		// A fresh start must load the theme and font from Settings instead of using the defaults.
		App.startAtMenu();
		assertEquals(1, Main.themeIndex);
		App.key(20);
		App.key(23);
		assertEquals(font, Main.reader.fontIndex);
		assertArrayEquals(text, Look.text());
	}
}
