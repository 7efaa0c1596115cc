/*
 * Maps MIDP drawing onto an Android canvas, keeping a translation and a clip rectangle in canvas
 * coordinates. Each drawing call adds the translation first. A new clip restores the canvas to the
 * save taken at construction and saves again, so it replaces the old clip instead of narrowing it.
 * Colour lives in one Paint and is copied into the font's Paint for text.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws on an Android canvas. Anchor 0 and TOP|LEFT place the top-left corner, HCENTER|VCENTER
 * (96) the centre; drawString's y is the baseline unless TOP is given (its VCENTER, 64, is MIDP's
 * BASELINE: ContactsList puts a number's baseline on its row's bottom). The methods are synchronized
 * because timers draw on the same screen as the app's thread.
 */
public class Graphics {
	public static final int LEFT = 4;
	public static final int TOP = 16;
	public static final int HCENTER = 32;
	public static final int VCENTER = 64;

	private final android.graphics.Canvas canvas;
	private final Paint paint = new Paint();
	private int saveCount;
	private int transX, transY;
	private int clipX, clipY, clipW, clipH;

	/**
	 * The clip starts as the whole surface at the origin, and this save is the point setClip
	 * returns to.
	 */
	Graphics(android.graphics.Canvas canvas, int width, int height) {
		this.canvas = canvas;
		saveCount = canvas.save();
		clipW = width;
		clipH = height;
		paint.setColor(0xFF000000);
	}

	public synchronized void setColor(int rgb) {
		// Full alpha is forced, so 0x336699 draws as opaque 0xFF336699.
		paint.setColor(0xFF000000 | rgb);
	}

	public void setColor(int red, int green, int blue) {
		setColor((red << 16) | (green << 8) | blue);
	}

	/**
	 * The width of the lines drawRect draws.
	 */
	public synchronized void setStrokeStyle(int style) {
		paint.setStrokeWidth(style);
	}

	public Font getFont() {
		return Font.getDefaultFont();
	}

	public synchronized void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(transX + x, transY + y, transX + x + width, transY + y + height, paint);
	}

	public synchronized void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(transX + x, transY + y, transX + x + width, transY + y + height, paint);
	}

	public synchronized void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		paint.setStyle(Paint.Style.FILL);
		// Android takes corner radii, so the MIDP arc diameters are halved.
		canvas.drawRoundRect(new RectF(transX + x, transY + y, transX + x + width, transY + y + height),
				arcWidth / 2f, arcHeight / 2f, paint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/**
	 * Only TRANS_NONE is drawn.
	 */
	public synchronized void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform,
			int xDest, int yDest, int anchor) {
		// A 40-wide region centred on x 100 starts at 80.
		if ((anchor & HCENTER) != 0) {
			xDest -= width / 2;
		}
		if ((anchor & VCENTER) != 0) {
			yDest -= height / 2;
		}
		xDest += transX;
		yDest += transY;
		// The transform is ignored, and the region is drawn at its own size.
		canvas.drawBitmap(src.bitmap, new Rect(xSrc, ySrc, xSrc + width, ySrc + height),
				new Rect(xDest, yDest, xDest + width, yDest + height), null);
	}

	public synchronized void drawString(String str, int x, int y, int anchor) {
		Paint text = getFont().paint;
		text.setColor(paint.getColor());
		Paint.FontMetricsInt m = text.getFontMetricsInt();
		// Ascent is negative, so subtracting it lowers the baseline: with ascent -15, a top of 10
		// becomes baseline 25.
		if ((anchor & TOP) != 0) {
			y -= m.ascent;
		}
		canvas.drawText(str, transX + x, transY + y, text);
	}

	public synchronized void translate(int x, int y) {
		transX += x;
		transY += y;
	}

	public synchronized int getClipX() {
		return clipX - transX;
	}

	public synchronized int getClipY() {
		return clipY - transY;
	}

	public synchronized int getClipWidth() {
		return clipW;
	}

	public synchronized int getClipHeight() {
		return clipH;
	}

	public synchronized void setClip(int x, int y, int width, int height) {
		clipX = transX + x;
		clipY = transY + y;
		clipW = width;
		clipH = height;
		// Restoring the first save drops the old clip, so the new one may be larger than it.
		canvas.restoreToCount(saveCount);
		saveCount = canvas.save();
		canvas.clipRect(clipX, clipY, clipX + clipW, clipY + clipH);
	}

	public synchronized void clipRect(int x, int y, int width, int height) {
		// Clip 0,0,100,100 and rectangle 80,80,50,50 give 80,80,20,20. Rectangles that do not
		// overlap give an empty clip.
		int left = Math.max(clipX, transX + x);
		int top = Math.max(clipY, transY + y);
		int right = Math.min(clipX + clipW, transX + x + width);
		int bottom = Math.min(clipY + clipH, transY + y + height);
		setClip(left - transX, top - transY, Math.max(0, right - left), Math.max(0, bottom - top));
	}
}
