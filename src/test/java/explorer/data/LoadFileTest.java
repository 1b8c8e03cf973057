/*
 * Drives Files > load file through the side window's menu, answering the file chooser, warnings
 * and import tool as a user would. The first test loads one file of each format as a new project,
 * the second sends a malformed file through the import tool and loads the file it saves, and the
 * third adds sources to a project. All tests share one program started in startProgram and run in
 * the order set by @Order, so each starts from the project the previous one left. loadNew answers
 * the new-project confirmation only when a source is already loaded, because the question appears
 * only then.
 */
package explorer.data;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.PMDirect;
import explorer.compute.compute.projection.PMMDS;
import explorer.compute.compute.projection.PMPCA;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.utils.ToolImportData;
import renroza.international.Messages;

/**
 * Files > load file (new project and add a source), driven through the side window's menu as a
 * user would, with the file chooser, warnings and import tool answered by the test.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class LoadFileTest {

	@TempDir
	static Path dir;

	/** Opens "load file (new project)" on f, confirming the new project when a source is loaded. */
	private void loadNew(File f) throws Exception {
		// Read before the click, since whether a confirmation appears depends on the state before
		// the load starts.
		boolean loaded = DataManager.getSingleton().getNbSources() > 0;
		click(item("files", "load_file_new"));
		if (loaded) answer(JOptionPane.YES_OPTION);
		chooseFile(f);
	}

	@BeforeAll
	static void startProgram() throws Exception {
		// Started once for the class; the three tests reuse the same windows and DataManager.
		start();
	}

	@Test
	@Order(1)
	public void loadNewProjectOfEachType() throws Exception {
		loadNew(write(dir, "av.txt", attrVal(12)));
		// Attribute/value data opens one view projected by PCA, and the status gives objects by
		// columns, here 12 x 5.
		GView v = waitViews(1);
		assertInstanceOf(PMPCA.class, v.getProjectiveMethod());
		assertTrue(shows("ICV_AttrValProj"));
		assertEquals("12 x 5", status());

		loadNew(write(dir, "dist.txt", distances(10)));
		// The test waits for the method of the single view rather than for a view count, because
		// after a new project exactly one view remains either way.
		waitFor(() -> ViewManager.getSingleton().getGviews().size() == 1
				&& ViewManager.getSingleton().getGviews().get(0).getProjectiveMethod() instanceof PMMDS, 20000, "MDS view");
		assertTrue(shows("ICV_Distance"));
		assertEquals("10 x 10", status());

		loadNew(write(dir, "c3d.txt", coords(8)));
		waitFor(() -> ViewManager.getSingleton().getGviews().size() == 1
				&& ViewManager.getSingleton().getGviews().get(0).getProjectiveMethod() instanceof PMDirect, 20000, "direct view");
		assertTrue(shows("ICV_Lens"));
		assertEquals("8 x 3", status());
		// Each new-project load drops the sources before it, so after three loads one source is
		// left.
		assertEquals(1, DataManager.getSingleton().getNbSources());
	}

	@Test
	@Order(2)
	public void malformedFileGoesThroughImportToolAndLoadsTheSavedFile() throws Exception {
		// The header declares 3 objects and 2 attributes, but the row "3 abc" has text where a
		// number is expected.
		loadNew(write(dir, "bad.txt", "3\n2\nx y\n1 2\n3 abc\n5 6\n"));
		// The first pane is the load error; its text must start with the errorload message
		// followed by 5.
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith(Messages.getString("errorload") + "5"));
		// The second pane says the file does not agree with its format; the import tool opens
		// after it.
		assertEquals(Messages.getString("filenotagree"), answer(JOptionPane.OK_OPTION));
		ToolImportData tid = waitWindow(ToolImportData.class, 10000);
		// step 2: space separated, decimal point, no text mark
		JComboBox<?>[] combos = all(tid, JComboBox.class, c -> c.isShowing()).toArray(new JComboBox<?>[0]);
		SwingUtilities.invokeAndWait(() -> {
			combos[1].setSelectedItem(".");
			combos[2].setSelectedItem("");
		});
		// step 3: attribute/value data
		importAttrVal(tid);
		// step 4: data on lines 4 to 6, names on line 3
		SwingUtilities.invokeAndWait(() -> {
			// Ticking the subset box lets the line fields be used: the first two showing fields
			// take the first and last data lines, the last field the line of names.
			find(tid, JCheckBox.class, b -> Messages.getString("toolimport_step4_linessubset").equals(b.getText())).doClick();
			JTextField[] tf = all(tid, JTextField.class, t -> t.isShowing()).toArray(new JTextField[0]);
			tf[0].setText("4");
			tf[1].setText("6");
			tf[tf.length - 1].setText("3");
			// Validate then ok run in the same invokeAndWait as the field edits, so they read the
			// values just set.
			button(tid, Messages.getString("validate")).doClick();
			button(tid, Messages.getString("ok")).doClick();
		});
		File fixed = dir.resolve("fixed.txt").toFile();
		// Saving asks for a file name through the chooser, and the saved file is then loaded.
		click(button(tid, Messages.getString("save")));
		chooseFile(fixed);
		waitFor(() -> ViewManager.getSingleton().getGviews().size() == 1
				&& ViewManager.getSingleton().getGviews().get(0).getProjectiveMethod() instanceof PMAttrVal, 20000, "PCA view");
		// The saved file holds the counts, a separator line "|", the names with y marked ".S", and
		// each row joined by "|".
		assertEquals("3\n2\n|\nx|y.S\n1|2\n3|abc\n5|6\n", java.nio.file.Files.readString(fixed.toPath()));
		// y is symbolic: its 3 values give 3 indicator columns
		assertEquals("3 x 4", status());
		// The loaded source is the saved file, not bad.txt.
		assertEquals(fixed.toURI().getPath(), DataManager.getSingleton().getSource(0).getUrl().getPath());
	}

	@Test
	@Order(3)
	public void addSourceWithSameObjectCountOnly() throws Exception {
		// A fresh project, so the adds below start from one source of 12 objects.
		loadNew(write(dir, "av1.txt", attrVal(12)));
		waitFor(() -> ViewManager.getSingleton().getGviews().size() == 1
				&& DataManager.getSingleton().getSource(0).getNbObjects() == 12, 20000, "first view");
		JMenuItem add = item("files", "load_file");
		// Adding a source is offered once a project is loaded.
		assertTrue(add.isVisible());
		click(add);
		// Same 12 objects with other values, so the file is accepted and a second view opens.
		chooseFile(write(dir, "av2.txt", attrVal(12).replace("0.5", "0.25")));
		waitViews(2);
		assertEquals(2, DataManager.getSingleton().getNbSources());

		click(add);
		chooseFile(write(dir, "av3.txt", attrVal(6)));
		// the header check refuses the count, then the import tool is offered and closed
		answer(JOptionPane.OK_OPTION);
		assertEquals(Messages.getString("filenotagree"), answer(JOptionPane.OK_OPTION));
		ToolImportData tid = waitWindow(ToolImportData.class, 10000);
		// The first item of the tool's first menu closes it without saving; waitFor confirms it is
		// gone.
		SwingUtilities.invokeLater(() -> tid.getJMenuBar().getMenu(0).getItem(0).doClick());
		waitFor(() -> !tid.isShowing(), 5000, "import tool closed");
		// No further warning follows, and the six-object file leaves the two sources and two views
		// unchanged.
		assertTrue(noOptionPane(1000));
		assertEquals(2, DataManager.getSingleton().getNbSources());
		assertEquals(2, ViewManager.getSingleton().getGviews().size());
		assertFalse(DataManager.getSingleton().getSources().stream().anyMatch(s -> s.getNbObjects() == 6));
	}
}
