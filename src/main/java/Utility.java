import java.io.IOException;
import java.io.InputStream;

public class Utility {

	/**
	 * The next line without its line end; null at the end of the stream.
	 */
	public static String readLine(InputStream in) throws IOException {
		// Each byte becomes one char of the same value.
		StringBuffer line = new StringBuffer();
		int ch = in.read();
		// Only an end of stream before any byte gives null; a last line without a line end is
		// still returned.
		if (ch == -1) {
			return null;
		}
		while (ch != -1 && ch != '\n') {
			// Carriage returns are dropped wherever they appear, so CRLF lines read like LF lines.
			if (ch != '\r') {
				line.append((char) ch);
			}
			ch = in.read();
		}
		return line.toString();
	}

	/**
	 * Reverses a[from..to], both ends included.
	 */
	public static void reverseTextArray(int[] a, int from, int to) {
		while (from < to) {
			int t = a[from];
			a[from++] = a[to];
			a[to--] = t;
		}
	}

	private static boolean isPersian(int code) {
		return code >= 5 && code <= 150;
	}

	/**
	 * Copies codes 0..n of src into dst (src and dst may be one array) and turns each run of
	 * Persian glyphs, with the spaces between them, around, so that drawing left to right shows it
	 * right to left.
	 */
	public static void adjustText(int[] src, int[] dst, int n) {
		// last is the final index copied and scanned: n, or less when an array is shorter.
		// Example: n 10 with arrays of 8 gives 7.
		int last = Math.min(n, Math.min(src.length, dst.length) - 1);
		if (src != dst) {
			System.arraycopy(src, 0, dst, 0, last + 1);
		}
		int i = 0;
		while (i <= last) {
			if (isPersian(dst[i])) {
				int end = i;
				// Spaces (151) inside a run are taken along, but end stays on the last Persian
				// glyph, so trailing spaces are not turned.
				for (int j = i + 1; j <= last && (isPersian(dst[j]) || dst[j] == 151); j++) {
					if (isPersian(dst[j])) {
						end = j;
					}
				}
				reverseTextArray(dst, i, end);
				// The i++ below then resumes just after the reversed run.
				i = end;
			}
			i++;
		}
	}

	/**
	 * The text of bytes[from..to], read unsigned: glyph codes to their characters, 255 to a line
	 * break; an image mark (253 and its number) and codes without a known character are left out.
	 */
	public static String decodeBinaryText(byte[] bytes, int from, int to) {
		StringBuffer text = new StringBuffer();
		for (int i = from; i <= to && i < bytes.length; i++) {
			// The mask makes bytes read 0..255 rather than negative.
			int c = bytes[i] & 0xFF;
			if (c >= 190 && c <= 215) {
				text.append((char) ('A' + c - 190));
			} else if (c >= 220 && c <= 245) {
				text.append((char) ('a' + c - 220));
			} else if (c >= 162 && c <= 171) {
				text.append((char) ('0' + c - 162));
			} else if (c == 253) {
				// Skips the number byte that follows the image mark.
				i++;
			} else {
				for (int k = 0; k < OTHER_CODES.length; k++) {
					if (OTHER_CODES[k] == c) {
						text.append(OTHER_CHARS.charAt(k));
					}
				}
			}
		}
		return text.toString();
	}

	private static final int[] OTHER_CODES = { 151, 160, 161, 172, 183, 184, 255 };
	private static final String OTHER_CHARS = " ./:&'\n";
}
