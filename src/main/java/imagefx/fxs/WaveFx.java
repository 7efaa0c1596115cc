package imagefx.fxs;

import imagefx.ImageFx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class represents an image wave with some shifted parts.
 */
public class WaveFx extends ImageFx {
   /** Number of pieces.
    */
   int pieces = 0;

   /** Maximum shift.
    */
   int maxShift  = 0;

   /** Duration of the effect for each piece.
    */
   long pieceDuration = 0;

   /** Delay between the effects of one and another piece.
    */
   long pieceDelay   = 0;


   /** Creates an instance of a wave effect.
    * @param pieces The number of pieces to process.
    * @param maxShift Maximum shift for each image part.
    * @param orientation Where to apply the fx.
    */
   public WaveFx (int pieces, int maxShift, int orientation) {
      super();
      setOrientation (orientation);
      this.pieces = pieces;
      this.maxShift = maxShift;
   }



   /** This method performs actual drawing of the effect
    * in every step.
    * @param g    The graphical context to use for drawing operations.
    * @param image	The image to draw using the effect.
    * @param timeDiff  Time passed from the effect start.
    */
   protected void paintFx (Graphics g, Image image, long timeDiff) {
      int imageH = image.getHeight();
      int imageW = image.getWidth();
      int pieceSize = (getOrientation() == 2) ? image.getHeight()/pieces : image.getWidth()/pieces;

      int i;

      for (i=0; i<pieces; i++) {
         // The starting time of start for this piece.
         long tiniPiece = i * pieceDelay - timeDiff;
         int displX = 0;

         // A piece moves only within pieceDuration after its start at i*pieceDelay; otherwise it
         // is drawn unshifted.
         if ((tiniPiece <= 0) && (pieceDuration + tiniPiece > 0)) {
            // Calculate percentage of the piece shift.
            long piecePerc = 100 * tiniPiece / pieceDuration;
            // One full sine period over the piece's duration, so the shift returns to zero when
            // the piece ends.
            displX = (int) (maxShift * Math.sin(2*piecePerc*Math.PI / 100));
         }

         if (getOrientation() == 2) {
            g.setClip (displX, i*pieceSize, imageW, pieceSize);
            g.drawImage (image, displX, 0, Graphics.LEFT | Graphics.TOP);
         } else {
            g.setClip (i*pieceSize, displX, pieceSize, imageH);
            g.drawImage (image, 0, displX, Graphics.LEFT | Graphics.TOP);
         }
      }
   }



   /** Set timeframe for processing the fx.
    * @param millisecs    The number of milliseconds to process the effect.
    */
   public void start(long millisecs) {
      super.start(millisecs);
      // Half the time is one piece's wave, and the other half spreads piece starts; e.g. 1000 ms
      // with 5 pieces gives duration 500 and delay 100.
      pieceDuration = millisecs / 2;
      pieceDelay = (millisecs - pieceDuration) / pieces;
   }
}
