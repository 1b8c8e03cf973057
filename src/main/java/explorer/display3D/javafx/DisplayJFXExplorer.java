/*
 * Shows one projection of the dataset as a JavaFX 3D window and keeps it in step with the shared
 * selection, colouring and display settings. The constructor builds the scene from the
 * projection's coordinates into primArray (one primitive per object) and lc (its local
 * coordinates), then registers the view with ViewManager and DisplayParametersObserver and opens
 * the stage on the FX thread. Positions in primArray and lc are local indices; the data, the
 * labels and the central selection use real indices, and pm.getSource() converts between the two.
 * Overlays such as the crop cube, the DBScan sphere, the SVM plane triangles, the cluster
 * ellipsoids, the arrows and the travel lines are kept in their own fields so that they can be
 * removed as a group. Most scene changes are queued with Platform.runLater and run in call order
 * on the FX thread, so a field assigned inside a queued task can still hold its old value when the
 * calling thread reads it.
 */
package explorer.display3D.javafx;

import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.DatasetParamsExplorer;
import explorer.data.OptionsExplorer;
import explorer.data.ViewManager;
import explorer.display3D.DisplayExplorer;
import explorer.display3D.DisplayParametersObserver;
import explorer.windows.w2D.utils.AttributesFrame;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.utils.Stage3DExplorer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.function.IntSupplier;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Point2D;
import javafx.geometry.Point3D;
import javafx.scene.paint.Color;
import javafx.scene.paint.Material;
import javafx.scene.paint.PhongMaterial;
import javafx.stage.Stage;

import renroza.compute.tools.Envelope3D;
import renroza.compute.tools.OutilsAlgebre;
import renroza.data.Source;
import renroza.display3D.java3D.tools.LocalCoord;
import renroza.display3D.javafx.DisplayJFX;
import renroza.display3D.javafx.SceneJFX;
import renroza.display3D.javafx.SceneJFXController;
import renroza.display3D.javafx.XForm;
import renroza.display3D.javafx.objects.RichObjectJFX;
import renroza.international.Messages;

/**
 * Classe d'affichage 3D
 */

public class DisplayJFXExplorer extends DisplayJFX implements DisplayExplorer {

	/**
	 * Shared application state, used here for the progress bar, the object scale, the current
	 * aspect and the misplaced-objects table.
	 */
	private Common parent;
	// filtre en train d'être affiché
	private ProjectiveMethod pm = null;
	/**
	 * Projection whose coordinates are shown; updateProjection replaces it, but pm keeps the
	 * method read in the constructor.
	 */
	private Projection proj = null;

	/**
	 * Dataset parameters: the colour, form and label columns, the multiclass columns and the
	 * normalise and centre settings used to build local coordinates.
	 */
	protected DatasetParamsExplorer param;
	private AttributesFrame af;
	/**
	 * Options singleton; the constructor reads the stereo flag and the label size from it.
	 */
	OptionsExplorer opt;

	/**
	 * Forwards left clicks on objects to its observers as a local index.
	 */
	private Observable clico;

	/**
	 * Static counter shared by every instance; it is pre-incremented, so the first view gets the
	 * id "3D1", the second "3D2".
	 */
	private static int idgen = 0;
	private String id;
	
	/**
	 * Installed on the stage; setActive arms it so that one focus gain it causes does not
	 * reactivate the view.
	 */
	private D3DFocusListener focuslistener;
	/**
	 * Ellipsoids added by addClusterEllipsoid and removed all together by removeClusterEllipsoids;
	 * the list is changed only inside FX tasks.
	 */
	private List<XForm> ellipsesClassification = new ArrayList<XForm>();
	/**
	 * Null while no crop box is shown; it is assigned and cleared inside FX tasks.
	 */
	private XForm cubeCrop = null;
	/**
	 * Null while no DBScan sphere is shown; it is assigned and cleared inside FX tasks.
	 */
	private XForm sphereDBScan = null;
	/**
	 * Triangles of the plane from the last drawPlane call; each call removes them before adding
	 * new ones.
	 */
	private List<XForm> planSVM = new ArrayList<XForm>();
	/**
	 * Lines from drawDimensionTravelLines, removed together by removeDimensionTravelLines.
	 */
	private List<XForm> dimensionTravelLines = new ArrayList<XForm>();
	/**
	 * Two entries per arrow, its line and then its text; hideDimensionArrows removes both.
	 */
	private List<XForm> dimensionArrows = new ArrayList<XForm>();
	/**
	 * Index of an attribute, stored and returned for other code; -1 when none is set.
	 */
	protected int pictAtt = -1;
	// Classe dominante de chaque objet en mode multiclasses, calculée par recolor
	private int[] dominantes;

	/**
	 * Constructeur
	 * 
	 * @param p
	 */
	public DisplayJFXExplorer(Projection p) {

		// The id is set first, before any other state.
		id = "3D" + (++idgen);
		
		clico = new Observable() {
			@Override
			public void notifyObservers(Object arg) {
				// java.util.Observable delivers nothing unless its changed flag is set, so this
				// override sets the flag on every call and each click reaches the observers.
				setChanged();
				super.notifyObservers(arg);
			}
		};

		proj = p;
		// pm is read once here and is not updated later when updateProjection swaps proj.
		pm = proj.getProjectiveMethod();
		parent = Common.getSingleton();
		param = DataManager.getSingleton().getParams();
		data = DataManager.getSingleton().getCompAttr();
		opt = OptionsExplorer.getSingleton();
		// p3d and data are inherited fields.
		p3d = parent.getCurrentAspect();

		// The order here is init, then the SceneJFX, then createScene, which adds the axes,
		// background and primitives to jp3d.
		init(param, opt, data);

		// Stereo rendering is chosen from the options when the scene is created.
		jp3d = new SceneJFX(this, opt.isStereo());

		// A four-step progress subtask is opened and stepped straight to its end; createScene then
		// opens its own subtask for the objects.
		parent.subtaskSetOn(Messages.getString("pgbar_initscene"), 4);
		parent.subtaskSetVal(0);
		parent.subtaskSetVal(1);
		parent.subtaskSetVal(2);
		parent.subtaskSetVal(3);
		parent.subtaskSetVal(4);
		// Builds loccoord, lc and primArray from the projection's coordinates.
		createScene(proj.getCoordinates());

		// Runs after primArray exists and marks the objects that are already selected in the
		// central selection.
		setSelectStates();
		initialRotation();
		// The option value is divided by four; for example a label size of 20 becomes 5.
		setLabelSize(opt.getLabelSize() / 4f);
	
		// Created here because the FX task below passes it to the stage.
		focuslistener = new D3DFocusListener(this);
		
		// The controller and stage are built and shown later on the FX thread, after the
		// constructor has returned and after the registrations below.
		Platform.runLater(()->{
	
			controller = new SceneJFXController(this, jp3d);
			
			stage3d = new Stage3DExplorer (jp3d, pm.getSource().getName(), true, focuslistener);
			
			// Closing the window runs remove, which undoes both registrations made at the end of
			// the constructor.
			stage3d.setOnCloseRequest(ev -> {
				remove();
			});
	
			stage3d.show();
			stage3d.afterShow();
			
		});
			
		
		// The view is registered before the stage exists; remove deregisters it from both.
		ViewManager.getSingleton().addView(this);
		DisplayParametersObserver.getSingleton().addDisplay(this);
	
	}

	/**
	 * Permet de définir l'observer qui va gérer les clics
	 * 
	 * @param o
	 */
	@Override
	public void addObserver(Observer o) {
		// Each observer receives an Integer local index from clicLeft.
		clico.addObserver(o);
	}

	/**
	 * Accède à la source du filtre
	 * 
	 * @return
	 */
	@Override
	public Source getSource() {
		// This source converts local indices to real ones and back throughout the class.
		return pm.getSource();
	}

	@Override
	public void setActive(boolean active) {
		// Highlighting and raising the window both happen on the FX thread.
		Platform.runLater(()->{
			stage3d.setHighlighted(active);
			
			// The window is raised only when it has no focus; cancelFocus is armed first, so the
			// focus gain that toFront causes is not reported to ViewManager as a new activation.
			if (active && !stage3d.isFocused()) {
				focuslistener.cancelFocus();
				stage3d.toFront();
			}
		});
	}

	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public int getSpecificPictureAttribute() {
		return pictAtt;
	}

	@Override
	public void setSpecificPictureAttribute(int index) {
		this.pictAtt = index;
	}

	@Override
	public Point2D[] getFlatCoordinates() {
		
		// Origin is the stage position plus the scene's offset inside the window. For example, a
		// stage at x=100 with scene.x=8 and a primitive at screen x=300 gives 300-108=192.
		double minX = stage3d.getX()+stage3d.getScene().getX();
		double minY = stage3d.getY()+stage3d.getScene().getY();
		
		// One point per object, in local index order.
		int nb = primArray.length;
		
		Point2D[] p2d = new Point2D[nb];
		for (int i=0;i<nb;i++) {
			// Screen position of each primitive's origin; JavaFX returns null here for a node
			// whose scene is not in a window, so the stage must be shown first.
			Point2D p = primArray[i].getPrimitive().localToScreen(0, 0);
			p2d[i]=new Point2D((float)(p.getX()-minX), (float)(p.getY()-minY));
		}
		
		return p2d;
		
	}

	@Override
	public Projection getProjection() {
		return proj;
	}

	@Override
	public ProjectiveMethod getProjectiveMethod() {
		return pm;
	}

	@Override
	public void effacerDBScanSphere() {
		// The sphere is removed and the field cleared together on the FX thread.
		Platform.runLater(()->{
			jp3d.removeObject(sphereDBScan);
			sphereDBScan = null;
		});
	}

	@Override
	public void creerDbscanSphere(float r) {
		// Unit sphere at the centre of the scene, scaled to the radius (normalised units).
		XForm trans = new XForm();
		Platform.runLater(()->{
			sphereDBScan = jp3d.addSphere(trans, 1f, pf.getCropMaterial(), false, false);
		});
		// This resize is queued after the task that adds the sphere, so it runs once sphereDBScan
		// is set and scales the new sphere.
		resizeDBScanSphere(r);
	}

	@Override
	public void resizeDBScanSphere(float radius) {
		Platform.runLater(()->{
			// The same factor is used on every axis; when no sphere is present, nothing happens.
			if (sphereDBScan != null)
				sphereDBScan.setScale(radius * LocalCoord.UNIT_LENGTH, radius * LocalCoord.UNIT_LENGTH, radius * LocalCoord.UNIT_LENGTH);
		});
	}

	@Override
	public void drawTree(boolean[][] projection) {
		// One line per neighbour pair, in either direction, between the projected points.
		float[][] c = proj.getCoordinates();
		// projection is read as an adjacency matrix. Each pair i<j is drawn once when either
		// direction is set, so a pair set both ways gives a single line. The raw projection
		// coordinates are passed, not lc.
		for (int i = 0; i < projection.length; i++)
			for (int j = i + 1; j < projection.length; j++)
				if (projection[i][j] || projection[j][i])
					addLine(c[i], c[j]);
	}

	@Override
	public int setTarget(float[] gc, String color) {

		XForm trans = new XForm();
		// A placeholder is reserved in allObjects so the rank can be returned at once; the FX task
		// later puts the real target into that slot.
		int rank = addToList(allObjects, trans);

		Platform.runLater(()->{

			Color fxcol;
			// "RED" gives red, "GREEN" gives light green, and any other string gives yellow.
			switch (color) {
			case ("RED"):
				fxcol = Color.RED;
				break;
			case ("GREEN"):
				fxcol = Color.LIGHTGREEN;
				break;
			default:
				fxcol = Color.YELLOW;
			}
	
			// création d'un objet graphique
			float[] lc = loccoord.getLocCoord(gc);
	
			// y and z are negated into scene space, as for the points in createScene.
			trans.setTranslate(lc[0], -lc[1], -lc[2]);
	
			// Its size comes from the parent's object scale.
			XForm target = jp3d.addTarget(trans, fxcol, parent.getObjectScale());
	
			allObjects.set(rank, target);

		});
	
		return rank;

	}

	@Override
	public void drawDimensionTravelLines(float[][] pointsNouvelleProjection) {
		// One line per object, from where it is now to where the new projection puts it; an
		// object that does not move gets none.
		removeDimensionTravelLines();
		// from is the current lc array; to uses the loccoord made when the scene was built. The
		// removal queued above runs before this task, so old lines are gone before new ones are
		// added. to needs at least as many rows as from.
		float[][] from = lc;
		float[][] to = loccoord.getLocCoord(pointsNouvelleProjection);
		Platform.runLater(()->{
			for (int i = 0; i < from.length; i++)
				if (!java.util.Arrays.equals(from[i], to[i]))
					dimensionTravelLines.add(jp3d.addVertex(from[i], to[i]));
		});
	}

	@Override
	public void removeDimensionTravelLines() {
		Platform.runLater(()->{
			// The removal and the clear both run on the FX thread, like every change to this list.
			for (XForm line : dimensionTravelLines)
				jp3d.removeObject(line);
			dimensionTravelLines.clear();
		});
	}

	@Override
	public void updateProjection(Projection p) {

		// The existing loccoord is reused, so the new points keep the normalisation of the first
		// projection; recomputeLocalCoords builds a new one instead.
		lc = loccoord.getLocCoord(p.getCoordinates());
		for (int i = 0; i < lc.length; i++) {
			// Primitives are moved on the calling thread, not through runLater.
			primArray[i].setCoordinates(lc[i]);
		}

		// proj is swapped before ViewManager is told about the update.
		proj = p;
		
		// notifie la liste des dessins de l'update
		ViewManager.getSingleton().updateView(this);
	}

	@Override
	public void drawLine(Point3D[] extremites, int modele, float transparence) {

	}

	@Override
	public void addCone(float[] centre, float[] direction, int modele, float transparence) {

	}

	@Override
	public void removeMisplaced() {

	}

	@Override
	public void removeMisplacedEllipsoid() {

	}

	@Override
	public void drawMisplacedEllipsoid(float[][] points) {

	}

	@Override
	public void underlightMisplaceEllipsoid(int numero) {

	}

	@Override
	public void highlightMisplaceEllipsoid(int numero) {

	}

	@Override
	public void setMisplacedColor(int numeroMalPlace, Color couleur) {

	}

	@Override
	public void resizeMisplacedEllipsoid(float longueur, float largeur, int numero) {

	}

	@Override
	public int getFirstSelectedPoint() {

		// Returns the lowest selected local index, or -1 when nothing is selected.
		for (int i = 0; i < primArray.length; i++) {
			if (primArray[i].isSelected()) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public float getMinSelected(int dim) {

		// If no point is selected, this returns Float.MAX_VALUE. dim must be a valid column of lc.
		// The result is in the crop box's units, lc divided by LocalCoord.UNIT_LENGTH.
		float v = Float.MAX_VALUE;

		for (int i = 0; i < lc.length; i++) {
			if (primArray[i].isSelected()) {
				if (v > lc[i][dim])
					v = lc[i][dim];
			}
		}

		// The crop box also negates y and z, so a result for dimension 1 can be passed straight
		// back as a crop coordinate. For example, selected values of 100 and 250 give 100 /
		// UNIT_LENGTH.
		return v / LocalCoord.UNIT_LENGTH;

	}

	@Override
	public float getMaxSelected(int dim) {

		// The start is -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest positive
		// float. With no selection, this returns -Float.MAX_VALUE. Same units as getMinSelected.
		float v = -Float.MAX_VALUE;

		for (int i = 0; i < lc.length; i++) {
			if (primArray[i].isSelected()) {
				if (v < lc[i][dim])
					v = lc[i][dim];
			}
		}

		return v / LocalCoord.UNIT_LENGTH;
	}

	@Override
	public boolean isCropDisplayed() {

		// cubeCrop is set inside an FX task, so just after createCropCube this can still report
		// false until that task has run.
		if (cubeCrop != null)
			return true;

		return false;

	}

	@Override
	public void removeCubeCrop() {
		
		Platform.runLater(()->{

			// The object is removed and the field cleared in one FX task.
			jp3d.removeObject(cubeCrop);
			
			cubeCrop = null;
		
		});

	}

	@Override
	public void createCropCube(float x, float y, float z, float dx, float dy, float dz) {

		// When there is no cube, a unit box is made and then moved and resized inside the same FX
		// task. cubeCrop becomes non-null only there, so calls made outside it would find null and
		// skip.
		if (cubeCrop == null) {
			XForm trans = new XForm();
			trans.setTranslate(0, 0, 0);
			
			Platform.runLater(()->{
			
				cubeCrop = jp3d.addBox(trans, 1f, 1f, 1f, 1f, pf.getCropMaterial(), true, false);
				
				// These calls queue more FX tasks, which run after the current task.
				moveCropCube(x, y, z);
				resizeCropCube(dx, dy, dz);
			});

		} else {
			moveCropCube(x, y, z);
			resizeCropCube(dx, dy, dz);
		}
	}

	@Override
	public void moveCropCube(float x, float y, float z) {

		// The null check is made on the calling thread, before the move is queued.
		if (cubeCrop != null) {
			
			Platform.runLater(()->{			
				
				// Crop coordinates are scaled by LocalCoord.UNIT_LENGTH, as the points are, and y, z
				// are negated into scene space. Example: x=0.5 gives 250.
				double locX = x * LocalCoord.UNIT_LENGTH; //size
				double locY = -y * LocalCoord.UNIT_LENGTH; //size
				double locZ = -z * LocalCoord.UNIT_LENGTH; //size
				
				cubeCrop.setTranslate(locX, locY, locZ);
			});
		}
	}

	@Override
	public void resizeCropCube(float dx, float dy, float dz) {

		// The factor is LocalCoord.UNIT_LENGTH, as for the centre. Example: dx=0.5 gives a scale
		// of 250.
		double locDX = dx * LocalCoord.UNIT_LENGTH; //size
		double locDY = dy * LocalCoord.UNIT_LENGTH; //size
		double locDZ = dz * LocalCoord.UNIT_LENGTH; //size

		if (cubeCrop != null) {
			Platform.runLater(()->{			
				
				// The box is scaled with values already multiplied by UNIT_LENGTH above.
				cubeCrop.setScale(locDX, locDY, locDZ);
				
			});
		}
	}

	@Override
	public List<Integer> inCropIndices() {
	
		// Returns local indices in ascending order; with no cube the list is empty.
		List<Integer> inCrop = new ArrayList<Integer>();

		if (cubeCrop == null) {
			return inCrop;
		}

		// on calcule les bornes du cube
		
		double xMin = cubeCrop.getTx() - cubeCrop.getSx();
		// Each scale is used as a half-extent around the translation. For example, tx=250 and
		// sx=100 give x in [150, 350], with both ends included.
		double xMax = cubeCrop.getTx() + cubeCrop.getSx();
		
		double yMin = cubeCrop.getTy() - cubeCrop.getSy();
		double yMax = cubeCrop.getTy() + cubeCrop.getSy();
		
		double zMin = cubeCrop.getTz() - cubeCrop.getSz();
		double zMax = cubeCrop.getTz() + cubeCrop.getSz();
		
		
		if (cubeCrop != null) {
			for (int i = 0; i < lc.length; i++) {

				// Points are tested in scene space, with y and z negated as they are when the
				// points are placed.
				if (lc[i][0] >= xMin && lc[i][0] <= xMax) {
					if (-lc[i][1] >= yMin && -lc[i][1] <= yMax) {
						if (-lc[i][2] >= zMin && -lc[i][2] <= zMax) {
							inCrop.add(i);
						}
					}
				}
			}
			
			return inCrop;
		}
		
		return inCrop;
	}

	@Override
	public boolean isInCrop(int i, float x, float y, float z, float mx, float my, float mz) {

		return false;

	}

	@Override
	public boolean isInCrop(int i, float x, float y, float z, float r) {

		return false;

	}

	@Override
	public boolean isCropSphereAffiche() {

		return false;

	}

	@Override
	public void resizeCropSphere(float radius) {

	}

	@Override
	public void drawPlane(float[][] coordLocalTriangles, int nbPoints, boolean[] positionArrete) {
		
	    // Everything, including removing the previous plane, runs in one FX task. Only entries 0
	    // to 11 of positionArrete are read. With nbPoints outside 3 to 6, the old plane is still
	    // removed and nothing is drawn.
	    Platform.runLater(()->{

			effacerPlanSVM();
			
			// Three points form a single triangle.
			if (nbPoints == 3) {
				planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[2]));
			}	
			// Four points make two triangles. The flag tests below pick the vertex order, the
			// first matching case wins, and a final else always draws something.
			if (nbPoints == 4) {
				//Face haute ou basse
				if ((positionArrete[0] && positionArrete[1] && positionArrete[2] && positionArrete[3])
						|| positionArrete[8] && positionArrete[9] && positionArrete[10] && positionArrete[11]) {
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[2], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[3], coordLocalTriangles[0]));
				}
				//Face devant ou derriere
				else if ( (positionArrete[0] && positionArrete[2] && positionArrete[5] && positionArrete[7]) 
						||  (positionArrete[1] && positionArrete[2] && positionArrete[8] && positionArrete[10]) 
						||  (positionArrete[1] && positionArrete[3] && positionArrete[4] && positionArrete[6]) 
						||  (positionArrete[4] && positionArrete[7] && positionArrete[9] && positionArrete[10]) 
						||  (positionArrete[0] && positionArrete[3] && positionArrete[9] && positionArrete[11])) {
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[3], coordLocalTriangles[0]));
				}
				//Face gauche ou droite
				else if (positionArrete[4] && positionArrete[5] && positionArrete[6] && positionArrete[7]){
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[3], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[2], coordLocalTriangles[0]));		
				}			
				//Plan cut
				else if (positionArrete[5] && positionArrete[6] && positionArrete[8] && positionArrete[11]){
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[2], coordLocalTriangles[0]));
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[2]));
				}else {
					// When no flag pattern matches, this vertex order is used.
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[1], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[0], coordLocalTriangles[1]));
				}
			}
			// Five points make three triangles. The cases are tested in order and there is no
			// final else, so when no pattern matches no triangle is added.
			if (nbPoints == 5) {
				/** TEST SUR LES FACES**/
				//Face Avant
				if ((positionArrete[0] && positionArrete[4] && positionArrete[9] && positionArrete[10] && positionArrete[11])) {
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[4], coordLocalTriangles[2])); 
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[0], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[3], coordLocalTriangles[2])); 
				}
				//Face Bas
				else if ((positionArrete[3] && positionArrete[5] && positionArrete[6] && positionArrete[7] && positionArrete[10]) ) {
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[3], coordLocalTriangles[4]));
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[2], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[3], coordLocalTriangles[4])); 	
				}
				//Face Gauche	
				else if ((positionArrete[2] && positionArrete[4] && positionArrete[5] && positionArrete[7] && positionArrete[8]) ) {
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[2], coordLocalTriangles[3])); 	
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[2])); 
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[4])); 
				}
				//Face droite
				else if ( (positionArrete[2] && positionArrete[6] && positionArrete[9] && positionArrete[10] && positionArrete[11]) ||
								//Plan coupé droit
						(	  positionArrete[3] && positionArrete[4] && positionArrete[5] && positionArrete[6] && positionArrete[9]) ){
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[2], coordLocalTriangles[4]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[4], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[0], coordLocalTriangles[4]));
				}
				/**TEST SUR LES COUPES**/
				//Plan coupé derriere
				else if (		( positionArrete[0] && positionArrete[1] && positionArrete[2] && positionArrete[4] && positionArrete[10]) || 
								( positionArrete[0] && positionArrete[1] && positionArrete[2] && positionArrete[7] && positionArrete[9]) ) {
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[4], coordLocalTriangles[3]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[1], coordLocalTriangles[0]));
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[2], coordLocalTriangles[1]));
				}
				//Plan coupé Gauche
				else if ( ( positionArrete[2] && positionArrete[4] && positionArrete[6] && positionArrete[7] && positionArrete[11]) ) {	
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[3], coordLocalTriangles[4]));
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[1], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[0], coordLocalTriangles[4]));
				}
				//Plan coupé droit
				else if ( ( positionArrete[1] && positionArrete[2] && positionArrete[3] && positionArrete[7] && positionArrete[11]) ) {
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[3], coordLocalTriangles[0]));
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[3]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[4], coordLocalTriangles[1]));
				}	
				//Plan coupé avant
				else if (		(positionArrete[0] && positionArrete[2] && positionArrete[3] && positionArrete[5] && positionArrete[9]) || 
								//Plan Coupé haut
								(positionArrete[0] && positionArrete[2] && positionArrete[3] && positionArrete[6] && positionArrete[10]) ) {
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[3]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[0], coordLocalTriangles[4]));
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[2], coordLocalTriangles[0]));		
				}
				//Plan coupé haut
				else if (		( positionArrete[0] && positionArrete[1] && positionArrete[3] && positionArrete[5] && positionArrete[11]) ) {
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[4], coordLocalTriangles[3]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[0], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[2], coordLocalTriangles[0]));
				}
				//Plan coupé arriere
				else if (			(positionArrete[1] && positionArrete[2] && positionArrete[3] && positionArrete[4] && positionArrete[8]) ) { 
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[2], coordLocalTriangles[3]));   	
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[4], coordLocalTriangles[0]));
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[4]));
				}
				//Plan coupé bas
				else if (		(positionArrete[1] && positionArrete[4] && positionArrete[6] && positionArrete[7] && positionArrete[9]) ||
						(		positionArrete[0] && positionArrete[1] && positionArrete[3] && positionArrete[6] && positionArrete[8]) ){
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[1], coordLocalTriangles[0]));
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[4], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[3], coordLocalTriangles[4]));
				}
				//Plan coupé gauche
				else if (		(positionArrete[0] && positionArrete[5] && positionArrete[6] && positionArrete[7] && positionArrete[8]) ) {
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[4], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[4], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[3], coordLocalTriangles[1]));
				}
				//Plan coupé droit
				else if (		(positionArrete[3] && positionArrete[7] && positionArrete[8] && positionArrete[10] && positionArrete[11])) {
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[3], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[0], coordLocalTriangles[4]));
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[1], coordLocalTriangles[0]));		
				}
				//Plan coupé avant gauche 
				else if ( 		(positionArrete[0] && positionArrete[7] && positionArrete[8] && positionArrete[9] && positionArrete[10]) ) {
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[3]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[0], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[3], coordLocalTriangles[4]));
				}
				//Plan coupé arriere droit
				else if (		(positionArrete[0] && positionArrete[4] && positionArrete[5] && positionArrete[6] && positionArrete[11]) ) {
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[0], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[4], coordLocalTriangles[0]));
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[3]));		
				}
				//Plan coupé arriere gauche
				else if (		(positionArrete[1] && positionArrete[4] && positionArrete[5] && positionArrete[7] && positionArrete[10])) {
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[1], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[3], coordLocalTriangles[4]));
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[3], coordLocalTriangles[1]));
					
				}
				//Plan coupé avant droit
				else if (		(positionArrete[1] && positionArrete[6] && positionArrete[8] && positionArrete[9] && positionArrete[11])) {
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[1], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[4], coordLocalTriangles[0]));
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[3], coordLocalTriangles[4]));
				}


				//Plan coupé avant haut
				else if (		(positionArrete[2] && positionArrete[5] && positionArrete[8] && positionArrete[9] && positionArrete[10])) {
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[1], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[1], coordLocalTriangles[4]));
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[3], coordLocalTriangles[1]));	
				}
				//Plan coupé arriere haut
				else if (		(positionArrete[3] && positionArrete[4] && positionArrete[8] && positionArrete[9] && positionArrete[11])) {
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[2], coordLocalTriangles[4]));
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[3], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[3], coordLocalTriangles[0]));		
				}
				//Plan coupé arriere bas
				else if (		(positionArrete[3] && positionArrete[4] && positionArrete[8] && positionArrete[9] && positionArrete[11])) {
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[2], coordLocalTriangles[4]));
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[3], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[3], coordLocalTriangles[0]));		
				}
				//Plan coupé avant bas
				else if (		(positionArrete[1] && positionArrete[5] && positionArrete[8] && positionArrete[10] && positionArrete[11])) {
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[2], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[2], coordLocalTriangles[0]));
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[2], coordLocalTriangles[3]));		 
				}
				
			}else if (nbPoints == 6) {
				
				//Plan droit
				//Face Droite 0 1 4 3
				if ((positionArrete[2] && positionArrete[3] && positionArrete[6] && positionArrete[7] && positionArrete[10] && positionArrete[11])){
					// Six points make four triangles. When none of the four flag patterns match,
					// nothing is drawn.
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[3], coordLocalTriangles[4]));
					planSVM.add(addTriangle(coordLocalTriangles[4], coordLocalTriangles[2], coordLocalTriangles[3]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[5], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[0], coordLocalTriangles[5]));
				}
				//Face Gauche 1 0 3 4
				else if ((positionArrete[2] && positionArrete[3] && positionArrete[4] && positionArrete[5] && positionArrete[8] && positionArrete[9])){
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[5], coordLocalTriangles[3]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[1], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[4], coordLocalTriangles[3]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[0], coordLocalTriangles[4]));
				}
				//Face Arriere 1 3 4 2
				else if ((positionArrete[0] && positionArrete[1] && positionArrete[4] && positionArrete[5] && positionArrete[10] && positionArrete[11])){
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[5], coordLocalTriangles[3]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[0], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[0], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[4], coordLocalTriangles[1]));
				}
				//Face driot Avant 0 4 2 3
				else if ((positionArrete[0] && positionArrete[1] && positionArrete[6] && positionArrete[7] && positionArrete[8] && positionArrete[9])){
					planSVM.add(addTriangle(coordLocalTriangles[0], coordLocalTriangles[4], coordLocalTriangles[2]));
					planSVM.add(addTriangle(coordLocalTriangles[2], coordLocalTriangles[0], coordLocalTriangles[3]));
					planSVM.add(addTriangle(coordLocalTriangles[3], coordLocalTriangles[2], coordLocalTriangles[1]));
					planSVM.add(addTriangle(coordLocalTriangles[1], coordLocalTriangles[5], coordLocalTriangles[3]));
				}
			} 
		    });
	    
	}

	private XForm addTriangle(float[] coordLocal, float[] coordLocal2, float[] coordLocal3) {

		// Every triangle uses the plane material from pf.
		XForm triangle = jp3d.addTriangle(coordLocal, coordLocal2, coordLocal3, pf.getPlaneMaterial());
		// The triangle is scaled by (1, -1, -1), which flips y and z into scene space the way the
		// points are flipped when they are placed.
		triangle.setScale(1, -1, -1);
		return triangle;
	}

	
	private void effacerPlanSVM() {
		// In the shown code this runs only inside drawPlane's FX task.
		for (XForm triangle : planSVM) {
			jp3d.removeObject(triangle);
		}
		planSVM.clear();
	}
	
	@Override
	public void rescaleSpace(float scale) {

	}

	@Override
	public void rescalePrimitives(float scale) {

		Platform.runLater(()->{
		
			for (RichObjectJFX prim : primArray) {
				// The scale is absolute, not cumulative; a value of 2 gives twice the original
				// size whatever earlier calls set.
				prim.getPrimitive().setScaleX(scale);
				prim.getPrimitive().setScaleY(scale);
				prim.getPrimitive().setScaleZ(scale);
			}
		});

	}

	@Override
	public void recomputeLocalCoords() {

		// Reads the current projection and the current normalise and centre settings, unlike
		// updateProjection, which keeps the old loccoord.
		float [][] dat3D = proj.getCoordinates();
		
		// on met à jour le local coord d'origine
		loccoord = new LocalCoord (dat3D, param.getNormalize(), param.getCentre());
		//mise à jour des coordonnées dans les cubes
		lc = loccoord.getLocCoord(dat3D);
		
		// Points move on the calling thread; overlays such as the crop cube are left where they
		// are.
		for (int i=0;i<lc.length;i++) {
			primArray[i].setCoordinates(lc[i]);
		}
	}

	@Override
	public void addClusterEllipsoid(float[][] points) {
		
		// Colour rank 0 is used.
		addClusterEllipsoid(points,0);
		
	}
	
	@Override
	public void addClusterEllipsoid(float[][] points, int colorRank) {
		
		// The barycentre, the principal axes and the three sizes are computed on the calling
		// thread, and only the scene change is queued. Each call adds one more ellipse.
		float [] centr = OutilsAlgebre.barycenter(points);
		
		float [][] axes = OutilsAlgebre.mainAxes(points);
		
		// The sizes come from OutilsAlgebre.meanDistancePlusVarianceSqrtToCenterAlongAxes along
		// the first three axes returned by mainAxes.
		float dim1 = OutilsAlgebre.meanDistancePlusVarianceSqrtToCenterAlongAxes(points, axes [0]);
		float dim2 = OutilsAlgebre.meanDistancePlusVarianceSqrtToCenterAlongAxes(points, axes [1]);
		float dim3 = OutilsAlgebre.meanDistancePlusVarianceSqrtToCenterAlongAxes(points, axes [2]);
		
		Platform.runLater(()->{
			
			ellipsesClassification.add (jp3d.addEllipse(centr, axes, dim1, dim2, dim3, pf.getTranslucentAppearance(colorRank)));

		});
		
	}

	@Override
	public void removeClusterEllipsoids() {

		Platform.runLater(()->{

			// The removal and the clear both run on the FX thread.
			for (XForm ellipse:ellipsesClassification)
				jp3d.removeObject(ellipse);
			ellipsesClassification.clear();
		});
		
	}

	@Override
	public void showDimensionArrows(Point3D depart, Point3D destination, String nomFleche) {
		// The points are in axis units (a loading of 1 reaches the end of the drawn axes), named
		// at the head of the arrow.
		float u = LocalCoord.UNIT_LENGTH / 2;
		float[] from = { (float) depart.getX() * u, (float) depart.getY() * u, (float) depart.getZ() * u };
		float[] to = { (float) destination.getX() * u, (float) destination.getY() * u, (float) destination.getZ() * u };
		Platform.runLater(()->{
			// Line first and text second, so the list holds two entries per arrow.
			dimensionArrows.add(jp3d.addVertex(from, to));
			dimensionArrows.add(jp3d.addText(to, nomFleche));
		});
	}

	@Override
	public void hideDimensionArrows() {
		Platform.runLater(()->{
			for (XForm arrow : dimensionArrows)
				jp3d.removeObject(arrow);
			dimensionArrows.clear();
		});
	}

	@Override
	public void dropAllLabels() {
		// Every label is hidden and its text dropped, so the next display computes it again.
		setLabelsVisible(false);
	}

	@Override
	protected String computeLabel(int index) {
		// data is indexed by original object number, as in updateLabels.
		return super.computeLabel(pm.getSource().getRealIndex(index));
	}

	@Override
	public void setDefaultColor(Color c) {
		// Objects drawn in the default colour take the new one.
		pf.setDefaultColor(c);
		if (primArray != null)
			Platform.runLater(this::recolor);
	}

	@Override
	public int[] getGroupIndices() {
		// En mode multiclasses, le groupe d'un objet est sa classe dominante
		return param.isMulticlass() ? dominantes : super.getGroupIndices();
	}

	@Override
	public void recolor() {
		
		// mode multiclasses
		if (param.isMulticlass()) {
			// recherche la dominante de chaque point
			Source src = pm.getSource();
			int[] mc = param.getMulticlass();
			dominantes = new int[primArray.length];
			for (int i = 0; i < primArray.length; i++) {
				int idx = src.getRealIndex(i);
				// Only a strictly greater value replaces the current one, so ties keep the earlier
				// column. For example, values 0.2, 0.5, 0.5 give dominant index 1.
				float domVal = data.elementAt(mc[0], idx);
				int domIndex = 0;
				for (int index = 1; index < mc.length; index++) {
					if (data.elementAt(mc[index], idx) > domVal) {
						domIndex = index;
						domVal = data.elementAt(mc[index], idx);
					}
				}
				jp3d.setColor(primArray[i].getPrimitive(), pf.getTabColor()[domIndex]);
				dominantes[i] = domIndex;
			}
		}
		// coloration par attribut
		else if (param.getColorCol() != -1 && data.getNbAtt() > param.getColorCol()) {
			Source src = pm.getSource();
			
			// A symbolic column gives a palette index per object; otherwise the numeric colour
			// value is read at the real index.
			if (data.isSymbolicAttribute(param.getColorCol())) {
				
				for (int i = 0; i < primArray.length; i++) {
					int color = data.getColorIndice(src.getRealIndex(i));
					setObjectColor(i, color);
				}
				
			} else {
				float[] values = data.getColorValues();
				for (int i = 0; i < primArray.length; i++) {
					setObjectColor(i, values[src.getRealIndex(i)]);
				}
			}
		}
		// coloration par defaut
		else {
			for (int i = 0; i < primArray.length; i++) {
				jp3d.setColor(primArray[i].getPrimitive(), pf.getDefaultColor());
			}
		}

		// reappliquer la sélection
		setSelectStates();

	}

	@Override
	public void updatePrimShapes() {

		Source src = pm.getSource();
	
		// indicateurs d'affichage
		boolean formcol = (param.getFormCol() != -1 && data.getNbAtt() > param.getFormCol());
		boolean colorcol = (param.getColorCol() != -1 && data.getNbAtt() > param.getColorCol());
		boolean symbCol = colorcol && data.isSymbolicAttribute(param.getColorCol());

		Platform.runLater(() -> {
			// parcours de l'ensemble des objets
			int form = 3; // par defaut
			int ri,color=-1;
			// form and app carry over between objects. Without a form column every object keeps
			// form 3, and without a colour column every object keeps this appearance.
			Material app = pf.getDefaultAppearance(false);
		
			for (int elemCount = 0; elemCount < primArray.length; elemCount++) {
				
				ri = src.getRealIndex(elemCount);
				
				if (formcol) {
					form = data.getFormIndice(ri);
				}
				// lecture de l'apparence de l'objet
				if (colorcol) {
					if (symbCol) {
						color = data.getColorIndice(ri);
						app = pf.getAppearance(color, false);
					} else {
						float val = data.getColorValue(ri);
						app = pf.getAppearance(val);
					}
				}
	
				// création d'un objet graphique
				XForm trans = new XForm();
				// The new primitive goes at the object's current lc position, with y and z
				// negated.
				trans.setTranslate(lc[elemCount][0], -lc[elemCount][1], -lc[elemCount][2]);
				
				// The old representation is captured before setPrimitive replaces it, then taken
				// out of the scene.
				XForm former = primArray[elemCount].getRepresentation3D();
				
				primArray[elemCount].setPrimitive(addPrimitive(trans, form, app, objectSize));
				
				jp3d.removeObject(former);
				
			}
		});

	}

	@Override
	public void updateLabels() {

		Source src = pm.getSource();
		
		// stocke les étiquettes
		for (int i = 0; i < primArray.length; i++) {
			String label;
			// With no label column, the label is the real index as text; for example, local object
			// 0 with real index 7 gets "7".
			if (param.getLabelCol() != -1)
				label = (String) data.getLabelValue(src.getRealIndex(i));
			else
				label = "" + src.getRealIndex(i);
			setLabel(i, label);
		}

	}

	@Override
	public void resetView() {

		// Delegates to the scene.
		jp3d.resetView();

	}

	@Override
	public int surroundGroup(int index, int form) {

		// seules les formes 0 (ellipsoïde) et 1 (polyèdre) sont gérées
		if (form == 0 || form == 1) {
			
			
			// on sélèctionne la liste des points qui sont coloriés
			LinkedList<float[]> points = new LinkedList<float[]>();

			
			// problème avec les sources filtrées, dans tous les cas
			// il va falloir trouver un moyen de faire correspondre les points
			// source d'origine entre eux
			
			List<Integer> realpoints = new ArrayList<Integer>();
			
			// Objects are chosen by colour index, so this groups by a symbolic colour value.
			// realpoints holds the local index of each chosen point, in the same order as points.
			Source src = pm.getSource();

			for(int i=0;i<lc.length;i++) {
				
					int ri = src.getRealIndex(i);
					
					if (index == data.getColorIndice(ri)) {
						points.add(lc[i]);
						realpoints.add(i);
					}
				
			}

			// minimum un point pour placer l'enveloppe
			if (points.size() != 0) {
			
				
				System.out.println(points.size());

				// on crée un objet qui prend sa place sans dessiner l'ellipsoide
				XForm fake = new XForm();

				// Placeholder that reserves a slot; its index is returned at once, before the
				// shape exists.
				surroundingObjects.add(fake);

				int resIndex = surroundingObjects.indexOf(fake);

				// The shape is computed and added on the FX thread; the caller has already
				// received resIndex.
				Platform.runLater(()->{
					float[][] f = new float[points.size()][3];
					// points holds the lc rows themselves, in local index order.
					points.toArray(f);
	
					int allIdx = 0;
	
					// cas de l'ellipsoïde
					if (form == 0) {
						float[] center = OutilsAlgebre.barycenter(f);
	
						float[][] axes = OutilsAlgebre.mainAxes(f);
	
						float dim1 = OutilsAlgebre.meanDistancePlusVarianceSqrtToCenterAlongAxes(f, axes[0]);
						float dim2 = OutilsAlgebre.meanDistancePlusVarianceSqrtToCenterAlongAxes(f, axes[1]);
						float dim3 = OutilsAlgebre.meanDistancePlusVarianceSqrtToCenterAlongAxes(f, axes[2]);
						
						allIdx = addEllipsoid(center, axes, dim1, dim2, dim3, pf.getTranslucentAppearance(index));
	
					}
					// cas du polyèdre
					else if (form == 1) {
	
						Envelope3D env3d = new Envelope3D(f);
						int[][] envelope = env3d.getConvexEnvelope();
	
						// correction des index de tes points
						for (int i = 0; i < envelope.length; i++) {
							// Envelope indices are positions in f; they are mapped back to local
							// indices. For example, envelope vertex 2 becomes the local index of
							// the third matching object.
							envelope[i][0] = realpoints.get(envelope[i][0]);
							envelope[i][1] = realpoints.get(envelope[i][1]);
							envelope[i][2] = realpoints.get(envelope[i][2]);
						}
	
						allIdx = addPolyedron(envelope, index);
					}
	
					// MISE  A JOUR DES VRAIS FORMES
	
					// on enlève le fake
					XForm xf = allObjects.set(allIdx, null);
	
					surroundingObjects.set(resIndex, xf);
					
				});
				
				// Returns -1 when the form is not 0 or 1, or when no object matches.
				return resIndex;
			}

		}

		// pour toutes les autres formes on retourne une erreur
		return -1;
	}

	@Override
	public int surroundGroup(int index, int form, float threshold) {

		//récuperer les points vérifiant la contrainte
		ArrayList<float[]> points=new ArrayList<float[]>();
		List<Integer> realpoints = new ArrayList<Integer>();
		
		int [] mc=param.getMulticlass();		
		
		for(int i=0;i<lc.length;i++) {
			// Here index is a position in the multiclass array, and the data row is i's real
			// index. Only values strictly above threshold count.
			if(data.elementAt(mc[index],pm.getSource().getRealIndex(i))> threshold ) {	
				// The chosen lc rows and their local indices are kept in matching order.
				points.add(lc[i]);
				realpoints.add(i);
			}
		}
		// minimum un point pour placer l'ellispoide
		if (points.size() != 0) {
			
			float[][] f = new float[points.size()][3];
			points.toArray(f);
			
			// cas de l'ellipsoïde
			if (form == 0) {
				
				// Unlike the other surroundGroup, this computes the barycentre and axes on the
				// calling thread and uses the addEllipsoid overload that takes no sizes.
				float [] center = OutilsAlgebre.barycenter(f);
				
				float [][] axes = OutilsAlgebre.mainAxes(f);
				
				// The shape is kept in surroundingObjects, where desurround finds it.
				return toSurrounding(() -> addEllipsoid(center, axes[0], axes[1], axes[2], pf.getTranslucentAppearance(index)));
				
			// cas du polyèdre
			}else if (form == 1) {
				
				Envelope3D env3d = new Envelope3D (f);
				int [][] envelope = env3d.getConvexEnvelope();
				
				// correction des index de tes points
				for (int i=0;i<envelope.length;i++) {
					// Envelope indices are positions in f and are mapped back to local indices
					// before the polyhedron is built.
					envelope[i][0]=realpoints.get(envelope[i][0]);
					envelope[i][1]=realpoints.get(envelope[i][1]);
					envelope[i][2]=realpoints.get(envelope[i][2]);
				}
				
				return toSurrounding(() -> addPolyedron(envelope, index));
			}
			
	
		}
		
		// pour toutes les autres formes on retourne -1
		return -1;
		}

	@Override
	public int drawCenter(int cat) {

		// Centre of gravity of the class: every object weighted by its value in the class column.
		int[] mc = param.getMulticlass();
		Source src = pm.getSource();
		float[] g = new float[3];
		float w = 0;
		for (int i = 0; i < lc.length; i++) {
			// For example, weights 1 and 3 at x=0 and x=100 give g=300, w=4 and x=75. If every
			// weight is zero, w is 0 and the float divisions give NaN or infinite coordinates.
			float v = data.elementAt(mc[cat], src.getRealIndex(i));
			w += v;
			for (int k = 0; k < 3; k++)
				g[k] += v * lc[i][k];
		}
		XForm trans = new XForm();
		// y and z are negated into scene space, like the objects.
		trans.setTranslate(g[0] / w, -g[1] / w, -g[2] / w);
		// Kept with the surrounding objects, so desurround removes it.
		surroundingObjects.add(trans);
		// The sphere uses the object size and the palette colour of the class.
		Platform.runLater(() -> jp3d.addSphere(trans, objectSize, pf.getTabColor()[cat]));
		return surroundingObjects.indexOf(trans);

	}

	/**
	 * Reserves a slot of surroundingObjects and returns it. The shape is added on the FX thread,
	 * then moved from allObjects into that slot.
	 */
	private int toSurrounding(IntSupplier add) {
		// The slot is reserved on the calling thread, so its index is known before the shape
		// exists.
		surroundingObjects.add(new XForm());
		int resIndex = surroundingObjects.size() - 1;
		// On the FX thread, the supplier adds the shape and returns its allObjects index; set
		// returns the shape, leaves null in that slot, and the shape goes into the reserved slot.
		Platform.runLater(() -> surroundingObjects.set(resIndex, allObjects.set(add.getAsInt(), null)));
		return resIndex;
	}

	@Override
	public void removeTree() {

	}

	@Override
	public boolean isTreeVisible() {

		return false;
	}

	@Override
	public void stopCamera() {

	}

	@Override
	public void startCamera() {

	}

	/**
	 * Change la couleur d'un groupe d'objets et les met à jour dans les tableaux s'il y a lieu.
	 * @param rank Rang de la couleur
	 * @param col Couleur du groupe
	 */
	@Override
	public void setGroupColor(int rank, Color col) {
		// After the group colour changes, the misplaced-objects table is recoloured as well.
		super.setGroupColor(rank, col);
		parent.getTMalPlaces().recoloreMalPlaces();
	}

	@Override
	public void remove() {

		// enlève de la liste des vues
		ViewManager.getSingleton().removeView(this);

		// se désabonne de la liste des affichages
		DisplayParametersObserver.getSingleton().deleteDisplay(this);

		// The view leaves both registries before the parent's teardown runs.
		super.remove();
	}

	
	@Override
	public void clicLeft(Object n) {
	
		// Maps the clicked node to a local index; a node that is not an object primitive gives -1
		// and is ignored.
		int index = indexPrimArray (n);
		
		if (index != -1) {
			// Observers receive the local index, not the real one.
			clico.notifyObservers(index);
		}
	}

	
	@Override
	public void selectionStateChanged(int index) {
		// The central selection is indexed by original object number.
		cs.flipState(pm.getSource().getRealIndex(index), this);
	}

	@Override
	public void onSelectionChange() {
		// The central selection reports a real index; -1 means that object has no local index in
		// this view's source, and it is skipped.
		int real = cs.getLastUse();
		int index = pm.getSource().getLocalIndex(real);
		if (index != -1)
			objectSelected(index, cs.isSelected(real));
	}

	private void setSelectStates() {
		
		// The array is indexed by real index, so each local index is converted first.
		boolean[] selected = cs.getSelectStates();
		
		for (int i = 0; i < primArray.length; i++) {
			// appel de la fonction de la classe mère
			// avec le bon index pour la bonne sélection
			if (selected[pm.getSource().getRealIndex(i)])
				objectSelected(i, true);
			// désélection ne semble pas nécessaire
		}
	}

	@Override
	protected void objectSelected(int index, boolean isSelected) {

		// appel de la fonction de la classe mère
		super.objectSelected(index, isSelected);

	}

	/**
	 * Crée la scène 3D à partir des coordonnées 3D d'entrée.
	 * 
	 * @param dat3D
	 *            Les coordonnées des primitives 3D
	 */
	protected void createScene(float[][] dat3D) {

		// definit le nombre d'étape
		int nbelem = dat3D.length;
		int nbstep = 10;
		int stepwidth;
		if (nbelem >= 100) {
			stepwidth = (nbelem / nbstep);
		} else {
			stepwidth = 10;
		}

		// The size is read from the parent before any primitive is made, and updatePrimShapes
		// reuses it.
		objectSize = parent.getObjectScale();

		// The scene's shine is set from the number of objects.
		jp3d.setShine(nbelem);

	
		// affichage du fond de scène seulement s'il at été chargé depuis la source
		setBackground();

		setAxes();

		// The same loccoord is reused later by updateProjection, setTarget and
		// drawDimensionTravelLines.
		loccoord = new LocalCoord (dat3D, param.getNormalize(),param.getCentre());
		lc = loccoord.getLocCoord (dat3D);

		primArray = new RichObjectJFX[nbelem];

		// indicateurs d'affichage
		boolean formcol = (param.getFormCol() != -1 && data.getNbAtt() > param.getFormCol());
		boolean colorcol = (param.getColorCol() != -1 && data.getNbAtt() > param.getColorCol());
		boolean symbCol = colorcol && data.isSymbolicAttribute(param.getColorCol());

		// Without a form column every point uses form 3. Without a colour column every point uses
		// the default colour.
		int form = 3; // par defaut et si pas d'attribut colorimétrique
		int ri, color;
		// Default colour appearance for objects with no colour column.
		Material app = pf.getAppearance(pf.getDefaultColor(), false);
		Source src = pm.getSource();

		// Progress is updated every modulo objects: every 10 below 100 objects, otherwise every
		// nbelem/100. For example, 5000 objects update every 50, about 100 times.
		int modulo = 10;
		if (dat3D.length >= 100) {
			modulo = nbelem / 100;
		}

		parent.subtaskSetOn(Messages.getString("pgbar_createscene"), nbelem);
		parent.subtaskSetMinMax(0, nbelem);

		// parcours de l'ensemble des objets
		for (int elemCount = 0; elemCount < nbelem; elemCount++) {

			
				// création d'un objet graphique
				XForm trans = new XForm();
				// y and z are negated into scene space; the crop, target and plane code negate
				// them the same way.
				trans.setTranslate(lc[elemCount][0], -lc[elemCount][1], -lc[elemCount][2]);

				ri = src.getRealIndex(elemCount);

				if (formcol) {
					form = data.getFormIndice(ri);
				}
				// lecture de l'apparence de l'objet
				if (colorcol) {
					if (symbCol) {
						color = data.getColorIndice(ri);
						app = pf.getAppearance(color, false);
					} else {
						float val = data.getColorValue(ri);
						app = pf.getAppearance(val);
					}
				}

				// One primitive per object, stored at its local index.
				primArray[elemCount] = new RichObjectJFX(addPrimitive(trans, form, app, objectSize));

		
			if (elemCount % modulo == 0) {
				parent.subtaskSetVal(elemCount);
			}

		}

		// Closes the subtask opened above.
		parent.subtaskSetOff();

	}

	/**
	 * Positionne et dimensionne la fenêtre 3D.
	 */
	@Override
	public void setXYWH (int x, int y, int width, int height) {
		Platform.runLater(()->{
			stage3d.setX(x);
			stage3d.setY(y);
			stage3d.setWidth(width);
			// The stage is made 30 shorter than asked; for example, 600 gives 570.
			stage3d.setHeight(height-30);
		});
	}
	
	@Override
	public Stage getStage() {
		return stage3d;
	}
	
	@Override
	public Color getObjectColor (int rank) {
		// The primitive's material must be a PhongMaterial, otherwise the cast throws
		// ClassCastException.
		return ((PhongMaterial)primArray[rank].getPrimitive().getMaterial()).getDiffuseColor();
	}
	
/**
 * Focus listener for the stage: a focus gain makes the view the active one in ViewManager, unless
 * cancelFocus was called first. In that case that one gain is ignored and the flag is reset.
 */
class D3DFocusListener implements ChangeListener<Boolean> {

		private GView parent;
		/**
		 * Set by cancelFocus and reset by the next focus gain.
		 */
		private boolean cancel = false;

		public D3DFocusListener (GView p) {
			this.parent = p;
		}

		public void cancelFocus () {
			cancel = true;
		}
		@Override
		public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
			// Losing focus does nothing; only gains are handled.
			if (newValue) {
				if (cancel) {
					cancel = false;
				}
				else {
                	ViewManager.getSingleton().setActiveView(parent);
				}
            }
		}

	}

}
