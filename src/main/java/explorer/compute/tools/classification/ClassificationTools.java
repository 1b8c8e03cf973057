/*
 * Creates one tool per classification method, pairs each with its view on the classification
 * panel, and switches the active method when the panel's selection changes. The constructor builds
 * the tools, and setICView must run before methodChanged, since methodChanged reads icview and its
 * selection. Each change first turns off the method that was active, then activates the newly
 * selected one, and finally repacks the window that holds the panel so it fits the new method's
 * controls.
 */
package explorer.compute.tools.classification;

import explorer.compute.classification.klustaKwik.KlustaKwik;
import explorer.compute.tools.GViewTool;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.icview.classification.CubesView;
import explorer.windows.w2D.icview.classification.DBScanView;
import explorer.windows.w2D.icview.classification.DummyClassificationView;
import explorer.windows.w2D.icview.classification.FuzzyKMeanView;
import explorer.windows.w2D.icview.classification.GaussianMixtureView;
import explorer.windows.w2D.icview.classification.HierarchicalSLView;
import explorer.windows.w2D.icview.classification.ICVClassification;
import explorer.windows.w2D.icview.classification.KMeanView;
import explorer.windows.w2D.icview.classification.MinkowskiView;

import javax.swing.SwingUtilities;

/**
 * Define the tool for computing classification
 */
public class ClassificationTools extends GViewTool
{

    /**
     * Panel listing the methods; it stays null until setICView is called.
     */
    private ICVClassification icview;

    /*
     * index du point selectionne
     */
    int numeroSelectionne;

    /*
     * Nombre de grappes definis
     */
    int nbClusters;

    /*
     * Affichage 1.ellipses affichees 2.afficher : mode pick
     */
    boolean ellipsesAffichees = false, afficher = false;

    /*
     * densite de probabilite par ellipse
     */
    float[] densiteParEllipse;

    /*
     * valeur max de la densite
     */
    float[] maximum;

    /*
     * algo de clustering KlustaKwik
     */

    KlustaKwik kk;

    /* algo de ML */
    GaussianMixtureView md;

    // les outils selon le type de classif
    private OutilsClassifCube occ = null;
    private OutilsClassifMixture ocm = null;
    private OutilsClassifKmeans ock = null;
    private OutilsClassifFuzzyKmeans ocfk = null;
    private OutilsClassifMinkowski ocmk = null;
    private OutilsClassifDBScan ocdbscan = null;
    private HierarchicalSLClassificationTool ochsl = null;

    /*
     * Centre de gravite
     */
    private float[] center;

    CubesView cd = null;

    /**
     * Null until the first methodChanged, so that first call has nothing to turn off.
     */
    ClassificationView currentMethod = null;

    /**
     * Each tool is created once here and reused for the lifetime of this object, so setICView can
     * hand the same instance to its view.
     */
    public ClassificationTools()
    {
        super();
        name= "Outils Classe";

        // construction des tools
        ocm= new OutilsClassifMixture();
        occ= new OutilsClassifCube();
        ock= new OutilsClassifKmeans();
        ocfk= new OutilsClassifFuzzyKmeans();
        ocdbscan = new OutilsClassifDBScan();
        ocmk = new OutilsClassifMinkowski();
        ochsl= new HierarchicalSLClassificationTool();

    }


    public void setICView( ICVClassification t )
    {
        icview= t;
        // The dummy view wraps a tool whose activate and setView do nothing, so selecting it turns
        // off the previous method and shows no result.
        icview.addMethod( new DummyClassificationView( new DummyClassificationTool()) );
        icview.addMethod( new GaussianMixtureView( ocm ) );
        icview.addMethod( new KMeanView( ock ) );
        icview.addMethod( new FuzzyKMeanView( ocfk ) );
        icview.addMethod( new DBScanView( ocdbscan ) );
        icview.addMethod( new MinkowskiView( ocmk ) );
        icview.addMethod( new HierarchicalSLView( ochsl ) );
        // The cubes view is also kept in cd, so it can be reached later without going through the
        // panel.
        icview.addMethod( cd= new CubesView( occ ) );

    }

    public void methodChanged( )
    {
        ClassificationView newMeth= icview.getSelectedMethod();

        // désactive la méthode précédente
        if( currentMethod != null )
            currentMethod.activate( false );
        // The selected view becomes the one to turn off on the next change.
        currentMethod= newMeth;
        // activation de la methode
        currentMethod.activate( true );

        // redimensionne la vue
        SwingUtilities.windowForComponent( icview ).pack();
    }

}
