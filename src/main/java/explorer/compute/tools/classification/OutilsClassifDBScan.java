package explorer.compute.tools.classification;

import explorer.compute.classification.dbscan.DBSCAN;
import explorer.data.DataManager;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.icview.classification.DBScanView;

import java.util.List;

import renroza.data.DescriptionData;
import renroza.display3D.java3D.tools.LocalCoord;

/**
 * The DBScan tool
 * 
 */
public class OutilsClassifDBScan extends ClassifTool
{

    /** nombre minimal de points par defaut */
    private static int DEF_MIN_PTS= 4;

    /** rayon par defaut */
    private static float DEF_RAYON= 0.12f;

    /** la vue */
    private DBScanView view= null;

    /** l'outils DBSCAN */
    DBSCAN dbscan= null;

    /** nombre minimal de points par boule */
    int minPts= DEF_MIN_PTS;

    /** rayon des boules pour DBSCAN */
    float rayon= DEF_RAYON;

    /*
     * Centre de gravite
     */
    private float[] center;

    DescriptionData dd= DataManager.getSingleton().getCompAttr();

    public OutilsClassifDBScan()
    {
        super();
        name= "Outils Classe";
    }

    @Override
    public void setView( ClassificationView cv )
    {
        if( cv instanceof DBScanView )
        {
            // The view is loaded with the tool's current radius and minimum point count. These are
            // the defaults at first and the last values used afterwards.
            view= (DBScanView) cv;
            view.setRadius( rayon );
            view.setMinPts( minPts );
        }
    }

    public void afficherDBScan()
    {
        afficherDBScan( minPts, rayon );
    }

    /**
     * nbc is taken as the minimum point count and nbr as the radius. Both are stored, so a later
     * activation reuses them.
     */
    public void afficherDBScan( int nbc, float nbr )
    {
        minPts= nbc;
        rayon= nbr;

        float[][] coord= f3d.getPoints();
        // The points are in display units (LocalCoord.UNIT_LENGTH per normalised unit), the radius
        // in normalised units.
        dbscan= new DBSCAN( coord, rayon * LocalCoord.UNIT_LENGTH, minPts );
        dbscan.repartition(); // algorithme DBSCAN
        int[] res= dbscan.getClasses(); // resultats
        System.out.println( dbscan.getNbClasses() );

        // Absent objects get the extra class numbered getNbClasses().
        float[] fres= completeClassif( res, dbscan.getNbClasses() );
        List<Object> classes= listClasses( dbscan.getNbClasses(), res.length );
        // The old column and sphere are removed before the new ones are added, so repeated runs do
        // not pile up.
        dd.dropColumn( "AUTO_DBSCAN" );
        f3d.effacerDBScanSphere();
        dd.addColumn( fres, classes, "AUTO_DBSCAN" );
        creerSphere( rayon );

        DataManager.getSingleton().setClassAttribute( "AUTO_DBSCAN" );
        DataManager.getSingleton().setColorAttribute( "AUTO_DBSCAN" );
    }

    public void effacerDBScan()
    {
        dd.dropColumn( "AUTO_DBSCAN" );
        f3d.effacerDBScanSphere();
    }

    /**
     * Methode pour creer la sphere de rayon r
     * 
     * @param r
     *            rayon de la boule.
     */
    public void creerSphere( float r )
    {
        f3d.creerDbscanSphere( r );
    }

    /**
     * Methode qui permet de definir les coordonnees du centre de gravité
     * 
     * @param c
     *            la liste de coordonné du centre de gravité
     */
    public void setCenter( float[] c )
    {
        this.center= c;

    }

    /**
     * The radius only changes when a 3D view exists. The next afficherDBScan() without arguments
     * uses the new value.
     */
    public void resizeSphere( float newScale )
    {
        // change le rayon du dbscan
        // changer le rayon de la boule
        if( f3d != null )
        {
            rayon= newScale;
            f3d.resizeDBScanSphere( rayon );
        }
    }

    @Override
    public void activate( boolean activ )
    {
        // Deactivation drops the column and the sphere but keeps the parameters.
        if( activ )
            afficherDBScan();
        else
            effacerDBScan();
    }
}
