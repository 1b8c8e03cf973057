/*
 * Builds a KNN-PCA projective method in which the inherited sigma acts as the neighbour count.
 */
package explorer.compute.tools.projectivemethods;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMKNNPCA;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.tools.OutilsACP;
import explorer.data.SourceAttrVal;

public class KNNPCAPMTool extends SigmaPMTool {

	public KNNPCAPMTool(OutilsACP pt) {
		super(pt);
	}

	protected ProjectiveMethod execute(SourceAttrVal src, Conditioning c) {
		PMKNNPCA pm = PMFactory.getSingleton().createPMKNNPCA(src, c, 0f);
		// The factory gets 0 and the count is set afterwards: sigma is truncated to an int and
		// stored back as a float, so 7.8 becomes 7.0.
		pm.setParameterValue(PMKNNPCA.param_knn, (float)(int)sigma);
		return pm;
	}

}
