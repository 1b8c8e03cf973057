/*
 * A circular magnifier window that follows the mouse over a Display panel. start takes one
 * screenshot of the panel and records its screen origin and size; later mouse moves call drawLens.
 * drawLens clamps the pointer so the lens stays inside the panel, enlarges a crop of that
 * screenshot, draws the result with a ring and reports the circle to the panel. Because the
 * picture comes from the screenshot taken in start, it does not follow later changes to the panel.
 * A click on the lens calls stop, which hides it.
 */
package explorer;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;

import javafx.geometry.Dimension2D;

import javax.swing.JWindow;

import renroza.display3D.Display;
import renroza.display3D.javafx.JFXSwingUtils;
import renroza.w2d.InnerPanel;

public class Lens extends JWindow
{
    public static final int DEFAULT_DIAMETER = 100;
    public static final int DEFAULT_COEFFICIENT = 2;

    private boolean active = false;
    BufferedImage img = null; 
    private int diameter = DEFAULT_DIAMETER;
    private int coeff = DEFAULT_COEFFICIENT;
    private int opacity = 0;
    Display panel = null;
    private BufferedImage screenshot = null;
    Cursor transparentCursor = null;
    Cursor standardCursor = null;
    private int topleftX = 0;
    private int topleftY = 0;
    /**
     * These hold the panel's width and height relative to its top-left corner, not screen
     * coordinates.
     */
    private int bottomrightX;
    private int bottomrightY;
    // Singleton
    private static Lens singleton = new Lens(); 
    public  static Lens getSingleton() {
        return singleton;
    }

    public Lens()
    {
        super();
        CreateCursors();
        setSize( diameter, diameter );
        MyMouseAdapter mma = new MyMouseAdapter();
        addMouseListener(mma);
        addMouseMotionListener(mma);
    }

    public boolean getActive()
    {
        return active;
    }

    public void setActive( boolean b )
    {
        active = b;
    }

    public void setDiameter( int diameter )
    {
        this.diameter = diameter;
        setSize( diameter, diameter );
    }

    public int getDiameter()
    {
        return diameter;
    }

    public void setCoeff( int coeff )
    {
        this.coeff = coeff;
        // Redraws at the current pointer position. This relies on start having set panel and
        // screenshot.
        if(isVisible())drawLens();
    }

    public int getCoeff()
    {
        return coeff;
    }

    @Override
    public float getOpacity()
    {
        // Overrides Window.getOpacity to return the int field. setOpacity(int) only stores that
        // field and does not change the window's real opacity.
        return (float) opacity;
    }

    public void setOpacity( int opacity )
    {
        this.opacity = opacity;
    }

    public void start( Display disp, int globalX, int globalY)
    {
        active = true;
        panel = disp;
        // The screenshot is captured once here and reused for every later redraw.
        screenshot = JFXSwingUtils.toAwtImage(panel.getScreenCapture());
        Point ulP = new Point((int)panel.getLocationOnScreen().getX(), (int)panel.getLocationOnScreen().getY());
        topleftX = ulP.x;
        topleftY = ulP.y;
        Dimension2D dfx = panel.getSize();
        Dimension d = new Dimension((int)dfx.getWidth(),(int) dfx.getHeight());
        bottomrightX = d.width;
        bottomrightY = d.height;
        drawLens( globalX, globalY);
        setCursor( transparentCursor );
        setVisible(true);

    }

    public void stop()
    {
        setCursor( standardCursor );
        setActive(false);
        setVisible(false);
    }

    class MyMouseAdapter extends MouseAdapter
    {
        @Override
        public void mouseClicked( MouseEvent e )
        {
            stop();
        }

        @Override
        public void mouseMoved(MouseEvent e)
        {
            // Ce qu'il faudrait c'est qu'on ait la position de la souris exacte dans onscreenWindow
            int coordX = e.getXOnScreen();
            int coordY = e.getYOnScreen();
            drawLens( coordX, coordY);
        }
    }

    private void CreateCursors()
    {
        // Create empty cursor to use while lens is active
        int[ ] pixels = new int[16 * 16];
        Image image = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16, 16, pixels, 0, 16));
        transparentCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0,0), "invisibleCursor");
        standardCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    }

    private void drawLens()
    {
        Point p = MouseInfo.getPointerInfo().getLocation();
        drawLens(p.x, p.y);
    }

    private void drawLens(int globalX, int globalY)
    {
        // The pointer position is converted into panel coordinates.
        int innerX = globalX-topleftX;
        int innerY = globalY-topleftY;
        // For example, with diameter 100 on a 400x300 panel, an inner point (20,150) is clamped to
        // (50,150). The Robot then moves the real pointer there so that the pointer and the lens
        // stay aligned.
        if(innerX - diameter/2 < 0 ||
                innerX + diameter/2 > bottomrightX ||
                innerY - diameter/2 < 0 ||
                innerY + diameter/2 > bottomrightY)
        {
            // Keep the lens inside the panel and move the pointer accordingly
            if( innerX - diameter/2 < 0 )
                innerX = diameter/2;
            else if( innerX + diameter/2 > bottomrightX )
                innerX = bottomrightX - diameter/2;
            if( innerY - diameter/2 < 0 )
                innerY = diameter/2;
            else if( innerY + diameter/2 > bottomrightY )
                innerY = bottomrightY - diameter/2;
            globalX = innerX+topleftX;
            globalY = innerY+topleftY;
            try
            {
                Robot r = new Robot();
                r.mouseMove(globalX, globalY);
            }
            catch ( AWTException e )
            {
                e.printStackTrace();
            }
         }
        setLocation( globalX - diameter/2, globalY - diameter/2 );
        // The crop is diameter/coeff on each side and centred on the point. With diameter 100 and
        // coeff 2, it takes a 50x50 square from (innerX-25, innerY-25), which is then scaled to
        // 100x100, a twofold zoom. The clamp above keeps the crop inside the panel when coeff is
        // at least 1.
        BufferedImage img2 = screenshot.getSubimage( innerX - diameter/(2*coeff), innerY - diameter/(2*coeff), diameter/coeff, diameter/coeff );
        // "Rescale" image to its original size
        BufferedImage img3 = new BufferedImage(diameter, diameter, img2.getType());
        Graphics2D g = (Graphics2D) img3.getGraphics();
        g.drawImage(img2, 0, 0, diameter, diameter, null);

        // Draws a 3-pixel white ring at the edge with a grey ring just inside it.
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(3.0f));
        g.draw(new Ellipse2D.Float(1, 1, diameter-2,diameter-2));
        g.setColor(Color.GRAY);
        g.draw(new Ellipse2D.Float(3, 3, diameter-6,diameter-6));

         InnerPanel ip = new InnerPanel( img3, diameter, diameter, null );
         // The content is replaced on every move, and pack sizes the window to the diameter-square
         // image.
         this.getContentPane().removeAll();
         this.getContentPane().add( ip );
         this.pack();
         // The panel also receives the circle in its own coordinates.
         panel.selectZoneCircular(innerX, innerY, diameter);
    }
}
