/*
 * Checks ImageUtils resizing and darkening by reading back pixels from tiny images: black and
 * white halves, or a fully transparent 2 x 2.
 */
package imagelib;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class ImageUtilsTest {
	private static int[] pixels(Image image) {
		int[] rgb = new int[image.getWidth() * image.getHeight()];
		image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		return rgb;
	}

	/** Black on the left half, white on the right, 4 x 2. */
	private static Image halves() {
		// A new mutable image starts white, so only the left two columns need filling.
		Image image = Image.createImage(4, 2);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 2, 2);
		return image;
	}

	@Test
	public void resizeSamplesAndSmoothsAcrossWhenAsked() {
		Image plain = ImageUtils.resize(halves(), 8, 1, false, false, false);
		assertEquals(8, plain.getWidth());
		assertEquals(1, plain.getHeight());
		int[] p = pixels(plain);
		assertEquals(0xFF000000, p[3]);
		assertEquals(0xFFFFFFFF, p[4]);
		int[] s = pixels(ImageUtils.resize(halves(), 8, 1, true, false, false));
		// With the first flag on, the pixel at the black-to-white edge comes out mid grey, about
		// 0x7F, while the far left stays pure black.
		assertEquals(0x7F, s[3] & 0xFF, 2);
		assertEquals(0xFF000000, s[0]);
	}

	@Test
	public void resizeKeepsTransparencyOnlyWhenAsked() {
		int[] clear = new int[4];
		Image image = Image.createRGBImage(clear, 2, 2, true);
		// Only with the last flag on does the centre pixel of the 3 x 3 result keep an alpha of
		// zero; otherwise it is opaque.
		assertEquals(0, pixels(ImageUtils.resize(image, 3, 3, true, true, true))[4] >>> 24);
		assertEquals(0xFF, pixels(ImageUtils.resize(image, 3, 3, true, true, false))[4] >>> 24);
	}

	@Test
	public void darkenBlendsTowardBlackAndStaysOpaque() {
		int[] d = pixels(ImageUtils.darken(halves(), 128));
		assertEquals(0xFF000000, d[0]);
		assertEquals(0xFF, d[3] >>> 24);
		// Darkening by 128 takes white to about half intensity and leaves black as it was.
		assertEquals(0x7F, d[3] & 0xFF, 1);
	}
}
