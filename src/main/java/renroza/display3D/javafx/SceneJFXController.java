/*
 * Turns mouse and keyboard input on a JavaFX scene into view changes and selection calls on the
 * Display. The constructor installs the handlers: a drag rotates, zooms or pans the view depending
 * on the held button, the Z key resets the view, and clicks go to a click handler that can be
 * swapped. StandardClicHandler picks a primitive under the pointer and then selects it, forwards
 * it, opens a menu or starts the lens. RectangleHandler instead builds a zone selection from two
 * clicks. The two switch methods swap these handlers, and the drag and key handlers stay in place
 * throughout.
 */
package renroza.display3D.javafx;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.PickResult;

import javax.swing.SwingUtilities;

import explorer.Lens;
import renroza.display3D.Display;

/**
 * on gere la scene, de maniere independante de l'algo.
 * 
 */
public class SceneJFXController {

    /**
     * Control divides the drag speed by ten and Shift multiplies it by ten.
     */
    private static final double CONTROL_MULTIPLIER = 0.1;   
    private static final double SHIFT_MULTIPLIER = 10.0;    
    private static final double MOUSE_SPEED = 0.5;  
    private static final double ROTATION_SPEED = 2.0;   
    private static final double TRACK_SPEED = 0.3;  
    

    /**
     * Pressing sets both old and current positions to the press point, so the first drag delta is
     * measured from there.
     */
    private double mousePosX;   
    private double mousePosY;   
    private double mouseOldX;   
    private double mouseOldY;   
    private double mouseDeltaX; 
    private double mouseDeltaY;
    

    private SceneJFX scene;
	private Display display;
	
    public SceneJFXController(Display disp, SceneJFX sjfx) {
        this.display = disp;
        this.scene = sjfx;
        scene.getScene().setOnMousePressed((event) -> {
            this.mousePosX = event.getSceneX();
            this.mousePosY = event.getSceneY();
            this.mouseOldX = event.getSceneX();
            this.mouseOldY = event.getSceneY();
        });
        scene.getScene().setOnMouseDragged(new EventHandler<MouseEvent>() {
            @Override public void handle(MouseEvent me) {
                mouseOldX = mousePosX;
                mouseOldY = mousePosY;
                mousePosX = me.getSceneX();
                mousePosY = me.getSceneY();
                // The delta is taken from the previous drag event, so each event applies only its
                // own increment.
                mouseDeltaX = (mousePosX - mouseOldX); 
                mouseDeltaY = (mousePosY - mouseOldY); 

                double modifier = 1.0;

                if (me.isControlDown()) {
                    modifier = CONTROL_MULTIPLIER;
                } 
                // Shift is tested after Control, so holding both gives the Shift factor.
                if (me.isShiftDown()) {
                    modifier = SHIFT_MULTIPLIER;
                }     
                     if (me.isPrimaryButtonDown()) {
                    // Horizontal motion turns about y and vertical motion about x. A 4 pixel
                    // rightward drag gives yAngle 4*0.5*1*2 = 4, or 40 with Shift.
                    double yAngle = ((mouseDeltaX*MOUSE_SPEED*modifier*ROTATION_SPEED)); 
                    double xAngle = ((-mouseDeltaY*MOUSE_SPEED*modifier*ROTATION_SPEED));
                    scene.rotate(xAngle, yAngle);
                }
                else if (me.isMiddleButtonDown()) {
                	// Only horizontal motion zooms; a 10 pixel rightward drag passes -5.
                	scene.zoom(-mouseDeltaX*MOUSE_SPEED*modifier);            
                }
                else if (me.isSecondaryButtonDown()) {
                    // A 10 pixel drag pans by -10*0.5*0.3 = -1.5 on that axis.
                    double xTrans = ((-mouseDeltaX*MOUSE_SPEED*modifier*TRACK_SPEED)); 
                    double yTrans = ((-mouseDeltaY*MOUSE_SPEED*modifier*TRACK_SPEED));
                    scene.translate(xTrans, yTrans);  
                }
            }
        });
        scene.getScene().setOnMouseClicked(new StandardClicHandler());
        scene.getScene().setOnKeyPressed(new EventHandler<KeyEvent>()
        {
        	@Override public void handle(KeyEvent event)
        	{
        		switch (event.getCode())
        		{
	    			case Z :
	    				scene.resetView();
	    				break;
    				default :break;
        		}
        	
        	}
        });
    }
    
    public void switchToRectangle()
    {
    	// A fresh handler resets any half-made rectangle, and it also receives pointer moves.
    	RectangleHandler rh = new RectangleHandler();
        scene.getScene().setOnMouseClicked(rh);

        scene.getScene().setOnMouseMoved(rh);

    }
    
    public void switchToStandard()
    {
        scene.getScene().setOnMouseClicked(new StandardClicHandler());
        // Clearing the move handler stops rectangle previews.
        scene.getScene().setOnMouseMoved(null);

    }

    final class RectangleHandler implements EventHandler<MouseEvent> {
    	/**
    	 * first is true while waiting for the anchor click and false while the rectangle is open.
    	 */
    	boolean first=true;
    	int firstX=0;
    	int firstY=0;
    	int lastX=0;
    	int lastY=0;
           
        @Override
        public void handle(MouseEvent event) {
        	
        	if (event.getEventType().equals(MouseEvent.MOUSE_CLICKED) && event.isStillSincePress())
        	{
        		if (first)
        		{
        			firstX=(int)event.getSceneX();
        			firstY=(int)event.getSceneY();
        		}
        		else
        		{
        			// The zone closes at the last moved point, not at this click. With no move
        			// since the anchor click, it closes at the previous lastX and lastY, which
        			// start at 0.
        			display.selectZone(firstX,firstY,lastX,lastY,true);
        		}
        		first=!first;
        	}
        	else if (event.getEventType().equals(MouseEvent.MOUSE_MOVED))
        	{
        		if (!first)
        		{
        			lastX=(int)event.getSceneX();
        			lastY=(int)event.getSceneY();
        			
        			// Each move while the rectangle is open re-sends the zone with false, and the
        			// closing click sends true.
        			display.selectZone(firstX,firstY,lastX,lastY,false);
        		}
        	}

        }
    }
    
    final class StandardClicHandler implements EventHandler<MouseEvent> {
        @Override
        public void handle(MouseEvent event) 
        {

            // A release that ends a drag is not handled as a click.
            if (event.isStillSincePress()) {
                int idx=-1;
                Node n=null;
                PickResult res = event.getPickResult();
                if (res.getIntersectedNode() instanceof Node)
                {
                	n = (Node) res.getIntersectedNode();
                	// The cast throws ClassCastException unless display is a DisplayJFX.
                	idx = ((DisplayJFX)display).indexPrimArray(n);
                	
                }
                if(event.getButton() == MouseButton.PRIMARY){
                	if (idx!=-1)
                	{
                		if (event.isShiftDown())
                		{
                			display.setSelected(idx, !display.isSelected(idx));
                			
                		}
                		else
                		{
                			display.clicLeft(n);
                		}
                	}
                }
                else if(event.getButton() == MouseButton.SECONDARY){
                	// The menu also opens when nothing was hit, with idx -1.
                	GeneralPopUpMenu popup = new GeneralPopUpMenu(display,idx);
                	popup.show(((DisplayJFX) display).getStage(), event.getScreenX(), event.getScreenY());
                }
                else if(event.getButton() == MouseButton.MIDDLE){
                	// The lens magnifies the window around the pointer until it is clicked.
                	int x = (int) event.getScreenX(), y = (int) event.getScreenY();
                	// The call runs later on the Swing event thread, using screen coordinates
                	// copied into locals beforehand.
                	SwingUtilities.invokeLater(() -> Lens.getSingleton().start(display, x, y));
                }
            }
        }
    }

}
