package imagefx.fxs;

import imagefx.ImageFx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class represents a spiral-effect that moves the image in
 * a spiral way.
 */
public class SpiralFx extends ImageFx {
   /** Number of circles.
    */
   int circles = 1;

   /** Radius of the spiral at the end of the effect.
    */
   int finalRadius = 0;

   boolean clockwise = true;

   public SpiralFx (int circles, int finalRadius, int fxType, boolean clockwise) {
      super();
      this.clockwise = clockwise;
      setFxType (fxType);
      assertNotFxType (0);
      this.circles = circles;
      this.finalRadius = finalRadius;
   }



   /** This method performs actual drawing of the effect
    * in every step.
    * @param g    The graphical context to use for drawing operations.
    * @param image	The image to draw using the effect.
    * @param timeDiff  Time passed from the effect start.
    */
   protected void paintFx (Graphics g, Image image, long timeDiff) {
      // a is the total angle swept, one full turn per circle.
      double a = 2*Math.PI*circles;
      int perc = getPercentage (timeDiff);
      // Radius and angle both grow linearly with perc, so the image starts at the origin and ends
      // finalRadius away.
      int r = finalRadius * perc / 100;

      double ra = perc * a / 100;
      int x = (int) (Math.cos(ra) * r);
      // Flipping the sign of y reverses the turning direction; only y is flipped so the start
      // angle stays on the positive x axis.
      int y = (int) (Math.sin(ra) * r) * (clockwise ? 1 : -1);

      g.drawImage (image, x, y, Graphics.LEFT | Graphics.TOP);
   }
}
