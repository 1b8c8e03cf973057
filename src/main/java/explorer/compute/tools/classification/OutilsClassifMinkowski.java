/*
 * Runs Minkowski clustering on the active 3D view's points and stores the labels as the AUTO_MINK
 * column, which becomes the class and colour attribute. Objects absent from the view get an extra
 * "N.C." class. The requested class count is only a starting value, because the classifier's own
 * count replaces it before the labels are built. Deactivation drops every column whose name starts
 * with AUTO_MINK.
 */
package explorer.compute.tools.classification;

import explorer.compute.classification.Minkowski;
import explorer.data.DataManager;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.icview.classification.MinkowskiView;

import java.util.List;

import renroza.data.DescriptionData;

/**
 * outils de classif minkowski
 * 
 */
public class OutilsClassifMinkowski extends ClassifTool
{
    /** nombre de classes par defaut */
    public static int DEF_NB_CLASS= 5;
    /** nombre de pas de simulation par defaut */
    public static int DEF_NB_STEPS= 20;

    private MinkowskiView minkd;
    /** le classifieur */
    Minkowski mink= null;

    /** nombre de classes */
    int nbclasses= DEF_NB_CLASS;

    DescriptionData dd= DataManager.getSingleton().getCompAttr();

    public OutilsClassifMinkowski()
    {
        super();
        name= "Outils Classe";
    }

    @Override
    public void setView( ClassificationView cv )
    {
        if( cv instanceof MinkowskiView )
        {
            minkd= (MinkowskiView) cv;
            minkd.setNbClasses( DEF_NB_CLASS );
        }
    }

    @Override
    public void activate( boolean activ )
    {
        if( activ )
            afficherMinkowski();
        else
            effacerMinkowski();
    }

    /**
     * Unlike activeViewChanged, this leaves src as it was. completeClassif reads src whenever the
     * view shows fewer objects than the data holds.
     */
    public void setF3D( DisplayExplorer f )
    {
        f3d= f;
    }

    public void afficherMinkowski( int nbc )
    {
        nbclasses= nbc;
        afficherMinkowski();
    }

    public void afficherMinkowski()
    {
        float[][] coord= f3d.getPoints();
        
        mink= new Minkowski( coord, nbclasses );
        // The count actually produced replaces the requested one, so class values and labels
        // agree. For example, if 5 are asked and 3 come back, absent objects get value 3 and the
        // labels are "1", "2", "3" and "N.C.". This count is also kept for the next call without
        // an argument.
        nbclasses= mink.getNbClasses();
        int[] res= mink.getClasses();
        float[] fres= completeClassif( res, nbclasses );
        List<Object> classes= listClasses( nbclasses, res.length );
        dd.dropColumn( "AUTO_MINK" );
        dd.addColumn( fres, classes, "AUTO_MINK" );
        DataManager.getSingleton().setClassAttribute( "AUTO_MINK" );
        DataManager.getSingleton().setColorAttribute( "AUTO_MINK" );
    }

    public void effacerMinkowski()
    {
        dd.dropColumnStartWith( "AUTO_MINK" );
    }
}
