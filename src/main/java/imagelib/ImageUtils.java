package imagelib;

import javax.microedition.lcdui.Image;

/**
 * Resizing and darkening of images.
 */
public final class ImageUtils {

	/**
	 * A width x height copy of the image. Each target pixel is taken from the source point it
	 * maps to; smoothAcross blends it with its right-hand neighbour and smoothDown with the one
	 * below, by how far the point lies between them. Without keepAlpha the copy is opaque.
	 */
	public static Image resize(Image image, int width, int height, boolean smoothAcross, boolean smoothDown,
			boolean keepAlpha) {
		int srcW = image.getWidth();
		int srcH = image.getHeight();
		int[] src = new int[srcW * srcH];
		image.getRGB(src, 0, srcW, 0, 0, srcW, srcH);
		int[] dst = new int[width * height];
		for (int y = 0; y < height; y++) {
			// Source coordinates in 1/256 of a pixel.
			int sy256 = y * srcH * 256 / height;
			// Example: srcH 10, height 4, y 3 gives sy256 1920, which is row 7 with fraction 128,
			// halfway to row 8.
			int sy = sy256 >> 8;
			// The last row has no row below, so it blends with itself.
			int sy2 = Math.min(sy + 1, srcH - 1);
			for (int x = 0; x < width; x++) {
				int sx256 = x * srcW * 256 / width;
				int sx = sx256 >> 8;
				int c = pixel(src, srcW, sx, sy, sx256 & 0xFF, smoothAcross);
				if (smoothDown) {
					c = ColorUtils.blend(pixel(src, srcW, sx, sy2, sx256 & 0xFF, smoothAcross), c, sy256 & 0xFF);
				}
				dst[y * width + x] = c;
			}
		}
		// Without keepAlpha, createRGBImage sets every pixel of dst opaque.
		return Image.createRGBImage(dst, width, height, keepAlpha);
	}

	/**
	 * fraction256 is how far the point lies toward x + 1, in 1/256; the last column blends with
	 * itself.
	 */
	private static int pixel(int[] src, int srcW, int x, int y, int fraction256, boolean smooth) {
		int c = src[y * srcW + x];
		if (smooth) {
			c = ColorUtils.blend(src[y * srcW + Math.min(x + 1, srcW - 1)], c, fraction256);
		}
		return c;
	}

	/**
	 * An opaque copy blended toward black by amount/256.
	 */
	public static Image darken(Image image, int amount) {
		int w = image.getWidth();
		int h = image.getHeight();
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = ColorUtils.blend(0, rgb[i], amount);
		}
		// false makes the result opaque whatever the source's alpha.
		return Image.createRGBImage(rgb, w, h, false);
	}
}
