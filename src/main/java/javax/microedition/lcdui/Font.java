/*
 * Keeps one shared anti-aliased Paint, sized 16 times the display density, that measures text and
 * that Graphics.drawString draws with.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;

import javax.microedition.midlet.MIDlet;

/**
 * The device's font at a medium size.
 */
public class Font {
	private static Font defaultFont;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(float size) {
		paint.setTextSize(size);
	}

	/**
	 * Needs DEFAULT_ACTIVITY to be set, and is synchronized so that first calls racing on threads
	 * still make only one font.
	 */
	public static synchronized Font getDefaultFont() {
		if (defaultFont == null) {
			defaultFont = new Font(16 * MIDlet.DEFAULT_ACTIVITY.getResources().getDisplayMetrics().density);
		}
		return defaultFont;
	}

	public int getHeight() {
		Paint.FontMetricsInt m = paint.getFontMetricsInt();
		return m.descent - m.ascent;
	}

	public int stringWidth(String str) {
		return (int) Math.ceil(paint.measureText(str));
	}
}
