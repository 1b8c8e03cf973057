/*
 * Marks misplaced points in the current 3D display. OutilsCalculMalPlaces is built from the
 * displayed points and each point's class; a segment is drawn from each misplaced point to its
 * destination, with a cone when choix is 0, and ellipsoids can be drawn around the groups it
 * finds. The flags afficher and ellipsesAffichees record what is on screen, so
 * afficherPointsMalPlaces adds or removes only what changed. The selected ellipsoid cycles through
 * the groups and pushes its density and slider range to the panel, and setDensite resizes it.
 * confusionMatrix counts class pairs between misplaced points and their destinations.
 */
package explorer.compute.tools;

import explorer.data.Common;
import explorer.data.DataManager;
import explorer.display3D.DisplayExplorer;

import java.io.PrintStream;
import java.util.LinkedList;

import javafx.geometry.Point3D;

import renroza.compute.tools.OutilsTableaux;
import renroza.data.DescriptionData;


public class OutilsAffichageMalPlaces extends GViewTool {
    private Common parent;
    /**
     * -1 after reinitialiser, 0 once computed; indexes the groups of ocmp.
     */
    int numeroSelectionne;
    boolean ellipsesAffichees = false;
    boolean afficher = false;
    LinkedList<float[]> pointsMalPlaces;
    float[] densiteParEllipse;
    float[] maximum;
    OutilsCalculMalPlaces ocmp;
    int nbVoisins = 1;
    /**
     * Read once, when the object is built, from the DataManager singleton.
     */
    DescriptionData dd = DataManager.getSingleton().getCompAttr();

    public OutilsAffichageMalPlaces(DisplayExplorer f, Common c) {
        super();
        this.f3d = f;
        name = "Mal Places";
        parent = c;
    }

    /**
     * Only forgets state; shapes already drawn are not removed from the display here.
     */
    public void reinitialiser() {
        numeroSelectionne = -1;
        pointsMalPlaces = new LinkedList<>();
        densiteParEllipse = null;
        ellipsesAffichees = false;
        afficher = false;
    }

    public void setAffichage(DisplayExplorer f) {
        this.f3d = f;
        reinitialiser();
    }

    public void afficherPointsMalPlaces(int choix, boolean afficherCoche,
            boolean afficherEllipses) {
        // Unticked: removes the segments if drawn, and removes ellipsoids whenever
        // afficherEllipses is true, whatever ellipsesAffichees says.
        if (!afficherCoche) {
            if (afficher) {
                f3d.removeMisplaced();
            }
            if (afficherEllipses) {
                f3d.removeMisplacedEllipsoid();
            }
            afficher = false;
            ellipsesAffichees = false;
            return;
        }
        // Ticked with ellipsoids off: only the ellipsoids go.
        if ((!afficherEllipses) && ellipsesAffichees) {
            f3d.removeMisplacedEllipsoid();
            ellipsesAffichees = false;
        }
        // The computation runs only while afficher is false, that is after reinitialiser or an
        // untick; until then, changes to choix or nbVoisins do not show.
        if (!afficher) {
            float[][] lc = this.f3d.getPoints();
            // Each displayed point takes its own object's class; a crop window shows fewer points.
            int[] classe = new int[lc.length];
            for (int i = 0; i < lc.length; i++) classe[i] = dd.getClassIndice(f3d.getSource().getRealIndex(i));
            ocmp = new OutilsCalculMalPlaces(lc, classe, nbVoisins);
            numeroSelectionne = 0;
            // Always true here, since the unticked case returned above.
            if (afficherCoche) {
                pointsMalPlaces = new LinkedList<>();
                // choix 0 draws a segment and a cone, 1 a segment only; any other value draws
                // nothing but still sets afficher.
                if (choix == 0) {
                	float[] resVect;
                    for (int i = 0; i < ocmp.nbPointsMalPlaces(); i++) {
                        int depart = ocmp.getNumeroPointMalPlace(i);
                        int arrivee = ocmp.getNumeroPointDestinationMalPlace(i);
                        pointsMalPlaces.add(lc[depart]);
                        resVect = new float[3];
                        // Direction from start to destination: start (1,2,0) and destination
                        // (4,2,1) give (3,0,1).
                        resVect[0] = lc[arrivee][0] - lc[depart][0];
                        resVect[1] = lc[arrivee][1] - lc[depart][1];
                        resVect[2] = lc[arrivee][2] - lc[depart][2];
                        
                        Point3D[] plaPts=new Point3D[2];
                        plaPts[0]=new Point3D(lc[depart][0],lc[depart][1],lc[depart][2]);
                        plaPts[1]=new Point3D(lc[arrivee][0],lc[arrivee][1],lc[arrivee][2]);                        
                        // The start index is passed with each shape, and recoloreMalPlaces later
                        // colors marker i from that point's object color.
                        f3d.drawLine(plaPts, depart,0.6f);
                        f3d.addCone(lc[depart], resVect, depart,0.6f);
                        
                    }
                }
                if (choix == 1) {
                    for (int i = 0; i < ocmp.nbPointsMalPlaces(); i++) {
                        int depart = ocmp.getNumeroPointMalPlace(i);
                        int arrivee = ocmp.getNumeroPointDestinationMalPlace(i);
                        pointsMalPlaces.add(lc[depart]);
                        Point3D[] plaPts=new Point3D[2];
                        plaPts[0]=new Point3D(lc[depart][0],lc[depart][1],lc[depart][2]);
                        plaPts[1]=new Point3D(lc[arrivee][0],lc[arrivee][1],lc[arrivee][2]);
                        f3d.drawLine(plaPts, depart,0.6f);
                    }
                }
            }

            afficher = true;
        }
        if (afficherEllipses && (!ellipsesAffichees)) {
            afficherEllipses();
        }

    }

    public void afficherEllipses() {
        // Set before the kk test, so when kk is null nothing is drawn and later calls do not retry
        // until the flag is cleared.
        ellipsesAffichees = true;
        if (ocmp.kk == null) {
            return;
        }
        // For each group, gathers the rows of the displayed points at the indices ocmp lists for
        // it.
        float[][][] pointsParClusters = new float[ocmp.nbGroupes()][][];
        for (int i = 0; i < ocmp.nbGroupes(); i++) {
            pointsParClusters[i] =
                    OutilsTableaux.subArray(f3d.getPoints(),
                            ocmp.getNumeroPointsDuCluster(i));
        }
        int nbClusters = ocmp.nbGroupes();
        for (int i = 0; i < pointsParClusters.length; i++) {
            f3d.drawMisplacedEllipsoid(pointsParClusters[i]);
        }
        this.numeroSelectionne = 0;
        densiteParEllipse = new float[nbClusters];
        maximum = new float[nbClusters];
        for (int i = 0; i < nbClusters; i++) {
            maximum[i] = ocmp.getMaximumCluster(i);
            // Starting density is a tenth of the group's maximum: a maximum of 50 gives 5.
            densiteParEllipse[i] = maximum[i] / 10f;
        }
        // One step per group brings the selection back round: with 3 groups it goes 0→1→2→0,
        // leaving group 0 highlighted and its values in the panel. The steps do nothing unless
        // afficher is true.
        for (int i = 0; i < pointsParClusters.length; i++) {
            choisirEllipseSuivante();
        }
    }

    public void recoloreMalPlaces() {
        if (ocmp != null) {
            for (int i = 0; i < ocmp.nbPointsMalPlaces(); i++) {

                this.f3d.setMisplacedColor(i, f3d.getObjectColor(ocmp
                        .getNumeroPointMalPlace(i)));
            }
        } else
            return;

    }

    /**
     * Un-highlights the current ellipsoid, moves to the next and updates the panel label and
     * slider for it.
     */
    public void choisirEllipseSuivante() {
        if (ellipsesAffichees && afficher) {
            this.f3d.underlightMisplaceEllipsoid(numeroSelectionne);
            numeroSelectionne++;
            // Wraps forward: with 3 groups, 2 becomes 0.
            numeroSelectionne = numeroSelectionne % ocmp.nbGroupes();
            this.f3d.highlightMisplaceEllipsoid(numeroSelectionne);
            parent.getMalPlaceTaskPanelGroup().setLabelDensite(
                    "Densite: " + densiteParEllipse[numeroSelectionne]);
            parent.getMalPlaceTaskPanelGroup().setMaximumSlider(
                    (int) maximum[numeroSelectionne]);
            parent.getMalPlaceTaskPanelGroup().setValueSlider(
                    (int) densiteParEllipse[numeroSelectionne]);
        }
    }

    public void choisirEllipsePrecedente() {
        if (ellipsesAffichees && afficher) {
            this.f3d.underlightMisplaceEllipsoid(numeroSelectionne);
            numeroSelectionne--;
            // Wraps backward: 0 becomes the last group.
            if (numeroSelectionne == -1) {
                numeroSelectionne = ocmp.nbGroupes() - 1;
            }
            this.f3d.highlightMisplaceEllipsoid(numeroSelectionne);
            parent.getMalPlaceTaskPanelGroup().setLabelDensite(
                    "Densite: " + densiteParEllipse[numeroSelectionne]);
            parent.getMalPlaceTaskPanelGroup().setMaximumSlider(
                    (int) maximum[numeroSelectionne]);
            parent.getMalPlaceTaskPanelGroup().setValueSlider(
                    (int) densiteParEllipse[numeroSelectionne]);
        }
    }

    public boolean isEllipsesTracees() {
        return ellipsesAffichees;
    }

    /**
     * Needs the ellipses to have been computed, since densiteParEllipse is null before that.
     */
    public boolean isPresMalPlace(float[] pt) {
        return ocmp.isPresCluster(pt, densiteParEllipse[numeroSelectionne],
                numeroSelectionne);
    }

    public boolean isMalClasse(int i) {
        return ocmp.isMalPlace(i);
    }

    /**
     * Ignored before any ellipses exist. The new density is stored, then turned into lengths along
     * the selected group's first two principal axes; the ellipsoid is resized and the label
     * updated only when that group's maximum is positive.
     */
    public void setDensite(float densite) {
        if (densiteParEllipse == null) {
            return;
        }
        densiteParEllipse[numeroSelectionne] = densite;

        float[][] axesPrincipaux =
                ocmp.axesPrincipaux(numeroSelectionne);
        float longueur =
                ocmp.densiteToDistance(densite, axesPrincipaux[0],
                        numeroSelectionne);
        float largeur =
                ocmp.densiteToDistance(densite, axesPrincipaux[1],
                        numeroSelectionne);
        if (maximum[numeroSelectionne] > 0) {
            f3d.resizeMisplacedEllipsoid(longueur, largeur, numeroSelectionne);
            parent.getMalPlaceTaskPanelGroup().setLabelDensite(
                    "Densite: " + densiteParEllipse[numeroSelectionne]);
        }
    }

    public int getNbMalClasses() {
        int s = ocmp.nbPointsMalPlaces();
        return (s);
    }

    /**
     * Pairs are unordered, so each count goes to the upper triangle; a pair within one class falls
     * on the diagonal, which printing hides.
     */
    public void confusionMatrix(PrintStream out) {
        int nbc = dd.getNbClasses();
        int[][] cm = new int[nbc][nbc];
        for (int i = 0; i < nbc; i++) {
            for (int j = i + 1; j < nbc; j++) {
                cm[i][j] = 0;
            }
        }
        for (int i = 0; i < this.ocmp.nbPointsMalPlaces(); i++) {
            int depart = this.ocmp.getNumeroPointMalPlace(i);
            int arrivee = this.ocmp.getNumeroPointDestinationMalPlace(i);
            // Display indices are mapped to real object indices before the class lookup, the same
            // way the class array was built.
            int classedepart = dd.getClassIndice(f3d.getSource().getRealIndex(depart));
            int classearrivee = dd.getClassIndice(f3d.getSource().getRealIndex(arrivee));
            if (classedepart < classearrivee) {
                cm[classedepart][classearrivee]++;
            } else {
                cm[classearrivee][classedepart]++;
            }
        }
        // Row i prints i+1 dashes, then counts for the higher classes: with 3 classes, row 0 is "-
        // c01 c02", row 1 "- - c12", row 2 "- - -".
        for (int i = 0; i < nbc; i++) {
            for (int j = 0; j <= i; j++) {
                out.print("- ");
            }
            for (int j = i + 1; j < nbc; j++) {
                out.print(cm[i][j] + " ");
            }
            out.println();
        }

    }

    public int getNbVoisins() {
        return nbVoisins;
    }

    /**
     * Used only at the next computation of misplaced points.
     */
    public void setNbVoisins(int nbVoisins) {
        this.nbVoisins = nbVoisins;

    }
}
