/*
 * Shows a dataset's points as 3D primitives in a JavaFX window and carries out the Display
 * operations on them: selection, labels, colours, visibility, pictures and extra shapes.
 * Construction maps the coordinates through a LocalCoord into lc, builds one RichObjectJFX per
 * point in primArray, and opens a Stage3D window, so that rank i in primArray, lc and the data
 * rows names the same point. Extra shapes are kept in allObjects and category envelopes in
 * surroundingObjects; a rank handed out stays valid because removal only nulls its slot. Scene
 * changes are posted with Platform.runLater, often after a placeholder slot has been reserved at
 * once. Selection flips go to the shared CentralSelection and picture toggles go through
 * CentralAction, and this display follows other observers' flips through onSelectionChange.
 */
package renroza.display3D.javafx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.geometry.Dimension2D;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.paint.Material;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Shape3D;
import javafx.scene.transform.Transform;
import javafx.stage.Stage;

import renroza.compute.tools.Envelope3D;
import renroza.compute.tools.OutilsAlgebre;
import renroza.data.Coordinates;
import renroza.data.DatasetParams;
import renroza.data.DescriptionData;
import renroza.data.Options;
import renroza.data.Source;
import renroza.display3D.Display;
import renroza.display3D.java3D.CentralAction;
import renroza.display3D.java3D.CentralActionObserver;
import renroza.display3D.java3D.CentralSelection;
import renroza.display3D.java3D.CentralSelectionObserver;
import renroza.display3D.java3D.DisplayAction;
import renroza.display3D.java3D.ShowHidePictureDisplayAction;
import renroza.display3D.java3D.data.Parameters3D;
import renroza.display3D.java3D.tools.LocalCoord;
import renroza.display3D.javafx.objects.Cone;
import renroza.display3D.javafx.objects.RichObjectJFX;
import renroza.display3D.javafx.objects.RichPrimitiveFactoryJFX;
import renroza.w2d.ImageDisplayer;
import renroza.w2d.Stage3D;

/**
 * Acts as a Display and also as an observer of the shared selection and action hubs, which it
 * registers with in init.
 */
public class DisplayJFX implements Display, CentralSelectionObserver, CentralActionObserver {

	/**
	 * Size handed to each point primitive; only createScene reads it, when the primitives are
	 * built.
	 */
	protected float objectSize;
	protected Parameters3D p3d;
	
	/**
	 * Objets graphques 3d affichés
	 */
	protected RichObjectJFX[] primArray = null;
	
	/**
	 * Liste des objets graphiques conteneurs de classe
	 */
	protected ArrayList<XForm> surroundingObjects = new ArrayList<XForm>();

	/**
	 * Shared selection hub; the constructor tells it the object count, and selection flips of this
	 * display are reported to it.
	 */
	protected CentralSelection cs;

	/**
	 * Paramètres de lecture des données
	 */
	private DatasetParams param;

	/**
	 * Données à afficher
	 */
	protected DescriptionData data;
	

	
	/**
	 * Paramètres supplémentaires de l'affichage 3D
	 */
	private Options opt;

	/**
	 * Created empty in init.
	 */
	private ArrayList<ImageDisplayer> imagesDisp;

	/**
	 * Images affichés en tant qu'objets graphiques 3D
	 */
	private Map<Integer,XForm> images = new HashMap<Integer,XForm>();

	/**
	 * One visibility flag per category rank, grown on demand by setGroupVisible with true for any
	 * rank not yet seen.
	 */
	private ArrayList<Boolean> visibiliteClasse;
	 
	/** Central dispatch for sending input actions to all relevant renderers. */	
	private CentralAction ca;
	
	/**
	 * The scene of the displayer.
	 */
	protected SceneJFX jp3d;

	/**
	 * Liste d'objets tels que des exes, une échelle, etc ...
	 */
	private ArrayList<XForm> otherObjects;

	/**
	 * Current axes node, kept so that setAxes can take the old one out of the scene before adding
	 * a new one.
	 */
	private XForm lesAxes;

	/**
	 * Mapping from data coordinates to the display's local coordinates, used by every method that
	 * takes positions in data units.
	 */
	protected LocalCoord loccoord;
	
	/** 
	 * Transformation of points to normalized coordinates.
	 */
	protected float[][] lc;
	
	/**
	 * Shared factory for palette materials; category ranks index its colour table.
	 */
	protected RichPrimitiveFactoryJFX pf = RichPrimitiveFactoryJFX.getFactory();

	/**
	 * Liste complète des objets graphiques 3D présents dans la 3d
	 * surroundindObjects ⊆ allObjects
	 */
	protected ArrayList<XForm> allObjects = new ArrayList<XForm>();

	/** Ranks in allObjects of the boxes drawn by addBox, removed by removeCubes. */
	private List<Integer> cubes = new ArrayList<Integer>();

	/**
	 * Window holding the scene; its position and its scene's offset turn window-relative mouse
	 * positions into screen positions.
	 */
	protected Stage3D stage3d;
	
	/**
	 * Switches mouse handling between standard navigation and rectangle drawing for flat
	 * selection.
	 */
	protected SceneJFXController controller;

	/**
	 * Last value given to setLabelsVisible.
	 */
	private boolean allLabelsVisible;

	private static final double INITIAL_X_ANGLE = -20, INITIAL_Y_ANGLE = 30;
	
	/**
	 * Leaves every field unset; none of the methods can be used until the scene is built.
	 */
	public DisplayJFX() {
	}
	
	public DisplayJFX(Coordinates d3d, DescriptionData descr,
					  Options opt) {		
		// Defaults: coordinates scaled through LocalCoord, object size 10, default aspect.
		this(d3d, descr, opt, true, 10.f, true, new Parameters3D());
	}

	public DisplayJFX(Coordinates d3d, DescriptionData descr,
			Options opt, boolean scale, float size, boolean inFrame, Parameters3D aspect) {

		objectSize = size;
		p3d = aspect;
		
		// init must come first, since createScene reads param, data and opt.
		init(descr.getParams(), opt, descr);
		// The scene must exist before createScene, which adds the axes and the primitives to it.
		jp3d = new SceneJFX(this, opt.isStereo());
		createScene(d3d, scale);
		
		stage3d = new Stage3D(jp3d, "Tests");
		stage3d.show();
		
		// Run after createScene so that primArray holds one entry per point and the hub learns
		// that count.
		cs.setObjectList(primArray.length);	
		
		controller = new SceneJFXController(this, jp3d);
		
		// Run last, once the window is shown.
		initialRotation();
	}

	/**
	 * Create nodes surrounding points of same category
	 * @param index index of the category
	 * @param form wraping form : 0=ellipsoid, 1 = polyedrum
	 * @return the index of the new node
	 * @see DisplayJFX#desurround(int) 
	 */
	@Override 
	public int surroundGroup(int index, int form) {

		// Form 0 is an ellipsoid, form 1 a convex polyhedron; any other form adds nothing and
		// returns -1.
		if (form != 1 && form != 0) // seuls les ellipsoid et polyedron
									// fonctionnent
			return -1;

		// points holds the local coordinates of the category's points and realpoints their ranks
		// in lc, in the same order.
		LinkedList<float[]> points = new LinkedList<>();
		List<Integer> realpoints = new ArrayList<>();
		
		// get position of all points
		for (int pointIndex = 0; pointIndex < lc.length; pointIndex++) {
			if (index == data.getColorIndice(pointIndex)) {
				points.add(lc[pointIndex]);
				realpoints.add(pointIndex);
			}
		}

		// A category with no points yields -1 and reserves no slot.
		if (points.size() == 0)
			return -1;

		System.out.println(points.size());

		// The placeholder reserves the slot whose rank is returned at once, before the FX thread
		// has built the shape.
		XForm fake = new XForm();
		surroundingObjects.add(fake);
		
		int resIndex = surroundingObjects.indexOf(fake);

		Platform.runLater(()->{
			float[][] f = new float[points.size()][3]; // recupriation des vertex dans un tableau
			points.toArray(f);

			int allIdx = 0;

			if (form == 0) { // ellipsoid 
				
				// calcul du centre et des axes
				float[] center = OutilsAlgebre.barycenter(f);
				// The ellipsoid is centred on the barycentre and aligned with the three main axes;
				// each radius comes from the spread of the points along its axis.
				float[][] axes = OutilsAlgebre.mainAxes(f);

				float dim1 = OutilsAlgebre.meanDistancePlusVarianceSqrtToCenterAlongAxes(f, axes[0]);
				float dim2 = OutilsAlgebre.meanDistancePlusVarianceSqrtToCenterAlongAxes(f, axes[1]);
				float dim3 = OutilsAlgebre.meanDistancePlusVarianceSqrtToCenterAlongAxes(f, axes[2]);

				allIdx = addEllipsoid(center, axes, dim1, dim2, dim3, pf.getTranslucentAppearance(index));
				
			} else if (form == 1) { // polyedre 

				// Envelope triangles index rows of f, not rows of lc.
				Envelope3D env3d = new Envelope3D(f);
				int[][] enveloppe = env3d.getConvexEnvelope();

				// map envelope indices back to indices in lc
				for (int envIdx = 0; envIdx < enveloppe.length; envIdx++) {
					// addPolyedron looks its corners up in lc, so each corner is mapped back
					// through realpoints; with realpoints [4, 9, 12], triangle [0, 2, 1] becomes
					// [4, 12, 9].
					enveloppe[envIdx][0] = realpoints.get(enveloppe[envIdx][0]);
					enveloppe[envIdx][1] = realpoints.get(enveloppe[envIdx][1]);
					enveloppe[envIdx][2] = realpoints.get(enveloppe[envIdx][2]);
				}

				allIdx = addPolyedron(enveloppe, index);
			}
			
			// The add methods stored the shape in allObjects; it is taken out of there and placed
			// in the reserved slot, so it belongs to surroundingObjects alone.
			XForm xf = allObjects.set(allIdx, null);
			surroundingObjects.set(resIndex, xf);
		});
		
		return resIndex;
	}
	
	@Override
	public void desurround(int index){
		// Returns without effect for -1, an unknown rank or a slot already cleared, so repeated
		// calls are harmless.
		if(index == -1 || index >= surroundingObjects.size() || surroundingObjects.get(index) == null)
			return;
		
		// The slot is cleared at once and the node is taken out of the scene on the FX thread; the
		// rank is not reused.
		Platform.runLater(()->jp3d.removeObject(surroundingObjects.set(index, null)));
	}
	
	@Override
	public void desuroundAll(){
		// desurround skips slots already emptied.
		for(int i = 0; i < surroundingObjects.size();i++)
			desurround(i); 
	}

	// ---------------------------------------------------------------
	// GROUPS

	@Override
	public void setGroupColor(int index, javafx.scene.paint.Color col) {
		pf.setAppearance(index, col);
	}

	@Override
	public void setGroupVisible(int index, boolean visible) {
		// Appends true flags until the list is long enough to hold index; for size 2 and index 4,
		// ranks 2, 3 and 4 are added.
		for (int i = visibiliteClasse.size(); index >= visibiliteClasse.size(); i++) {
			visibiliteClasse.add(i, true);
		}

		visibiliteClasse.set(index, visible);

		// Hides or shows every point whose category rank equals index; the primitives are changed
		// on the FX thread.
		Platform.runLater(()->{
			for (int objIdx = 0; objIdx < primArray.length; objIdx++) {
				if (getGroupIndices()[objIdx] == index)
					setObjectVisible(objIdx, visible);
			}
		});
	}

	@Override
	public void setAllVisible(boolean visible) {
		// Only the flags already in the list are changed; the loop on the FX thread still reaches
		// every primitive.
		for (int i = 0; i < visibiliteClasse.size(); i++)
			visibiliteClasse.set(i, visible);

		Platform.runLater(()->{
			for (int objIdx = 0; objIdx < primArray.length; objIdx++)
				setObjectVisible(objIdx, visible);
		});
	}

	@Override
	public boolean isGroupVisible(int index) {
		return false;
	}

	@Override
	public boolean isInVisibleGroup(int objIndex) {
		return false;
	}

	// ---------------------------------------------------------------
	// MOUSE HANDLER
	
	@Override
	public void clicLeft(Object n) {

	}
	

	@Override
	public void clicRight(Object n) {

	}
	

	@Override
	public void clicRight(Object n, int x, int y) {
	}
	

	@Override
	public void clicCentral(Object n) {

	}
	

	@Override
	public void altClicLeft(Object n) {

	}
	

	@Override
	public void altClicRight(Object n) {

	}
	

	@Override
	public void altClicCentral(Object n) {

	}
	

	@Override
	public void shiftClicLeft(Object n) {
		// Objects that are not point primitives give -1 and are ignored.
		int index = indexPrimArray(n);
		if (index==-1)
			return;
		// Toggles the clicked point's selection, which also reports the change to the shared hub.
		setSelected(index,!primArray[index].isSelected());
	}
	

	@Override
	public void shiftClicRight(Object n) {
	}
	

	@Override
	public void shiftClicCentral(Object n) {

	}
	

	@Override
	public void controlClicLeft(Object n) {

	}
	

	@Override
	public void controlClicRight(Object n) {

	}
	

	@Override
	public void controlClicCentral(Object n) {

	}
	

	@Override
	public void collision(Object n, boolean in) {

	}
	
	// ---------------------------------------------------------------
	// FLAT SELECTION

	@Override
	public void beginFlatSelection() {
		// Puts the controller in rectangle mode and turns the scene's flat-selection flag on;
		// selectZone turns both back when the drag ends.
		controller.switchToRectangle();
		jp3d.setFlatSelOn(true);
	}
	
	@Override
	public void ulFlatSelection() {
		
	}
	

	@Override
	public void selectZone(int x0, int y0, int x1, int y1, boolean finish) {
		
		// While the drag goes on only the rectangle is drawn; the selection is made when finish is
		// true.
		if(finish){
			int xMin, xMax, yMin, yMax;  
			// Drag corners are relative to the scene, and the window origin plus the scene's
			// offset turn them into screen coordinates.
			xMin = xMax = (int) (stage3d.getX() + stage3d.getScene().getX());
			yMin = yMax = (int) (stage3d.getY() + stage3d.getScene().getY());
			
			// Corners are sorted so the test works whichever way the drag went; a window at (100,
			// 50) with scene offset (0, 22) and a drag from (300, 200) to (120, 80) gives x 220 to
			// 400 and y 152 to 272.
			if(x0 < x1){
				xMin += x0;
				xMax += x1;
			} else {
				xMin += x1;
				xMax += x0;
			}
			
			if(y0 < y1){
				yMin += y0;
				yMax += y1;
			}
			else {
				yMin += y1;
				yMax += y0;
			}
				
			
			// Each point is judged by the screen position of its primitive's local origin; points
			// inside are selected, points outside keep their state.
			for(int index = 0; index < primArray.length; index++) {
				RichObjectJFX ro = primArray[index];
				Point2D xy = ro.getPrimitive().localToScreen(0, 0);
				
				if(xy.getX() >= xMin && xy.getX() <=xMax && 
						xy.getY() >= yMin && xy.getY() <= yMax){
					setSelected(index,true);
				}
			}
			
			
			controller.switchToStandard();
			jp3d.setFlatSelOn(false);
		} else {
			jp3d.drawSelectRectangle(x0, y0, x1, y1);
		}
		
	}

	@Override
	public void selectZoneCircular(int xcenter, int ycenter, int diameter) {

	}
	

	@Override
	public void onMouseOver(Object n) {

	}
	

	@Override
	public void onMouseOut(Object n) {

	}
	
	// ---------------------------------------------------------------
	// COMMANDES D'AFFFICHAGE 

	@Override
	public void setVisible(boolean isVisible) {
		
	}

	@Override
	public void remove() {
		// The window is closed on the FX thread.
		Platform.runLater(() -> stage3d.close());
	}

	@Override
	public int getWidth() {
		
		return (int) jp3d.getScene().getWidth();
	}

	@Override
	public int getHeight() {
		return (int) jp3d.getScene().getHeight();
	}

	@Override
	public Image getScreenCapture() {
		// A snapshot is only taken on the FX thread; other threads wait for it.
		if (Platform.isFxApplicationThread())
			return jp3d.getScene().snapshot(null);
		FutureTask<Image> capture = new FutureTask<>(() -> jp3d.getScene().snapshot(null));
		Platform.runLater(capture);
		try {
			// Blocks until the FX thread has run the snapshot; an interruption or a failed
			// snapshot gives null.
			return capture.get();
		} catch (InterruptedException | ExecutionException e) {
			return null;
		}
	}

	@Override
	public Dimension2D getSize() {
		
		return new Dimension2D(jp3d.getScene().getWidth(), jp3d.getScene().getHeight());
	}

	@Override
	public Point2D getLocationOnScreen() {
		// Window origin plus the scene's offset inside the window, as in selectZone.
		return new Point2D(stage3d.getX() + stage3d.getScene().getX(), stage3d.getY() + stage3d.getScene().getY());
	}

	@Override
	public void resetData(Coordinates d3d, DescriptionData dd, boolean scale) {

	}

	// ---------------------------------------------------------------
	// OBJECTS 
	
	@Override
	public int addCone(float[] center, float scale) {
		
		// Base point cone in the default material, centred through addAt.
		return addAt(center, trans -> jp3d.addCone(trans, scale, pf.getDefaultAppearance(false)));
	}

	/**
	 * Same scheme as addLine: the slot is held until the FX thread adds the object that shape
	 * builds on a translation to centre, in local coordinates with y and z negated.
	 */
	private int addAt(float[] centre, Function<XForm, XForm> shape) {
		float[] lcCenter = loccoord.getLocCoord(centre);
		// The placeholder reserves the rank returned to the caller; the FX thread puts the real
		// node in that slot later.
		int index = addToList(allObjects, new XForm());
		
		Platform.runLater(()->{
			XForm trans = new XForm();
			trans.setTranslate(lcCenter[0], -lcCenter[1], -lcCenter[2]);
			allObjects.set(index, shape.apply(trans));
		});
		
		return index;
	}

	@Override
	public int addCone(float[] center, float[] direction, float scale) {
		
		// A cone of base radius scale, its base on center and its apex on direction, turned as
		// SceneJFX.addVertex turns a line.
		float[] from = loccoord.getLocCoord(center);
		float[] to = loccoord.getLocCoord(direction);
		int index = addToList(allObjects, new XForm());
		
		Platform.runLater(()->{
			float len = OutilsAlgebre.distance(from, to);
			Cone cone = new Cone(scale, len, 20);
			cone.setMaterial(pf.getDefaultAppearance(false));
			XForm transX = new XForm();
			// The cone is shifted by half its length along y, then turned onto the direction, then
			// moved to the base point with y and z negated.
			transX.setTranslateY(-len / 2);
			transX.getChildren().add(cone);
			XForm rot = new XForm();
			// The angles come from the vector from base to apex in local coordinates.
			float[] angle = OutilsAlgebre.vectorToAngle(new float[] { to[0] - from[0], to[1] - from[1], to[2] - from[2] }, 0);
			rot.setRotateX(angle[0]);
			rot.setRotateY(-angle[1]);
			rot.setRotateZ(-angle[2]);
			rot.getChildren().add(transX);
			XForm trans = new XForm();
			trans.setTranslate(from[0], -from[1], -from[2]);
			trans.getChildren().add(rot);
			allObjects.set(index, jp3d.trace(trans));
		});
		
		return index;
	}

	@Override
	public int addBox(float x, float y, float z, float mx, float my, float mz,
			int color, boolean resizable) {
		// Centre and half-sizes in display units, drawn in the translucent colour of rank color.
		XForm trans = new XForm();
		trans.setTranslate(x, -y, -z);
		// The box's own translation is stored at once, and its rank is kept in cubes so
		// removeCubes can find it.
		int rank = addToList(allObjects, trans);
		cubes.add(rank);
		Platform.runLater(()->jp3d.addBox(trans, mx, my, mz, 1f, pf.getTranslucentAppearance(color), resizable, false));
		return rank;
	}

	@Override
	public int addBox(float x, float y, float z, float mx, float my, float mz) {
		
		// Colour rank 0, not resizable.
		return addBox(x, y, z, mx, my, mz, 0, false);
	}

	@Override
	public int addCube(float[] centre, float scale) {
		
		return addAt(centre, trans -> jp3d.addBox(trans, scale, pf.getDefaultAppearance(false)));
	}

	@Override
	public int addCube(float[] centre, float scale, int color) {
		
		return 0;
	}

	@Override
	public void setCubeColors(int nbcol) {
		// The palette is only grown, never shrunk.
		if (nbcol > pf.getNbColor()) pf.setAppearances(nbcol);
	}

	/**
	 * Sides are indices, not coordinates
	 */
	@Override
	public int addPolyedron(int sides[][], int color) {
		// Runs on the calling thread; surroundGroup calls it from inside its FX task.
		Material appPoly = pf.getTranslucentAppearance(color);

		// Each side is a triangle whose three corners are taken as lc rows, that is, already in
		// local coordinates.
		float[][][] sidef = new float[sides.length][3][3];

		for (int s = 0; s < sides.length; s++) {
			sidef[s][0] = lc[sides[s][0]];
			sidef[s][1] = lc[sides[s][1]];
			sidef[s][2] = lc[sides[s][2]];
		}

		XForm poly = jp3d.addPolyedron(sidef, appPoly);
		
		return addToList(allObjects, poly);
	}

	@Override
	public int addCylinder(float[] center, float scale) {
		
		float[] lcCenter = loccoord.getLocCoord(center);
		// The radius is the local x distance between the centre and a point scale data units
		// further along x.
		float radius = loccoord.getLocCoord(new float[] { center[0] + scale, center[1], center[2] })[0] - lcCenter[0];
		int index = addToList(allObjects, new XForm());
		
		Platform.runLater(()->allObjects.set(index, jp3d.addCylinder(lcCenter, radius)));
		
		return index;
	}

	@Override
	public int addEllipsoid(float[] center, float[] length, float[] width) {
		// length and width are the two axes, as vectors from the center; the third radius is the
		// width's.
		float[] c = loccoord.getLocCoord(center);
		// The axis tips are mapped to local coordinates and the centre is then subtracted, giving
		// the axes as local vectors.
		float[] l = loccoord.getLocCoord(new float[] { center[0] + length[0], center[1] + length[1], center[2] + length[2] });
		float[] w = loccoord.getLocCoord(new float[] { center[0] + width[0], center[1] + width[1], center[2] + width[2] });
		for (int i = 0; i < 3; i++) {
			l[i] -= c[i];
			w[i] -= c[i];
		}
		int index = addToList(allObjects, new XForm());
		
		// Drawn in the translucent material of colour rank 0.
		Platform.runLater(()->allObjects.set(index, jp3d.addEllipse(c, l, w, w, pf.getTranslucentAppearance(0))));
		
		return index;
	}

	public int addEllipsoid(float[] center, float[] length, float[] width,
			float[] depth) {
		// Colour rank 0 in the unselected palette material.
		return addEllipsoid(center, length, width, depth, 0);
	}

	public int addEllipsoid(float[] center, float[] length, float[] width,
			float[] depth, int colorIndex) {
		
		return addEllipsoid(center, length, width, depth, pf.getAppearance(colorIndex, false));
	}

	protected int addEllipsoid(float[] center, float[] length, float[] width,
			float[] depth, Material app) {
		
		// Unlike the three-vector overload, center and the axes are passed on without a LocalCoord
		// mapping and the node is added on the calling thread.
		XForm ell = jp3d.addEllipse(center, length, width, depth, app);
		
		return addToList(allObjects, ell);
	}
	
	public int addEllipsoid(float[] center, float[][] axes, float length, float width, float depth, Material mat){
		// center and axes are given in local coordinates; surroundGroup passes the barycentre and
		// main axes of lc rows with the three radii.
		XForm ell = jp3d.addEllipse(center, axes, length, width, depth, mat);
				
		return addToList(allObjects, ell);
	}

	@Override
	public int addSphere(float[] center, float scale) {
		
		// Same scheme as addLine: the slot is held until the FX thread adds the sphere. The centre
		// and the radius (taken along x) are turned into local coordinates, y and z negated.
		int index = addToList(allObjects, new XForm());
		
		Platform.runLater(()->{
			float[] lcc = loccoord.getLocCoord(center);
			float radius = loccoord.getLocCoord(new float[] { center[0] + scale, center[1], center[2] })[0] - lcc[0];
			XForm trans = new XForm();
			trans.setTranslate(lcc[0], -lcc[1], -lcc[2]);
			XForm sph = jp3d.addSphere(trans, radius, Color.BLACK);
			
			allObjects.set(index, sph);
		});
		
		return index;
	}

	@Override
	public int addText(float[] start, String text) {
		
		int rank = addToList(allObjects, new XForm());
		
		Platform.runLater(()->{
			// The start point is mapped to local coordinates on the FX thread.
			XForm txt = jp3d.addText(loccoord.getLocCoord(start), text);
			
			allObjects.set(rank, txt);
		});
		
		return rank;
	}

	@Override
	public int addLine(float[] from, float[] to) {
		int index = addToList(allObjects, new XForm());
		
		Platform.runLater(()->{
			// Both ends are mapped to local coordinates before the line is built.
			XForm line = jp3d.addVertex(loccoord.getLocCoord(from), 
					loccoord.getLocCoord(to));
			
			allObjects.set(index, line);
		});
		
		return index;
	}

	@Override
	public int addTriangle(int v1, int v2, int v3) {
		
		return 0;
	}

	
	@Override
	public void removeCubes() {
		// Every box rank recorded by addBox is removed, and the list is emptied so a second call
		// removes nothing.
		for (int rank : cubes)
			removeObject(rank);
		cubes.clear();
	}
	// ---------------------------------------------------------------
	// LABELS

	@Override
	public void setLabel(int index, String text) {
		// index is a point rank, as in primArray.
		primArray[index].setText(text);
	}

	@Override
	public boolean isLabelsVisible() {
		return allLabelsVisible;
	}

	@Override
	public void setLabelsVisible(boolean visible) {
		allLabelsVisible = visible;
		
		// Hiding drops the text of each label that has one; showing builds text only for points
		// that lack it, so text set by setLabel is kept.
		if (!visible) {
			for (RichObjectJFX prim : primArray) {
				if (prim.isTextAvailable()) {
					prim.setText(null);
				}
			}
		} else {
			for (int index = 0; index < primArray.length; index++) {
				if (!primArray[index].isTextAvailable()) {
					primArray[index].setText(computeLabel(index));
				}
			}
		}

		// Visibility is applied to every point after the text step.
		for (RichObjectJFX prim : primArray) {
			prim.setLabelVisible(visible);
		}
	}

	protected String computeLabel(int index) {
		// The data label of the point; without one, its rank is used, so point 7 with no label
		// reads "7".
		String label = (String) data.getLabelValue(index);
		
		if (label == null) {
			label = Integer.toString(index);
		}

		return label;
	}

	@Override
	public void switchLabel(int index) {
		// Flips one point's label by way of setLabelVisible, which also builds or drops its text.
		setLabelVisible(index, !primArray[index].isLabelVisible());
	}

	@Override
	public void setLabelVisible(int index, boolean visible) {
		RichObjectJFX prim = primArray[index];

		if (!visible) {
			if (prim.isTextAvailable()) {
				prim.setText(null);
			}
		} else {
			if (!prim.isTextAvailable()) {
				prim.setText(computeLabel(index));
			}
		}

		prim.setLabelVisible(visible);
	}

	@Override
	public void switchLabels(boolean all) {
		// With all true every point's label is flipped on its own, so points with shown and hidden
		// labels swap states.
		if (all) {
			for (int index = 0; index < primArray.length; index++) {
				switchLabel(index);
			}
		} else {
			// one becomes true if any selected point has a hidden label.
			boolean one = false;

			for (RichObjectJFX ro : primArray) {
				one |= (ro.isSelected() && !ro.isLabelVisible());
			}

			// If so, the hidden labels of the selected points are shown; if every selected label
			// is already shown, they are all hidden. Unselected points are never touched here.
			if (one) {
				// activate all labels for the selected
				for (int index = 0; index < primArray.length; index++) {
					if (primArray[index].isSelected()
							&& !primArray[index].isLabelVisible()) {
						setLabelVisible(index, true);
					}
				}
			} else {
				// deactivate all labels for the selected
				for (int index = 0; index < primArray.length; index++) {
					if (primArray[index].isSelected()) {
						setLabelVisible(index, false);
					}
				}
			}

		}

		return;
	}
	// ---------------------------------------------------------------
	// DIRECT

	@Override
	public void removeObject(int index) {
		// -1 is ignored. The slot is set to null rather than removed, so the ranks of later
		// objects do not shift.
		if(index != -1) {
			XForm obj = allObjects.set(index, null);
			Platform.runLater(()->jp3d.removeObject(obj));
		}
	}

	
	@Override
	public void setBrightness(int index, float value) {

	}

	@Override
	public void setSelected(int index, boolean sel) {
		// Only a real change acts: the material is updated first, then the hub is told.
		if (primArray[index].isSelected()!=sel) {
			objectSelected(index,sel);
			selectionStateChanged(index);
			
		}
	}

	@Override
	public void selectAll(boolean select) {
		// Points already in the requested state are skipped by setSelected.
		for (int index=0;index<primArray.length;index++)
			setSelected(index, select);
	}

	@Override
	public boolean isSelected(int index) {
		
		return primArray[index].isSelected();
	}

	@Override
	public int countSelected() {
		int nb = 0;
		for (RichObjectJFX ro : primArray)
			if (ro.isSelected()) nb++;
		return nb;
	}

	@Override
	public int[] getSelectedObjects() {
		
		return null;
	}

	// ---------------------------------------------------------------
	// IMAGES

	@Override
	public void showHidePicture(int index) {

		if (index != -1) {
			// Other displays referenced by the action hub get the toggle, and this display applies
			// it through showHidePictureLocal.
			ca.broadcast(this, new ShowHidePictureDisplayAction(index));
			showHidePictureLocal(index);
		}
	}

	@Override
	public void showHidePictureLocal(int index) {
		try {
			// Each call toggles: a point without a picture gets one, a point with one loses it.
			if (!primArray[index].asAssocData()) {
				if (data.isPictureAttrGiven()) {
					String imgFile = (String) data.getAssocDataValue(index);

					// In stand-alone mode the picture goes to the shared ImageDisplayer window,
					// keyed by the point rank.
					if (opt.isStandAloneFigures()) {
						ImageDisplayer.getImageDisplayer().addImage(
								imgFile, param.getInImagePath(imgFile), index);

						primArray[index].setAssocData(index);
					} else {
						// Otherwise the picture is added to the scene at the scene position of the
						// point's primitive and kept in images under the point rank.
						Image img = new Image(param.getInImagePath(imgFile).toString());
						XForm trans = new XForm();
						
						Transform t = primArray[index].getPrimitive().getLocalToSceneTransform();
						
						trans.setTx(t.getTx());
						trans.setTy(t.getTy());
						trans.setTz(t.getTz());
						XForm xfImg = jp3d.addImage(trans, img);
						images.put(index, xfImg);
						// The picture node is also added to SceneJFX.counterRotateCentral.
						SceneJFX.counterRotateCentral.addForm(xfImg);
						primArray[index].setAssocData(true);
					}
				} else {
					// Without a picture attribute, the point is labelled with its rank instead.
					setLabel(index, "" + index);
				}
			} else {
				if (opt.isStandAloneFigures()) {
					ImageDisplayer.getImageDisplayer().removeImage(
							index,
							param.getInImagePath((String) data
									.getAssocDataValue(index)));

					primArray[index].setAssocData(null);
				} else {
					// The picture node is taken from images and from the scene.
					XForm img = images.remove(index);
					jp3d.removeObject(img);
					primArray[index].setAssocData(null);
				}
			}
		} catch (Exception e) {
			// Any failure, such as an unreadable image path, is printed and the display goes on.
			e.printStackTrace();
		}
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		
		return super.clone();
	}


	// ---------------------------------------------------------------
	// COULEUR
	
	@Override
	public void setObjectColor(int index, javafx.scene.paint.Color color) {
		// index is an object's, as in the other setObjectColor.
		primArray[index].getPrimitive().setMaterial(pf.getAppearance(color));
	}

	@Override
	public void setObjectColor(int objectindex, int colorindex) {
		
		RichObjectJFX ro = primArray[objectindex];
		// The material keeps the point's current selection look.
		Material mat = pf.getAppearance(colorindex, ro.isSelected());
		ro.getPrimitive().setMaterial(mat);
	}

	@Override
	public void setObjectColor(int index, float value) {
		
		// Material chosen by the factory from a numeric value.
		primArray[index].getPrimitive().setMaterial(pf.getAppearance(value));
	}

  	@Override
	public void setObjectsColor(int[] objects, int[] colors) { 
		// objects and colors are read in parallel, pair by pair; colors needs at least as many
		// entries as objects.
		for (int i = 0; i < objects.length; i++) {			
			setObjectColor(objects[i], colors[i]);
		}
	}
	// ---------------------------------------------------------------
	// VSIBILITE
	
	@Override
	public void setObjectVisible(int index, boolean visible) {
		// Only the primitive changes; the category flags are left alone.
		primArray[index].setVisible(visible);

	}

	@Override
	public void setAllObjectsVisible(boolean allVisible) {
		for (int index = 0; index < primArray.length; index++)
			setObjectVisible(index, allVisible);
	}

	// ---------------------------------------------------------------
	// TAILLE 

	@Override
	public void setObjectSize(float size) {
		// Stored for later reads; primitives already drawn keep their size.
		objectSize = size;		
	}

	@Override
	public float getObjectSize() {
			return objectSize;
	}

	@Override
	public float getDefaultSize() {	
		
		return 0;
	}

	@Override
	public void setDefaultSize(float defaultSize) {
		
	}
	// ---------------------------------------------------------------
	// ASPECTS

	@Override
	public void setAspect(Parameters3D p3d) {
		this.p3d = p3d;

		Color bgCol;

		// Background code 1 gives light grey, 2 white, and any other value dark grey.
		switch (this.p3d.getBackground()) {
		case 1: // light
			bgCol = javafx.scene.paint.Color.LIGHTGRAY;
			break;
		case 2: // bright
			bgCol = javafx.scene.paint.Color.WHITE;
			break;
		default:
			bgCol = javafx.scene.paint.Color.DARKGRAY;
			break;
		}

		// The colour is copied into a final local so the FX task can use it.
		Color bg = bgCol;
		Platform.runLater(()->{
			jp3d.setBackground(bg);
			// The axes are rebuilt with the new aspect, since setAxes reads both its guidelines
			// and its background.
			setAxes();
		});
	}

	@Override
	public Parameters3D getAspect() {
		return p3d;
	}
	
	
	@Override
	public void setColorTable(int card) {
		
	}

	@Override
	public void setColorTable(javafx.scene.paint.Color[] setOfColors) {
		
	}
	
	@Override
	public void setGradientColorTable(float min, float max) {
		
	}
	
	@Override
	public void setLabelSize(float size) {
		// Runs on the FX thread over every point's label.
		Platform.runLater(()->{
			for (RichObjectJFX prim : primArray)
				prim.setLabelSize(size);
		});
	}
 
	@Override
	public int getNbObjects() {
		
		return 0;
	}

	@Override
	public void setDefaultColor(javafx.scene.paint.Color c) {
		
	}

	@Override
	public void removePictures() {
		
	}

	@Override
	public float[][] getPoints() {

		// Same array as lc, one row of local coordinates per point.
		return lc;
	}

	@Override
	public void centerObject(int obj) {

		
	}

	@Override
	public boolean isInGroup(int objectIndex, int groupIndex) {
		
		return false;
	}
	
	@Override
	public int[] getGroupIndices(){
		// role 1: color attribute
		return data.getIndicesByRole(1);
	}

	@Override
	public void resetData(float[][] d3d, Source src, DatasetParams dsp, boolean scale) {
		
	}

	@Override
	public Options getOptions() {
		
		return null;
	}

	@Override
	public void setOptions(Options opt) {
		
		
	}

	@Override
	public void translateRelativeView(float x, float y, float z) {
		
		
	}

	@Override
	public void translateViewHome() {
		
		
	}

	@Override
	public void setRelativeAvatar(float x, float y, float z) {
		
		
	}

	@Override
	public void rotateRelativeView(float x, float y, float z) {
		
		
	}

	@Override
	public void createAvatar() {
		
		
	}

	@Override
	public LocalCoord getLocalCoord() {
		// Callers can map their own data coordinates the same way as the points.
		return loccoord;
	}
	
	// ---------------------------------------------------------------
	// CALCULS

	/**
	 * Initialisation de l'afficheur 3D : ajout des objets (Points, Lignes,
	 * Images, ...), de la couleur des objets, de la couleur de fond, des axes
	 */
	protected void createScene(Coordinates dat3D, boolean scale) {		
		// The axes go in first; point primitives are added after.
		setBackground();
		setAxes();

		if (scale) {
			// With scale, the mapping is built from the data with the dataset's normalisation and
			// centre settings; without it a default LocalCoord is used.
			loccoord = new LocalCoord(dat3D.tab3D, param.getNormalize(), param.getCentre());
		} else {
			loccoord = new LocalCoord();
		}
		
		lc = loccoord.getLocCoord(dat3D.tab3D);

		// One primitive per data row, at the same rank.
		primArray = new RichObjectJFX[dat3D.size()];
		
		for (int i = 0; i < dat3D.size(); i++) {
			XForm trans = new XForm();
			// y and z are negated, as in every add method, before the translation is given to the
			// primitive.
			trans.setTranslate(lc[i][0], -lc[i][1], -lc[i][2]);

			int form;
			// Form and colour come from the data only when their column is set and within the
			// attribute count; otherwise the point is a sphere (form 3) in the default material
			// (colour -1).
			if (param.getFormCol() != -1 && data.getNbAtt() > param.getFormCol()) {
				form = data.getFormIndice(i);
			} else {
				form = 3;
			}

			int color;
			if (param.getColorCol() != -1 && data.getNbAtt() > param.getColorCol()) {
				color = data.getColorIndice(i);
			} else {
				color = -1;
			}

			primArray[i] = new RichObjectJFX(addPrimitive(trans, form, color, objectSize));
		}
	}

	protected void init(DatasetParams param, Options opt, DescriptionData data) {
		this.param = param;
		this.data = data;
		this.opt = opt;

		imagesDisp = new ArrayList<ImageDisplayer>();

		visibiliteClasse = new ArrayList<>();

		otherObjects = new ArrayList<XForm>();
		
		// Before the scene exists, so only what setDefaultColor does at this point applies.
		setDefaultColor(JFXSwingUtils.toJFXColor(opt.getDefaultColor()));

		// The shared picture window reports selections back to this display.
		ImageDisplayer.getImageDisplayer().setSelectCallback(this);

		cs = CentralSelection.getSingleton();
		// Registers with both shared hubs, so flips and actions from other displays reach this
		// one.
		cs.reference(this);
		
		ca = CentralAction.getCentralAction();
		ca.reference(this);
	}

	protected void setAxes() {
		// The old axes leave the scene first, so only one set is ever shown.
		if (lesAxes != null)
			jp3d.removeObject(lesAxes);

		lesAxes = jp3d.setAxis(p3d.getGuidelines(), p3d.getBackground());
	}

	protected void setBackground() {

	}

	/**
	 * Unless the initial-rotation option asks for a rotation of (0, 0, 0), the view starts turned
	 * so that the third axis shows, and a reset comes back to it.
	 */
	protected void initialRotation(){
		// The start rotation is set when the option is off; with it on the view starts unturned.
		if (!opt.isInitialRotation())
			Platform.runLater(()->jp3d.setStartRotation(INITIAL_X_ANGLE, INITIAL_Y_ANGLE));
	}

	protected XForm addPrimitive(XForm trans, int form, int color, float scale) {
		Material app;

		// Colour -1 selects the default material; any other value is a palette rank.
		if (color != -1) {
			app = pf.getAppearance(color, false);
		} else {
			app = pf.getDefaultAppearance(false);
		}

		return addPrimitive(trans, form, app, scale);
	}

	protected XForm addPrimitive(XForm trans, int form, Material app, float scale) {
		// Forms 0 to 3 give a cone, box, cylinder or sphere; any other form gives null.
		switch (form) {
		case 0: // Cone

			return jp3d.addCone(
					trans, scale, app, true, true);

		case 1: // Cube
			return jp3d.addBox(trans, scale, app, true, true);

		case 2: // Cylinder
			return jp3d.addCylinder(trans, scale, app, true, true);

		case 3: // Sphere
			return jp3d.addSphere(trans, scale, app,
					true, true);
		}
		
		return null;
	}
	
	protected Material transpApp(int color) {
		PhongMaterial tApp = new PhongMaterial();

		// Without a factory a fixed grey is used; otherwise the palette colour keeps its red,
		// green and blue.
		if (pf == null) {
			if (Parameters3D.getStyle() == 1)
				tApp.setDiffuseColor(new Color(.3f, .3f, .3f, 0.1f));
			else tApp.setDiffuseColor(new Color(.3f, .3f, .3f, 0.1f));
		} else {
			Color col = pf.getTabColor()[color];
			
			// Alpha is set to 0.1 so the shape is almost transparent.
			tApp.setDiffuseColor(new Color(
					col.getRed(), col.getGreen(), col.getBlue(), 0.1f));
		}

		return tApp;
	}
	
	protected int addToList(ArrayList<XForm> l, XForm b){
				
		// Add and lookup run as one step under the list's lock, so two threads adding at once each
		// get the rank of their own node; as the node is new, indexOf finds its own slot.
		synchronized (l) {
			l.add(b);
			return l.indexOf(b);
		}
	}
	
	protected void removeFromList(ArrayList<XForm> l, int index){
		
		if (index != -1) {
			// -1 is ignored; the slot is nulled so other ranks stay valid.
			jp3d.removeObject(l.set(index, null));
		}
	}
	
	protected void clearList(ArrayList<XForm> l){
		// Every node is taken out of the scene and the list is emptied, so the next rank handed
		// out is 0.
		for(XForm bg: l){
			jp3d.removeObject(bg);
		}
		
		l.clear();
	}
	
	// ---------------------------------------------------------------
	// OUTILS
	
	/**
	 * Sélectionne l'objet graphique, sélectionne et colore les objets
	 * correspondant.
	 * @param index index de l'objet graphique
	 * @param isSelected etat de selection
	 */
	protected void objectSelected(int index, boolean isSelected) {
		
		PhongMaterial app;

		// The flag is stored before the material is chosen.
		primArray[index].setSelected(isSelected);

		// With a colour column, the palette material for the point's category is used; otherwise
		// the selected or plain variant of its current material.
		if(param.getColorCol() != -1 && data.getNbAtt() > param.getColorCol()){
			int color = data.getColorIndice(index);
			
			  app = pf.getAppearance(
					color, isSelected);
		} else {
			app = pf.getAppearance(
					(PhongMaterial) primArray[index].getPrimitive().getMaterial(), 
					isSelected);
		}

		primArray[index].getPrimitive().setMaterial(app);
	}

	/**
	 * Returns the index of a primitive in the array of primitives, given
	 * the object.
	 * 
	 * @param p
	 *            the object attached to a graphical object
	 * @return returns the index of the graphical object
	 */
	public int indexPrimArray(Object p) {
		// Compared by identity against each primitive; a node that is no point, such as an axis,
		// gives -1.
		for (int i = 0; i < primArray.length; i++) {
			if (p == primArray[i].getPrimitive())
				return i;
		}

		return -1;
	}


	@Override
	public void onAction(DisplayAction da) {

	}
	

	@Override
	public void selectionStateChanged(int index) {
		// The hub flips the point's state in its own table and tells the other observers.
		cs.flipState(index, this);
	}
	

	@Override
	public void onSelectionChange() {
		// Another observer flipped the object at lastUse; this display follows it.
		int index = cs.getLastUse();
		// The state is read from the hub, not toggled, so this display ends in the hub's state.
		objectSelected(index, cs.isSelected(index));
	}

	@Override
	public void setXYWH(int x, int y, int width, int height) {
		// Position and size are set on the FX thread, in window pixels.
		Platform.runLater(()->{
			stage3d.setX(x);
			stage3d.setY(y);
			stage3d.setWidth(width);
			stage3d.setHeight(height);	
		});
	}
	
	public Stage getStage() {
		// The Stage3D window built by the constructor.
		return stage3d;
	}
}
