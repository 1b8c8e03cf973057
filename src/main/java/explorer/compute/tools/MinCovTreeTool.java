package explorer.compute.tools;

import explorer.compute.compute.ArbreRecMin.ArbreRecMin;
import explorer.compute.compute.projection.Projection;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.ICVMinCovTree;
import explorer.windows.w2D.utils.GView;

import java.util.HashMap;
import java.util.Map;

/**
 * Cette classe pr&eacute;sente les m&eacute;thodes &agrave; lancer &agrave; chaque modification dans le
 * panneau de droite.
 */
public class MinCovTreeTool extends GViewTool {
	private Projection proj = null;
	private ICVMinCovTree view = null;
	private Parameters params;
	private Map<DisplayExplorer, Parameters> parameters = new HashMap<DisplayExplorer, Parameters>();

	@Override
	public void activeViewChanged(GView gv) {
		// Sauvegarde l'etat de la vue precedente.
		if(f3d!=null)
			parameters.put(f3d, params);
		// State is saved under the outgoing view before super replaces f3d. The order matters.
		super.activeViewChanged(gv);
		if(f3d!=null) {
			proj = f3d.getProjection();
			params = parameters.get(f3d);
			// The first visit to a view starts with no tree shown.
			if(params==null){
				params = new Parameters();
				parameters.put(f3d, params);
			}
			view.setButtonToDisplay(!params.displayed);
		}
	}

	public void setView(ICVMinCovTree v) {
		view=v;
	}

	/**
	 * Affiche ou efface l'arbre.
	 */
	public void viewclicked(){
		if(!params.displayed){
			// The tree is built from the current projection of the view.
			proj = f3d.getProjection();
			params.tree=new ArbreRecMin(proj.getCoordinates());
			params.tree.afficher(f3d);
			view.setButtonToDisplay(false);
			params.displayed=true;
		}
		else{
			// Erases the same tree instance that was displayed.
			params.tree.effacer(f3d);
			view.setButtonToDisplay(true);
			params.displayed=false;
		}
	}

	/**
	 * Cette classe stocke les param&egrave;tres de l'&eacute;cran courant.
	 * @category struct
	 */
	private class Parameters{
		/**indique l'&eacute;tat de l'&eacute;cran courant.*/
		public boolean displayed = false;
		
		/**l'arbre affich&eacute; sur l'&eacute;cran courant.*/
		public ArbreRecMin tree = null;
	}
}
