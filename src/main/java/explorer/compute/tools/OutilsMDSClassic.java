/*
 * Runs classical MDS on a distance-matrix source and opens the result in a new 3D display. The
 * constructor registers the tool with the view manager, so it tracks the active source. compute()
 * uses whichever distance source was last given to compute(SourceDist) or came through
 * activeSrcChanged.
 */
package explorer.compute.tools;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMMDS;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.data.Common;
import explorer.data.SourceDist;
import explorer.data.SrcObserver;
import explorer.data.ViewManager;
import explorer.display3D.javafx.DisplayJFXExplorer;

import renroza.data.Source;

public class OutilsMDSClassic extends Tool implements SrcObserver {

	/*-----Attributs-----*/
	private SourceDist	datDist						= null;

	/*-----Constructeurs------*/

	public OutilsMDSClassic() {
		super();
		name = "ACP";
		ViewManager.getSingleton().addSrcObserver(this);
	}

	public void compute(SourceDist src) {
		datDist = src;
		compute();
	}

	public void compute() {
		PMMDS pm = PMFactory.getSingleton().createPMMDSClassic(datDist);
		// The shared kernel is applied only when one is set.
		if (Common.getSingleton().getKernel() != null) {
			pm.setKernel(Common.getSingleton().getKernel());
		}
		pm.calculer();
		new DisplayJFXExplorer(ProjectionFactory.createStandardProjection(pm)).setVisible(true);
	}

	@Override
	public void activeSrcChanged(Source src) {
		// type 10 : source de matrice de distances
		if (src.getType() == 10) {
			// Other source types leave the previous distance source in place.
			datDist = (SourceDist) src;
		}
	}

}
