package explorer.compute.tools.classification;

import explorer.compute.tools.GViewTool;
import explorer.data.DataManager;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.utils.GView;

import java.util.ArrayList;
import java.util.List;

import renroza.data.DescriptionData;
import renroza.data.Source;

/**
 * Base for the tools behind each classification method. It keeps the data source of the active 3D
 * view so results can be mapped back onto every described object.
 */
abstract public class ClassifTool extends GViewTool
{

	protected Source src;

    @Override
    public void activeViewChanged( GView gv )
    {
        super.activeViewChanged(gv);
        // Without a 3D view the source is cleared, so completeClassif can then only handle results
        // that cover every object.
        if (f3d != null)
           src = gv.getProjectiveMethod().getSource();
        else
           src = null;
    }

    /**
     * Called with true when the method is selected and with false when another one replaces it.
     */
    abstract public void activate( boolean activ );
    abstract public void setView( ClassificationView cv );

	/**
	 * Renvoie une classification portant sur tous les objets y compris ceux non
	 * presents
	 * 
	 * @param res
	 *            : la classification calculee
	 *  @param nbclasses
	 *            : le nombre de classes différentes
	 * @return un tableau de float contenant la classification
	 */
    protected float[] completeClassif( int res[], int nbclasses )
    {
        int nbObjTotal;
        DescriptionData dd= DataManager.getSingleton().getCompAttr();
        float[] fres;

        nbObjTotal = dd.getNbDescrObjects();
        fres = new float[nbObjTotal];
        // Every object was classified, so the labels are copied one for one.
        if( nbObjTotal == res.length )
            for( int i = 0; i < nbObjTotal; i++ )
                fres[ i ] = res[ i ];
        else
        {
            // Assumes getRealIndex rises with i. Each absent object before the next present one
            // gets the label nbclasses, the "N.C." class. With 5 objects, present at 0, 2 and 4,
            // res {0,1,0} and nbclasses 2, the result is {0,2,1,2,0}.
            int fresCpt= 0;
            for( int i = 0; i < res.length; i++ )
            {
                while( fresCpt < src.getRealIndex( i ) )
                    fres[ fresCpt++ ] = nbclasses;
                fres[ fresCpt++ ] = res[ i ];
            }
            // les objets non presents apres le dernier objet present
            while( fresCpt < nbObjTotal )
                fres[ fresCpt++ ] = nbclasses;
        }
        return fres;
    }

    /**
     * renvoie la liste des classes d'un clustering obtenu a partir de
     * <code>nbObj</code> objets, ne prenant que <code>nbclasses</code>
     */
    protected List<Object> listClasses( int nbclasses, int nbObj )
    {
        int ncclasse;
        DescriptionData dd= DataManager.getSingleton().getCompAttr();
        // Si tous les objets n'ont pas ete pris en compte,
        // on doit ajouter la classe {nbclass+1}=N.C.
        ncclasse= ( dd.getNbDescrObjects() == nbObj ? 0 : 1 );
        // Labels are "1" to nbclasses, plus "N.C." at index nbclasses when some objects are
        // absent. This matches the fill value of completeClassif. For 3 classes with absent
        // objects the labels are "1","2","3","N.C.".
        List<Object> classes= new ArrayList<Object>(nbclasses+ncclasse );
        for( int i = 0; i < nbclasses; i++ )
            classes.add( "" + ( i + 1 ) );
        if( ncclasse == 1 )
            classes.add( "N.C." );
        return classes;
    }

}
