package explorer.compute.tools.flatdrawing;

import explorer.windows.w2D.icview.flatdrawing.FlatDrawingView;

// Interface de définition des actions des outils de dessin 2D
//
// Les actions sont centrées sur la connexion à la vue et le click-bouton.
public interface FlatDrawingTool {
	
	/**
	 * Receives the panel built for this tool. execute is called when its button is clicked.
	 */
	public void setView(FlatDrawingView v);
		// fait la connexion view-modèle

	public void execute();
		// appel de l'action depuis la view du générique
}
