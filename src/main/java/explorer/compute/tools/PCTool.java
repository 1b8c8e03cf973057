package explorer.compute.tools;

import explorer.compute.compute.constraints.C2Constraint;
import explorer.compute.compute.constraints.C3Constraint;
import explorer.compute.compute.constraints.CNConstraint;
import explorer.compute.compute.constraints.Constraint;
import explorer.compute.compute.constraints.Constraints;
import explorer.compute.compute.projection.PMPCA;
import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.constrained.ICVAnomaly;
import explorer.windows.w2D.icview.constrained.ICVComparison;
import explorer.windows.w2D.icview.constrained.ICVConstrainedProjectionMenu;
import explorer.windows.w2D.icview.constrained.ICVMove;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.utils.SubsetExplorer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import renroza.compute.tools.OutilsAlgebre;
import renroza.international.Messages;

/**
 * Tool that keeps user constraints (anomalies, comparisons, neighborhood moves) on a PMPCA
 * projection, draws their visuals and recomputes the projection from them.
 */
public class PCTool extends GViewTool implements Observer {
	// tool private variables
	private PMPCA currentPM = null; // Projective Method used for computation
	private Projection currentProj = null; // current Projection
	/**
	 * Keyed by display window, so each window keeps its own constraints and visuals; entries are
	 * created lazily in setCurrentStructures.
	 */
	private Map<DisplayExplorer, Structures> map = null; // map of Constraints and their Visuals for each Projection
														// (there's an entry for each opened window)
	private Constraints currentConst = null; // current Constraints used
	/**
	 * Maps each constraint to the display object ids drawn for it: 4 for an anomaly (three lines
	 * and a label), 2 for a comparison (line and label), 3 for a move (sphere, line and label).
	 */
	private Map<Constraint, int[]> currentVisuals = null; // current Map of Visuals

	// information of user inputs in GUI
	private ICVAnomaly ano = null;
	private ICVMove mov = null;
	private ICVComparison comp = null;
	private ICVConstrainedProjectionMenu mi = null;
	private SubsetExplorer subsetEx = null;

	// information about pictures and primitives of neighborhoods
	int[] nbgObj = null; // primitives used for neighborhoods displayed (a sphere and a line)
	float[] nbgCenter = null; // center of the neighborhood

	// information about target system selecting pictures
	int[] targets;

	public PCTool() {
		map = new HashMap<DisplayExplorer, Structures>();
		targets = new int[] { -1, -1, -1 };
	}

	/**
	 * Methode to force update values in GUI
	 */
	public void updateLists() {
		ano.maj();
		comp.maj();
		mov.maj();
	}

	public void activeViewChanged(GView gv) {
		super.activeViewChanged(gv);
		if (f3d != null)
			f3d.addObserver(this);
		setCurrentStructures();
	}

	/**
	 * Method triggered when clicking on a picture (in projection) refreshes gui
	 * values of targets
	 */
	@Override
	public void update(Observable o, Object arg) {
		// The observer argument must be an Integer picture index; a null argument fails on
		// unboxing.
		final int index = (int) arg;
		// The panels are Swing components, so they are updated on the event dispatch thread
		// whatever thread sent the notification.
		SwingUtilities.invokeLater(() -> {
			comp.clickedObject(index);
			ano.clickedObject(index);
			mov.clickedObject(index);
		});
	}

	/**
	 * Methode to apply the current contraints in the PP, and display associated
	 * visuals
	 */
	private void modificationProjection() {
		map.remove(currentProj);
		// The projective method is modified first, then a new standard projection is built from
		// it, and visuals are redrawn last.
		currentPM.modificationProjection(currentConst);
		f3d.updateProjection(ProjectionFactory.createStandardProjection(currentPM));
		redrawVisuals();
	}

	public void setMI(ICVConstrainedProjectionMenu tpg) {
		mi = tpg;
	}

	public void setDep(ICVMove tpg) {
		mov = tpg;
	}

	public void setAno(ICVAnomaly tpg) {
		ano = tpg;
		ano.maj();
	}

	public void setComp(ICVComparison tpg) {
		comp = tpg;
		comp.maj();
	}

	public void setSubsetEx(SubsetExplorer se) {
		subsetEx = se;
	}

	/**
	 * Methode for interface to compute modificationProjection
	 */
	public void compute() {
		// Target markers are removed before recomputing.
		removeTargets();
		currentConst.incrNbEtapesInteractions();
		modificationProjection();
	}

	/**
	 * Methode for interface to load a constraints file.
	 */
	public void load() {
		// Existing constraints and visuals are wiped first; if the dialog is cancelled, the
		// projection is still recomputed with the emptied constraints.
		clean();
		File file = null;
		final JFileChooser chooser = new JFileChooser();
		final int returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
			System.out.println("Chargement du fichier : " + file.getName());
			currentConst = new Constraints(file, currentProj);
			map.put(f3d, new Structures(currentConst, currentVisuals));

			this.ano.addAnomalies(currentConst.getAnomalies());
			this.comp.addComparisons(currentConst.getComparisons());
			this.mov.addMoves(currentConst.getMoves());

			this.mi.addConstraints(currentConst.getAllInteractions());
		}
		modificationProjection();
	}

	public void save() {
		File file = null;
		final JFileChooser chooser = new JFileChooser();
		final int returnVal = chooser.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = chooser.getSelectedFile();
		}
		// Cancelling the dialog leaves file null, so the FileWriter constructor throws
		// NullPointerException, which is reported on the console below.
		try {
			try (final FileWriter fileWriter = new FileWriter(file)) {
				fileWriter.append(currentConst.toString());
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} catch (final NullPointerException e) {
			System.out.println("fenetre?");
		}

	}

	public void buildAnomaly() {
		final int a = ano.getA();
		final int b = ano.getB();
		final int c = ano.getC();
		// Targets are shown even for a partial selection; distances are only computed when the
		// three indices are set and distinct.
		updateTargets(new int[] { a, b, c });
		if (a == -1 || b == -1 || c == -1 || a == b || a == c || b == c)
			return;

		float dab = f3d.getProjection().getDistance(a, b);
		float dac = f3d.getProjection().getDistance(a, c);
		ano.setDistances(dab, dac);
	}

	public void addAnomaly() {
		final int a = ano.getA();
		final int b = ano.getB();
		final int c = ano.getC();
		final String rate = ano.getRate();

		Constraint strano = currentConst.addAnomaly(a, b, c, rate);
		drawAnomaly((C3Constraint) strano);
		mi.addConstraint(strano);
	}

	/**
	 * Method to draw an anomaly. Also updates current Visuals
	 *
	 * @param ano The anomaly to display.
	 */
	private void drawAnomaly(C3Constraint ano) {
		final int a = ano.getA();
		final int b = ano.getB();
		final int c = ano.getC();

		float[][] projcoord = currentProj.getCoordinates();

		// Ids of the three triangle sides and the label.
		int[] liste = new int[4];

		// line between a and b
		liste[0] = f3d.addLine(projcoord[a], projcoord[b]);
		// lines between c and a (and b)
		liste[1] = f3d.addLine(projcoord[a], projcoord[c]);
		liste[2] = f3d.addLine(projcoord[c], projcoord[b]);

		// barycenter of a, b, c
		float[] centre = { (projcoord[a][0] + projcoord[b][0] + projcoord[c][0]) / 3f,
				(projcoord[a][1] + projcoord[b][1] + projcoord[c][1]) / 3f,
				(projcoord[a][2] + projcoord[b][2] + projcoord[c][2]) / 3f, };

		// text to identify the constraint on the barycenter point
		liste[3] = f3d.addText(centre, "A" + ano.getId());

		currentVisuals.put(ano, liste);
	}

	/**
	 * Method to update targets with the selected values in the GUI menu.
	 */
	public void buildComparison() {
		final int a = comp.getA();
		final int b = comp.getB();
		System.out.println("comp " + a + " " + b);

		updateTargets(new int[] { a, b, -1 });
		if (a == -1 || b == -1 || a == b)
			return;

		System.out.println("update done");

		// One distance is taken from the projective method and the other from the current
		// projection, so the panel can compare them.
		float dav = currentPM.getDistance(a, b);
		float dap = currentProj.getDistance(a, b);

		System.out.println(dav + " " + dap);

		comp.setDistances(dav, dap);
	}

	public void addComparison() {
		final int a = comp.getA();
		final int b = comp.getB();
		final String rate = comp.getRate();

		final Constraint strcomp = currentConst.addComparison(a, b, rate);
		drawComparison((C2Constraint) strcomp);
		mi.addConstraint(strcomp);
	}

	/**
	 * Method to draw a comparison between two objects. Also updates current Visuals
	 *
	 * @param comp The comparison to display
	 */
	private void drawComparison(C2Constraint comp) {
		final int a = comp.getA();
		final int b = comp.getB();

		float[][] projcoord = currentProj.getCoordinates();
		int[] liste = new int[2];

		// line between a and b
		liste[0] = f3d.addLine(projcoord[a], projcoord[b]);

		// pivot of the line
		float[] centre = { (projcoord[a][0] + projcoord[b][0]) / 2f, (projcoord[a][1] + projcoord[b][1]) / 2f,
				(projcoord[a][2] + projcoord[b][2]) / 2f, };

		// text to identify the constraint on the pivot point
		liste[1] = f3d.addText(centre, "C" + comp.getId());

		currentVisuals.put(comp, liste);
	}

	/**
	 * Method to draw a neighborhood
	 */
	public void buildNbgMove() {
		final int a = mov.getA();

		updateTargets(new int[] { a, -1, -1 });

		// clear old neighborhood primitives
		if (nbgObj != null) {
			for (int i : nbgObj)
				f3d.removeObject(i);
			nbgObj = null;
		}

		// get destination neighborhood vector
		Vector<Integer> nbglst = mov.getDestNbg();

		// An empty destination leaves nbgObj null, and addNbgMove then refuses to add the move.
		if (nbglst.size() > 0) {
			nbgObj = computeNbg(a, nbglst);
		}
	}

	public void addNbgMove() {
		if (nbgObj == null) {
			System.out.println("no dest neighbors defined");
			return;
		}

		final int a = mov.getA();

		Vector<Integer> nbglst = mov.getDestNbg();

		Constraint strmov = currentConst.addMove(a, nbglst);
		drawNbgMove((CNConstraint) strmov);
		mi.addConstraint(strmov);
	}

	private void drawNbgMove(CNConstraint mov) {
		final int a = mov.getA();
		List<Integer> nbglst = mov.getTargetNbg();

		int[] liste = new int[3];

		// During redrawVisuals nbgObj has been cleared, so primitives are rebuilt from the stored
		// neighborhood; otherwise the preview from buildNbgMove is reused.
		if (nbgObj == null)
			nbgObj = computeNbg(a, nbglst);

		liste[0] = nbgObj[0];
		liste[1] = nbgObj[1];
		nbgObj = null;

		// text to identify the constraint on the pivot point
		liste[2] = f3d.addText(nbgCenter, "M" + mov.getId());

		currentVisuals.put(mov, liste);

	}

	/**
	 * Center is the mean of the neighbor coordinates and radius the largest distance to it.
	 * Example: (0,0,0) and (2,0,0) give center (1,0,0) and radius 1. An empty list gives a NaN
	 * center from 0/0.
	 */
	private int[] computeNbg(int rankA, List<Integer> nbglst) {
		float[][] projcoord = currentProj.getCoordinates();
		float radius = 0f;
		nbgCenter = new float[3];
		int nbnbg = nbglst.size();
		float[][] nbgcoords = new float[nbnbg][3];
		int cpt = 0;

		for (Integer nbg : nbglst) {
			nbgCenter[0] += projcoord[nbg][0];
			nbgCenter[1] += projcoord[nbg][1];
			nbgCenter[2] += projcoord[nbg][2];

			nbgcoords[cpt][0] = projcoord[nbg][0];
			nbgcoords[cpt][1] = projcoord[nbg][1];
			nbgcoords[cpt][2] = projcoord[nbg][2];
			cpt++;
		}

		nbgCenter[0] /= nbnbg;
		nbgCenter[1] /= nbnbg;
		nbgCenter[2] /= nbnbg;

		// get radius
		float dist = 0;
		for (int i = 0; i < nbnbg; i++) {
			dist = OutilsAlgebre.distance(nbgcoords[i], nbgCenter);
			if (radius < dist)
				radius = dist;
		}

		int[] liste = new int[2];

		liste[0] = f3d.addSphere(nbgCenter, radius);
		liste[1] = f3d.addLine(nbgCenter, projcoord[rankA]);

		return liste;
	}

	/**
	 * Moves the third point of the anomaly (numimg, numnbg, c) one step along nbgOfImg: toward the
	 * end when isRight, toward the start otherwise. Returns two strings for the panel; a null list
	 * gives {"?","?"}. Example: list [4,7,9], numnbg=7, isRight and no anomaly yet: cnb=7, nnb=9,
	 * result {"","9"}.
	 */
	public String[] addSEConstraint(int numimg, int numnbg, ArrayList<Integer> nbgOfImg, boolean isRight) {
		if (nbgOfImg == null)
			return new String[] { "?", "?" };

		String sign = isRight ? " > 1.0" : " < 1.0";

		C3Constraint existingConstraint = currentConst.searchAnomaly(numimg, numnbg);

		// Without an existing anomaly the step starts from numnbg itself.
		int cnb;
		if (existingConstraint != null)
			cnb = existingConstraint.getC();
		else
			cnb = numnbg;

		int nnb;
		int rankcnb = nbgOfImg.indexOf(cnb);

		// if cloest (or farest) neighbor choosen => banish neighbors for anomaly
		if (isRight) {
			// Already at the end of the list: nothing changes.
			if (rankcnb == nbgOfImg.size() - 1) {
				if (cnb == numnbg)
					return new String[] { "", "" };
				else
					return new String[] { "", cnb + "" };
			}

			nnb = nbgOfImg.get(rankcnb + 1);
		} else {
			if (rankcnb == 0) {
				if (cnb == numnbg)
					return new String[] { "", "" };
				else
					return new String[] { cnb + "", "" };
			}

			nnb = nbgOfImg.get(rankcnb - 1);
		}

		// if new neighbor is the origin => delete anomaly
		if (nnb == numnbg) {
			removeConstraint(existingConstraint);
			return new String[] { "", "" };
		}

		boolean already = existingConstraint != null;

		existingConstraint = currentConst.addAnomaly(numimg, numnbg, nnb, sign);
		// For an existing anomaly the menu is only redrawn rather than given a second entry.
		if (already)
			mi.redrawConstraints();
		else
			mi.addConstraint(existingConstraint);

		// The new neighbor goes in the second slot when it lies after numnbg in the list, in the
		// first otherwise.
		if (nbgOfImg.indexOf(nnb) > nbgOfImg.indexOf(numnbg))
			return new String[] { "", nnb + "" };
		else
			return new String[] { nnb + "", "" };
	}

	/**
	 * Empties cosntraints and displays
	 */
	public void clean() {
		// Without an active PCA window the current fields are null; the NullPointerException is
		// turned into a warning dialog.
		try {
			currentConst.removeAllListeInteraction();
			removeTargets();
			removeVisuals();
			mi.removeAllConstraints();
			System.out.println("reinit");
			currentPM.reinit();
			f3d.updateProjection(ProjectionFactory.createStandardProjection(currentPM));
		} catch (NullPointerException e) {
			JOptionPane.showMessageDialog(null, Messages.getString("errorwindows"), "Attention", //$NON-NLS-1$
					JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Remove a constraint (Comparison/Anomaly/Neighborhood)
	 */
	public void removeConstraint(Constraint c) {
		// Removed from the model, then the display, then the menu; c may have no visuals recorded
		// in currentVisuals.
		currentConst.remove(c);
		removeVisuals(c);
		mi.removeConstraint(c);
	}

	/**
	 * Updates targets
	 *
	 * @param indices of images to target (-1 for no target)
	 */
	private void updateTargets(int[] indices) {
		// indices needs three entries; each slot's old marker is removed first, and slot i uses
		// TARGET_COLORS[i].
		float[][] projcoord = currentProj.getCoordinates();
		for (int i = 0; i < 3; i++) {
			if (targets[i] != -1)
				f3d.removeObject(targets[i]);
			if (indices[i] != -1)
				targets[i] = f3d.setTarget(projcoord[indices[i]], DisplayExplorer.TARGET_COLORS[i]);
		}
	}

	/**
	 * Removes all targets
	 */
	private void removeTargets() {
		for (int i = 0; i < 3; i++) {
			if (targets[i] != -1)
				f3d.removeObject(targets[i]);
		}
	}

	/**
	 * Reconstructs all visuals.
	 */
	private void redrawVisuals() {
		// Everything is removed, including any move preview, then every constraint is redrawn from
		// the model.
		removeVisuals();

		for (Constraint c : currentConst.getAllInteractions()) {
			if (c instanceof C2Constraint) {
				drawComparison((C2Constraint) c);
			} else if (c instanceof C3Constraint) {
				drawAnomaly((C3Constraint) c);
			} else if (c instanceof CNConstraint) {
				drawNbgMove((CNConstraint) c);
			}
		}
	}

	/**
	 * Removes all visuals and current Visuals.
	 */
	private void removeVisuals() {
		for (int[] elems : currentVisuals.values()) {
			for (int elem : elems) {
				f3d.removeObject(elem);
			}
		}
		currentVisuals.clear();

		if (nbgObj != null) {
			for (int i : nbgObj)
				f3d.removeObject(i);
			nbgObj = null;
		}
	}

	/**
	 * Remove a constraint visual.
	 *
	 * @param c the visual associated to c is the one who'll be removed
	 */
	private void removeVisuals(Constraint c) {
		int[] elems = currentVisuals.get(c);
		if (elems != null) {
			for (int elem : elems) {
				f3d.removeObject(elem);
			}
		}
		currentVisuals.remove(c);
	}

	/**
	 * Used to get or create currentProj, currentPM, currentConstraints and
	 * currentVisuals from a view window.
	 */
	private void setCurrentStructures() {
		// Only windows whose projective method is PMPCA get structures; any other window leaves
		// all current fields null.
		if (f3d != null && (f3d.getProjection().getProjectiveMethod() instanceof PMPCA)) {
			currentProj = f3d.getProjection();
			currentPM = (PMPCA) currentProj.getProjectiveMethod();
			Structures st;
			// The first visit to a window creates empty constraints and visuals; later visits
			// reuse them.
			if ((st = map.get(f3d)) == null) {
				currentConst = new Constraints(currentProj);
				currentVisuals = new HashMap<Constraint, int[]>();
				map.put(f3d, new Structures(currentConst, currentVisuals));
			} else {
				currentConst = st.constraints;
				currentVisuals = st.visuals;
			}
		} else {
			currentProj = null;
			currentPM = null;
			currentConst = null;
			currentVisuals = null;
		}
	}

	/**
	 * Rassemble les différentes structures qui caractérisent une projection.
	 */
	private class Structures {
		public Constraints constraints; // ensemble des contraintes définies (Comparisons, Anomalies, Neighborhoods)
		public Map<Constraint, int[]> visuals; // ensemble des visuels associés aux contraintes. Chaque contrainte a un
												// unique tableau d'identifiant d'objets visuels.

		public Structures(Constraints c, Map<Constraint, int[]> v) {
			constraints = c;
			visuals = v;
		}

		public Structures(Constraints c) {
			this(c, null);
		}
	}
}
