/*
 * Image panel that also keeps a file name; drag(true) makes it the dragged component in the shared
 * Common singleton, drag(false) clears that component, and every call prints the file name.
 */
package explorer.windows.w2D.utils;

import explorer.data.Common;

import java.awt.Image;
import java.awt.event.MouseListener;

import renroza.w2d.ImagePanel;

/*
 * Dragable version of ImagePanel(from l3d4j).
 */
public class DragableImagePanel extends ImagePanel {
	private String fileName;
	
	public DragableImagePanel(Image image, int w, int h, String title, int id, MouseListener ml, String fn) {
		super(image, w, h, title, id, ml);
		setFileName(fn);
	}
	
	public void drag(boolean b) {
		System.out.println("copy "+fileName);	
		if(b)
			Common.getSingleton().setDraggedComponent(this);
		else
			Common.getSingleton().setDraggedComponent(null);
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
