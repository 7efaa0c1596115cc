import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class SelectSendTest {
	/** The result dialog is on screen; closing it leaves the reader. */
	private static void resultShown() {
		assertTrue(App.screen().getTag() instanceof Dialog);
		// A tap anywhere closes the dialog.
		App.tap(10, 10);
		assertEquals(Main.SCR_READER, Main.getScr());
	}

	@Test
	public void wordsSelectedByTapsGoToMessagingApp() {
		App.startAtMenu();
		Ui.menu(2); // page 1
		App.key(82);
		Ui.tool(1); // Select & send
		App.tap(10, 10); // closes the prompt
		int y = Themes.Y_OFFSET + Main.reader.font.charHeight * 5 / 2; // third line: "The road left the town ..."
		App.tap(60, y); // first point: "road"
		Ui.command(1);
		App.tap(10, 10);
		App.tap(95, y); // last point: "left"
		Ui.command(1);
		assertEquals("road left", Ui.smsBody());
		resultShown();
		// With no number typed, the placeholder 0 is kept as the number.
		assertEquals("0", Ui.record("TelNumbers", 1));
	}

	@Test
	public void firstPointMovedByKeysStartsTheSelection() {
		App.startAtMenu();
		Ui.menu(2);
		App.key(82);
		App.key(23); // Select & send
		App.key(20); // closes the prompt
		App.key(20); // first point one line down: the start of "Quiet Valley"
		App.key(17); // Select
		App.key(20); // closes the prompt
		App.key(20); // last point one line further
		App.key(17);
		// The body keeps the line break between the two points' lines.
		assertEquals("Quiet Valley\nT", Ui.smsBody());
		resultShown();
	}

	@Test
	public void composerNumberByKeypadIsKept() {
		App.startAtMenu();
		Main.smsComposer.showUp("Hello", null); // as Reader.selectText does, before the Android send
		assertEquals(Main.SCR_COMPOSER, Main.getScr());
		Ui.pad("*555"); // "0" deleted, then 555
		Ui.command(1); // Send
		Intent sms = Ui.sms();
		assertEquals("Hello", sms.getStringExtra("sms_body"));
		assertEquals("555", sms.getStringExtra("address"));
		resultShown();
		assertEquals("555", Ui.record("TelNumbers", 1));

		Main.smsComposer.showUp("Again", null);
		Ui.pad("1"); // the kept 555, then 1
		Ui.command(1);
		assertEquals("Again", Ui.smsBody());
		assertEquals("5551", Ui.record("TelNumbers", 1));
		// The new number replaces record 1; no second record is added.
		assertEquals(null, Ui.record("TelNumbers", 2));
	}

	@Test
	public void composerNumberPast24CharactersStartsAnew() {
		App.startAtMenu();
		Main.smsComposer.showUp("Hi", null);
		Ui.pad("111111111111111111111111"); // "0" and 24 ones: 25 characters
		// One more digit past 24 characters starts over from the placeholder 0, giving 02.
		Ui.pad("2");
		Ui.command(1);
		assertEquals("02", Ui.record("TelNumbers", 1));
	}
}
