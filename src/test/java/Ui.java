import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import platform.RS;

/** Screen places and readings shared by the tests of jobs 9-13 (over App). */
class Ui {
	/** Taps a key of the on-screen keypad: one of "123456789*0#". */
	static void pad(char key) {
		int i = "123456789*0#".indexOf(key);
		// The keypad is a 3 x 4 grid on the lower half of the screen, spanning the client area and
		// the scroll bar, and each tap hits a cell centre: '0' is index 10, so column 1 and row 3.
		int w = (Themes.clientAreaWidth + Themes.SCROLL_W) / 3, h = (Main.scrHeight / 2 - Themes.Y_OFFSET) / 4;
		App.tap(Themes.X_OFFSET + w * (i % 3) + w / 2, Main.scrHeight / 2 + h * (i / 3) + h / 2);
	}

	static void pad(String keys) {
		for (char c : keys.toCharArray()) {
			pad(c);
		}
	}

	/** Taps item n (from 1) of the main menu, while its top item is the first: six rows a screen. */
	static void menu(int n) {
		// Six equal rows fill the height between the top and bottom offsets.
		int h = (Main.scrHeight - Themes.Y_OFFSET * 2) / 6;
		App.tap(Main.scrWidth / 2, Themes.Y_OFFSET + (n - 1) * h + h / 2);
	}

	/** Taps the command bar: 0 left, 1 right, 2 centre. */
	static void command(int slot) {
		App.tap(slot == 0 ? 10 : slot == 1 ? Main.scrWidth - 10 : Main.scrWidth / 2, Main.scrHeight - Themes.Y_OFFSET / 2);
	}

	/** Taps row n (from 1) of the tools menu. */
	static void tool(int n) {
		App.tap(Main.scrWidth / 2, Main.toolsMenu.areaY + (n - 1) * Main.toolsMenu.lineHeight + Main.toolsMenu.lineHeight / 2);
	}

	/** Record id of a store, null when it has none. */
	static String record(String store, int id) {
		RS.openRS(store);
		// This assumes ids run from 1 with none missing, so an id exists only while the count
		// reaches it.
		String r = RS.getRecordsCount() >= id ? RS.getRecord(id) : null;
		RS.closeRS();
		return r;
	}

	/** The sms_body of the next activity the app started (ACTION_VIEW), null when none. */
	static String smsBody() {
		Intent i = sms();
		return i != null ? i.getStringExtra("sms_body") : null;
	}

	/** The next activity the app started when it is ACTION_VIEW (the messaging app), null otherwise. */
	static Intent sms() {
		// getNextStartedActivity takes the intent off the shadow's list, so each call sees the
		// next one.
		Intent i = shadowOf(App.activity).getNextStartedActivity();
		return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
	}

	/** Bounds {left, top, right, bottom} of the highlight (foreColor) in the reader's text area. */
	static int[] highlight() {
		Bitmap b = App.draw();
		int[] r = null;
		for (int y = Themes.Y_OFFSET; y < Themes.Y_OFFSET + Themes.clientAreaHeight; y++) {
			for (int x = Themes.X_OFFSET; x < Themes.X_OFFSET + Themes.clientAreaWidth; x++) {
				if (b.getPixel(x, y) == (0xFF000000 | Themes.foreColor)) {
					// Left and right widen through min and max, while top stays the first matching
					// row and bottom moves to each later match, since rows are scanned top to
					// bottom.
					r = r == null ? new int[] { x, y, x, y } : new int[] { Math.min(r[0], x), r[1], Math.max(r[2], x), y };
				}
			}
		}
		return r;
	}

	/** Whether the search screen's key field shows exactly these glyph codes. */
	static boolean searchKeyShows(int... codes) {
		int w = Main.scrWidth - Themes.X_OFFSET * 2, h = Main.sfont.charHeight, top = Themes.Y_OFFSET + h;
		Image expected = Image.createImage(w, h);
		Graphics g = expected.getGraphics();
		g.setColor(Themes.backColor);
		g.fillRect(0, 0, w, h);
		// The expected key is drawn off-screen with the app's own font, and codes.length - 1
		// matches keyLength, the last index that typed() reads.
		Main.sfont.drawOneLineText(g, codes, codes.length - 1, 0, 0, w, Main.ALIGN, false);
		int[] px = new int[w * h];
		expected.getRGB(px, 0, w, 0, 0, w, h);
		Bitmap b = App.draw();
		// A 2-pixel border is left out of the comparison.
		for (int y = 2; y < h - 2; y++) {
			for (int x = 2; x < w - 2; x++) {
				if (b.getPixel(Themes.X_OFFSET + x, top + y) != px[y * w + x]) {
					return false;
				}
			}
		}
		return true;
	}

	/** The search key's codes, read from Search: the placeholder font draws Persian forms alike (some blank). */
	static int[] typed() {
		try {
			Field key = Search.class.getDeclaredField("searchKey"), last = Search.class.getDeclaredField("keyLength");
			key.setAccessible(true);
			last.setAccessible(true);
			// keyLength is the last used index, hence the + 1; an empty key has keyLength -1 and
			// gives a zero-length array.
			return Arrays.copyOf((int[]) key.get(null), last.getInt(null) + 1);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Empties the search key (it is static and outlives a test) with the keypad's '*'. */
	static void clearSearchKey() {
		// '*' is pressed until the key is empty, and the loop never ends if '*' stops shortening
		// it.
		while (typed().length > 0) {
			pad('*');
		}
	}
}
