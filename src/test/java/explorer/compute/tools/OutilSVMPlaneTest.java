/*
 * Checks the SVM plane of class c1 against the rest, drawn twice in the PCA window of three groups
 * of ten objects. After drawing, the test reads the window's plane triangles and the object
 * primitives through reflection. It then checks in scene coordinates that the first triangle's
 * plane has objects 0 to 9 on one side and 10 to 29 on the other.
 */
package explorer.compute.tools;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.data.Common;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.ICVSVM;
import explorer.windows.w2D.icview.ICVSVMDisplayMode;
import javafx.collections.ObservableFloatArray;
import javafx.geometry.Point3D;
import javafx.scene.shape.TriangleMesh;
import renroza.display3D.javafx.DisplayJFX;
import renroza.display3D.javafx.XForm;
import renroza.display3D.javafx.objects.RichObjectJFX;
import renroza.display3D.javafx.objects.Triangle;
import renroza.international.Messages;

/**
 * The SVM plane of c1 against the rest, on the PCA window of three groups of ten objects (c1, c2,
 * c3): in the scene, it leaves the objects of c1 on one side and all the others on the other.
 */
public class OutilSVMPlaneTest {

	@TempDir
	Path dir;

	@SuppressWarnings("unchecked")
	@Test
	public void planeOfOneClassAgainstTheRestSeparatesItInTheScene() throws Exception {
		// Objects 0 to 9 are c1, the rest belong to the two other groups.
		DisplayJFXExplorer pca = open(write(dir, "groups.txt", threeGroups(1, false)));
		SwingUtilities.invokeAndWait(() -> Common.getSingleton().getLateral().setSVMTPG());
		ICVSVM svm = all(Common.getSingleton().getLateral(), ICVSVM.class).get(0);
		ICVSVMDisplayMode dm = all(Common.getSingleton().getLateral(), ICVSVMDisplayMode.class).get(0);
		// c1 against the rest, on projected data, as a plane; drawn twice
		for (int run = 0; run < 2; run++)
			SwingUtilities.invokeAndWait(() -> {
				// The second class combo is set to the rest entry; the display combos select
				// projected data and the plane mode.
				all(svm, JComboBox.class).get(1).setSelectedIndex(svm.restIndice());
				all(dm, JComboBox.class).get(0).setSelectedIndex(1);
				all(dm, JComboBox.class).get(1).setSelectedIndex(0);
				for (JButton b : all(dm, JButton.class))
					if (b.getText().equals(Messages.getString("draw"))) mouseClick(b);
			});
		fx();
		OutilSVM tool = (OutilSVM) field(ICVSVM.class, svm, "parent");
		List<XForm> plane = (List<XForm>) field(DisplayJFXExplorer.class, pca, "planSVM");
		// A polygon of k intersection points needs k - 2 triangles, so five points give three;
		// drawing twice must not keep the first plane's triangles.
		assertEquals(tool.getnbPointsIntersection() - 2, plane.size(), "triangles of the last plane only");
		// Primitive i is the one of object i.
		RichObjectJFX[] prims = (RichObjectJFX[]) field(DisplayJFX.class, pca, "primArray");
		fx(() -> {
			// The normal n is (B - A) x (C - A) from the first triangle's three vertices, taken in
			// scene coordinates.
			Triangle t = (Triangle) plane.get(0).getChildren().get(0);
			ObservableFloatArray p = ((TriangleMesh) t.getMesh()).getPoints();
			Point3D a = t.localToScene(p.get(0), p.get(1), p.get(2));
			Point3D n = t.localToScene(p.get(3), p.get(4), p.get(5)).subtract(a)
					.crossProduct(t.localToScene(p.get(6), p.get(7), p.get(8)).subtract(a));
			// Side of object 0; each object must share it exactly when it is below 10. In the
			// assertion, > binds before ==.
			double c1 = n.dotProduct(prims[0].getPrimitive().localToScene(Point3D.ZERO).subtract(a));
			for (int i = 0; i < 30; i++)
				assertTrue((i < 10) == c1 * n.dotProduct(prims[i].getPrimitive().localToScene(Point3D.ZERO).subtract(a)) > 0,
						"side of object " + i);
		});
	}
}
