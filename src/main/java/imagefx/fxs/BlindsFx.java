package imagefx.fxs;

import imagefx.ImageFx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class represents a blind-effect upon an image (vertically or
 * horizontally).
 */
public class BlindsFx extends ImageFx {
   /** Number of blinds.
    */
   int blinds = 0;


   /**
    * Orientation and fx type must both be non-zero; the asserts run after the setters so they
    * check the stored values.
    */
   public BlindsFx (int blinds, int type, int orientation) {
      super();
      this.blinds = blinds;
      setOrientation (orientation);
      setFxType (type);
      assertNotOrientation (0);
      assertNotFxType (0);
   }



   /** This method performs actual drawing of the effect
    * in every step.
    * @param g    The graphical context to use for drawing operations.
    * @param image	The image to draw using the effect.
    * @param timeDiff  Time passed from the effect start.
    */
   protected void paintFx (Graphics g, Image image, long timeDiff) {
      int perc = getPercentage (timeDiff);
      int i;
      int imageSize;
      int orientation = getOrientation();


      if (orientation == 2) {
         imageSize = image.getHeight();
      } else {
         imageSize = image.getWidth();
      }

      // Integer division leaves a remainder; e.g. 103 pixels over 10 blinds gives pieceSize 10 and
      // delta 3, so the first three blinds get 11 pixels each. Zero blinds throws
      // ArithmeticException.
      int pieceSize = imageSize / blinds;
      int delta = imageSize - blinds*pieceSize;
      int coord = 0;

      for (i=0; i < blinds; i++) {
         // Each blind shrinks from its full size toward zero as perc goes from 0 to 100, keeping
         // its top or left edge fixed.
         int size = (pieceSize + ((i < delta) ? 1 : 0)) * (100 - perc) / 100;

         if (orientation == 2) {
            g.setClip (0, coord, image.getWidth(), size);
         } else {
            g.setClip (coord, 0, size, image.getHeight());
         }

         g.drawImage (image, 0, 0, Graphics.TOP | Graphics.LEFT);
         // coord advances by the full, unshrunk size so blind positions stay fixed while their
         // visible parts shrink.
         coord += pieceSize + ((i < delta) ? 1 : 0);
      }
   }
}
