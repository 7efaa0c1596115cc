/*
 * Reads one screen and two lines into page 1 and leaves with BACK, which stores the page and a
 * second number in the Position store. Resume must show the same text. Moving up a line and
 * leaving again must store a smaller second number, and after a fresh start Resume must show that
 * last position.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;
import platform.RS;

@RunWith(AppRunner.class)
public class ResumeTest {
	/**
	 * Reads every Position record in order. Record ids start at 1, so r[i] holds record i + 1.
	 */
	static String[] position() {
		RS.openRS("Position");
		String[] r = new String[RS.getRecordsCount()];
		for (int i = 0; i < r.length; i++) {
			r[i] = RS.getRecord(i + 1);
		}
		RS.closeRS();
		return r;
	}

	@Test
	public void backSavesThePositionAndResumeReopensItAlsoAfterARestart() throws Exception {
		App.startAtMenu();
		App.key(20);
		App.key(23); // Read
		App.key(16);
		App.key(20);
		App.key(20);
		int[] here = Look.text();
		App.key(4); // BACK saves page and position: two records
		String[] saved = position();
		assertEquals(2, saved.length);
		assertEquals("1", saved[0]);
		// After BACK the menu still has Read selected, so one step down reaches Resume.
		App.key(20);
		App.key(23); // Resume
		assertEquals(1, Look.page());
		assertArrayEquals(here, Look.text());

		App.key(19); // one line back, saved again in place
		here = Look.text();
		App.key(4);
		String[] again = position();
		assertEquals(2, again.length);
		assertEquals("1", again[0]);
		// One line back lowers the second record, so that record grows as the reader moves down
		// the page.
		assertTrue(Integer.parseInt(again[1]) < Integer.parseInt(saved[1]));

		App.startAtMenu(); // a new start
		App.key(20);
		// A fresh start puts the menu at its first item, so two steps down reach Resume.
		App.key(20);
		App.key(23);
		assertEquals(1, Look.page());
		assertArrayEquals(here, Look.text());
	}
}
