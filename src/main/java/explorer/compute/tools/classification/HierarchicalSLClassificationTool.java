/*
 * Runs single-linkage clustering on the points projected in the active 3D view. It builds a
 * minimum spanning tree from the coordinates, draws it in the view, and cuts it into the number of
 * classes set in the view. The labels are stored as the AUTO_HIERARCH column, which then becomes
 * both the class and the colour attribute. activate and viewclicked start a fresh computation, and
 * deactivation drops the column and erases the tree. setView must supply a HierarchicalSLView
 * before display runs, because display reads the class count from it.
 */
package explorer.compute.tools.classification;

import explorer.compute.compute.ArbreRecMin.ArbreRecMin;
import explorer.compute.compute.ArbreRecMin.SautMinimal;
import explorer.data.DataManager;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.icview.classification.HierarchicalSLView;

import java.util.List;

import renroza.data.DescriptionData;

/**
 * outils de classif hierarchique (saut minimal)
 * 
 */
public class HierarchicalSLClassificationTool extends ClassifTool
{
    /** nombre de classes par defaut */
    public static int DEF_NB_CLASS= 5;
    
    private SautMinimal sm; // le saut minimal
    
    private ArbreRecMin tree; // l'arbre minimal

    private HierarchicalSLView view;
    
    private DescriptionData dd =null;
    
    /** la vue en cours */
    private DisplayExplorer clusteringView= null;

    /**
     * The description data is fetched once, so every column added or dropped later goes to this
     * same object.
     */
    public HierarchicalSLClassificationTool(){
        this.dd= DataManager.getSingleton().getCompAttr();
    }
    
    @Override
    public void activate( boolean activ )
    {
        if (activ)
            display(); 
        else
            delete();
        
    }

    @Override
    public void setView( ClassificationView cv )
    {
        // Views of other types are ignored, and each accepted view has its class count reset to
        // the default of 5.
        if (cv instanceof HierarchicalSLView){
            view=(HierarchicalSLView) cv; 
            ((HierarchicalSLView) cv).setNbClasses(DEF_NB_CLASS);
        } 
    }

    /**
     * raffraichissement du calcul du clustering hierarchique
     */
    public void viewclicked(){
        // A non-null tree means a result is on screen, so it is cleared before a new one is drawn.
        if( tree != null )
            delete();
        display();
    }
    
    private void delete(){
        dd.dropColumn("AUTO_HIERARCH");
        sm= null;
        // The tree is erased from the view it was drawn in, which may no longer be the current
        // f3d.
        if( tree != null )
            tree.effacer( clusteringView );
        tree= null;
    }
    
    private void display(){
        int nbc=view.getNbClasses();
        // A count of -1 from the view, or no active 3D view, leaves nothing computed and nothing
        // drawn.
        if (nbc==-1) return;
        if (f3d == null) return;
        clusteringView= f3d;
        tree= new ArbreRecMin( clusteringView.getProjection().getCoordinates() );
        tree.afficher( clusteringView );
        sm= new SautMinimal( tree, view.getNbClasses() );
        sm.doCluster();
        int[] res= sm.getClasses();
        // Objects missing from the view are given class nbc. For example, with nbc=5, 10 objects
        // in total and 8 shown, the 2 missing objects get value 5, and listClasses returns the
        // labels "1" to "5" plus "N.C." at index 5.
        float[] fres= completeClassif( res, nbc);
        List<Object> classes= listClasses( nbc, res.length );
        // An earlier result under the same name is removed before the new column is added.
        dd.dropColumn("AUTO_HIERARCH");
        dd.addColumn( fres, classes, "AUTO_HIERARCH");
        DataManager.getSingleton().setClassAttribute( "AUTO_HIERARCH");
        DataManager.getSingleton().setColorAttribute( "AUTO_HIERARCH");
    }

}
