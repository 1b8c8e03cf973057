package explorer.compute.tools.classification;

import explorer.compute.classification.OctreeProb;
import explorer.data.DataManager;
import explorer.windows.w2D.icview.classification.ClassificationView;
import explorer.windows.w2D.icview.classification.CubesView;
import explorer.windows.w2D.icview.classification.DBScanView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import renroza.data.DescriptionData;
import renroza.display3D.java3D.tools.LocalCoord;

/**
 * cette classe contient les outils permettant de gérer les dessins des cubes de
 * classification
 * 
 */
public class OutilsClassifCube extends ClassifTool
{

    /**
     * The box calls assume oct was built by afficherCube before itererCubes runs.
     */
    private CubesView view= null;
    private OctreeProb oct= null;
    private DescriptionData dd= DataManager.getSingleton().getCompAttr();
    /** Display units per octree unit. */
    private static final float H= LocalCoord.UNIT_LENGTH / 2;

    public OutilsClassifCube()
    {
        super();
        this.name= "Outils Classe";
    }

    @Override
    public void setView( ClassificationView cv )
    {
        if( cv instanceof CubesView )
            view= (CubesView) cv;
    }

    @Override
    public void activate( boolean activ )
    {
        // Activation separates the points by their current class.
        if( activ )
            afficherCubes( false );
        else
            effacerCubes();

    }

    /*
     * methode effectuant la recherche iterative des cubes
     */
    public void itererCubes( int radius, float threshold )
    {
        // All cubes are cleared before the updated ones are added again.
        effacerCubes();
        int nbm;
        nbm= oct.setProb( radius, threshold );
        System.out.println( "nombre de cubes modifies : " + nbm );

        List<float[]> lesCubes= oct.getCubesByCenter();
        for( float cube[] : lesCubes )
            f3d.addBox( cube[ 0 ]*H, cube[ 1 ]*H, cube[ 2 ]*H, cube[ 3 ]*H, cube[ 4 ]*H,
                cube[ 5 ]*H );
    }

    /*
     * calcul des cubes via un octree
     */
    private void afficherCube( List<float[]> plus, List<float[]> minus )
    {
        // fabrication de l'octree generique
        oct= new OctreeProb( plus, minus );
        // creation des cubes
        oct.generateClusters();
        // Colors are 0-based, so the count is the largest index plus one. For example, colors
        // {0,2,1} give 3.
        int maxcol= 0;
        List<float[]> lesCubes= oct.getCubesByCenter();
        List<Integer> lesCouleurs= oct.getCubesByColor();

        // nombre de couleurs : il faut trouver le max
        for( int i : lesCouleurs )
            if( maxcol < i )
                maxcol= i;
        maxcol++;
        f3d.setCubeColors( maxcol );

        // Colors are paired with cubes by position. Both lists come from the same octree and must
        // have the same length.
        Iterator<Integer> colorIt= lesCouleurs.iterator();
        for( float cube[] : lesCubes )
            f3d.addBox( cube[ 0 ]*H, cube[ 1 ]*H, cube[ 2 ]*H, cube[ 3 ]*H, cube[ 4 ]*H,
                cube[ 5 ]*H, colorIt.next(), false );
    }

    /*
     * fromPPV : si faux, les points sont separes selon leur classe
     */
    public void afficherCubes( boolean fromPPV )
    {
        // pas de vue 3D : cloture la methode
        if( f3d == null )
            return;

        // il faut exactement deux classes, sinon rien à faire
        if( !fromPPV && ( !dd.isClassAttrGiven() || dd.getNbClasses() != 2 ) )
            return;

        // The octree covers [-1,1] on each axis, the display H units each side of its centre.
        float[][] allPoints= new float[ f3d.getPoints().length ][];
        for( int i= 0; i < allPoints.length; i++ )
            allPoints[ i ]= new float[] { f3d.getPoints()[ i ][ 0 ] / H, f3d.getPoints()[ i ][ 1 ] / H,
                f3d.getPoints()[ i ][ 2 ] / H };
        List<float[]> plus= new ArrayList<float[]>();
        List<float[]> minus= new ArrayList<float[]>();

        // separation des points selon leur classe
        if( !fromPPV )
        {
            // The points are those of the view's source, each from its object's class.
            for( int i= 0; i < allPoints.length; i++ )
                if( dd.getClassIndice( src.getRealIndex( i ) ) == 0 )
                    plus.add( allPoints[ i ] );
                else
                    minus.add( allPoints[ i ] );
        }
        afficherCube( plus, minus );
    }

    /*
     * fonction chargée de faire disparaître tous les cubes
     */
    public void effacerCubes()
    {
        // Needs a 3D view, because f3d is used without a null check.
        f3d.removeCubes();
    }

}
