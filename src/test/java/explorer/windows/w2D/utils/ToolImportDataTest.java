/*
 * Runs the Files import wizard on an eight-row semicolon export with decimal commas, filling each
 * step through the widgets a user would touch, then saves and loads the result. The saved file
 * must start with the object count, the attribute count and the '|' separator, followed by the
 * header and the rows with decimal points. The test also checks that the loaded view uses PMPCA,
 * that the status bar reads 8 x 4, and that the first data source is the saved file.
 */
package explorer.windows.w2D.utils;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.compute.compute.projection.PMPCA;
import explorer.data.DataManager;
import renroza.international.Messages;

/**
 * Files > import tool: a semicolon-separated export with a header line and decimal commas goes
 * through the wizard's steps and is saved and loaded.
 */
public class ToolImportDataTest {

	/**
	 * Static, so it is one directory for the whole class.
	 */
	@TempDir
	static Path dir;

	/**
	 * Clicks the check box with exactly this text on the event thread and waits until the click is
	 * done.
	 */
	private static void check(ToolImportData tid, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> find(tid, JCheckBox.class, b -> text.equals(b.getText())).doClick());
	}

	@Test
	public void semicolonExportIsConvertedSavedAndLoaded() throws Exception {
		// Row i=2, for example, is "2,5;2,25;4;x". Rows 0-3 are class x and rows 4-7 are class y.
		StringBuilder csv = new StringBuilder("a;b;c;Class\n");
		for (int i = 0; i < 8; i++)
			csv.append(i + ",5;" + (i % 3) + ",25;" + (i * i) + ";" + (i < 4 ? "x" : "y") + "\n");
		File in = write(dir, "export.csv", csv.toString());
		start();

		click(item("files", "load_tool_import_data"));
		ToolImportData tid = waitWindow(ToolImportData.class, 10000);
		// step 1: the source file
		mouseClickLater(button(tid, Messages.getString("load")));
		chooseFile(in);
		// step 2: ';' separator, decimal comma (the default), quote text mark (the default)
		waitFor(() -> !all(tid, JComboBox.class, c -> c.isShowing()).isEmpty(), 5000, "step 2");
		SwingUtilities.invokeAndWait(() -> find(tid, JComboBox.class, c -> c.isShowing()).setSelectedItem(";"));
		// step 3: attribute/value data
		importAttrVal(tid);
		// step 4: objects on lines 2-9, attributes in columns 1-3, column 4 complementary, names on line 1
		check(tid, Messages.getString("toolimport_step4_linessubset"));
		check(tid, Messages.getString("toolimport_step4_colssubset"));
		check(tid, Messages.getString("yes"));
		SwingUtilities.invokeAndWait(() -> {
			JTextField[] tf = all(tid, JTextField.class, t -> t.isShowing()).toArray(new JTextField[0]);
			// In the order of the showing fields: first and last object line, first and last
			// attribute column, complementary column range, names line.
			String[] v = { "2", "9", "1", "3", "4", "4", "1" };
			for (int i = 0; i < v.length; i++) tf[i].setText(v[i]);
			button(tid, Messages.getString("validate")).doClick();
			// step 5: counts, then step 6
			button(tid, Messages.getString("ok")).doClick();
		});
		File out = dir.resolve("converted.txt").toFile();
		click(button(tid, Messages.getString("saveandload")));
		chooseFile(out);

		assertInstanceOf(PMPCA.class, waitViews(1).getProjectiveMethod());
		StringBuilder expected = new StringBuilder("8\n3\n|\na|b|c|Class\n");
		for (int i = 0; i < 8; i++)
			expected.append(i + ".5|" + (i % 3) + ".25|" + (i * i) + "|" + (i < 4 ? "x" : "y") + "\n");
		assertEquals(expected.toString(), Files.readString(out.toPath()));
		assertEquals("8 x 4", status());
		// The loaded source's URL path must be the canonical path of the saved file.
		assertEquals(out.getCanonicalPath(), DataManager.getSingleton().getSource(0).getUrl().getPath());
	}
}
