/*
 * Drives the start-up sequence of the Robolectric-run app: logo, cover, then an activation page
 * that sends a text message before the menu opens. Each test replays start-up through App, answers
 * the message with a result code, and checks the screen, the reader's page index and the record
 * count of the SMS store. That count shows whether activation was saved, which decides whether a
 * later start skips the activation page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSmsManager;

import platform.AppRunner;
import platform.RS;

@RunWith(AppRunner.class)
public class StartTest {
	/**
	 * Opens the store, counts its records and closes it again before returning.
	 */
	private static int records(String store) {
		RS.openRS(store);
		int n = RS.getRecordsCount();
		RS.closeRS();
		return n;
	}

	@Test
	public void startShowsLogoThenCoverThenActivationPage() {
		App.start();
		assertEquals(0xFF0187A5, App.draw().getPixel(160, 235));
		App.tap(10, 10);
		assertTrue(App.screen().getTag() instanceof SplashScreen);
		// Masking both sides leaves only the alpha byte, so this asserts just that the cover pixel
		// is opaque.
		assertEquals(0xFF8B1019 & 0xFF000000, App.draw().getPixel(160, 235) & 0xFF000000);
		App.tap(10, 10);
		assertEquals(Main.SCR_READER, Main.getScr());
		// The reader on page index -1 is the activation page.
		assertEquals(-1, App.field(Main.reader, "pageIndex"));
		assertTrue(App.screen().getTag() == PMM.m);
	}

	@Test
	public void activationSentOpensMenuAndLaterStartsSkipIt() {
		App.startPastCover();
		App.tap(310, 460);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5554", sms.getDestinationAddress());
		assertTrue(sms.getText().startsWith("A#RB100#SampleBook#1.0#"));
		assertTrue(App.screen().getTag() instanceof Dialog);
		// Nothing is saved while the message is still unanswered.
		assertEquals(0, records("SMS"));
		App.answerSms(Activity.RESULT_OK);
		assertEquals(Main.SCR_MENU, Main.getScr());
		assertTrue(App.screen().getTag() == PMM.m);
		assertEquals(1, records("SMS"));

		// With one saved record, a fresh start goes straight to the menu.
		App.startPastCover();
		assertEquals(Main.SCR_MENU, Main.getScr());
	}

	@Test
	public void activationFailureShowsItsPageAndSavesNothing() {
		App.startPastCover();
		App.key(17);
		App.answerSms(SmsManager.RESULT_ERROR_NO_SERVICE);
		assertTrue(App.screen().getTag() == PMM.m);
		assertEquals(-2, App.field(Main.reader, "pageIndex"));
		assertEquals(0, records("SMS"));
		assertFalse(platform.SMS.isSending());
	}

	@Test
	public void optionalActivationSendsAndGoesOnAtOnce() throws Exception {
		App.startPastCover();
		Main.smsRequired = false;
		PMM.m.trySendSms();
		// No result is answered here: with smsRequired off, sending alone moves to the menu and
		// saves the record.
		App.settle();
		assertEquals(Main.SCR_MENU, Main.getScr());
		assertEquals(1, records("SMS"));
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("A#"));
	}
}
