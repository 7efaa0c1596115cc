/*
 * Wraps an Android Bitmap that Graphics draws from and that getGraphics draws into. Images come
 * from an asset, from encoded bytes, from ARGB pixels or from a size. A stream or bytes that fail
 * to decode raise an exception, so no Image is made without a bitmap.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

import platform.Utils;

/**
 * An image on an Android bitmap; images made with a size are mutable and start white.
 */
public class Image {
	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Reads an image from the app's assets.
	 */
	public static Image createImage(String name) throws IOException {
		// Utils returns null for a missing asset, so that case becomes an IOException here. The
		// finally closes the stream whether decoding succeeds or fails.
		InputStream in = new Utils().getAssetAsStream(name);
		if (in == null) {
			throw new IOException("No asset " + name);
		}
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("Not an image: " + name);
			}
			return new Image(bitmap);
		} finally {
			in.close();
		}
	}

	public static Image createImage(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return new Image(bitmap);
	}

	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
		if (bitmap == null) {
			throw new IllegalArgumentException("Not an image");
		}
		return new Image(bitmap);
	}

	/**
	 * An immutable image from ARGB pixels; without processAlpha every pixel is opaque.
	 */
	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		if (!processAlpha) {
			// This sets the alpha byte in the caller's own array, so the passed pixels change too:
			// 0x00123456 becomes 0xFF123456.
			for (int i = 0; i < width * height; i++) {
				rgb[i] |= 0xFF000000;
			}
		}
		return new Image(Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888));
	}

	public Graphics getGraphics() {
		// The new Graphics clips to the bitmap's full size.
		return new Graphics(new android.graphics.Canvas(bitmap), getWidth(), getHeight());
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}
}
