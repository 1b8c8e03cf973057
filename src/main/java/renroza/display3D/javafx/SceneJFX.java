package renroza.display3D.javafx;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Point3D;
import javafx.scene.Cursor;
import javafx.scene.DepthTest;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.PerspectiveCamera;
import javafx.scene.Scene;
import javafx.scene.SceneAntialiasing;
import javafx.scene.SubScene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.paint.Material;
import javafx.scene.shape.Box;
import javafx.scene.shape.Cylinder;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape3D;
import javafx.scene.shape.Sphere;
import javafx.scene.text.Text;

import renroza.compute.tools.OutilsAlgebre;
import renroza.display3D.DisplayCallBack;
import renroza.display3D.javafx.objects.AxesJFX;
import renroza.display3D.javafx.objects.Cone;
import renroza.display3D.javafx.objects.Ellipsoid;
import renroza.display3D.javafx.objects.Polyedron;
import renroza.display3D.javafx.objects.RichPrimitiveFactoryJFX;
import renroza.display3D.javafx.objects.Target;
import renroza.display3D.javafx.objects.Triangle;

/**
 * La classe de gestion de la scene 3d JavaFX.
 *
 */
public class SceneJFX {

	private static final double CAMERA_INITIAL_DISTANCE = -1000;
	private static final double CAMERA_INITIAL_X_ANGLE = 0;
	private static final double CAMERA_INITIAL_Y_ANGLE = 0;
	private static final double CAMERA_NEAR_CLIP = 0.1;
	private static final double CAMERA_FAR_CLIP = 10000;

	private Scene scene = null;
	private Group root = new Group();
	private XForm world = new XForm();
	private XForm inScene = new XForm();
	private XForm outOfScene = new XForm();
	/**
	 * With true, the eye is at the camera's own position, so the clip distances below are measured
	 * from it in scene units.
	 */
	final PerspectiveCamera camera = new PerspectiveCamera(true);
	final XForm cameraXform = new XForm();
	final XForm cameraXform2 = new XForm();
	final XForm cameraXform3 = new XForm();

	private int nbFacets = 30;

	public static RichPrimitiveFactoryJFX rpfApp;
	public static final float DEFAULT_SIZE = 10f;

	private SubScene subScene; // permet un espace 3D dans la scene 2D.

	private Rectangle selectRectangle = null; // rectangle de selection pour zoom

	/**
	 * 
	 * @param callBack
	 * @param stereo
	 */
	public SceneJFX(DisplayCallBack callBack, boolean stereo) {
		root.setDepthTest(DepthTest.ENABLE);
		// The factory is static and is reassigned by every new SceneJFX.
		rpfApp = RichPrimitiveFactoryJFX.getFactory();
		buildScene();

		root.getChildren().add(world);
		BorderPane rootLayout = new BorderPane();
		// The depth buffer (true) is needed for 3D occlusion. Without it, nodes draw in child
		// order.
		subScene = new SubScene(root, 1024, 768, true, SceneAntialiasing.BALANCED);
		rootLayout.setCenter(subScene);

		scene = new Scene(rootLayout);
		scene.setFill(Color.GREY); // gris pour l'arriere plan
		subScene.setFill(Color.GREY); // idem pour le subscene

		handleMouse(scene, world);

		buildCamera(); // dans le root se trouve la camera

		subScene.setCamera(camera); // attache la subscene a la camera

	}

	public XForm getWorld() {
		return world;
	}

	public void buildScene() {
		world.getChildren().add(inScene);
	}

	/**
	 * 
	 * @param trans
	 * @param color
	 * @param radius
	 * @return
	 */
	public XForm addTarget(XForm trans, Color color, double radius) {
		Target target = new Target(color, radius, radius);
		trans.getChildren().add(target);
		return trace(trans);
	}

	/**
	 * 
	 * @param trans
	 * @param scale
	 * @param col
	 * @return
	 */
	public XForm addSphere(XForm trans, float scale, Color col) {
		return addSphere(trans, scale, rpfApp.getAppearance(col), false, true);
	}

	/**
	 * 
	 * @param trans
	 * @param scale
	 * @param app
	 * @return
	 */
	public XForm addSphere(XForm trans, float scale, Material app, boolean resizable, boolean forLabeling) {
		// The radius is 1, so scale becomes the radius.
		Sphere sph = new Sphere(1, nbFacets);
		sph.setMaterial(app);
		return addPrimitive(sph, trans, scale, resizable, forLabeling);
	}

	/**
	 * 
	 * @param nbobj
	 */
	public void setShine(int nbobj) {
		// The facet count applies only to spheres created afterwards. Fewer facets are used as the
		// object count grows, for example 50 below 500 objects and 10 from 5000 objects up.
		if (nbobj < 500)
			nbFacets = 50;
		else if (nbobj < 1000)
			nbFacets = 30;
		else if (nbobj < 5000)
			nbFacets = 20;
		else
			nbFacets = 10;
	}

	/**
	 * 
	 * @param shape
	 * @param trans
	 * @param scale
	 * @param resizable
	 * @param forLabeling
	 * @return
	 */
	public XForm addPrimitive(Shape3D shape, XForm trans, float scale, boolean resizable, boolean forLabeling) {
		shape.setScaleX(scale);
		shape.setScaleY(scale);
		shape.setScaleZ(scale);
		// The same trans cannot carry two primitives. trace would add it to inScene a second time,
		// and JavaFX rejects duplicate children.
		trans.getChildren().add(shape);
		return trace(trans);
	}

	/**
	 * 
	 * @param trans
	 * @param scale
	 * @param col
	 * @param forLabeling
	 * @return
	 */
	public XForm addCylinder(XForm trans, float scale, Color col, boolean forLabeling) {
		Material mat = rpfApp.getAppearance(col);
		return addCylinder(trans, scale, mat, true, forLabeling);
	}

	/**
	 * 
	 * @param trans
	 * @param scale
	 * @param mat
	 * @param forLabeling
	 * @return
	 */
	public XForm addCylinder(XForm trans, float scale, Material mat, boolean resizable, boolean forLabeling) {
		// The radius is 1 and the height is 2, so scale gives a radius of scale and a height of 2
		// × scale.
		Cylinder cyl = new Cylinder(1.0, 2.0);
		cyl.setMaterial(mat);
		return addPrimitive(cyl, trans, scale, resizable, forLabeling);
	}

	public XForm addCylinder(float[] centre, float scale) {
		XForm trans = new XForm();
		// The model's y and z are negated for JavaFX here, as in every other placement in this
		// class.
		trans.setTranslate(centre[0], -centre[1], -centre[2]);
		return addCylinder(trans, scale, rpfApp.getDefaultColor(), false);
	}

	/**
	 * 
	 * @param trans
	 * @param img
	 * @return
	 */
	public XForm addImage(XForm trans, Image img) {
		ImageView iv = new ImageView(img);
		// The height is fixed at 100 and the width follows the image ratio. For example, a 400×200
		// image is shown at 200×100.
		iv.setFitHeight(100);
		iv.setPreserveRatio(true);
		iv.setSmooth(true);
		iv.setCache(true);
		XForm rotation = new XForm();
		rotation.getChildren().add(iv);

		trans.getChildren().add(rotation);
		return trace(trans);
	}

	/**
	 * 
	 * @param from
	 * @param to
	 * @param app
	 * @return
	 */
	public XForm addVertex(float[] from, float[] to, Material app) {
		double len = OutilsAlgebre.distance(from, to);
		Box vertex = new Box(1, len, 1);
		vertex.setMaterial(app);

		// le vertex est cense etre dans la direction y
		// reculer de len / 2 le long de la verticale
		XForm transX = new XForm();
		// The box is centred on its origin along y. Shifting it by half its length puts one end at
		// the local origin before the rotation, so the rotation pivots around from.
		transX.setTranslateY(-len / 2);

		// rotate pour prendre en compte l'orientation de To - From
		XForm rot = new XForm();
		float[] angle = OutilsAlgebre.vectorToAngle(new float[] { to[0] - from[0], to[1] - from[1], to[2] - from[2] }, 0);
		rot.setRotateX(angle[0]);
		rot.setRotateY(-angle[1]);
		rot.setRotateZ(-angle[2]);

		XForm trans = new XForm();
		// Nesting order is trans, then rot, then transX, then the box. The shift is applied first,
		// then the rotation, then the move to from. Reordering them changes the pivot.
		trans.setTranslate(from[0], -from[1], -from[2]);

		transX.getChildren().add(vertex);
		rot.getChildren().add(transX);
		trans.getChildren().add(rot);

		return trace(trans);
	}

	/**
	 * 
	 * @param v1
	 * @param v2
	 * @param v3
	 * @param mat
	 * @return
	 */
	public XForm addTriangle(float[] v1, float[] v2, float[] v3, Material mat) {
		Triangle triangle = new Triangle(v1, v2, v3);
		triangle.setMaterial(mat);
		XForm xfTriangle = new XForm();
		xfTriangle.getChildren().add(triangle);
		return trace(xfTriangle);
	}

	/**
	 * 
	 * @param tab
	 * @param mat
	 * @return
	 */
	public XForm addPolyedron(float[][][] tab, Material mat) {
		Polyedron poly = new Polyedron(tab);
		poly.setMaterial(mat);
		XForm xfPoly = new XForm();
		xfPoly.getChildren().add(poly);
		return trace(xfPoly);
	}

	public void addMove(XForm objSpin) {
	}

	public XForm addVertex(float[] from, float[] to) {
		return addVertex(from, to, rpfApp.getDefaultAppearance(false));
	}

	/**
	 * 
	 * @param sh
	 */
	public XForm traceFree(XForm sh) {
		// The form is attached to no parent, so the caller must add it somewhere for it to be
		// shown.
		addMove(sh);
		return sh;
	}

	/**
	 * 
	 * @param sh
	 */
	public XForm trace(XForm sh) {
		return trace(sh, true);
	}

	/**
	 * 
	 * @param sh
	 * @param in
	 */
	public XForm trace(XForm sh, boolean in) {
		addMove(sh);
		// Only inScene is attached under world by buildScene.
		if (in)
			inScene.getChildren().add(sh);
		else
			outOfScene.getChildren().add(sh);
		return sh;
	}

	/**
	 * 
	 * @param depart
	 * @param texte
	 * @return
	 */
	public XForm addText(float[] depart, String texte) {
		return addText(depart, texte, rpfApp.getDefaultAppearance(false), 1f);
	}

	/**
	 * 
	 * @param depart
	 * @param texte
	 * @param apText
	 * @param scal
	 */
	public XForm addText(float[] depart, String texte, Material apText, float scal) {
		Text tX = new Text(texte);
		XForm labelX = new XForm();
		// The +5 shifts the label slightly right of the point.
		labelX.setTranslate(depart[0] + 5f, -depart[1], -depart[2]);
		labelX.getChildren().add(tX);
		return trace(labelX);

	}

	/**
	 * creation d'un texte decale de offset en X, hors de la scene
	 * 
	 * @param texte
	 * @param offset
	 *            : le decalage en X du texte
	 */
	public XForm createText(String texte, float offset) {
		Text tX = new Text(texte);
		XForm labelX = new XForm();
		labelX.setTranslate(offset, 0, 0);
		labelX.getChildren().add(tX);
		return traceFree(labelX);

	}

	/**
	 * 
	 * @param trans
	 * @param scale
	 * @param app
	 * @param resizable
	 * @param forLabeling
	 * @return
	 */
	public XForm addCone(XForm trans, float scale, Material app, boolean resizable, boolean forLabeling) {
		Cone cone = new Cone(1f, 2f, 20);
		cone.setMaterial(app);
		return addPrimitive(cone, trans, scale, resizable, forLabeling);
	}

	/**
	 * 
	 * @param trans
	 * @param scale
	 * @param col
	 * @return
	 */
	public XForm addCone(XForm trans, float scale, Color col) {
		return addCone(trans, scale, rpfApp.getAppearance(col));
	}

	/**
	 * 
	 * @param trans
	 * @param scale
	 * @param app
	 * @return
	 */
	public XForm addCone(XForm trans, float scale, Material app) {
		return addCone(trans, scale, app, true, true);
	}

	/**
	 * removeObject supprime un objet de la scene
	 * 
	 * @param objet
	 *            l'objet a supprimer, ignore si null
	 */
	public void removeObject(Group objet) {
		if (objet == null)
			return;
		// Only direct children of inScene are removed. A node inside another form, or under
		// outOfScene, is left in place.
		inScene.getChildren().remove(objet);
	}

	/**
	 * add ellipse depuis les axes de l'ellipsoide construit autour de l'objet les 3
	 * axes correspondent au coordonnees ninitiales : longueur = axelongueur en X,
	 * largeur = axelargeur en Y, profondeur = axelprofondeur en Z
	 * 
	 * @param centre
	 * @param axislongueur
	 * @param axislargeur
	 * @param axisprofondeur
	 * @param mat
	 * @return
	 */
	public XForm addEllipse(float[] centre, float[] axislongueur, float[] axislargeur, float[] axisprofondeur, Material mat) {
		float longueur = OutilsAlgebre.length(axislongueur);
		float largeur = OutilsAlgebre.length(axislargeur);
		float profondeur = OutilsAlgebre.length(axisprofondeur);
		return addEllipse(centre, new float[][] { axislongueur, axislargeur }, longueur, largeur, profondeur, mat);
	}

	/**
	 * ordre des parametres: la longueur sur X, la largeur sur Y et la profondeur en
	 * Z
	 * 
	 * @param centre
	 * @param axes
	 * @param longueur
	 * @param largeur
	 * @param profondeur
	 * @param mat
	 * @return
	 */
	public XForm addEllipse(float[] centre, float[][] axes, float longueur, float largeur, float profondeur, Material mat) {
		XForm translation = new XForm(), rotationFirst = new XForm(), rotationSecond = new XForm();
		translation.setTranslate(centre[0], -centre[1], -centre[2]);

		// changer les axes[][1] et axe[][2] parce que java space
		for (int i = 0; i < 2; i++) {
			// These flips change the caller's axis vectors in place, and the five-argument
			// overload passes the caller's own vectors. They convert y-up, z-out coordinates to
			// JavaFX, where y points down.
			axes[i][1] = -axes[i][1];
			axes[i][2] = -axes[i][2];
		}

		// axe de reference
		float[] rot = axes[0];
		float[] ref = { 0, 1, 0 };
		// Only axes[0] is folded into y >= 0 here, again in place. This keeps the first tilt
		// between -90 and 0 degrees.
		if (rot[1] < 0)
			for (int i = 0; i < 3; i++)
				rot[i] = -rot[i];
		// Because ref is the unit y vector, this reduces to rot[1] / |rot|. For example, rot = (1,
		// 1, 0) gives cos ≈ 0.707 and angle = -45. A zero-length axis gives NaN.
		float cos = (float) ((rot[0] * ref[0] + rot[1] * ref[1] + rot[2] * ref[2]) / Math.sqrt(rot[0] * rot[0] + rot[1] * rot[1] + rot[2] * rot[2]));
		float angle = (float) (-Math.acos(cos) * 180 / Math.PI);

		// definition du vecteur de rotation
		float x, y, z;
		// This is rot × ref. With ref = (0, 1, 0) it is (-rot[2], 0, rot[0]), which is the zero
		// vector when rot already lies on y.
		x = rot[1] * ref[2] - rot[2] * ref[1];
		y = rot[2] * ref[0] - rot[0] * ref[2];
		z = rot[0] * ref[1] - rot[1] * ref[0];
		Point3D raFirst = new Point3D(x, y, z);

		// on ne conserve que la rotation de AX dans LAXES
		rotationFirst.setRotationAxis(raFirst);
		rotationFirst.setRotate(angle);

		// 2nd rotation: la rotation autour de Y
		rot = axes[1];
		angle = 0f;
		int adj = 0, opp = 2;
		// When the first axis has no y component, the opposite side is read from y instead of z.
		if (axes[0][1] == 0)
			opp = 1;

		// A zero adjacent component is taken as 90 degrees so that the division below never
		// divides by zero. For example, rot = (2, 0, 2) gives atan(1) = 45, so the angle is -45.
		if (rot[adj] == 0)
			angle = 90;
		else if (rot[opp] == 0)
			angle = 0;
		else
			angle = (float) (-Math.atan(rot[opp] / rot[adj]) * 180 / Math.PI);
		rotationSecond.setRotateY(angle);

		// creation de l'ellipse
		Ellipsoid e = new Ellipsoid(longueur, largeur, profondeur, 30);
		e.setMaterial(mat);
		rotationSecond.getChildren().add(e);
		rotationFirst.getChildren().add(rotationSecond);
		translation.getChildren().add(rotationFirst);

		return trace(translation);
	}

	/**
	 * creation des axes -avec plan, etiquettes ou different styles
	 * 
	 * @param numeroAxes
	 * @param style
	 * @return
	 */
	public XForm setAxis(int numeroAxes, int style) {
		XForm bg = AxesJFX.createAxes(style, numeroAxes);
		// When createAxes yields null, nothing is added and null is returned.
		if (bg == null)
			return bg;

		inScene.getChildren().addAll(bg);
		return bg;
	}

	/**
	 * 
	 * @param shape
	 * @param c
	 */
	public void setColor(Shape3D shape, Color c) {
		Material appearance = rpfApp.getAppearance(c);
		shape.setMaterial(appearance);
	}

	/**
	 * creation d'une boite
	 * 
	 * @param trans    : surcharge (deplacement de la box)
	 * @param scale    : idem
	 * @param color    : couleur pour materiaux
	 * @return
	 */
	public XForm addBox(XForm trans, float scale, Color color) {
		return addBox(trans, scale, scale, scale, color, true);
	}

	/**
	 * creation d'une boite
	 * 
	 * @param trans    : surcharge (deplacement de la box)
	 * @param scale    : idem
	 * @param app      : le material
	 * @return
	 */
	public XForm addBox(XForm trans, float scale, Material app) {
		return addBox(trans, scale, app, true, true);
	}

	/**
	 * creation d'une boite
	 * 
	 * @param trans : surcharge (deplacement de la box)
	 * @param scale : idem
	 * @param app   : le material
	 * @return
	 */
	public XForm addBox(XForm trans, float scale, Material app, boolean resizable, boolean forLabeling) {
		return addBox(trans, 1f, 1f, 1f, scale, app, resizable, forLabeling);
	}

	/**
	 * 
	 * @param trans
	 * @param x           : largeur
	 * @param y           : hauteur
	 * @param z           : profondeur
	 * @param col
	 * @param forLabeling
	 * @return
	 */
	public XForm addBox(XForm trans, float x, float y, float z, Color col, boolean forLabeling) {
		return addBox(trans, x, y, z, 1f, rpfApp.getAppearance(col), true, forLabeling);
	}

	/**
	 * 
	 * @param trans    : surcharge (deplacement de la box)
	 * @param scale    : idem
	 * @param app      : le material
	 * @param resizble : different de scale: pour travailler manuellement
	 * @return
	 */
	public XForm addBox(XForm trans, float x, float y, float z, float scale, Material app, boolean resizble, boolean forLabeling) {
		// Box takes full edge lengths, so x, y and z are half-extents. For example, x = 1 gives a
		// width of 2, the same size as the 2-high cylinder and the unit sphere.
		Box b = new Box(2 * x, 2 * y, 2 * z);
		b.setMaterial(app);
		return addPrimitive(b, trans, scale, resizble, forLabeling);
	}

	/**
	 * active ou desactive le mode de selection a plat : change le curseur et
	 * retire le rectangle de selection a la desactivation.
	 */
	public void setFlatSelOn(boolean on) {
		if (on)
			scene.setCursor(Cursor.NW_RESIZE);
		else {
			scene.setCursor(Cursor.DEFAULT);
			if (selectRectangle != null) {
				((BorderPane) scene.getRoot()).getChildren().remove(selectRectangle);
				selectRectangle = null;
			}
		}
	}

	/**
	 * dans juste une visu intermediare, avec juste le rectangle de selection. la
	 * 3dWindow est vue de FACE.
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 */
	public void drawSelectRectangle(int x0, int y0, int x1, int y1) {
		// The corners are normalized so that any drag direction works. For example, (50, 80) to
		// (10, 20) gives x = 10, y = 20, width 40 and height 60.
		int x = Math.min(x0, x1);
		int y = Math.min(y0, y1);
		int width = Math.abs(x0 - x1);
		int height = Math.abs(y0 - y1);

		// curseur selon la direction du trace
		if (x0 < x1) {
			if (y0 < y1) {
				// BR
				scene.setCursor(Cursor.SE_RESIZE);

			} else {
				// TR
				scene.setCursor(Cursor.NE_RESIZE);
			}
		} else {
			if (y0 < y1) {
				// BL
				scene.setCursor(Cursor.SW_RESIZE);
			} else {
				// TL
				scene.setCursor(Cursor.NW_RESIZE);
			}
		}
		// The rectangle is created once and then only resized, until setFlatSelOn(false) drops it.
		if (selectRectangle == null) {
			selectRectangle = new Rectangle(x, y, width, height);
			selectRectangle.setStroke(Color.YELLOW);
			// fond semi transparent
			selectRectangle.setFill(Color.gray(0.1f, 0.1f));
			((BorderPane) scene.getRoot()).getChildren().add(selectRectangle);
		} else {
			selectRectangle.setX(x);
			selectRectangle.setY(y);
			selectRectangle.setWidth(width);
			selectRectangle.setHeight(height);
		}

	}

	///////// Display 3D (Xform)-////////////

	private void buildCamera() {
		root.getChildren().add(cameraXform);
		cameraXform.getChildren().add(cameraXform2);
		cameraXform2.getChildren().add(cameraXform3);
		// The chain is cameraXform (rotation), then cameraXform2 (pan), then cameraXform3, then
		// the camera. rotate, translate and resetView rely on these roles.
		cameraXform3.getChildren().add(camera);
		camera.setNearClip(CAMERA_NEAR_CLIP);
		camera.setFarClip(CAMERA_FAR_CLIP);
		camera.setTranslateZ(CAMERA_INITIAL_DISTANCE);
		cameraXform.ry.setAngle(CAMERA_INITIAL_Y_ANGLE);
		cameraXform.rx.setAngle(CAMERA_INITIAL_X_ANGLE);

	}

	public void rotate(double xAngle, double yAngle) {

		// Angles accumulate without wrapping or clamping.
		yAngle = cameraXform.ry.getAngle() + yAngle;
		xAngle = cameraXform.rx.getAngle() + xAngle;

		cameraXform.ry.setAngle(yAngle);
		cameraXform.rx.setAngle(xAngle);

		// ceci rotate les babioles qui doivent rester a la verticale
		counterRotateCentral.rotation(xAngle, yAngle);
	}

	public void zoom(double zTrans) {
		// The camera starts at z = -1000 facing +z, so a positive zTrans moves it toward the
		// origin. Nothing stops it from passing through the origin.
		double newZ = camera.getTranslateZ() + zTrans;
		camera.setTranslateZ(newZ);
	}

	public void translate(double xTrans, double yTrans) {
		// cameraXform2 sits inside the rotated cameraXform, so the pan is applied in the rotated
		// frame.
		cameraXform2.t.setX(cameraXform2.t.getX() + xTrans);
		cameraXform2.t.setY(cameraXform2.t.getY() + yTrans);
	}

	/**
	 * 
	 * @param scene
	 * @param root
	 */
	private void handleMouse(Scene scene, Node root) {
	};

	/**
	 * Rotation given at start (DisplayJFX.initialRotation), which resetView restores.
	 */
	private double startXAngle = 0, startYAngle = 0;

	public void setStartRotation(double xAngle, double yAngle) {
		startXAngle = xAngle;
		startYAngle = yAngle;
		resetView();
	}

	public void resetView() {
		// This restores the values set by buildCamera, then the start rotation. cameraXform3 is
		// never changed by this class.
		cameraXform2.t.setX(0.0);
		cameraXform2.t.setY(0.0);
		camera.setTranslateZ(CAMERA_INITIAL_DISTANCE);
		cameraXform.ry.setAngle(CAMERA_INITIAL_Y_ANGLE);
		cameraXform.rx.setAngle(CAMERA_INITIAL_X_ANGLE);
		rotate(startXAngle, startYAngle);
	}

	public XForm getInScene() {
		return inScene;
	}

	/**
	 * 
	 * @param col
	 */
	public void setBackground(Color col) {
		subScene.setFill(col);
	}

	public Scene getScene() {
		return scene;
	}

	// CLASSE ROTATE CENTRAL

	/**
	 * assure le relevement des babioles
	 *
	 */
	public static class counterRotateCentral {
		/**
		 * This list is static, so it is shared by every SceneJFX, and the forms stay registered
		 * until removeForm is called.
		 */
		private static List<XForm> crForms = new ArrayList<>();

		public static void addForm(XForm xf) {
			crForms.add(xf);
		}

		public static void removeForm(XForm xf) {
			crForms.remove(xf);
		}

		public static void rotation(double x, double y) {
			for (XForm xf : crForms) {
				// Each registered form must have an XForm as its first child. Otherwise this
				// throws on the cast, or on get(0) when it has no children.
				XForm xfrot = (XForm) xf.getChildren().get(0);
				xfrot.setRotateX(x);
				xfrot.setRotateY(y);
			}
		}

	}

	/**
	 * @param width
	 * @param height
	 */
	public void resize(double width, double height) {
		subScene.setWidth(width);
		subScene.setHeight(height);
	}

}
