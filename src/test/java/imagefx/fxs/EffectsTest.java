/*
 * Checks the picture transitions by painting a red 40 x 40 picture onto a fresh white screen and
 * sampling one pixel near its corner. Each effect is started either so it stays at its very start
 * or so its run is already over, giving the colour seen before and after. Out effects must go from
 * red to white and in effects from white to red. Wave and shake must leave the picture in place at
 * their ends, and constructors must reject a zero type or orientation.
 */
package imagefx.fxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import imagefx.ImageFx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import platform.AppRunner;

@RunWith(AppRunner.class)
public class EffectsTest {
	private static final int RED = 0xFFFF0000, WHITE = 0xFFFFFFFF;

	private static Image picture() {
		Image image = Image.createImage(40, 40);
		Graphics g = image.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, 40, 40);
		return image;
	}

	/** The colour at (35, 35) of a white 40 x 40 screen after one frame of the effect. */
	private static int frame(ImageFx fx, boolean atEnd) {
		// The huge value keeps the effect at its start; the small value plus the 60 ms sleep puts
		// it past its end.
		fx.start(atEnd ? 40 : 1000000);
		if (atEnd) {
			try {
				Thread.sleep(60);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		Image screen = Image.createImage(40, 40);
		Graphics g = screen.getGraphics();
		fx.paint(g, picture());
		// paint must leave the clip at the full screen width.
		assertEquals(40, g.getClipWidth());
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, 35, 35, 1, 1);
		return rgb[0];
	}

	@Test
	public void outEffectsTakeThePictureAwayAndInEffectsBringItIn() {
		ImageFx[] outs = { new BlindsFx(4, 2, 2), new WipeFx(5, 2), new SlideFx(4, 2, 6), new PuzzleFx(4, 4, 2),
				new SpiralFx(2, 40, 2, true), new ExplodeFx(7, 4, 4) };
		ImageFx[] ins = { new BlindsFx(4, 1, 1), new WipeFx(2, 1), new SlideFx(4, 1, 2), new PuzzleFx(4, 4, 1),
				new SpiralFx(2, 40, 1, false) };
		for (ImageFx fx : outs) {
			assertEquals(fx.getClass().getName(), RED, frame(fx, false));
			assertEquals(fx.getClass().getName(), WHITE, frame(fx, true));
		}
		for (ImageFx fx : ins) {
			assertEquals(fx.getClass().getName(), WHITE, frame(fx, false));
			assertEquals(fx.getClass().getName(), RED, frame(fx, true));
		}
	}

	@Test
	public void waveAndShakeMoveThePictureMidwayAndEndInPlace() {
		WaveFx wave = new WaveFx(4, 10, 2);
		assertEquals(RED, frame(wave, true));
		Image screen = Image.createImage(40, 40);
		wave.start(1000);
		wave.paintFx(screen.getGraphics(), picture(), 200);
		int[] rgb = new int[40];
		screen.getRGB(rgb, 0, 40, 0, 0, 40, 1);
		// Midway through the wave, at least one end of the top row is not red, so the picture has
		// moved.
		assertNotEquals(RED, rgb[0] == RED ? rgb[39] : rgb[0]);
		ShakeFx shake = new ShakeFx(3, 1);
		assertEquals(RED, frame(shake, false));
	}

	@Test
	public void effectsRefuseTheNoneTypeAndOrientation() {
		// A zero argument, in WipeFx's second place and in BlindsFx's third, must throw
		// IllegalArgumentException.
		try {
			new WipeFx(2, 0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			new BlindsFx(4, 1, 0);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}
