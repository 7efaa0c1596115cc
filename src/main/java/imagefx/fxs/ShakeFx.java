package imagefx.fxs;

import imagefx.ImageFx;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class represents an image shake
 * (the image shakes).
 */
public class ShakeFx extends ImageFx {
   int maxShake = 0;
   Random rand = null;


   /** Creates an instance of a shake effect.
    * @param maxShake The maximum shake deviation (in pixels).
    * @param orientation Where to apply the fx.
    */
   public ShakeFx(int maxShake, int orientation) {
      super();

      rand = new Random();
      this.maxShake = maxShake;
      setOrientation (orientation);
   }



   /** This method performs actual drawing of the effect
    * in every step.
    * @param g    The graphical context to use for drawing operations.
    * @param image	The image to draw using the effect.
    * @param timeDiff  Time passed from the effect start.
    */
   protected void paintFx (Graphics g, Image image, long timeDiff) {
      int shakeX = 0;
      int shakeY = 0;

      int orientation = getOrientation();

      // Calculate shake movement.
      if (orientation != 2) {
         // nextInt yields 0..2*maxShake-1, so the offset ranges from -maxShake to maxShake-1;
         // maxShake must be positive or nextInt throws.
         shakeX = rand.nextInt(maxShake*2) - maxShake;
      }

      if (orientation != 1) {
         shakeY = rand.nextInt(maxShake*2) - maxShake;
      }

      // The translation is undone right after drawing so later painting on the same context is not
      // shifted.
      g.translate(shakeX, shakeY);
      g.drawImage(image, 0, 0, Graphics.LEFT | Graphics.TOP);
      g.translate(-shakeX, -shakeY);
   }
}
