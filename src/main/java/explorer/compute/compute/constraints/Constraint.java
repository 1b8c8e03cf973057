/*
 * Operations shared by every constraint type: rebinding the projection, violation checks and their
 * measure, constant updates, per-cell matrix contributions, ids, and matching against a trace.
 */
package explorer.compute.compute.constraints;

import explorer.compute.compute.projection.Projection;

public interface Constraint {

	void setProjection(Projection p);

	void afficher();

	void updateConstantC();

	boolean ContraintePasRespectee();

	boolean ContraintePasRespectee_old();

	float volumeContraintePasRespectee();

	double ValeurAdditionneeALaMatrice(float[][] dataOrigine, int i, int j, int nbobjets);

	int getId();


	boolean fitTrace(ConstraintTrace ct);
	
}
