package explorer.batch;

import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;
import explorer.windows.w2D.utils.Lateral;

import java.io.File;

import javax.swing.SwingUtilities;

import parameters.Parameters;
import renroza.data.DescriptionData;

/**
 * Start of the batch drivers: loads an attribute/value file, takes its first complementary
 * attribute as the class (as the classification batch does) and runs one driver, which writes
 * its results file.
 * <pre>
 * classic        DATA RESULTS PARAMETERS NBGROUPES NBBOUCLES   (Test.testclassic)
 * interaction    DATA RESULTS NBDIMS                           (InteractionTest.testclassic)
 * interactioncsv DATA RESULTS NBDIMS POOR                      (InteractionTest.testclassicCSV)
 * intertaux      DATA RESULTS NBDIMS                           (InterTauxTest.testclassic)
 * </pre>
 */
public class Batch {

	public static void main(String[] args) throws Exception {
		int rc = 0;
		try {
			run(args);
		} catch (Exception e) {
			e.printStackTrace();
			rc = 1;
		}
		System.exit(rc); // the side window would keep the program open
	}

	public static void run(String[] args) throws Exception {
		SwingUtilities.invokeAndWait(() -> new Lateral(Common.getSingleton())); // loading reports to it
		File f = new File(args[1]);
		SourceAttrVal src = DataManager.getSingleton().createSourceAttrVal(f.toURI().toURL());
		DataManager.getSingleton().getParams().setClassCol(0);
		DescriptionData dd = DataManager.getSingleton().getCompAttr();
		int[] classe = dd.getClassIndices();
		int n = src.getNbObjects();
		if (args[0].equals("classic"))
			Test.testclassic(n, src, classe, args[2], f.getName(), Integer.parseInt(args[4]),
					Integer.parseInt(args[5]), new Parameters(args[3]));
		else if (args[0].equals("interaction"))
			InteractionTest.testclassic(n, src, classe, args[2], f.getName(), Integer.parseInt(args[3]));
		else if (args[0].equals("interactioncsv"))
			InteractionTest.testclassicCSV(n, src, classe, args[2], f.getName(), Integer.parseInt(args[3]),
					dd.getNbClasses(), Boolean.parseBoolean(args[4]));
		else if (args[0].equals("intertaux"))
			InterTauxTest.testclassic(n, src, classe, args[2], f.getName(), Integer.parseInt(args[3]));
	}
}
