/*
 * Declares the operations of a 3D explorer window on top of the base display, click observation
 * and the GView window contract. ViewManager handles windows of this type separately: it sends
 * them the hull form of surroundGroup and drawCenter, keeps the indices they return for
 * desurround, tiles them in mosaic and removes them in reset. AffichagePrimitives uses only the
 * Display part to add, colour and remove shapes by id.
 */
package explorer.display3D;

import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.windows.w2D.utils.GView;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.scene.paint.Color;

import renroza.display3D.Display;

public interface DisplayExplorer extends Display, ClicObservable, GView {

	
	/**
	 * Shared by every implementation; final fixes only the array reference, not its elements.
	 */
	public final static String TARGET_COLORS[] = new String[]{"RED", "GREEN", "YELLOW"};

	public abstract String getId();
	public abstract int getSpecificPictureAttribute();
	public abstract void setSpecificPictureAttribute(int attr);

	public abstract Point2D[] getFlatCoordinates();
    @Override
    public abstract Projection getProjection();
    @Override
    public abstract ProjectiveMethod getProjectiveMethod();
    /**
     * Redeclared from Display with an int result; AffichagePrimitives treats such results as
     * object ids and later passes them to removeObject.
     */
    @Override
    public abstract int addLine(float[] pt1, float[] pt2);    
    public abstract void effacerDBScanSphere();
    public abstract void creerDbscanSphere(float size);
    public abstract void resizeDBScanSphere(float size);
    public abstract void drawTree(boolean[][] triangle);
    public abstract int setTarget(float[] coordinate, String type);
    public abstract void drawDimensionTravelLines(float[][] newPoints);
    public abstract void removeDimensionTravelLines();
    public abstract void updateProjection(Projection proj);
	public abstract void drawLine(Point3D[] ab, int index, float radius);
	public abstract void addCone(float[] A, float[] B, int arrowIndex, float f);
	public abstract void removeMisplaced();
	public abstract void removeMisplacedEllipsoid();
	public abstract void drawMisplacedEllipsoid(float[][] misplacedEllipsoid);
	public abstract void underlightMisplaceEllipsoid(int dimension);
	public abstract void highlightMisplaceEllipsoid(int selectedObject);
	public abstract void setMisplacedColor(int index, Color col);
	public abstract void resizeMisplacedEllipsoid(float size, float radius, int i);
	public abstract int getFirstSelectedPoint();
	public abstract float getMinSelected(int component);
	public abstract float getMaxSelected(int component);
	public abstract boolean isCropDisplayed();
	public abstract void removeCubeCrop();
	public abstract void createCropCube(float minx, float maxx, float miny, float maxy, float minz, float maxz);
	public abstract void moveCropCube(float movex, float movey, float movez);
	public abstract void resizeCropCube(float sizex, float sizey, float sizez);
	public abstract List<Integer> inCropIndices();
	public abstract boolean isInCrop(int idx, float minx, float maxx, float miny, float maxy, float minz, float maxz);
	public abstract boolean isInCrop(int idx, float centerx, float centery, float centerz, float radius);
	public abstract boolean isCropSphereAffiche();
	public abstract void resizeCropSphere(float size);
	public abstract void drawPlane(float[][] newPoints, int dimension, boolean[] valeurs);
	public abstract void rescaleSpace(float conversionfactor);
	public abstract void rescalePrimitives(float conversionfactor);
	public abstract void recomputeLocalCoords();
	public abstract void addClusterEllipsoid(float[][] ellipse);
	public abstract void addClusterEllipsoid(float[][] ellipse, int indexCluster);
	public abstract void removeClusterEllipsoids();
	public abstract void showDimensionArrows(Point3D origine, Point3D point, String nom);
	public abstract void hideDimensionArrows();
	public abstract void dropAllLabels();
	public abstract void recolor();
	public abstract void updatePrimShapes();
	public abstract void updateLabels();
	public abstract void resetView();
	/**
	 * Each returns an index local to this window, which ViewManager stores with the window in a
	 * LegPair and later passes back to desurround.
	 */
	int surroundGroup(int group, int form, float hull);
	int drawCenter(int index);
	Color getObjectColor(int idx);
	public abstract void removeTree();
	public abstract boolean isTreeVisible();
	public abstract void stopCamera();
	public abstract void startCamera();
	
	
}
