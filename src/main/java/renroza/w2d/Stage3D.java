/*
 * Shows the scene of a SceneJFX in a JavaFX window and keeps the 3D view sized to that scene minus
 * a border on each side. afterShow attaches one listener to both the scene's width and height, and
 * each change calls proceedResize. setHighlighted colours the border red for focus and black
 * otherwise.
 */
package renroza.w2d;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import renroza.display3D.javafx.SceneJFX;

public class Stage3D extends Stage {

	class Stage3DResizeListener implements ChangeListener<Number> {

		public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
			proceedResize();
			
		}

	}


	private SceneJFX jp3d = null;
	
	protected static final int BORDER_SIZE = 3;
	protected static final BorderWidths bw = new BorderWidths(BORDER_SIZE);
	protected static final Color NOFOCUS = Color.BLACK;
	protected static final Color HASFOCUS = Color.RED;


	/**
	 * Constructor ...
	 *
	 * @param jp3d
	 */
	public Stage3D(SceneJFX jp3d, String title) {
		setTitle(title);
		this.jp3d = jp3d;
		// Later calls to getScene() return this SceneJFX scene.
		this.setScene(jp3d.getScene());
	}

	/**
	 * Constructor ...
	 *
	 * @param jp3d
	 */
	public Stage3D(SceneJFX jp3d) {
		this(jp3d,"");
	}


	/**
	 * Until this is called, size changes of the scene do not reach the 3D view.
	 */
	public void afterShow() {
		Stage3DResizeListener srl = new Stage3DResizeListener();
		this.getScene().widthProperty().addListener(srl);
		this.getScene().heightProperty().addListener(srl);
	}
	
	
	public void setLabel(String label) {
	}
	

	
	/**
	 * The scene root must be a BorderPane, otherwise the cast throws ClassCastException.
	 */
	public  void setHighlighted(boolean h) {
		Color c = h ? Stage3D.HASFOCUS :Stage3D.NOFOCUS ;
		 ((BorderPane) this.getScene().getRoot()).setBorder(new Border(new BorderStroke(c, 
			        BorderStrokeStyle.SOLID, CornerRadii.EMPTY, bw)));
	}

	 public void proceedResize() {
		 // The border is removed from both sides: a 400 by 300 scene gives a 394 by 294 view.
		 jp3d.resize(getScene().getWidth()-2*BORDER_SIZE,getScene().getHeight()-2*BORDER_SIZE);
	    }

}
