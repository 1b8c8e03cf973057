/*
 * Feeds the observations panel with data about the active 3D display: the eigenvalues of its
 * projective method, the share of variance carried by the displayed axes, and a Dunn quality
 * index. Everything is recomputed on each active view change. The quality part is also recomputed
 * when the dataset parameters report a class-column change.
 */
package explorer.compute.tools;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.PMMDS;
import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.StandardProjection;
import explorer.data.DataManager;
import explorer.windows.w2D.icview.ICVObservations;
import explorer.windows.w2D.utils.Courbes2D;
import explorer.windows.w2D.utils.GView;

import java.util.Observable;
import java.util.Observer;

import renroza.international.Messages;

/**
 * Ce tracker surveille les modifications sur les donnees et calcul les valeurs du TPG
 */
public class ObservationsTool extends GViewTool implements Observer {
	
	ProjectiveMethod currentPM = null;
	ICVObservations tpg = null;
	
	public ObservationsTool() {
		DataManager.getSingleton().getParams().addObserver(this);
	}
	
	public void setTPG(ICVObservations t) {
		tpg = t;
	}

	@Override
	public void activeViewChanged(GView gv) {
		super.activeViewChanged(gv);
		if(f3d==null) {
			currentPM = null;
		}
		else {
			currentPM = f3d.getProjectiveMethod();
			Projection proj = f3d.getProjection();		
			// Per-axis eigenvalues exist only for attribute-value or MDS methods under a standard
			// projection. An axis of -1 adds nothing. For example, eigenvalues 5, 3, 2 with axes
			// 0, 1, -1 give va = 8*100/10 = 80 percent.
			if((currentPM instanceof PMAttrVal || currentPM instanceof PMMDS) && proj instanceof StandardProjection) {
				int axes[] = null;	
				axes = ((StandardProjection)proj).getAxes();
				double[] ev = currentPM.getED().getRealEigenvalues();
				double sum = 0;
				for(double elt : ev)
					sum+=elt;
				double va = 0;
				for(int axe : axes) {
					if(axe != -1)
						va += ev[axe];
				}
				va = va*100/sum;
				tpg.draw(ev,axes[0],axes[1],axes[2], va);
			}
			else
				tpg.unset();
			if(DataManager.getSingleton().getParams().getClassCol()!=-1 && currentPM instanceof PMAttrVal)
				tpg.setQual(currentPM.getDunnIndice());
			else
				tpg.unsetQual();
		}
	}
	
	@Override
	public void update(Observable o, Object arg) {
		// The notification value is a bit set, and the bit of value 2 signals a class-column
		// change. The quality index is shown only when a class column is set and the method is
		// attribute-value.
		int changed = ((Integer)arg).intValue();
		// Changement de la colonne de classe.
		if((changed & 2)!=0) {
			if(DataManager.getSingleton().getParams().getClassCol() != -1 && currentPM != null
					&& currentPM instanceof PMAttrVal)
				tpg.setQual(currentPM.getDunnIndice());
			else
				tpg.unsetQual();
		}		
	}

	public void drawHistogram() {
		new Courbes2D(Messages.getString("common_eigenvalues"), 1,  //$NON-NLS-1$
				     currentPM.getED().getRealEigenvalues(), f3d.getProjection());
	}
}
