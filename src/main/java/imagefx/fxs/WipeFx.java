package imagefx.fxs;

import imagefx.ImageFx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class represents an image wiping that deletes part of a static
 * image until it is swiped out into the given direction.
 */
public class WipeFx extends ImageFx {
   /** Creates an instance of a generic fx that starts as a full-size
    * image that will be dissolving depending on the given direction.
    * @param direction  Left, right, up or down. See ImageFx class.
    * @param fxType     In or out effect. It cannot be 0.
    */
   public WipeFx (int direction, int fxType) {
      super();

      setDirection (direction);
      setFxType (fxType);
      assertNotFxType (0);
   }



   /** This method performs actual drawing of the effect in every step.
    * @param g    The graphical context to use for drawing operations.
    * @param image	The image to draw using the effect.
    * @param timeDiff  Time passed from the effect start.
    */
   protected void paintFx (Graphics g, Image image, long timeDiff) {
      int perc = getPercentage (timeDiff);
      int x = 0;
      int y = 0;
      int w = image.getWidth();
      int h = image.getHeight();


      switch (getDirection()) {
         case 2:
            // Directions 2 and 6 shrink the visible area toward the left or top edge; 5 and 1 keep
            // it against the right or bottom edge by moving x or y.
            w = w * (100 - perc) / 100;
            break;

         case 5:
            w = w * (100 - perc) / 100;
            x = image.getWidth() - w;
            break;

         case 6:
            h = h * (100 - perc) / 100;
            break;

         case 1:
            h = h * (100 - perc) / 100;
            y = image.getHeight() - h;
            break;
      }

      // With any other direction the whole image stays visible for the entire effect.
      g.setClip (x, y, w, h);
      g.drawImage (image, 0, 0, Graphics.LEFT | Graphics.TOP);
   }
}
