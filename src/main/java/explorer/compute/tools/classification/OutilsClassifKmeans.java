/*
 * Runs k-means on the active 3D view's points, using the current class count and 20 iterations.
 * The labels are stored as the AUTO_KMEANS column, where objects absent from the view fall into an
 * extra "N.C." class, and this column is selected as both the class and the colour attribute.
 * Activating the tool recomputes the result, and deactivating it drops every column whose name
 * starts with AUTO_KMEANS.
 */
package explorer.compute.tools.classification;

import explorer.compute.classification.KMean;
import explorer.data.DataManager;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.icview.classification.KMeanView;

import java.util.List;

import renroza.data.DescriptionData;

/**
 * outils de classif k-moyennes
 * 
 */
public class OutilsClassifKmeans extends ClassifTool
{
    /** nombre de classes par defaut */
    public static int DEF_NB_CLASS= 5;

    /** nombre de pas de simulation par defaut */
    public static int DEF_NB_STEPS= 20;

    private KMeanView kmd= null;

    /** le classifieur */
    KMean km= null;

    /** nombre de classes */
    int nbclasses= DEF_NB_CLASS;

    DescriptionData dd= DataManager.getSingleton().getCompAttr();

    public OutilsClassifKmeans()
    {
        super();
        name= "Outils Classe";
    }

    @Override
    public void setView( ClassificationView cv )
    {
        if( cv instanceof KMeanView )
        {
            kmd= (KMeanView) cv;
            // Only the view's displayed count is reset to 5. The nbclasses field keeps whatever
            // value it last had.
            kmd.setNbClasses( DEF_NB_CLASS );
        }
    }

    public void afficherKMeans( int nbc )
    {
        // The count is stored so that later calls to activate reuse it.
        nbclasses= nbc;
        afficherKMeans();
    }

    @Override
    public void activate( boolean activ )
    {
        if( activ )
            afficherKMeans();
        else
            effacerKMeans();
    }

    private void afficherKMeans()
    {
        float[][] coord= f3d.getPoints();
        km= new KMean( coord, nbclasses );
        km.compute( DEF_NB_STEPS );
        int[] res= km.getClasses();

        // With 5 classes, absent objects get value 5, which matches the "N.C." label that
        // listClasses appends after "1" to "5".
        float[] fres= completeClassif( res, nbclasses );
        List<Object> classes= listClasses( nbclasses, res.length );
        dd.dropColumn( "AUTO_KMEANS" );
        dd.addColumn( fres, classes, "AUTO_KMEANS" );
        DataManager.getSingleton().setClassAttribute( "AUTO_KMEANS" );
        DataManager.getSingleton().setColorAttribute( "AUTO_KMEANS" );
    }

    private void effacerKMeans()
    {
        dd.dropColumnStartWith( "AUTO_KMEANS" );
    }

}
