/*
 * Principal component analysis over an attribute-value source. calculer conditions the data,
 * builds the attribute covariance matrix over active objects and eigen-decomposes it, and vp then
 * holds attribute loadings per axis. Object coordinates are dot products of each conditioned row
 * with loading columns. modificationProjection bends the axes toward user constraints: it
 * subtracts terms for failing constraints from a copy of the matrix, decomposes it again and
 * rechecks, up to MAX_ITER times. calculer must run before modificationProjection or reinit,
 * because both read matrice.
 */
package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import explorer.compute.compute.constraints.Constraint;
import explorer.compute.compute.constraints.Constraints;
import explorer.data.Common;
import explorer.data.SourceAttrVal;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import renroza.compute.compute.ComputeInfo;

/**
 * 
 * Projective method for PCA
 * 
 * 
 */

public class PMPCA extends PMAttrVal {

	/** Possible number of iterations for Lagrangean relaxation */
	public static int MAX_ITER = 30;
	/** Matrix of eigenvectors */
	double vp[][];
	/** Matrix to diagonalize */
	double matrice[][];
	/** Matrix that changes after adding constraints */
	double matricebis[][];
	/** Parent */
	Common parent;

	public PMPCA(SourceAttrVal src) {
		super(src, PMFactory.ACP);
	}

	/**
	 * The other method's source must be a SourceAttrVal or the cast throws.
	 */
	public PMPCA(ProjectiveMethod pm) {
		this((SourceAttrVal) pm.src);
	}

	public int getNbDimensions() {
		return nbTermes;
	}

	/**
	 * Launches eigenvalue decomposition
	 */
	public void calculer() {
		initDataOrigine();

		
		// Conditioning comes before the means, so the covariance describes the conditioned data.
		dataOrigine = condition.condition(dataOrigine);
		calculerMoyennes();

		// Init matrice
		matrice = new double[nbTermes][nbTermes];
		// Only cells with j ≥ i are summed and then mirrored. Rows (1,2) and (3,6) give means
		// (2,4), var1 = 1, cov = 2 and var2 = 4. Inactive objects are skipped in the sum but still
		// count in the divisor nbObjects.
		for (int i = 0; i < nbTermes; i++)
			for (int j = i; j < nbTermes; j++) {
				float som = 0;
				for (int k = 0; k < nbObjects; k++)
					if (actifs[k])
						som += (dataOrigine[k][i] - moyennes[i]) * (dataOrigine[k][j] - moyennes[j]);
				som = som / (1.0f * nbObjects);
				matrice[i][j] = 1.0 * som;
				matrice[j][i] = (1.0 * som);
			}

		calculerVecteursPropres(matrice, parent);
	}

	private void displayEigenVectors() {
		StringBuilder sb = new StringBuilder();
		for (double[] v : vp) {
			for (double d : v) {
				sb.append(d + " ");
			}
			sb.append("\n");
		}

		System.out.println(sb.toString());

	}

	/**
	 * Decomposes the untouched matrice again, so vp loses any constraint effect, which lived only
	 * in matricebis.
	 */
	public void reinit() {
		int[] axes = new int[3];
		for (int i = 0; i < 3; i++)
			axes[i] = i;
		// update matrix computation
		calculerVecteursPropres(matrice, parent);
	}

	/**
	 * Replaces both ed and vp. calculer, reinit and each constraint iteration all go through here.
	 */
	public void calculerVecteursPropres(double[][] M, ComputeInfo parent) {

		ed = new EigenvalueDecomposition(new Matrix(M), parent);
		vp = ed.getV2(); // projections des attributs sur les axes
	}

	public double[][] getVecteursPropres() {
		return this.vp;
	}

	/**
	 * Loadings set from outside are turned into coordinates at once.
	 */
	public void setVecteursPropres(double[][] v) {
		this.vp = v;
		calculerProjection();
	}

	public void modificationProjection(Constraints c) {
		modificationProjection(currentAxes, c, 3);
	}

	/**
	 * The interactions, as lines of a constraints file, become constraints on this projection.
	 */
	public void modificationProjection(int[] axes, Vector<String> ListeInteractions) {
		// The constraints receive a new standard projection, which ProjectionFactory also
		// registers under a fresh id. Each string is added as one interaction line.
		Constraints c = new Constraints(ProjectionFactory.createStandardProjection(this));
		for (String s : ListeInteractions)
			c.ajoutStringListeInteraction(s);
		modificationProjection(axes, c, axes.length);
	}

	public void modificationProjection(int[] axes, Constraints consts, int nbDims) {

		List<Constraint> lc = consts.getConstraintList();

		boolean ContraintesPasRespectees;
		int nbCnr = 0;

		boolean affDetail = false;

		if (parent != null)
			parent.subtaskSetText("Prepare");

		// copie de la matrice

		matricebis = new double[nbTermes][nbTermes];

		// Working copy, so constraint terms never alter the base matrice.
		for (int i = 0; i < nbTermes; i++)
			for (int j = i; j < nbTermes; j++) {
				matricebis[i][j] = matrice[i][j];
				matricebis[j][i] = matrice[j][i];
			}

		if (parent != null)
			parent.getNomValue();

		// resolution du lagrangien

		ContraintesPasRespectees = true;
		int iter = 0;
		Constraint c;

		if (affDetail) {
			for (Iterator it = lc.iterator(); it.hasNext();) {
				c = (Constraint) it.next();
				c.afficher();
			}
		}

		float vol = 0;
		for (Iterator it = lc.iterator(); it.hasNext();) {
			c = (Constraint) it.next();
			vol += c.volumeContraintePasRespectee();
		}

		if (affDetail)
			System.out.println("Volume : " + vol);

		if (parent != null) {
			parent.subtaskSetText("Compute");
			parent.subtaskSetMinMax(0, 30);
		}

		// Stops when no constraint still fails, or after MAX_ITER passes.
		while (ContraintesPasRespectees && (iter < MAX_ITER)) {
			if (parent != null) {
				parent.subtaskSetVal(iter % 30);
			}

			if (affDetail)
				System.out.println("----------------------------------------");
			iter++;

			for (Iterator it = lc.iterator(); it.hasNext();) {
				c = (Constraint) it.next();
				
				
				// matricebis is not reset between passes, so subtractions pile up for constraints
				// that keep failing.
				if (c.ContraintePasRespectee())
					for (int i = 0; i < nbTermes; i++)
						for (int j = 0; j < nbTermes; j++)
							matricebis[i][j] -= c.ValeurAdditionneeALaMatrice(dataOrigine, i, j, nbObjects);

			}

			calculerVecteursPropres(matricebis, parent);
			// Constraints are rebound to a projection built from the new vp so the checks below
			// see the new coordinates. Each pass registers one more projection with the factory.
			consts.setProjection(ProjectionFactory.createStandardProjection(this));

			ContraintesPasRespectees = false;
			nbCnr = 0;
			vol = 0;
			for (Iterator it = lc.iterator(); it.hasNext();) {
				c = (Constraint) it.next();
				// Only a constraint failing both checks keeps the loop going, but updateConstantC
				// runs for every constraint failing the current check.
				if (c.ContraintePasRespectee()) {
					if (c.ContraintePasRespectee_old()) {
						ContraintesPasRespectees = true;
						nbCnr++;
						vol += c.volumeContraintePasRespectee();
					}
					if (affDetail)
						System.out.print("*");
					c.updateConstantC();
				}
				if (affDetail)
					c.afficher();
			}

			if (affDetail)
				System.out.println("Volume : " + vol);

		}

		if (parent != null)
			parent.subtaskSetText("Draw");

	}

	/**
	 * Rows are not centred here. Loadings (0.6,0.8) and row (1,2) give 0.6+1.6 = 2.2.
	 */
	protected void calculerProjection() {
		dataProjected = new float[nbObjects][getNbDimensions()];
		double vp[][] = getVecteursPropres();
		for (int i = 0; i < nbObjects; i++) {
			for (int j = 0; j < getNbDimensions(); j++) {
				float ss = 0;
				for (int k = 0; k < nbTermes; k++)
					ss = (float) (ss + vp[k][j] * dataOrigine[i][k]);
				dataProjected[i][j] = ss;
			}
		}
	}

	public float[] getAxisProjection(int rank) {
		float[] axisProj = new float[nbObjects];
		double vp[][] = getVecteursPropres();
		for (int i = 0; i < nbObjects; i++) {
			axisProj[i] = 0;
			for (int k = 0; k < nbTermes; k++)
				axisProj[i] = (float) (axisProj[i] + vp[k][rank] * dataOrigine[i][k]);
		}

		return axisProj;
	}

	/**
	 * Returns the loadings of attribute var on the chosen axes.
	 */
	public float[] getPointVariable(int var, int[] dims) {
		double vp[][] = getVecteursPropres();
		ed.getRealEigenvalues();
		float[] res = new float[dims.length];

		for (int j = 0; j < dims.length; j++)
				res[j] = 0;

		for (int j = 0; j < dims.length; j++)
				res[j] = (float) (res[j] + vp[var][dims[j]]);

		return res;
	}

	/**
	 * Projection of a coordinate in the reference frame given by the chosen axes
	 */
	public float[] projection(float[] coord, int[] dims) {
		double vp[][] = getVecteursPropres();
		float[] res = new float[dims.length];
		for (int j = 0; j < dims.length; j++) {
			float ss = 0;
			for (int k = 0; k < nbTermes; k++)
				ss += vp[k][dims[j]] * coord[k];
			res[j] = ss;
		}

		return res;
	}

	public void creerProjection() {
		calculerProjection();
	}

	/**
	 * rank is an object index, and dataProjected is computed on first use.
	 */
	public float[] projection(int rank, int[] dims) {
		float[] res = new float[dims.length];
		if (dataProjected == null) {
			calculerProjection();
		}

		for (int j = 0; j < dims.length; j++)
				res[j] = this.dataProjected[rank][dims[j]];

		return res;
	}
}
