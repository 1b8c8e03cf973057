/*
 * Declares the operations a 3D view offers: adding shapes, text and lines, then selecting,
 * colouring, hiding, labelling and removing them, plus colour tables, view movement, an avatar and
 * screen capture. Each add method returns an int, while the per-object operations take an int
 * argument. By extending DisplayCallBack, every Display also receives the mouse and selection
 * events. DisplayFactory is the shown source of instances, and the action classes replay hover and
 * picture toggles on a Display.
 */
package renroza.display3D;

import javafx.geometry.Dimension2D;
import javafx.geometry.Point2D;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import renroza.data.Coordinates;
import renroza.data.DatasetParams;
import renroza.data.DescriptionData;
import renroza.data.Options;
import renroza.data.Source;
import renroza.display3D.java3D.data.Parameters3D;
import renroza.display3D.java3D.tools.LocalCoord;
import renroza.w2d.Legendable;

public  interface Display extends Legendable, DisplayCallBack {

	/**
	 * Shape codes are distinct ints from 0 to 6. Interface fields are implicitly public static
	 * final, so these cannot be reassigned even without the final keyword.
	 */
	public static int SPHERE = 3;
	public static int BOX = 1;
	public static int CYLINDER = 2;
	public static int CONE = 0;
	public static int CROIX = 4;
	public static int HORIZONTAL = 5;
	public static int VERTICAL = 6;
	/**
	 * DisplayFactory passes this value as the fneg argument when a caller uses the overload that
	 * only sets period.
	 */
	public static float DEFAULT_SIZE = 0.02f;

	void setVisible(boolean v);
	void remove();

	int getWidth();

	int getHeight();

	Image getScreenCapture();

	Dimension2D getSize();

	Point2D getLocationOnScreen();

	// rafraichissement de l'affichage au cas ou modif de valeurs
	void resetData(Coordinates d3d, DescriptionData dd, boolean isperso);

	/**
	 * Two cone overloads: one from a center and a base size, the other from a vertex, a direction
	 * vector and an angle.
	 */
	int addCone(float[] center, float base);
	int addCone(float[] vertex, float[] direction, float angle);
	
	int addBox(float xc, float yc, float zc, float width, float height,
			float depth, int uMax, boolean b);

	int addBox(float xc, float yc, float zc, float width, float height,
			float depth);

	int addCube(float[] ct, float Cd);

	int addCube(float[] ct, float Cd, int colour);
	
	void setCubeColors(int colour);

	int addPolyedron(int[][] vertices, int colorCode);

	int addCylinder(float[] end, float baseRadius);

	int addEllipsoid(float[] center, float[] size, float[] rotation);

	int addSphere(float[] center, float ray);

	int addText(float[] center, String text);

	int addLine(float[] vertex1, float[] vertex2);

	int addTriangle(int indexCouleur, int coor1, int coor2);
	
	void removeCubes();

	void setLabel(int indice, String nom);

	void setLabelsVisible(boolean visible);
	boolean isLabelsVisible();

	void switchLabel(int r);

	void setLabelVisible(int r, boolean bbl);

	void switchLabels(boolean visible);

	void removeObject(int r);

	void setBrightness(int r, float pct);
	
	void setSelected(int r, boolean state);

	boolean isSelected(int r);
	
	void selectAll(boolean state);
	
	int countSelected(); 
	
	int[] getSelectedObjects();

	void showHidePicture(int r);
	
	void showHidePictureLocal(int index);

	void setObjectColor(int index, Color c) ;
	
	void setObjectColor(int index, int c) ;
	
	void setObjectColor(int index, float h);
	
	void setObjectsColor(int[] indices, int[] colours);
	
	void setObjectVisible(int index, boolean visibility);
	
	void setAllObjectsVisible(boolean visibility);

	void setObjectSize(float s);

	float getObjectSize();

	float getDefaultSize();
	
	void setDefaultSize(float ds);

	void setAspect(Parameters3D ap);
	Parameters3D getAspect();

	void setColorTable(int typecolor);

	void setColorTable(Color[] c);

	void setGradientColorTable(float h1, float h2);

	void setLabelSize(float s);

	int getNbObjects();

	void setDefaultColor(Color colour);

	void removePictures();

	float[][] getPoints();

	void centerObject(int i);

	boolean isInGroup(int colour, int group);	
	
	int[] getGroupIndices(); 

	/**
	 * Second reset entry point, taking raw float point rows plus a Source and DatasetParams
	 * instead of Coordinates and DescriptionData.
	 */
	void resetData(float[][] o3d, Source pph, DatasetParams param, boolean period);
	
	Options getOptions();
	void setOptions(Options options);
	void translateRelativeView(float f1, float f2, float f3);
	void translateViewHome();
	void setRelativeAvatar(float f, float g, float h);
	void rotateRelativeView(float leftRight, float upDown, float wheel);
	void createAvatar();
	LocalCoord getLocalCoord();
	void setXYWH(int x, int y, int width, int height);
}
