package explorer.windows.w2D.jTaskPaneGroup;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.ViewManager;

/**
 * Stable groups from the Classification perspective, on the PCA window of three well-separated
 * groups of ten objects (objects 0-9, 10-19, 20-29).
 */
public class ICVStablesTest {

	@TempDir
	Path dir;

	@Test
	public void repeatedKMeansKeepTheObjectsThatStayTogether() throws Exception {
		open(write(dir, "groups.txt", threeGroups(2, false)));
		// the PCA window opened by the load is the window the panel works on
		assertSame(ViewManager.getSingleton().getActiveView(), Common.getSingleton().f3d);

		SwingUtilities.invokeAndWait(() -> Common.getSingleton().getLateral().setClassifTPG());
		ICVStables panel = all(Common.getSingleton().getLateral(), ICVStables.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = all(panel, JTextField.class);
			fields.get(0).setText("3");
			fields.get(1).setText("8");
			all(panel, JButton.class).get(0).doClick();
		});

		int col = DataManager.getSingleton().getCompAttr().getColumnIndex("AUTO_STABLES");
		assertTrue(col >= 0);
		assertEquals(col, DataManager.getSingleton().getParams().getClassCol());
		assertEquals(col, DataManager.getSingleton().getParams().getColorCol());
		int[] stable = DataManager.getSingleton().getCompAttr().getClassIndices();
		// objects kept together in every run never come from two groups; 0 gathers the objects
		// left alone
		for (int i = 0; i < 30; i++)
			for (int j = 0; j < 30; j++)
				if (stable[i] != 0 && stable[i] == stable[j])
					assertEquals(i / 10, j / 10, "objects " + i + " and " + j);
	}
}
