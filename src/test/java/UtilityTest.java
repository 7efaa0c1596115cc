/*
 * Unit tests for Utility's stream and glyph-array helpers and for GestureRecognizer, run on plain
 * JUnit without Robolectric.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

public class UtilityTest {
	@Test
	public void readLineDropsLineEndsAndGivesNullAtTheEnd() throws Exception {
		InputStream in = new ByteArrayInputStream("bk/p\r\n3\n\nlast".getBytes());
		assertEquals("bk/p", Utility.readLine(in));
		assertEquals("3", Utility.readLine(in));
		assertEquals("", Utility.readLine(in));
		assertEquals("last", Utility.readLine(in));
		assertNull(Utility.readLine(in));
	}

	@Test
	public void adjustTextTurnsPersianRunsWithTheirInnerSpacesOnly() {
		int[] src = { 190, 151, 20, 151, 30, 40, 151, 191 };
		int[] dst = new int[8];
		// Seven codes are treated: positions 2 to 5 come out reversed (20, 151, 30, 40 becomes 40,
		// 30, 151, 20) while both ends stay put.
		Utility.adjustText(src, dst, 7);
		assertArrayEquals(new int[] { 190, 151, 40, 30, 151, 20, 151, 191 }, dst);

		int[] same = { 10, 11, 220, 12, 0 };
		// Source and destination may be the same array; only the first three entries change.
		Utility.adjustText(same, same, 3);
		assertArrayEquals(new int[] { 11, 10, 220, 12, 0 }, same);

		int[] shortDst = new int[2];
		// A destination shorter than the count is filled as far as it goes, with no exception
		// expected.
		Utility.adjustText(new int[] { 190, 191, 192 }, shortDst, 3);
		assertArrayEquals(new int[] { 190, 191 }, shortDst);
	}

	@Test
	public void reverseTextArrayIncludesBothEnds() {
		int[] digits = { 163, 164, 165, 9 };
		Utility.reverseTextArray(digits, 0, 2);
		assertArrayEquals(new int[] { 165, 164, 163, 9 }, digits);
	}

	@Test
	public void decodeBinaryTextMapsGlyphsSkipsImagesAndUnknownCodes() {
		byte[] page = { 1, (byte) 190, (byte) 220, (byte) 151, (byte) 163, (byte) 160, (byte) 255, (byte) 253, (byte) 190,
				(byte) 184, (byte) 183, (byte) 172, (byte) 161, 20, (byte) 245, 0 };
		assertEquals("Aa 1.\n'&:/z", Utility.decodeBinaryText(page, 1, 14));
		assertEquals("a", Utility.decodeBinaryText(page, 2, 2));
	}

	@Test
	public void gesturesAreTapsSwipesOrNothing() {
		// Traced cases: a 3 by 2 move is a tap (1), 100 right is 5, 100 left is 6, a mostly
		// vertical 200 and a 30-pixel move both give 0.
		assertEquals(1, gesture(100, 100, 103, 98));
		assertEquals(5, gesture(50, 200, 150, 220));
		assertEquals(6, gesture(250, 200, 150, 190));
		assertEquals(0, gesture(100, 100, 110, 300));
		assertEquals(0, gesture(100, 100, 130, 100));
		GestureRecognizer g = new GestureRecognizer(0, 0);
		g.addMotion(30, 40);
		// Drag size is the straight-line distance, 30 and 40 giving 50; before endGesture the
		// gesture is still 0.
		assertEquals(50, g.getDragSize());
		assertEquals(0, g.getGesture());
	}

	private static int gesture(int x1, int y1, int x2, int y2) {
		GestureRecognizer g = new GestureRecognizer(x1, y1);
		g.addMotion((x1 + x2) / 2, (y1 + y2) / 2);
		g.endGesture(x2, y2);
		return g.getGesture();
	}
}
