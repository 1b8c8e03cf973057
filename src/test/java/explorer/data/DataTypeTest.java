/*
 * Checks DataManager's type detection on small files written to a temporary folder, and the
 * mapping between bundle type names and type codes. typeOf writes each content to its own file and
 * asserts that the path and URL overloads agree before returning the File overload's answer, so
 * each detection case runs through all three entry points. The second test goes both ways between
 * Messages strings and the DT_ constants.
 */
package explorer.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.TestProgram;
import renroza.international.Messages;

/**
 * The type detection that "load file" and the history rest on, and the type names of the command
 * line.
 */
public class DataTypeTest {

	@TempDir
	Path dir;

	private int typeOf(String content) throws Exception {
		// The file name comes from the content's hash, so each case gets its own file in the
		// shared temporary folder; the content is written just before it is read.
		File f = dir.resolve("f" + content.hashCode() + ".txt").toFile();
		Files.writeString(f.toPath(), content);
		// The path and URL forms must give the same type for every content, not only for the
		// formats that are recognised.
		assertEquals(DataManager.getDataType(f.getPath()), DataManager.getDataType(f.toURI().toURL()));
		return DataManager.getDataType(f);
	}

	@Test
	public void eachFormatIsRecognisedAndOthersAreUnknown() throws Exception {
		assertEquals(DataManager.DT_ATTRVAL, typeOf(TestProgram.attrVal(6)));
		assertEquals(DataManager.DT_DIST, typeOf(TestProgram.distances(5)));
		// A distance file may carry a word after the count, here COMPLETE over a full 3 by 3
		// matrix.
		assertEquals(DataManager.DT_DIST, typeOf("3 COMPLETE\n0 1 2\n1 0 1\n2 1 0\n"));
		assertEquals(DataManager.DT_3DCOORD, typeOf(TestProgram.coords(4)));
		// A coordinate file may start with a SUBSET START WITH line, its rows led by an index (11,
		// 12) before the three coordinates.
		assertEquals(DataManager.DT_3DCOORD, typeOf("SUBSET START WITH 10\n11 1 2 3\n12 4 5 6\n"));
		// a tab counts as one space
		assertEquals(DataManager.DT_3DCOORD, typeOf("1\t2\t3\n4\t5\t6\n"));
		// Rows of uneven width, and a single five-value row, match no format.
		assertEquals(DataManager.DT_UNKNOWN, typeOf("3 4\n1 2\n"));
		assertEquals(DataManager.DT_UNKNOWN, typeOf("1 2 3 4 5\n"));
		// A missing file gives DT_UNKNOWN through the path overload, with no exception reaching
		// the test.
		assertEquals(DataManager.DT_UNKNOWN, DataManager.getDataType(dir.resolve("missing.txt").toString()));
		// files that end before their type shows
		assertEquals(DataManager.DT_UNKNOWN, typeOf(""));
		assertEquals(DataManager.DT_UNKNOWN, typeOf("5\n"));
		assertEquals(DataManager.DT_UNKNOWN, typeOf("SUBSET START WITH 1\n"));
	}

	@Test
	public void typeNamesOfTheBundle() {
		DataManager dm = DataManager.getSingleton();
		assertEquals(DataManager.DT_ATTRVAL, dm.getTypeFromDetailedName(Messages.getString("dt_attrval")));
		assertEquals(DataManager.DT_DIST, dm.getTypeFromDetailedName(Messages.getString("dt_dist")));
		assertEquals(DataManager.DT_ADD, dm.getTypeFromDetailedName(Messages.getString("dt_add")));
		assertEquals(DataManager.DT_3DCOORD, dm.getTypeFromDetailedName(Messages.getString("dt_3d")));
		// The bundle key itself is not a detailed name; only its translated text is.
		assertEquals(DataManager.DT_UNKNOWN, dm.getTypeFromDetailedName("dt_attrval"));
		// getTypeValue goes the other way, from the code back to the bundle text.
		assertEquals(Messages.getString("dt_dist"), dm.getTypeValue(DataManager.DT_DIST));
	}
}
