package renroza.display3D.javafx.objects;

import javafx.scene.control.Tooltip;
import javafx.scene.shape.Shape3D;
import javafx.scene.text.Text;

import renroza.display3D.javafx.SceneJFX;
import renroza.display3D.javafx.XForm;

/**
 * Rich Object holding the JavaFX representation of a 3D object.<br>
 * <p>
 * To this object are associated a label and a group of coordinates. The
 * object can be translated.<br>
 * <p>
 * Simple text can be attached to this object
 * <p>
 * It can also be used to include a reference to a GUI object.
 * </p>
 */
public class RichObjectJFX {

	/** True if the representation is selected */
	private boolean selected = false;

	/** True if label is visible */
	private boolean labelVisible = false;

	/** True if representation is visible */
	private boolean visible = true;

	/** Object associated with the form */
	private Object assocData = null;

	/** Attached text if any */
	private Tooltip ttText = null;
	
	/** Form holding the text */
	private XForm xfText = null;

	/** Scale of the label text */
	private float labelSize = 1;

	/** Group holding the 3D representation */
	private XForm primGroup;

	/**
	 * Create an object
	 * 
	 * @param r3d
	 *            3D representation
	 */
	public RichObjectJFX(XForm r3d) {
		// setText needs the first child of r3d to be a Shape3D. getPrimitive needs a chain of
		// first children that ends in one.
		primGroup = r3d;
	}
	
	/*****************
	 *  GENERALITIES *
	 *****************/

	/**
	 * Get the 3D representation of the object.
	 * 
	 * @return 3D representation
	 */
	public XForm getRepresentation3D() {
		return primGroup;
	}

	/**
	 * Attach a tooltip text to this object
	 * 
	 * @param txt
	 *            tooltip text
	 */
	public void setText(String txt) {

		// The tooltip is created and installed only once, on the first child of primGroup. Later
		// calls only change its text. A null text with no tooltip yet does nothing.
		if (txt != null && ttText == null) {
			// This throws if primGroup has no children or if its first child is not a Shape3D.
			Shape3D shape = (Shape3D) primGroup.getChildren().get(0);
			ttText = new Tooltip(txt);
			Tooltip.install(shape, ttText);
		}
		if (ttText != null)
			ttText.setText(txt);
	}

	/**
	 * Is a tooltip text attached to the primitive ?
	 * 
	 * @return true if the representation has a tooltip text
	 */
	public boolean isTextAvailable() {
		// A tooltip holding an empty string counts as having no text.
		if ((ttText != null) && (ttText.getText() != null) && (ttText.getText().length() > 0))
			return true;
		return false;
	}

	/**
	 * Return the tooltip text of the representation
	 * 
	 * @return text of the representation
	 */
	public Tooltip getText() {
		return ttText;
	}
	
	/*******************
	 *  REPRESENTATION *
	 *******************/

	/**
	 * Set the primitive of this object.
	 * 
	 * @param primitive
	 *            Primitive
	 */
	public void setPrimitive(XForm primitive) {
		primGroup = primitive;
	}

	/**
	 * Return the primitive of this representation.<br>
	 * Follows the first child of nested XForms down to the shape.<br>
	 * TODO L'arbre de la méthode n'a peut être pas la forme prévue !
	 * 
	 * @return Shape used to represent the object
	 */
	public Shape3D getPrimitive() {

		XForm node = primGroup;
		// This descends through first children only. An empty XForm at any level throws, and the
		// final child must be a Shape3D.
		while (node.getChildren().get(0) instanceof XForm) {
			node = (XForm) node.getChildren().get(0);
		}

		return (Shape3D) node.getChildren().get(0);
	}

	/**
	 * Return the group of appearance of this object.<br>
	 * Function not yet implemented
	 * 
	 * @return group of appearance
	 */
	public XForm getCoordGroup() {
		// TODO To be implemented
		return null;
	}

	/**
	 * Return the scaling group of this object.<br>
	 * Function not yet implemented
	 * 
	 * @return scaling group
	 */
	public XForm getScaleGroup() {
		// TODO To be implemented
		return null;
	}

	/**
	 * Set the selection state
	 * 
	 * @param state
	 *            true if the representation is selected
	 */
	public void setSelected(boolean state) {
		selected = state;
	}

	/**
	 * Return the selection state
	 * 
	 * @return true if the representation has been selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/*******************
	 *  ASSOC DATA *
	 *******************/

	/**
	 * Is an object attached to this representation ?
	 * 
	 * @return true if an object is attached
	 */
	public boolean asAssocData() {
		if (assocData != null)
			return true;
		return false;
	}

	/**
	 * Set associated data with the representation
	 * 
	 * @param data
	 *            Data to be associated
	 */
	public void setAssocData(Object data) {
		assocData = data;
	}

	/**
	 * Return the object attached to the representation
	 * 
	 * @return attached object, or null
	 */
	public Object getAssocData() {
		return assocData;
	}

	/******************
	 *  VISIBILITY *
	 ******************/

	/**
	 * Is the object visible ?
	 * 
	 * @return true if the object is visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Hide or display the object
	 * 
	 * @param visible
	 *            true to make it visible
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		getPrimitive().setVisible(visible);
		// A hidden shape is also made mouse transparent, so it does not catch picks or show its
		// tooltip.
		getPrimitive().setMouseTransparent(!visible);
	}

	/**
	 * Is the label associated to this object visible?
	 * 
	 * @return true if the label is visible
	 */
	public boolean isLabelVisible() {
		return labelVisible;
	}

	/**
	 * Display or hide the label of the object
	 * 
	 * @param labelVisible
	 *            true to make it visible
	 */
	public void setLabelVisible(boolean labelVisible) {

		this.labelVisible = labelVisible;
		
		// The label copies the tooltip text at this moment. Without tooltip text the flag is set
		// but nothing is shown; a label already shown is kept.
		if (labelVisible && xfText == null && ttText != null && ttText.getText() != null) {

			Text txt = new Text(ttText.getText());
			xfText = new XForm();
			// The label is offset 5 units along x from the object's origin.
			txt.setTranslateX(5);
			XForm xfrotation = new XForm();
			xfrotation.getChildren().add(txt);
			xfText.getChildren().add(xfrotation);
			xfText.setScale(labelSize, labelSize, labelSize);
			// xfText is registered here and unregistered in the hide branch. Those two calls must
			// stay paired.
			SceneJFX.counterRotateCentral.addForm(xfText);
			primGroup.getChildren().add(xfText);
			
		} else if (!labelVisible && xfText != null) {
			// The label is removed from the scene and unregistered, then the reference is cleared
			// so a repeated hide does nothing.
			primGroup.getChildren().remove(xfText);
			SceneJFX.counterRotateCentral.removeForm(xfText);
			xfText = null;
		}
	}

	/**
	 * Set the scale of the label, now and for the labels shown later
	 * 
	 * @param size
	 *            1 for the text's own size
	 */
	public void setLabelSize(float size) {
		labelSize = size;
		if (xfText != null)
			xfText.setScale(size, size, size);
	}

	/********************
	 *  COORDINATES *
	 ********************/

	/**
	 * Define the coordinates of the primitive.<br>
	 * Change the location of the group holding the shape. Operate a coordinates
	 * transformation from Xlstats to JavaFX
	 * 
	 * @param coord
	 *            New coordinates
	 */
	public void setCoordinates(float[] coord) {
		// coord needs at least 3 values. y and z are negated to convert to JavaFX, so (1,2,3)
		// becomes (1,-2,-3).
		primGroup.setTranslate(coord[0], -coord[1], -coord[2]);
	}

}
