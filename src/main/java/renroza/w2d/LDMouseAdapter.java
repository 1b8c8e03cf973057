/*
 * Handles clicks on JPanelLegendStandard's legend squares. A square without an icon opens a color
 * chooser, and a square with an icon opens the texture chooser. A confirmed choice updates the
 * square and is passed to the panel by the square's rank.
 */
package renroza.w2d;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;

import renroza.display3D.javafx.JFXSwingUtils;
import renroza.display3D.javafx.objects.RichPrimitiveFactoryJFX;
import renroza.international.Messages;

public class LDMouseAdapter extends MouseAdapter
{
   private JPanelLegendStandard parent = null;

   public LDMouseAdapter(JPanelLegendStandard panelLegend)
   {
      parent = panelLegend;
   }

   public void mouseClicked(MouseEvent e)
   {
      Object src= e.getSource();
      // The cast requires that this listener is attached only to LegendSquare components.
      LegendSquare square = (LegendSquare)src;
      if (square.getIcon()==null) {
	      Color newCol = JColorChooser.showDialog(
	    		  parent,
	    		  Messages.getString("legend_modify"),
	    		  square.getColor());
	      // A null color means the chooser was cancelled, so nothing changes.
	      if(newCol != null){
	    	  square.setColor(newCol);
	    	  parent.updateColor(square.getRank(), square.getColor());
	      }
      }
      
      else {
    	  BufferedImage[] img = JFXSwingUtils.toAwtImages(RichPrimitiveFactoryJFX.getFactory().getTextures()); 
    	  int txtidx = TextureChooser.showDialog(img, (ImageIcon)square.getIcon());
    	  // -1 means no texture was picked. Any other value indexes img, which follows the
    	  // factory's texture order.
    	  if (txtidx!=-1) {
    		  square.setIcon(img[txtidx]);
    		  parent.updateTexture(square.getRank(), txtidx);
    	  }
      }
   }

}
