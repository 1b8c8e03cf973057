/*
 * Loads a two-scene primitives file through Files > primitives file, then drives the scenes
 * dialog: show draws scene 1 in the open window and next replaces it with scene 2. Counts of
 * boxes, spheres and texts are taken before the load so the checks measure only what a scene adds,
 * and scene 2's checks show that scene 1's shapes were removed.
 */
package explorer.display3D;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JSpinner;

import javafx.scene.paint.Color;
import javafx.scene.paint.PhongMaterial;
import javafx.scene.shape.Box;
import javafx.scene.shape.Cylinder;
import javafx.scene.shape.Sphere;
import javafx.scene.text.Text;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.data.Common;
import explorer.windows.w2D.utils.IterationsDialog;
import renroza.display3D.javafx.objects.Cone;
import renroza.international.Messages;
import renroza.display3D.javafx.objects.Ellipsoid;

/**
 * Files > primitives file: the file chosen, the scenes dialog draws scene 1, then the next scene
 * in place of it, in the active window.
 */
public class AffichagePrimitivesTest {

	/**
	 * Scene 1 colours object 1 red and adds a cube, a sphere, a text and a line; scene 2 adds two
	 * cones, a cylinder and an ellipse.
	 */
	static final String SCENES = "scene 1\n# colour, cube, sphere, text and line\ncouleur_objet(1,255,0,0)\n"
			+ "ajouter_cube(1,2,3,4,5)\najouter_sphere(2,2,2,2,5)\najouter_texte(1,1,1,1,hello)\n"
			+ "ajouter_ligne(1,2,3,4,4,3,2,1)\n" + "scene 2\najouter_cone(1,2,3,4,5)\najouter_cone2(1,2,3,4,4,3,2,1,5)\n"
			+ "ajouter_cylindre(3,3,3,3,5)\najouter_ellipse(4,4,4,4,1,0,0,0,0,1,0,0)\n";

	@Test
	public void scenesOfTheChosenFileAreDrawnInTurn(@TempDir Path dir) throws Exception {
		open(write(dir, "av.txt", IMAGE_NAMES));
		Path file = Files.writeString(dir.resolve("scenes.txt"), SCENES);
		int boxes = count(Box.class), spheres = count(Sphere.class), texts = count(Text.class);

		click(item("files", "load_primitives"));
		chooseFile(file.toFile());
		IterationsDialog dialog = Common.getSingleton().getIterationsDialog();
		// Waits up to 5 seconds without failing; the button lookups below fail if the dialog never
		// showed.
		for (int i = 0; i < 50 && !dialog.isShowing(); i++) Thread.sleep(100);
		// The chosen file's path is kept in Common.
		assertEquals(file.toString(), Common.getSingleton().getCheminVisuPrimitives());
		JButton show = null, next = null;
		for (JButton b : all(dialog.getContentPane(), JButton.class)) {
			if (Messages.getString("iterations_show").equals(b.getText())) show = b;
			if (Messages.getString("iterations_next").equals(b.getText())) next = b;
		}
		// Held in an array so the lambdas below can read them.
		JButton[] buttons = { show, next };

		edt(() -> buttons[0].doClick()); // show scene 1
		fx();
		// The line is drawn as a box too, hence two boxes for one cube.
		assertEquals(boxes + 2, count(Box.class), "cube and line");
		assertEquals(spheres + 1, count(Sphere.class));
		assertEquals(texts + 1, count(Text.class));
		assertTrue(shown(Text.class).stream().anyMatch(t -> t.getText().equals("hello")));
		int red = 0;
		for (Sphere s : shown(Sphere.class))
			if (Color.RED.equals(((PhongMaterial) s.getMaterial()).getDiffuseColor())) red++;
		// Exactly one sphere turns red, from couleur_objet on object 1.
		assertEquals(1, red, "object 1 coloured");

		edt(() -> buttons[1].doClick()); // next: scene 2 replaces scene 1
		fx();
		// The spinner holds the scene number, now 2.
		assertEquals(2, (Integer) all(dialog.getContentPane(), JSpinner.class).get(0).getValue());
		// Box, sphere and text counts are back to the start, so scene 1's shapes were removed, not
		// kept under scene 2.
		assertEquals(boxes, count(Box.class));
		assertEquals(spheres, count(Sphere.class));
		assertEquals(texts, count(Text.class));
		assertEquals(2, count(Cone.class));
		assertEquals(1, count(Cylinder.class));
		assertEquals(1, count(Ellipsoid.class));
	}
}
