package imagefx.fxs;

import imagefx.ImageFx;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class represents a puzzle piece-based effect.
 * A set of pieces will be used to compose or decompose the original
 * image.
 */
public class PuzzleFx extends ImageFx {
   /** Vertical pieces.
    */
   int vPieces = 4;

   /** Horizontal pieces.
    */
   int hPieces = 8;

   /** Random piece revelation order.
    */
   int[] pieceOrder = null;

   /** Delay between displaying each piece
    */
   long pieceDelay = 0;

   /** Duration of the effect for each piece.
    */
   long pieceDuration = 0;



   /** Creates an instance of a puzzle-making effect.
    * @param hPieces    The number of horizontal pieces to process.
    * @param vPieces    The number of vertical pieces to process.
    * @param fxType     In or out effect. It cannot be 0.
    */
   public PuzzleFx (int hPieces, int vPieces, int fxType) {
      super();

      // In and out types are swapped for this effect.
      if (fxType == 2) {
         fxType = 1;
      } else if (fxType == 1) {
         fxType = 2;
      }

      setFxType (fxType);
      assertNotFxType (0);
      this.hPieces = hPieces;
      this.vPieces = vPieces;
      Random rand = new Random();
      // Create random order for piece appearance;
      pieceOrder = new int [hPieces*vPieces];
      int i;

      // -1 marks a free slot; every slot is filled below, so none stays -1 after the constructor.
      for (i=0; i<pieceOrder.length; i++) {
         pieceOrder [i] = -1;
      }

      for (i=0; i<pieceOrder.length; i++) {
         // On a collision, linear probing moves to the next free slot, wrapping around; a free
         // slot always exists because fewer than length values are placed.
         int next = rand.nextInt (pieceOrder.length);

         while (pieceOrder [next] != -1) {
            next = (next + 1) % pieceOrder.length;
         }

         // The place in the single array is free, then put this piece into the
         // position.
         pieceOrder [next] = i;
      }
   }



   /** This method performs actual drawing of the effect
    * in every step.
    * @param g    The graphical context to use for drawing operations.
    * @param image	The image to draw using the effect.
    * @param timeDiff  Time passed from the effect start.
    */
   protected void paintFx (Graphics g, Image image, long timeDiff) {
      int maxW = image.getWidth();
      int maxH = image.getHeight();
      int pieceW = maxW / hPieces;
      int pieceH = maxH / vPieces;

      for (int i=0; i<hPieces; i++) {
         for (int j=0; j<vPieces; j++) {
            int piece = i*vPieces + j;
            int piecePerc = 0;
            int w = pieceW;
            int h = pieceH;

            // Calculate the time.
            long tp = timeDiff - pieceOrder [piece] * pieceDelay;

            // If the piece has not to be shown yet, then skip.
            if (tp < 0) {
               continue;
            }

            // While a piece is still growing, its clip expands from the piece center; once
            // pieceDuration has passed it is drawn at full size.
            if (tp-pieceDuration < 0) {
               // pieceDuration is set only in start(), and tp < pieceDuration here, so it is
               // positive whenever this runs with a start of at least 8 ms.
               piecePerc = (int) (100 * tp / pieceDuration);
               w = pieceW * piecePerc / 100;
               h = pieceH * piecePerc / 100;
            }

            g.setClip (i*pieceW + (pieceW-w)/2, j*pieceH + (pieceH-h)/2, w, h);
            g.drawImage (image, 0, 0, Graphics.LEFT | Graphics.TOP);
         }
      }
   }



   /** Set timeframe for processing the fx.
    * @param millisecs    The number of milliseconds to process the effect.
    */
   public void start(long millisecs) {
      // For 800 ms and 32 pieces, pieceDuration is 100 and pieceDelay is (800-100)/32 = 21, so the
      // last piece finishes near 800 ms.
      super.start(millisecs);
      // Each piece lasts for 1/8 of the total duration of the effect.
      pieceDuration = millisecs / 8;
      // If we use that piece duration, then pieceDelay is:
      pieceDelay = (millisecs - pieceDuration) / (hPieces * vPieces);
   }
}
