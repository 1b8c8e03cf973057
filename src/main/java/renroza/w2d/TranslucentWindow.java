package renroza.w2d;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Method;

import javax.swing.JWindow;

public class TranslucentWindow extends JWindow{

	private static final long serialVersionUID = 1L;

	// This is the coordinate of the edge define
	// It is such as it is the rectangle having xy1 and xy2
	// as opposit corners
	private int x0, x1, x2;
	private int y0, y1, y2;

	// True while the legacy opacity helper is running, so that its call back into setOpacity
	// goes straight to the platform implementation.
	private boolean inOpacityHelper;

	public TranslucentWindow(int x1, int y1, int x2, int y2){
		this.setBounds(x1,y1,x2-x1,y2-y1);
		this.x1 = x1;
		// x0 and y0 are the fixed anchor corner. x1/y1 and x2/y2 are recomputed from it on every
		// mouse move.
		this.x0 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y0 = y1;
		this.y2 = y2;
		setOpacity(.5f);
		addMouseMotionListener(new MyMouseMotionListener());
	}

	// We add an utility method to apply a transparency
	// from a Generic Window instance

	public  void setOpacity(float op){
		if (inOpacityHelper) {
			super.setOpacity(op);
			return;
		}
		try {
			inOpacityHelper = true;
			// Opacity is set through reflection. If the class or method is missing, the stack
			// trace is printed and the platform setOpacity is used instead.
			Class auc = Class.forName("com.sun.awt.AWTUtilities");
			Method mswo = auc.getMethod("setWindowOpacity", Window.class, float.class);
			mswo.invoke(null, this, op);
		} catch (Exception ex){
			ex.printStackTrace();
			try {
				super.setOpacity(op);
			} catch (UnsupportedOperationException uoe) {
				// Without translucency support on the screen, the window stays opaque.
			}
		} finally {
			inOpacityHelper = false;
		}
	}



	// Listener class
	// It will allow to resize the Translucent Window
	// on mouse hovering

	class MyMouseMotionListener implements MouseMotionListener{
		public void mouseDragged(MouseEvent e){
			// unused for now.
		}

		public void mouseMoved(MouseEvent e){
			// We retrieve the absolute coordinate of the mouse
			// (on the screen)

			x2=e.getXOnScreen();
			y2=e.getYOnScreen();

			// The swap keeps x1 <= x2, so the width is never negative. For example, anchor 100 and
			// mouse 40 give x1=40, x2=100, width 60.
			if(x2<x0){
				x1=x2;
				x2=x0;
			} else {
				x1=x0;
			}

			if(y2<y0){
				y1=y2;
				y2=y0;
			}else {
				y1=y0;
			}

			setBounds(x1,y1,x2-x1,y2-y1);
		}
	}
}
