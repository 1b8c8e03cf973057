package explorer.compute.tools.classification;

import explorer.compute.classification.FuzzyKMean;
import explorer.data.DataManager;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.icview.classification.FuzzyKMeanView;

import java.util.Vector;

import renroza.data.DescriptionData;

/**
 * outils de classif fuzzy kmean
 * 
 */
public class OutilsClassifFuzzyKmeans extends ClassifTool
{
    /** nombre de classes par defaut */
    public static int DEF_NB_CLASS= 5;

    /** nombre de pas de simulation par defaut */
    public static int DEF_NB_STEPS= 100;

    /** la dialog box associee */
    private FuzzyKMeanView kmd= null;

    /** the classifier */
    FuzzyKMean fkm= null;

    /** nombre de classes pour le kmeans */
    int nbclasses= DEF_NB_CLASS;

    DescriptionData dd= DataManager.getSingleton().getCompAttr();

    public OutilsClassifFuzzyKmeans()
    {
        super();
        name= "Outils Classe";
    }

    /**
     * The class count is stored, so later activations reuse it.
     */
    public void afficherFuzzyKMeans( int nbc )
    {
        nbclasses= nbc;
        afficherFuzzyKMeans();
    }

    public void afficherFuzzyKMeans()
    {
        float[][] coord= f3d.getPoints();
        fkm= new FuzzyKMean( coord, nbclasses );
        fkm.compute( DEF_NB_STEPS );
        // res holds one row per present object and one membership value per class.
        float[][] res= fkm.getClasses();

        int nbObjTotal= DataManager.getSingleton().getCompAttr().getNbDescrObjects();
        // This local count shadows the field and comes from the width of the result.
        int nbclasses= res[ 0 ].length;
        int nbobj= res.length;
        float[][] fres= null; // avec objets non présents

        // si tous les objets ne sont pas presents, il faut une classe de plus
        // dans le Fuzzy K-Means : "non classe"
        if( nbObjTotal == nbobj )
        {
            // The result is transposed to one row per class, because each class becomes its own
            // column.
            fres= new float[ nbclasses ][ nbobj ];
            for( int i= 0; i < nbclasses; i++ )
                for( int j= 0; j < nbobj; j++ )
                    fres[ i ][ j ]= res[ j ][ i ];
        }
        else
        {
            // One more row holds "N.C.". An absent object gets 0 in every class and 1 in "N.C.",
            // so with 2 classes its column is (0,0,1).
            fres= new float[ nbclasses + 1 ][ nbObjTotal ];
            int fresCpt= 0; // les objets non presents sont affectes a la "non classe"

            for( int i= 0; i < nbobj; i++ )
            {
                while( fresCpt < src.getRealIndex( i ) )
                {
                    for( int j= 0; j < nbclasses; j++ )
                        fres[ j ][ fresCpt ]= 0.0f;
                    fres[ nbclasses ][ fresCpt ]= 1.0f; // la "non classe"
                    fresCpt++ ;
                }
                for( int j= 0; j < nbclasses; j++ )
                    fres[ j ][ fresCpt ]= res[ i ][ j ];
                fres[ nbclasses ][ fresCpt ]= 0.0f; // la "vraie classe"
                fresCpt++ ;
            }
            // les objets non presents apres le dernier objet present
            for( ; fresCpt < nbObjTotal; fresCpt++ )
                fres[ nbclasses ][ fresCpt ]= 1.0f;
        }

        Vector<Object> classes= new Vector<Object>();
        for( int i= 0; i < nbclasses; i++ )
            classes.add( "" + ( i + 1 ) );
        if( nbObjTotal != nbobj )
        {
            classes.add( "N.C." );
            nbclasses++ ;
        }
        // Columns from an earlier run are dropped by prefix first. The earlier run may have had a
        // different class count.
        effacerFuzzyKMeans();
        // Each column is named AUTO_FKMEANS plus its index, and all of them share the same label
        // list.
        for( int i= 0; i < nbclasses; i++ )
            dd.addColumn( fres[ i ], classes, "AUTO_FKMEANS" + i );
        // Multi-class display is switched on before the columns are named as the multi-class set.
        DataManager.getSingleton().getParams().activateMultiClass( true );
        String[] nomClasse= new String[ nbclasses ];
        for( int i= 0; i < nbclasses; i++ )
            nomClasse[ i ]= "AUTO_FKMEANS" + i;
        DataManager.getSingleton().setMultiClass( nomClasse );
    }

    public void effacerFuzzyKMeans()
    {
        DataManager.getSingleton().unsetMultiClass();
        DataManager.getSingleton().getParams().activateMultiClass( false );
        dd.dropColumnStartWith( "AUTO_FKMEANS" );
    }

    /**
     * Returns the position of the center of cluster number cat
     * 
     * @param cat
     *            number or the cluster
     * @return the coordinates of the center
     */
    public float[] getCenter( int cat )
    {
        // fkm is null until afficherFuzzyKMeans has run.
        return fkm.getCenter( cat );
    }

    /** la boite de dialogue associee */

    public FuzzyKMeanView getFuzzyKMeanDialog()
    {
        // Null until setView receives a FuzzyKMeanView.
        return kmd;
    }

    @Override
    public void activate( boolean activ )
    {
        if( activ )
            afficherFuzzyKMeans();
        else
            effacerFuzzyKMeans();
    }

    @Override
    public void setView( ClassificationView cv )
    {
        if( cv instanceof FuzzyKMeanView )
        {
            kmd= (FuzzyKMeanView) cv;
            kmd.setNbClasses( DEF_NB_CLASS );
        }
    }

}
