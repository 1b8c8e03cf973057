package explorer.compute.tools;

import explorer.compute.compute.projection.BasicProjection;
import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.ICVCurrentAxes;
import explorer.windows.w2D.utils.GView;

import renroza.data.DescriptionData;

/**
 * Cel outils supporte tous les liens entre la vue actuelle de l'afficheur 3D et,
 * le visualisateur 2D de projection ainsi que la facon dont sont calcules les axes de l'afficheur 3D.
 */
public class CurrentAxesTool extends GViewTool {

	/**
	 * Le decalage entre le numero de l'axe utilise pour la coloration des vignettes dans l'afficheur
	 * 3D et la fin du nom de l'axe trace.
	 */
	private static int OFFSET = 1;
	
	/**
	 * Le prefixe des axes de coloration
	 */
	private static String PREFIX = "PRAXIS_"; //$NON-NLS-1$
	
	/**
	 * Le controleur
	 */
	private ICVCurrentAxes view;
	
	/**
	 * Le rang de l'axe utilise pour la coloration. Il s'agit d'un indice sur un vecteur propre et
	 * il sera incremente de OFFSET pour donner le numero de l'attribut.
	 */
	private int colorAxisRank;
	
	/**
	 * Si un axe est en couleur alors le display est non null
	 */
	private DisplayExplorer colorAxisDisplay;
	
	/**
	 * Les donnees descriptives.
	 */
	private DescriptionData dd;
	
	/**
	 * A rank of -1 means no color axis is set.
	 */
	public CurrentAxesTool() {
		colorAxisRank = -1;
		colorAxisDisplay = null;
		ViewManager.getSingleton().addViewObserver(this);
		dd = DataManager.getSingleton().getCompAttr();
	}
	
	public void setView(ICVCurrentAxes v){
		view = v;
	}

	
	/**
	 * A la modification de la normalisation.
	 * @param n un booleen dont la valeur est: vrai si la normalisation doit etre effectuee.
	 */
	public void normalizationChanged(boolean n) {
		DataManager.getSingleton().getParams().setNormalize(n);
	}
	
	
	
	/**
	 * A la modification du centre.
	 * @param c un boolean a true pour centrer.
	 */
	public void centerChanged(boolean c) {
		DataManager.getSingleton().getParams().setCentre(c);	
	}

	
	/**
	 * A la modification des index des axes de la projection.
	 */
	public void projectionChanged() {
		int axes[] = view.getProjectionAxes();
		int currAxes[] = ((BasicProjection)f3d.getProjection()).getAxes();

		// The projection is rebuilt only when one of the three axes differs.
		if(axes[0]!=currAxes[0] || axes[1]!=currAxes[1] || axes[2]!=currAxes[2]) {
			Projection p = ProjectionFactory.createStandardProjection(f3d.getProjectiveMethod(), axes);
			f3d.updateProjection(p);
		}
	}

	
	/**
	 * A la modification de l'axe de couleur.
	 */
	public void colorChanged() {
		// This local shadows the field; removeAxisColor drops the column through the field.
		DescriptionData dd;

		// The previous color column is removed first, so this tool keeps at most one such column
		// at a time.
		if(colorAxisRank!=-1) {
			removeAxisColor();
		}
		
		if(view.isColorSet()) {
			colorAxisRank = view.getColorIndice();
			// For example, rank 0 gives the column "PRAXIS_1".
			String name = PREFIX + (colorAxisRank + OFFSET); 
			dd = DataManager.getSingleton().getCompAttr();
			float values[] = f3d.getProjectiveMethod().getAxisProjection(colorAxisRank);
			dd.addColumn(values, name);
			DataManager.getSingleton().setColorAttribute(name);
			
			// Kept so that isColorAxisDisplay can compare views by identity.
			colorAxisDisplay = f3d; 
		}
	}

	
	/**
	 * Supprime l'axe de couleur du tableau de description de données.
	 *
	 */
	private void removeAxisColor() {
		// The name must be built before the rank is reset, otherwise it would end in 0.
		String name = PREFIX + (colorAxisRank + OFFSET);
		
		colorAxisRank = -1;
		colorAxisDisplay = null;
		dd.dropColumn(name);
	}
	
	
	/**
	 * Teste si l'afficheur 3D dont la couleur est determinee par le m&me axe que le visualisateur en 
	 * parametre.
	 * @param display le visualisateur 2D
	 * @return true si l'afficheur 3D a le m&me visualisateur d'axe.
	 */
	public boolean isColorAxisDisplay(GView display) {
		if(display==colorAxisDisplay)
			return true;
		return false;
	}
	
	/**
	 * Donne le rang du vecteur propre utilise pour la coloration (-1 si aucun).
	 * @return le rang du vecteur propre ou -1
	 */
	public int getColorAxisRank() {
		return colorAxisRank;
	}
}
