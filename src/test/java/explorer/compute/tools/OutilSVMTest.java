package explorer.compute.tools;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;
import explorer.data.ViewManager;
import explorer.display3D.DisplayExplorer;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.ICVSVM;
import explorer.windows.w2D.icview.ICVSVMDisplayMode;
import renroza.data.DescriptionData;
import renroza.international.Messages;

/**
 * The SVM perspective on the PCA window of two linearly separable classes: objects 0-9 are c1,
 * objects 10-19 are c2.
 */
public class OutilSVMTest {

	@TempDir
	Path dir;

	ICVSVM svm;
	List<JComboBox> modes;
	JButton draw;

	/** Chooses the second class, the display mode on projected data, and presses Draw. */
	void draw(int class2, int displayMode) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			all(svm, JComboBox.class).get(1).setSelectedIndex(class2);
			modes.get(0).setSelectedIndex(1);
			modes.get(1).setSelectedIndex(displayMode);
			mouseClick(draw);
		});
		fx();
	}

	static void assertSigns(String what, float[] v) {
		for (int i = 0; i < 20; i++)
			assertTrue(i < 10 ? v[i] > 0 : v[i] < 0, what + " of object " + i + ": " + v[i]);
	}

	@Test
	public void planeColouringThirdAxisAndOneAgainstTheRest() throws Exception {
		Random r = new Random(3);
		StringBuilder sb = new StringBuilder("20\n4\nx y z w Class\n");
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 4; j++) sb.append(String.format(Locale.ROOT, "%.3f ", (i < 10 ? 0 : 6) + 2 * r.nextDouble() - 1));
			sb.append(i < 10 ? "c1\n" : "c2\n");
		}
		DisplayJFXExplorer pca = open(write(dir, "two.txt", sb.toString()));
		SwingUtilities.invokeAndWait(() -> Common.getSingleton().getLateral().setSVMTPG());
		svm = all(Common.getSingleton().getLateral(), ICVSVM.class).get(0);
		ICVSVMDisplayMode dm = all(Common.getSingleton().getLateral(), ICVSVMDisplayMode.class).get(0);
		modes = all(dm, JComboBox.class);
		for (JButton b : all(dm, JButton.class))
			if (b.getText().equals(Messages.getString("draw"))) draw = b;
		OutilSVM tool = (OutilSVM) field(ICVSVM.class, svm, "parent");
		DescriptionData dd = DataManager.getSingleton().getCompAttr();

		// plane: it crosses the display cube and is drawn
		draw(1, 0);
		assertTrue(tool.getnbPointsIntersection() >= 3);
		assertTrue(((List<?>) field(DisplayJFXExplorer.class, pca, "planSVM")).size() > 0, "plane drawn");

		// colouring: decision values, positive on c1, become the colour attribute; a second run
		// replaces the column
		draw(1, 1);
		draw(1, 1);
		int col = dd.getColumnIndex("SVM_COLOR");
		assertEquals(col, DataManager.getSingleton().getParams().getColorCol());
		assertEquals(-1, dd.getColumnIndex("SVM_COLOR (2)"));
		float[] h = new float[20];
		for (int i = 0; i < 20; i++) h[i] = dd.elementAt(col, i);
		assertSigns("colour", h);
		// with the kernel chosen in the Kernels panel (RBF) and a typed constant
		Common.getSingleton().setKernel(new explorer.compute.kernels.RBF(1f));
		SwingUtilities.invokeAndWait(() -> svm.setConstant("10"));
		draw(1, 1);
		for (int i = 0; i < 20; i++) h[i] = dd.elementAt(dd.getColumnIndex("SVM_COLOR"), i);
		assertSigns("colour with an RBF kernel", h);
		Common.getSingleton().setKernel(null);
		SwingUtilities.invokeAndWait(() -> svm.setConstant("1"));
		// c1 against all the others gives the same signs here
		draw(svm.restIndice(), 1);
		for (int i = 0; i < 20; i++) h[i] = dd.elementAt(dd.getColumnIndex("SVM_COLOR"), i);
		assertSigns("colour against the rest", h);

		// third axis: a new window whose third coordinate is the decision value
		int views = ViewManager.getSingleton().getGviews().size();
		draw(1, 2);
		assertEquals(views + 1, ViewManager.getSingleton().getGviews().size());
		DisplayExplorer third = (DisplayExplorer) ViewManager.getSingleton().getGviews().get(views);
		float[][] c = third.getProjection().getCoordinates();
		for (int i = 0; i < 20; i++) h[i] = c[i][2];
		assertSigns("third axis", h);

		// 1-N: a new source of one decision value per class, shown through its PCA
		SwingUtilities.invokeAndWait(() -> ViewManager.getSingleton().setActiveView(pca));
		draw(1, 3);
		assertEquals(views + 2, ViewManager.getSingleton().getGviews().size());
		DisplayExplorer oneN = (DisplayExplorer) ViewManager.getSingleton().getGviews().get(views + 1);
		SourceAttrVal src = (SourceAttrVal) oneN.getProjectiveMethod().getSource();
		assertEquals(2, src.getNbAttACP());
		for (int i = 0; i < 20; i++) h[i] = src.getAttrValue(i, 0);
		assertSigns("c1 against the rest", h);
		for (int i = 0; i < 20; i++) h[i] = -src.getAttrValue(i, 1);
		assertSigns("c2 against the rest", h);
	}
}
