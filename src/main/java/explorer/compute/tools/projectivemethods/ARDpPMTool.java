/*
 * Builds an ARDp projective method from the current source and conditioning, handing the inherited
 * sigma to the factory unchanged; the run flow and the class-column check come from SigmaPMTool.
 */
package explorer.compute.tools.projectivemethods;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.tools.OutilsACP;
import explorer.data.SourceAttrVal;

public class ARDpPMTool extends SigmaPMTool {
	public ARDpPMTool(OutilsACP pt) {
		super(pt);
	}

	protected ProjectiveMethod execute(SourceAttrVal src, Conditioning c) {
		return PMFactory.getSingleton().createPMARDp(src, c, sigma);
	}

}
