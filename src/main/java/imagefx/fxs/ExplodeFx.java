package imagefx.fxs;

import imagefx.ImageFx;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** This class represents an image explosion to a set of pieces
 * and the reconstruction of the original image with the pieces
 * back together.
 */
public class ExplodeFx extends ImageFx {
   /** Explosion level effect by default.
    */
   public static final int DEFAULT_LEVEL = 7;

   /** Explosion level effect.
    */
   int level  = DEFAULT_LEVEL;

   /** Vertical pieces.
    */
   int vPieces = 4;

   /** Horizontal pieces.
    */
   int hPieces = 8;



   public ExplodeFx(int level, int hPieces, int vPieces) {
      super();
      setFxType (2);
      this.level = level;
      this.hPieces = hPieces;
      this.vPieces = vPieces;
   }



   /** This method performs actual drawing of the effect
    * in every step.
    * @param g    The graphical context to use for drawing operations.
    * @param image	The image to draw using the effect.
    * @param timeDiff  Time passed from the effect start.
    */
   protected void paintFx (Graphics g, Image image, long timeDiff) {
      int perc = getPercentage (timeDiff);

      // Zero hPieces or vPieces throws ArithmeticException; any remainder pixels on the right or
      // bottom are never drawn.
      int pieceW = image.getWidth() / hPieces;
      int pieceH = image.getHeight() / vPieces;

      int centerW = (image.getWidth() - pieceW) / 2;
      int centerH = (image.getHeight() - pieceH) / 2;

      for (int i=0; i<hPieces; i++) {

         for (int j=0; j<vPieces; j++) {
            // Each piece's end position is pushed away from the image center by level times its
            // offset, so pieces farther from the center travel farther.
            int endX = i*pieceW + (i*pieceW - centerW) * level;
            int endY = j*pieceH + (j*pieceH - centerH) * level;

            // Linear interpolation from the piece's home position at 0% to its end position at
            // 100%.
            int sx = i*pieceW + (endX - i*pieceW) * perc / 100;
            int sy = j*pieceH + (endY - j*pieceH) * perc / 100;

            g.setClip (sx, sy, pieceW, pieceH);
            // Shifting the image by the same amount as the clip keeps the piece's own pixels
            // inside the moved clip.
            g.drawImage (image, sx - i*pieceW, sy - j*pieceH, Graphics.TOP | Graphics.LEFT);
         }
      }
   }
}
