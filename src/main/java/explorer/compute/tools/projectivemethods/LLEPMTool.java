/*
 * Builds an LLE projective method, passing the inherited sigma to the factory as an integer.
 */
package explorer.compute.tools.projectivemethods;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.tools.OutilsACP;
import explorer.data.SourceAttrVal;

public class LLEPMTool extends SigmaPMTool {

	public LLEPMTool(OutilsACP pt) {
		super(pt);
	}

	protected ProjectiveMethod execute(SourceAttrVal src, Conditioning c) {
		// The cast truncates toward zero, so a sigma of 5.9 gives 5.
		return PMFactory.getSingleton().createPMLLE(src, c, (int)sigma);
	}
}
