package imagefx.fxs;

import imagefx.ImageFx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class represents a slide effect..
 */
public class SlideFx extends ImageFx {
   /** Number of pieces.
    */
   int pieces = 4;

   /** Duration of the effect for each piece.
    */
   long singleSlideDuration  = 0;



   /** Creates an instance of a slide effect.
    * @param pieces     The number of pieces to process.
    * @param slideType  In or out effect. It cannot be 0.
    * @param direction  Left, right, up or down. See ImageFx class.
    */
   public SlideFx (int pieces, int slideType, int direction) {
      super();

      setDirection (direction);
      setFxType (slideType);
      assertNotFxType (0);
      this.pieces = pieces;
   }



   /** This method performs actual drawing of the effect
    * in every step.
    * @param g    The graphical context to use for drawing operations.
    * @param image	The image to draw using the effect.
    * @param timeDiff  Time passed from the effect start.
    */
   protected void paintFx (Graphics g, Image image, long timeDiff) {
      int i;
      // Get clipping rectangle defined in the graphics context.
      int cx1 = g.getClipX();
      int cy1 = g.getClipY();
      int cw = g.getClipWidth();
      int ch = g.getClipHeight();

      int h = image.getHeight();
      int w = image.getWidth();

      int direction = getDirection();

      // Directions 2 and 5 slide horizontally, so the image is cut into horizontal strips by
      // height; the others cut vertical strips by width.
      int sliceL = ((direction != 2) &&
                    (direction != 5)) ?
                     w/pieces : h/pieces;

      // Total displacement of the effect.
      int effectDisp = 0;

      // The displacement moves each slice just past the current clip edge; for another direction
      // it stays 0 and slices do not move.
      switch (direction) {
         case 1:
            effectDisp = cy1-h;
            break;

         case 6:
            effectDisp = cy1+ch;
            break;

         case 2:
            effectDisp = cx1-w;
            break;

         case 5:
            effectDisp = cx1+cw;
      }


      for (i=0; i<pieces; i++) {

         // Slices that have finished sliding are no longer drawn; slices not yet started are drawn
         // in place with zero displacement.
         if (timeDiff <= (i+1)*singleSlideDuration) {
            // Slices slide one after another, each taking singleSlideDuration; e.g. with 4 pieces
            // over 1000 ms, slice 2 moves between 500 and 750 ms.
            long displ = (timeDiff < i * singleSlideDuration) ? 0 : effectDisp * (timeDiff - i * singleSlideDuration) / singleSlideDuration;

            if ((direction == 2) ||
                (direction == 5)) {
               g.setClip ((int) displ, i*sliceL, w, sliceL);
               g.drawImage (image, (int) displ, 0, Graphics.LEFT | Graphics.TOP);
            } else {
               g.setClip (i*sliceL, (int) displ, sliceL, h);
               g.drawImage (image, 0, (int) displ, Graphics.LEFT | Graphics.TOP);
            }

         }
      }
   }



   /** Set timeframe for processing the fx.
    * @param millisecs    The number of milliseconds to process the effect.
    */
   public void start(long millisecs) {
      super.start(millisecs);
      // Must be called before painting; zero pieces throws ArithmeticException here.
      singleSlideDuration = millisecs / pieces;
   }
}
