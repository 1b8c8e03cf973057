/*
 * Writes a 20-object table with two classes, loads it into the running program, and checks
 * projective methods built by PMFactory against known answers: the PCA's first axis follows y and
 * its dual form gives the same axes scaled, the LDA axis splits the classes, conditioning treats a
 * new row as it treated the table, boosted projections stay finite when a round makes no error,
 * and the PCA tool picks the dual form for wide data. The shared source is loaded once, before any
 * test runs.
 */
package explorer.compute.compute.projection;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import explorer.TestProgram;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.compute.tools.OutilsACP;
import explorer.compute.tools.projectivemethods.PCAPMTool;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;

/**
 * Projection axes on data whose answer is known: x separates the two classes with little spread,
 * y has by far the largest variance and does not depend on the class, z is small noise.
 */
public class ProjectionRulesTest {

	/**
	 * Set by load and read by the tests that work on the table.
	 */
	static SourceAttrVal src;

	@BeforeAll
	static void load() throws Exception {
		// x is -0.5 or 0.5 by class plus at most 0.1 of noise, y is 4cos(1.7i) with a variance
		// near 8, and z stays within 0.1.
		StringBuilder sb = new StringBuilder("20\n3\nx y z Class\n");
		for (int i = 0; i < 20; i++)
			sb.append(String.format(Locale.ROOT, "%.4f %.4f %.4f %s%n", (i < 10 ? -0.5 : 0.5) + 0.1 * Math.sin(i),
					4 * Math.cos(1.7 * i), 0.1 * Math.sin(3 * i), i < 10 ? "A" : "B"));
		File f = TestProgram.write("rules.txt", sb.toString());
		TestProgram.start(f.getAbsolutePath(), "attrval");
		// The source is read only after its first view exists.
		assertTrue(TestProgram.viewsReach(1));
		src = (SourceAttrVal) DataManager.getSingleton().getSources().get(0);
	}

	static Conditioning raw() {
		// Raw values with centring, as the second argument of createConditioning is the centred
		// flag.
		return ConditioningFactory.createConditioning(ConditioningFactory.STR_RAW, true);
	}

	@Test
	public void pcaFirstAxisFollowsLargestVarianceInPrimalAndDualForms() {
		PMPCA pca = PMFactory.getSingleton().createPMPCA(src, raw());
		pca.calculer();
		double[][] v = pca.getED().getV2();
		// Column 0 of the eigenvector matrix is the first axis; a y component of magnitude 1 means
		// the axis is y alone, whichever its sign.
		assertEquals(1, Math.abs(v[1][0]), 1e-3, "first axis along y");
		double[] ev = pca.getED().getRealEigenvalues();
		assertTrue(ev[0] >= ev[1] && ev[1] >= ev[2], "eigenvalues in decreasing order");
		float[] t = pca.getAxisProjection(0);
		double var = 0;
		// The mean square of the projections is their variance, since the data is centred, and it
		// must equal the first eigenvalue.
		for (float x : t) var += x * x / t.length;
		assertEquals(ev[0], var, 1e-3 * ev[0], "first eigenvalue is the variance along the first axis");

		PMDualPCA dual = PMFactory.getSingleton().createPMDualPCA(src, raw());
		dual.calculer();
		float[][] p = pca.creerProjection3D(new int[] { 0, 1, 2 });
		float[][] d = dual.creerProjection3D(new int[] { 0, 1, 2 });
		for (int a = 0; a < 3; a++) {
			// The scale between dual and primal is taken from object 0 on each axis, and every
			// other object must follow it; a negative ratio allows a flipped sign.
			double r = d[0][a] / p[0][a];
			for (int i = 0; i < p.length; i++)
				assertEquals(r * p[i][a], d[i][a], 1e-3 * Math.abs(r) * 4, "dual axis " + a + " is the primal one, scaled");
		}
	}

	@Test
	public void ldaAxisSeparatesTheTwoClasses() {
		PMLDA lda = PMFactory.getSingleton().createPMLDA(src, raw());
		lda.calculer();
		// Only the first LDA axis is asked for; -1 marks the other two slots.
		float[][] c = lda.creerProjection3D(new int[] { 0, -1, -1 });
		float maxA = Float.NEGATIVE_INFINITY, minA = Float.POSITIVE_INFINITY;
		float maxB = Float.NEGATIVE_INFINITY, minB = Float.POSITIVE_INFINITY;
		for (int i = 0; i < 20; i++) {
			if (i < 10) { maxA = Math.max(maxA, c[i][0]); minA = Math.min(minA, c[i][0]); }
			else { maxB = Math.max(maxB, c[i][0]); minB = Math.min(minB, c[i][0]); }
		}
		// Either order of the classes passes, since the sign of the axis is free.
		assertTrue(maxA < minB || maxB < minA, "classes on either side of a point of the LDA axis");
	}

	@Test
	public void neighbourRadiusIsTheKthSmallestPositiveDistance() {
		PMPCA pca = PMFactory.getSingleton().createPMPCA(src, raw());
		// the object's own slot is -1; its two nearest neighbours lie at 1 and 2
		assertEquals(2, pca.valeurRangK(new float[] { 1, 3, 2, -1 }, 2));
	}

	@Test
	public void aNewObjectIsConditionedAsTheTableWas() {
		// Covers each of the three types, with and without centring.
		for (int type : new int[] { ConditioningFactory.RAW, ConditioningFactory.NORMALIZE, ConditioningFactory.REDUCE })
			for (boolean centered : new boolean[] { false, true }) {
				Conditioning c = ConditioningFactory.createConditioning(type, centered);
				float[][] t = c.condition(new float[][] { { 2, 1 }, { 10, 3 }, { 4, 8 } });
				// Row 1 conditioned inside the table must match the same raw row conditioned
				// alone, so the means and scales learnt from the table are reused.
				assertArrayEquals(t[1], c.getConditionedValue(new float[] { 10, 3 }), 1e-6f, type + " centered " + centered);
			}
	}

	@Test
	public void boostingWithNoErrorInARoundKeepsFiniteProjections() {
		// the classes lie far apart along x, so every object's neighbours share its class
		float[][] d = new float[20][];
		for (int i = 0; i < 20; i++) d[i] = new float[] { i < 10 ? -5 : 5, 0.1f * (i % 10), 0.01f * i };
		SourceAttrVal apart = DataManager.getSingleton().createSourceAttrVal(d);
		PMKNNPCA_Boosting knn = PMFactory.getSingleton().createPMKNNPCA_Boosting(apart, raw(), 0);
		knn.calculer(null, 2, 0, 3);
		PMARDp_Boosting ardp = PMFactory.getSingleton().createPMARDp_Boosting(apart, raw(), 0);
		ardp.setK(3);
		ardp.calculer(null, 2, 0, 1);
		// No value projected by either method may be NaN or infinite.
		for (ProjectiveMethod pm : new ProjectiveMethod[] { knn, ardp })
			for (float[] row : pm.dataProjected)
				for (float x : row) assertTrue(Float.isFinite(x), pm.getClass().getSimpleName() + " projects " + x);
	}

	@Test
	public void pcaToolChoosesDualFormWhenAttributesOutnumberObjects() {
		// The choice between the forms is checked with no kernel set.
		assertNull(Common.getSingleton().getKernel());
		// Three objects with five attributes call for the dual PCA, while the 20-by-3 table gets
		// the ordinary one.
		SourceAttrVal wide = DataManager.getSingleton().createSourceAttrVal(
				new float[][] { { 1, 2, 3, 4, 5 }, { 2, 1, 0, 1, 2 }, { 0, 3, 1, 1, 4 } });
		assertEquals(PMFactory.ACPDual, new PCAPMTool(new OutilsACP(Common.getSingleton(), null, wide)).execute().getType());
		assertEquals(PMFactory.ACP, new PCAPMTool(new OutilsACP(Common.getSingleton(), null, src)).execute().getType());
	}
}
