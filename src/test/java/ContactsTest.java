/*
 * Checks the contact picker that the SMS composer opens. With no provider under the contacts
 * authority, the picker lists one placeholder row, and choosing it puts its number 0 in the
 * composer. Once Phonebook is registered, name and phone rows that share a CONTACT_ID show as one
 * list item, and choosing Bob Ray stores his number as TelNumbers record 1. Pixel checks keep the
 * list header and rows in their slots and keep inked command-bar columns over a command's tap
 * region. The last test checks that the list stops at 500 contacts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class ContactsTest {
	/** Two contacts and `more`, as ContactsContract.Data rows (CONTACT_ID, MIMETYPE, DATA1, DATA2, DATA3). */
	public static class Phonebook extends ContentProvider {
		/**
		 * Extra name-only contacts added after the two fixed ones. The field is static, so the
		 * instance that Robolectric creates sees the value the test sets, and the test that raises
		 * it puts it back to 0.
		 */
		static int more;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, selection, args and order, so every query returns the same rows. addRow
		 * needs one value per requested column, so the caller must ask for exactly the five
		 * columns named above, in that order.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] { 1, StructuredName.CONTENT_ITEM_TYPE, "Ann Lee", "Ann", "Lee" });
			c.addRow(new Object[] { 1, Phone.CONTENT_ITEM_TYPE, "5550101", 2, null });
			c.addRow(new Object[] { 2, StructuredName.CONTENT_ITEM_TYPE, "Bob Ray", "Bob", "Ray" });
			c.addRow(new Object[] { 2, Phone.CONTENT_ITEM_TYPE, "5550202", 2, null });
			// With more = 499 this adds ids 3 to 501, named "Cy 3" to "Cy 501", which gives 501
			// contacts in all.
			for (int i = 3; i < 3 + more; i++) {
				c.addRow(new Object[] { i, StructuredName.CONTENT_ITEM_TYPE, "Cy " + i, "Cy", "" + i });
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** The caption of list row n; the list keeps its items private. */
	private static String caption(int n) {
		// Reads the private items array by reflection and indexes it directly with n; the tests
		// use 1 for the first row.
		return ((StringListItem[]) App.field(Main.contactsList, "items"))[n].caption;
	}

	/** Whether any pixel of the rectangle differs from the theme's background. */
	private static boolean inked(int x0, int y0, int x1, int y1) {
		// Renders the whole screen once, then walks the half-open rectangle [x0,x1)×[y0,y1) and
		// returns at the first pixel that differs from the same pixel of Themes.backImg. An empty
		// rectangle gives false.
		Bitmap b = App.draw();
		int[] bg = new int[1];
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				// Copies the background's single pixel at (x, y) into bg[0].
				Themes.backImg.getRGB(bg, 0, 1, x, y, 1, 1);
				if (b.getPixel(x, y) != bg[0]) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void contactChosenFillsComposerNumber() throws Exception {
		App.startAtMenu();
		Main.smsComposer.showUp("Hi", null);
		Ui.pad("7");
		App.key(23); // FIRE: Contacts
		assertEquals(Main.SCR_CONTACTS, Main.getScr());
		assertEquals(1, Main.contactsList.itemCount);
		// Without a provider the list has only the placeholder row, at index 1.
		assertEquals("No contacts found!", caption(1));
		App.key(23);
		assertEquals(Main.SCR_COMPOSER, Main.getScr());
		Ui.command(1);
		assertEquals("0", Ui.record("TelNumbers", 1)); // "07" replaced by the placeholder's 0
		App.key(4); // closes the result dialog

		// From here on, queries of the contacts provider reach Phonebook, so the picker lists Ann
		// Lee and Bob Ray.
		Robolectric.setupContentProvider(Phonebook.class, "com.android.contacts");
		Main.smsComposer.showUp("Hi", null);
		Ui.command(2); // the centre command, "Contacts"
		assertEquals(2, Main.contactsList.itemCount);
		assertEquals("Ann Lee", caption(1));
		assertEquals("Bob Ray", caption(2));
		App.key(4); // back to the composer
		assertEquals(Main.SCR_COMPOSER, Main.getScr());
		// FIRE reopens the picker on the first contact, and DPAD_DOWN moves to Bob Ray before
		// Select.
		App.key(23);
		App.key(20);
		Ui.command(1); // Select
		assertEquals(Main.SCR_COMPOSER, Main.getScr());
		// Sending stores the chosen contact's number, not the number that was typed.
		Ui.command(1);
		assertEquals("5550202", Ui.record("TelNumbers", 1));
	}

	@Test
	public void headerAndRowsStayInPlace() {
		App.startAtMenu();
		Main.smsComposer.showUp("Hi", null);
		App.key(23);
		// The header begins where the other screens' headers do, at Y_OFFSET.
		assertTrue(inked(Themes.Y_OFFSET, 0, Main.scrWidth / 2, Themes.Y_OFFSET));
		// The one row ("No contacts found!" over its number 0) ends inside its two-line slot.
		int bottom = Themes.Y_OFFSET + Main.contactsList.lineHeight;
		// The band from one pixel below the slot's end down to one more lineHeight must be blank,
		// so the row's second line stays inside its slot.
		assertFalse(inked(Themes.X_OFFSET, bottom + 1, Main.scrWidth / 2, bottom + Main.contactsList.lineHeight));
	}

	@Test
	public void commandBarLabelsLieInTheirTapThirds() {
		App.startAtMenu();
		Main.smsComposer.showUp("Hi", null); // Back, Contacts, Send
		// Middle height of the command bar, which is Y_OFFSET tall at the bottom of the screen.
		int y = Main.scrHeight - Themes.Y_OFFSET / 2;
		boolean centre = false;
		for (int x = 0; x < Main.scrWidth; x++) {
			// Tests each one-pixel-wide column of the bar below its top two rows, redrawing the
			// screen for every x. Every inked column must map to a command at the bar's middle
			// height.
			if (inked(x, Main.scrHeight - Themes.Y_OFFSET + 2, x + 1, Main.scrHeight)) {
				assertTrue("ink at " + x, Commands.getCommandAt(x, y) != -1);
				centre |= Commands.getCommandAt(x, y) == Commands.CENTER_CMD;
			}
		}
		assertTrue(centre);
		assertEquals(Commands.LEFT_CMD, Commands.getCommandAt(0, Main.scrHeight - 1));
		assertEquals(Commands.RIGHT_CMD, Commands.getCommandAt(Main.scrWidth - 1, Main.scrHeight - 1));
		// The row at scrHeight - Y_OFFSET maps to no command, so the tap regions start below it.
		assertEquals(-1, Commands.getCommandAt(Main.scrWidth / 2, Main.scrHeight - Themes.Y_OFFSET)); // above the bar
	}

	@Test
	public void fiveHundredContactsAtMost() {
		App.startAtMenu();
		// Raises the phonebook to 501 contacts. The finally block resets the shared static even if
		// setup throws, so later tests see two contacts.
		Phonebook.more = 499;
		try {
			Robolectric.setupContentProvider(Phonebook.class, "com.android.contacts");
			Main.smsComposer.showUp("Hi", null);
			Ui.command(2);
		} finally {
			Phonebook.more = 0;
		}
		assertEquals(500, Main.contactsList.itemCount);
		App.key(19); // up from the first wraps to the last kept one
		assertEquals(500, Main.contactsList.currentItem);
		// "Cy 500" has id 500, so of the 501 contacts only "Cy 501" is left out.
		assertEquals("Cy 500", caption(500));
	}
}
