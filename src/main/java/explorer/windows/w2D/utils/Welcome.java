/*
 * Shows a borderless splash window holding an image scaled to the screen. generateWelcome builds
 * and shows it on the Swing event thread and keeps it in the static field w. closeWelcome waits
 * the given seconds, then hides it and clears w, so generateWelcome must have run first.
 */
package explorer.windows.w2D.utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.security.AccessControlException;

import javax.swing.ImageIcon;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import renroza.w2d.ImagePanel;

public class Welcome {

	static WelcomeWindow w;
	
	static int maxWidth = 600;

	/**
	 * Launch of the welcome window
	 */
	public static void generateWelcome() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// WelcomeWindow is an inner class, so it needs an enclosing Welcome instance.
				w = new Welcome().new WelcomeWindow();
				w.setVisible(true);
			}
		});
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
    		e.printStackTrace();
		}
	}

	/**
	 * close the welcome window after the given delay in seconds
	 */
	public static void closeWelcome(final int delay) {
		try {
			// The delay is in seconds, so 3 gives a 3000 ms pause.
			Thread.sleep(delay*1000);
		} catch (InterruptedException e) {
    		e.printStackTrace();
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				w.setVisible(false);
				w = null;
			}
		});
	}
	
	/**
	 * Welcome Window
	 */
	public class WelcomeWindow extends JWindow{
		public WelcomeWindow() {
			setContent();
		}
		
		private void setContent() {
			File dir = new File(".");
			String fileName = "images/explorer3d.jpg";
			Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
			int dim = scrSize.width/3;
			Image image = null;
			File imgFile = new File(dir, fileName);
			try {
				if (imgFile.exists())
					image = Toolkit.getDefaultToolkit().getImage(imgFile.getAbsolutePath());
			}
			catch (AccessControlException e) {
			}
			
			// Falls back to the classpath when the file is absent or access to it was refused.
			if (image == null) {			
				ClassLoader cldr = this.getClass().getClassLoader();
				URL url = cldr.getResource(fileName);
				image = Toolkit.getDefaultToolkit().getImage(url);
			}
			// Wrapping the image in ImageIcon loads it fully, so the width and height read below
			// are known.
			image = new ImageIcon(image).getImage();
			int w = image.getWidth(null), h = image.getHeight(null);
			// For a 1920x1080 screen, dim is 640. An 800x400 image scales by 0.8 to 640 wide,
			// which is over maxWidth, so scale becomes 0.75. The result is 600x300, placed at x
			// 660, y 195.
			float scale = (float)dim/Math.max(w, h);
			if (w*scale > maxWidth) {
				scale = (float)maxWidth/(float)w;
			}
			w = (int)(scale*w);
			h = (int)(scale*h);
			int x = (scrSize.width-w)/2;
			int y = (scrSize.height-h)/4;
			ImagePanel imagePanel = new ImagePanel(image,w,h);
			getContentPane().add(imagePanel, BorderLayout.CENTER);
			setLocation(new Point(x,y));
			pack();
		}
	}
}
