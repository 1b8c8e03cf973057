/*
 * Walks every entry of the 2D graphs panel's combo, typing axis 1 wherever a numeric parameter
 * view appears, and waits until five chart windows and six map windows are open. It then
 * recomputes two results from the projection and compares them with fields read by reflection from
 * the chart windows. The axis contribution chart is checked against the squared coordinate over
 * the axis eigenvalue. The simple Shepard chart is checked against distances to the origin.
 */
package explorer.compute.tools.flatdrawing;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.StandardProjection;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.flatdrawing.NumericalParameterFDView;
import explorer.windows.w2D.icview.generic.BiLevelParentView;
import explorer.windows.w2D.utils.Courbes2D;
import explorer.windows.w2D.utils.VoronoiPanel;
import renroza.compute.tools.OutilsAlgebre;
import renroza.international.Messages;

/**
 * The 2D graphs panel, driven as a user does: each graph of the list opens its window; the
 * contribution and squared cosine graphs read the typed axis.
 */
public class FlatDrawingParentToolTest {

	@Test
	public void everyGraphOpensItsWindowWithTheValuesOfTheTypedAxis() throws Exception {
		DisplayExplorer d = open(write("data.txt", TWO_CLASSES));
		// The panel is found by its localised name, on the Swing event thread.
		BiLevelParentView panel = edt(() -> find(BiLevelParentView.class,
				v -> Messages.getString("tpgc2d_title").equals(v.getName())));
		JComboBox<?> cb = find(panel, JComboBox.class);
		int n = edt(() -> cb.getItemCount());
		// Eleven entries, matching the five charts and six maps awaited below.
		assertEquals(11, n);
		for (int i = 0; i < n; i++) {
			int k = i;
			edt(() -> {
				cb.setSelectedIndex(k);
				// Only entries that show a numeric parameter view get the axis typed and their
				// button clicked; the others are just selected.
				NumericalParameterFDView v = find(panel, NumericalParameterFDView.class, c -> c.isVisible());
				if (v != null) {
					find(v, JTextField.class).setText("1");
					mouseClick(find(v, JButton.class));
				}
			});
		}
		// Waits up to 10 seconds for all eleven windows to appear.
		waitFor(() -> windows(Courbes2D.class).size() == 5 && windows(VoronoiPanel.class).size() == 6, 10000, "charts and maps");
		List<Courbes2D> charts = edt(() -> windows(Courbes2D.class));
		List<VoronoiPanel> maps = edt(() -> windows(VoronoiPanel.class));
		assertEquals(5, charts.size());
		assertEquals(6, maps.size());

		StandardProjection p = (StandardProjection) d.getProjection();
		// The eigenvalue of the window axis shown as the second coordinate, the same column read
		// from tab3D below.
		double lambda = d.getProjectiveMethod().getED().getRealEigenvalues()[p.getAxis(1)];
		float[] expected = new float[p.tab3D.length];
		for (int i = 0; i < expected.length; i++)
			expected[i] = p.tab3D[i][1] * p.tab3D[i][1] / (float) lambda;
		// Both arrays are sorted so that only the values are compared, not their order; the
		// chart's array is cloned so sorting does not change it.
		Arrays.sort(expected);
		// The contribution chart is the one whose title starts with the localised common_axis
		// text.
		Courbes2D contrib = charts.stream().filter(c -> c.getTitle().startsWith(Messages.getString("common_axis"))).findFirst().get();
		float[] val = ((float[]) field(Courbes2D.class, contrib, "val")).clone();
		Arrays.sort(val);
		assertArrayEquals(expected, val, 1e-5f);

		// Shepard at the origin: each object's distance to the origin in the window against the
		// one of its conditioned row.
		Courbes2D shepard = charts.stream().filter(c -> c.getTitle().equals(Messages.getString("common_shepardsimple"))).findFirst().get();
		float[][] shep = (float[][]) field(Courbes2D.class, shepard, "shep");
		float[][] xyz = p.getCoordinates();
		for (int i = 0; i < xyz.length; i++) {
			// The first column is each object's distance to the origin over the three coordinates
			// shown.
			assertEquals(Math.sqrt(xyz[i][0] * xyz[i][0] + xyz[i][1] * xyz[i][1] + xyz[i][2] * xyz[i][2]), shep[i][0], 1e-4);
			// The second column must equal exactly the length of the object's normalized row.
			assertEquals(OutilsAlgebre.length(((PMAttrVal) d.getProjectiveMethod()).getNormalizedValues(i)), shep[i][1]);
		}
	}
}
