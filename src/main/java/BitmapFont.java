/*
 * Loads a bitmap font from an image and a binary metrics asset, and draws text given as arrays of
 * int character codes. readFont fills three tables indexed by code: x offset in the image, advance
 * width and drawn width. initfont must run before any drawing, because every draw method reads
 * those tables and charHeight. drawChar copies one glyph region from the image. The button,
 * single-line and wrapped-text methods place characters by their advance widths and call drawChar
 * once per code.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import platform.Utils;

public class BitmapFont {

	// horizontal text align modes
	public static final int alLeft = 0;
	public static final int alCenter = 1;
	public static final int alRight = 2;

	int charHeight;
	private Image fImage;
	// char`s left x-coordinates in the font image
	private int[] cx = new int[256];
	// char`s ideal widths
	short[] iWidth = new short[256];
	// char`s widths in the font image
	short[] cWidth = new short[256];

	BitmapFont() {
	}

	/**
	 * After the height byte, each code from 1 to 247 takes three bytes. The x offset is first*100
	 * + second, so bytes 3 and 42 give x 342; the third byte is the width. An exception from a
	 * read ends the loop early.
	 */
	private void readFont(int fontindex) throws IOException {
		fImage = null;
		fImage = Image.createImage(Utils.returnSlash() + "gfx/font" + fontindex
				+ ".fnt");
		InputStream res = new Utils().getAssetAsStream("/gfx/font"
				+ fontindex + ".bin");
		// получить высоту шрифта
		charHeight = res.read();
		// читать координату начала каждого символа, по высоте он
		// такой же как и шрифт
		short i = 1;
		while (i <= 247) {
			try {
				cx[i] = (res.read() * 100) + res.read();
				iWidth[i] = (short) res.read();
				cWidth[i] = iWidth[i];
				// символы с кодами 125..136 не занимают места в строке
				if (i > 124 && i < 137) {
					// Only the advance is zeroed. cWidth keeps the image width, so the glyph is
					// still drawn and the next character lands at the same x.
					iWidth[i] = 0;
				}
			} catch (Exception e) {
				break;
			}
			i++;
		}
		res.close();

		// символы с кодами 0, 254 и 255 имеют ширину 1
		iWidth[0] = cWidth[0] = 1;
		iWidth[254] = cWidth[254] = 1;
		iWidth[255] = cWidth[255] = 1;
	}

	/**
	 * The font index is clamped to 1..Main.MAX_FONT. The result is how many text lines fit on the
	 * screen, for example a scrHeight of 320 with a charHeight of 16 gives 20.
	 */
	public int initfont(int i) throws Exception {
		if (i > Main.MAX_FONT) {
			i = Main.MAX_FONT;
		}
		if (i < 1) {
			i = 1;
		}
		readFont(i);
		return Main.scrHeight / charHeight;
	}

	public void drawChar(Graphics G, int i, int x, int y) {
		G.drawRegion(fImage, cx[i], 0, cWidth[i], charHeight, Sprite.TRANS_NONE, x, y, 0);
	}

	/**
	 * Sums advance widths, so codes 125..136 add nothing.
	 */
	public int getTextWidth(int[] text) {
		int tWidth = 0;
		for (int i = 0; i <= text.length - 1; i++) {
			tWidth += iWidth[text[i]];
		}
		return tWidth;
	}

	public void drawButton(Graphics g, int[] text, int x, int y, int w, int h,
			boolean pressed) {
		g.setStrokeStyle(2);
		g.drawRect(x, y, w, h);
		if (pressed) {
			g.fillRect(x + 2, y + 2, w - 4, h - 4);
		}
		int aWidth = 0, textLength = text.length - 1;
		for (int i = 0; i <= textLength; i++) {
			aWidth += iWidth[text[i]];
		}
		// Centers the text in the box; with w 100 and a text width of 40, the text starts 30 px
		// in.
		int ax = x + ((w - aWidth) / 2);
		int ay = y + ((h - charHeight) / 2);
		for (int i = 0; i <= textLength; i++) {
			aWidth = iWidth[text[i]];
			drawChar(g, text[i], ax, ay);
			// The test comes after drawChar, so the character that crosses the right edge is still
			// drawn.
			if ((ax - x) > w) {
				break;
			} else {
				ax += aWidth;
			}
		}
	}

	/**
	 * textLength is the last index, not a count, which is why callers pass length - 1. Returns
	 * true when the text did not fit. Left example: width 50 and advances 20, 20, 20 give 60 > 50
	 * on the third, so two characters are drawn and the result is true.
	 */
	public boolean drawOneLineText(Graphics G, int[] text, int textLength,
			int x, int y, int width, int alignment, boolean truncAdjust) {
		int[] aText = new int[textLength + 1];
		// Если подрезать текст вправо
		if (truncAdjust) {
			Utility.adjustText(text, aText, textLength);
		} else {
			// Without truncation, aText is the caller's array itself, not a copy.
			aText = text;
		}
		boolean tooWide;
		switch (alignment) {
		case alCenter:
		// Center is handled like right alignment: characters are laid out backwards from x +
		// width, stopping once the next one would start left of x.
		case alRight: {
			int ax = x + width;
			for (int i = textLength; i >= 0; i--) {
				ax -= iWidth[aText[i]];
				if ((ax - x) < 0) {
					break;
				} else {
					drawChar(G, aText[i], ax, y);
				}
			}
			tooWide = (ax - x) < 0;
		}
			break;
		case alLeft: {
			int ax = x;
			for (int i = 0; i <= textLength; i++) {
				ax += iWidth[aText[i]];
				if ((ax - x) > width) {
					break;
				} else {
					drawChar(G, aText[i], ax - iWidth[aText[i]], y);
				}
			}
			tooWide = (ax - x) > width;
		}
			break;
		default:
			tooWide = false;
			break;
		}
		return tooWide;
	}

	/**
	 * Рисует многострочный текст
	 * 
	 * @return высоту текста.
	 */
	public int drawTextBox(Graphics G, int[] text, int textLength, int x, int y, int width) {
		// Cuts text into words, each ending after code 151 or at the end of the text. A word moves
		// to a new line when it exceeds the remaining width. Returns the height used, so one wrap
		// with a charHeight of 16 gives 32.
		int  br = y, wordlength, i = 0, // итератор чара который мы обрабатываем.
				wcode, wordimglength, n;
		int[] word = new int[textLength + 1];
		int ax = x, cy = y;
		while (true) {
			wordlength = 0;
			wordimglength = 0;
			while (true) {
				wcode = text[i++];
				word[++wordlength] = wcode;
				wordimglength += iWidth[wcode];
				// Here textLength is a count, unlike in drawOneLineText.
				if (wcode == 151 || i >= textLength) {
					break; // записали слово (или часть)
				}
			}
			if (width - (ax - x) < wordimglength) {
				ax = x;
				cy += charHeight;
			}
			// показать строку
			n = 0;
			// Drawing starts at word[0], which is never written and stays 0. readFont gives code 0
			// a width of 1, so each word is preceded by one extra pixel.
			while (wordlength >= n) {
				drawChar(G, word[(n)], ax, cy);
				ax += iWidth[word[(n)]];
				n++;
			}
			if (i >= textLength) {
				break;
			}
		}
		return cy + charHeight - br;
	}
}
