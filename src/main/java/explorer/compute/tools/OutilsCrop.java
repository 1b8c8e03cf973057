package explorer.compute.tools;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.data.DataManager;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.utils.GView;

import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import renroza.data.Source;

/**
 * Base for crop tools. A subclass defines the shape, and appliquerCrop turns the points inside it
 * into a new source shown in a new 3D window.
 */
public abstract class OutilsCrop extends GViewTool {

	protected ProjectiveMethod currentPM;

	/** @return true si le point idx est situé dans le Crop, false sinon */
	public abstract boolean isInCrop(int idx);

	/** @return la liste des échantillons se situant dans le Crop */
	public abstract List<Integer> inCropIndices();

	/** créé le Crop */
	public abstract void creerCrop();

	/** @return true si le Crop est créé et visible, false sinon */
	public abstract boolean isCropVisible();

	/** déplace le Crop à sa position courante */
	public abstract void moveCrop();

	/** resize du Crop */
	public abstract void resizeCrop();

	/** efface le Crop */
	public abstract void effacerCrop();

	/**
	 * crée la source à base des échantillons se situant dans le Crop et l'affiche
	 */
	public void appliquerCrop() {
		// Nothing happens unless a crop is shown.
		if (!isCropVisible()) return;

		List<Integer> dansCrop = inCropIndices();

		if (dansCrop.isEmpty()) {
			JFrame frame = new JFrame("DialogDemo");

			// exit when the user closes the dialog
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			JOptionPane.showMessageDialog(frame, "Selectionnez au moins un \u00e9l\u00e9ment", "Attention", JOptionPane.WARNING_MESSAGE);
			frame.dispose();
			return;
		}

		// The indices are read before the shape is removed, because the subclasses ask f3d for
		// them.
		effacerCrop();

		// The display indices become original object numbers, which createCropedSource reads.
		for (int i = 0; i < dansCrop.size(); i++)
			dansCrop.set(i, currentPM.getSource().getRealIndex(dansCrop.get(i)));

		// The new method is built from the current one and computed before being displayed.
		Source s = DataManager.getSingleton().createCropedSource(currentPM.getSource(), dansCrop);
		ProjectiveMethod pm = PMFactory.getSingleton().createFromCrop(s, currentPM);
		pm.calculer();
		Projection proj = ProjectionFactory.createStandardProjection(pm);
		new DisplayJFXExplorer(proj).setVisible(true);
	}

	@Override
	public void activeViewChanged(GView gv) {
		super.activeViewChanged(gv);
		// currentPM changes only when f3d is set, and appliquerCrop relies on it.
		if (f3d != null) currentPM = gv.getProjectiveMethod();
	}

}
