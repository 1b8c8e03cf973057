/*
 * Trains a two-class support vector machine on the active data and shows the result in one of four
 * ways, chosen by the display-mode panel: a separating plane clipped to the 3D view's cube, a
 * colour column, a new 3D view whose third axis is the decision value, or a PCA over
 * one-against-rest decision values for every class. afficher is the entry point. It checks the
 * class settings, then dispatches on the display mode and the compute mode. The active attribute
 * source and projective method are not passed in; the observer callbacks keep them in fields, and
 * both panels must be injected through the setters before afficher runs. Each compute method
 * builds a +1/-1/0 target vector, takes either raw attribute values or projected coordinates as
 * training points, and calls computeSVM and then computeHx.
 */
package explorer.compute.tools;

import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMPCA;
import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.compute.kernels.Kernel;
import explorer.compute.svm.SVM;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.Source3DCoord;
import explorer.data.SourceAttrVal;
import explorer.data.SrcObserver;
import explorer.data.ViewManager;
import explorer.display3D.javafx.DisplayJFXExplorer;
import explorer.windows.w2D.icview.ICVSVM;
import explorer.windows.w2D.icview.ICVSVMDisplayMode;
import explorer.windows.w2D.utils.GView;

import javax.swing.JOptionPane;

import renroza.data.Source;
import renroza.display3D.java3D.tools.LocalCoord;
import renroza.international.Messages;

/**
 * Cet outil est dédié au pilotage des SVM (Support Vector Machines), le résultat des calculs SVM
 * peut être intégré au CV (couleur spécifique) ou à l'ACP (ajout d'un troisième axe).
 * Cet outil ne permet pas la phase de test sur une population disjointe de l'échantillon
 * d'apprentissage.
 */
public class OutilSVM extends GViewTool implements SrcObserver
{
    /**
     * These counts are refreshed at the start of each compute method. nbPoints is written only by
     * tracerPlan and is read back through getnbPointsIntersection.
     */
    private int nbObjects, nbTerms, nbPoints;
    /**
     * Holds the last active source of type 0, set by activeSrcChanged. Every compute method reads
     * object counts and attribute values from it, so one must have been received before afficher
     * is called.
     */
    private SourceAttrVal src;
    /**
     * Panel that gives the two selected class indices, the rest index and the SVM constant. It is
     * set through setTpgSvm and dereferenced without a null check.
     */
    private ICVSVM tpgSvm = null;
    /**
     * Panel that gives the display-mode and compute-mode indices read by afficher and by the
     * compute methods.
     */
    private ICVSVMDisplayMode tpgSvmDM = null;
    /**
     * Projective method of the active view, tracked by activeViewChanged. When it is non-null,
     * projected coordinates and their means are available for training.
     */
    ProjectiveMethod currentPM = null;

    public OutilSVM()
    {
        super();
        // Registering here lets activeSrcChanged and activeViewChanged keep src and currentPM
        // current while the tool exists.
        ViewManager.getSingleton().addSrcObserver(this);
    }

    public void setTpgSvm(ICVSVM tpg)
    {
        tpgSvm = tpg;
    }

    public void setTpgSvmDisplayMode(ICVSVMDisplayMode tpg)
    {
        tpgSvmDM = tpg;
    }

    /**
     * Trains on the projected coordinates, then draws where the plane w0*x + w1*y + w2*z = b
     * crosses the 12 edges of the view's cube. Each edge fixes two global coordinates at cube
     * corner values and solves the equation for the third; for an x edge, x = (b - w1*y - w2*z) /
     * w0. A point is kept only if the solved coordinate, converted back to local space, lies
     * within plus or minus 250. Found points are packed into the first rows of
     * coordLocalTriangles, while positionPoints records by edge which edges were hit.
     */
    public void tracerPlan()
    {
        nbObjects = src.getNbObjects();
        float [] targets = new float [nbObjects] ;
        float [][]points = null ;
        int index1, index2;
        index1 = tpgSvm.getIndexSelectedClass1();
        index2 = tpgSvm.getIndexSelectedClass2();

        // Target coding: class index1 gives +1. If index2 is a real class, index2 gives -1 and
        // every other object gets 0. If index2 equals the rest index, every object outside index1
        // gives -1, so one class is set against all others. For example, with index1 = 0 and
        // index2 = 2, classes 0, 1 and 2 map to +1, 0 and -1.
        for (int i = 0 ; i < nbObjects; i ++)
        {
            if (DataManager.getSingleton().getCompAttr().getClassIndice(i) == index1)
                targets[i] = 1.0f;
            else if (index2 != tpgSvm.restIndice())
            {
                if ( DataManager.getSingleton().getCompAttr().getClassIndice(i) == index2)
                    targets[i] = -1.0f;
                else
                    targets[i] = 0.0f;
            }
            else targets[i] = -1.0f;
        }

        // Without a projective method, points stays null; afficher calls this method only when
        // currentPM is set. clone on a float[][] copies only the outer array, so the rows are
        // still shared with the projection.
        if ( currentPM != null )
            points = (float[][]) f3d.getProjection().getCoordinates().clone();
        SVM svm = new SVM(targets, points) ;
        svm.setConstant(tpgSvm.getConstant());
        svm.computeSVM();
        svm.computeHx();

        LocalCoord localCoord = f3d.getLocalCoord();
        // The cube spans ul = 500 local units centred on the origin, so each local coordinate runs
        // from -250 to 250. The range tests and the corner values stored in coordLocalTriangles
        // both use these bounds.
        float ul = 500;
        float minCoord = -0.5f * ul, maxCoord = 0.5f * ul;
        float [] localCoordMin = {minCoord, minCoord, minCoord};
        float [] localCoordMax = {maxCoord, maxCoord, maxCoord};

        float [] coordGlobalMin = new float[3];
        float [] coordGlobalMax = new float[3];
        float [] coordGlobalSVM = new float[3];
        float [] coordLocalSVM = new float[3];
        // There is at most one point per cube edge, hence 12 rows. Only the first
        // nbPointsTriangles rows are filled, in the order the edges are tested.
        float [][] coordLocalTriangles = new float[12][3];
        int nbPointsTriangles = 0;
        boolean [] positionPoints = new boolean[12];
        for (int i = 0; i < 12; i++) positionPoints[i] = false;

        // The two opposite local corners are mapped to global space so that the plane, which is
        // expressed in global coordinates, can be cut at the cube's global bounds.
        for(int i = 0; i < 3; i++)
        {
            coordGlobalMin[i] = localCoord.getCoordGlobal(localCoordMin)[i];
            coordGlobalMax[i] = localCoord.getCoordGlobal(localCoordMax)[i];
        }

        // Edges 0 to 3 run along x, at (ymax,zmax), (ymin,zmin), (ymax,zmin) and (ymin,zmax).
        // Worked example: with w = (1,0,0), b = 0 and a local frame equal to the global one, x =
        // 0, which lies inside the range, so the point (0, 250, 250) is stored. If getWi(0) is 0,
        // the float division gives an infinite or NaN value rather than an exception.
        coordGlobalSVM[0] = (svm.getB() - svm.getWi(1)*coordGlobalMax[1] - svm.getWi(2)*coordGlobalMax[2]) / svm.getWi(0);
        coordGlobalSVM[1] = coordGlobalMax[1];
        coordGlobalSVM[2] = coordGlobalMax[2];
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        // Only the solved coordinate is range-checked. The two fixed coordinates are written as
        // the local bound values, not as the converted ones.
        if (coordLocalSVM[0] >= minCoord && coordLocalSVM[0] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = coordLocalSVM[0];
            coordLocalTriangles[nbPointsTriangles][1] = maxCoord;
            coordLocalTriangles[nbPointsTriangles][2] = maxCoord;
            // positionPoints is indexed by edge number, independently of the packed row in
            // coordLocalTriangles, so drawPlane can tell which edges produced the stored points.
            positionPoints[0] = true;
            nbPointsTriangles++;
        }
        coordGlobalSVM[0] = (svm.getB() - svm.getWi(1)*coordGlobalMin[1] - svm.getWi(2)*coordGlobalMin[2]) / svm.getWi(0);
        coordGlobalSVM[1] = coordGlobalMin[1];
        coordGlobalSVM[2] = coordGlobalMin[2];
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[0] >= minCoord && coordLocalSVM[0] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = coordLocalSVM[0];
            coordLocalTriangles[nbPointsTriangles][1] = minCoord;
            coordLocalTriangles[nbPointsTriangles][2] = minCoord;
            positionPoints[1] = true;
            nbPointsTriangles++;
        }
        coordGlobalSVM[0] = (svm.getB() - svm.getWi(1)*coordGlobalMax[1] - svm.getWi(2)*coordGlobalMin[2]) / svm.getWi(0);
        coordGlobalSVM[1] = coordGlobalMax[1];
        coordGlobalSVM[2] = coordGlobalMin[2];
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[0] >= minCoord && coordLocalSVM[0] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = coordLocalSVM[0];
            coordLocalTriangles[nbPointsTriangles][1] = maxCoord;
            coordLocalTriangles[nbPointsTriangles][2] = minCoord;
            positionPoints[2] = true;
            nbPointsTriangles++;
        }
        coordGlobalSVM[0] = (svm.getB() - svm.getWi(1)*coordGlobalMin[1] - svm.getWi(2)*coordGlobalMax[2]) / svm.getWi(0);
        coordGlobalSVM[1] = coordGlobalMin[1];
        coordGlobalSVM[2] = coordGlobalMax[2];
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[0] >= minCoord && coordLocalSVM[0] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = coordLocalSVM[0];
            coordLocalTriangles[nbPointsTriangles][1] = minCoord;
            coordLocalTriangles[nbPointsTriangles][2] = maxCoord;
            positionPoints[3] = true;
            nbPointsTriangles++;
        }

        // Edges 4 to 7 run along y, at (xmax,zmax), (xmin,zmin), (xmax,zmin) and (xmin,zmax). They
        // solve the same equation for y, with getWi(1) as the divisor.
        coordGlobalSVM[0] = coordGlobalMax[0];
        coordGlobalSVM[1] = (svm.getB() - svm.getWi(0)*coordGlobalMax[0] - svm.getWi(2)*coordGlobalMax[2]) / svm.getWi(1);
        coordGlobalSVM[2] = coordGlobalMax[2];
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[1] >= minCoord && coordLocalSVM[1] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = maxCoord;
            coordLocalTriangles[nbPointsTriangles][1] = coordLocalSVM[1];
            coordLocalTriangles[nbPointsTriangles][2] = maxCoord;
            positionPoints[4] = true;
            nbPointsTriangles++;
        }
        coordGlobalSVM[0] = coordGlobalMin[0];
        coordGlobalSVM[1] = (svm.getB() - svm.getWi(0)*coordGlobalMin[0] - svm.getWi(2)*coordGlobalMin[2]) / svm.getWi(1);
        coordGlobalSVM[2] = coordGlobalMin[2];
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[1] >= minCoord && coordLocalSVM[1] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = minCoord;
            coordLocalTriangles[nbPointsTriangles][1] = coordLocalSVM[1];
            coordLocalTriangles[nbPointsTriangles][2] = minCoord;
            positionPoints[5] = true;
            nbPointsTriangles++;
        }
        coordGlobalSVM[0] = coordGlobalMax[0];
        coordGlobalSVM[1] = (svm.getB() - svm.getWi(0)*coordGlobalMax[0] - svm.getWi(2)*coordGlobalMin[2]) / svm.getWi(1);
        coordGlobalSVM[2] = coordGlobalMin[2];
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[1] >= minCoord && coordLocalSVM[1] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = maxCoord;
            coordLocalTriangles[nbPointsTriangles][1] = coordLocalSVM[1];
            coordLocalTriangles[nbPointsTriangles][2] = minCoord;
            positionPoints[6] = true;
            nbPointsTriangles++;
        }
        coordGlobalSVM[0] = coordGlobalMin[0];
        coordGlobalSVM[1] = (svm.getB() - svm.getWi(0)*coordGlobalMin[0] - svm.getWi(2)*coordGlobalMax[2]) / svm.getWi(1);
        coordGlobalSVM[2] = coordGlobalMax[2];
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[1] >= minCoord && coordLocalSVM[1] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = minCoord;
            coordLocalTriangles[nbPointsTriangles][1] = coordLocalSVM[1];
            coordLocalTriangles[nbPointsTriangles][2] = maxCoord;
            positionPoints[7] = true;
            nbPointsTriangles++;
        }

        // Edges 8 to 11 run along z, at (xmax,ymax), (xmin,ymin), (xmax,ymin) and (xmin,ymax),
        // solving for z with getWi(2) as the divisor. In the w = (1,0,0) example, these edges and
        // edges 4 to 7 divide by zero, so only the four x edges give finite points.
        coordGlobalSVM[0] = coordGlobalMax[0];
        coordGlobalSVM[1] = coordGlobalMax[1];
        coordGlobalSVM[2] = (svm.getB() - svm.getWi(0)*coordGlobalMax[0] - svm.getWi(1)*coordGlobalMax[1]) / svm.getWi(2);
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[2] >= minCoord && coordLocalSVM[2] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = maxCoord;
            coordLocalTriangles[nbPointsTriangles][1] = maxCoord;
            coordLocalTriangles[nbPointsTriangles][2] = coordLocalSVM[2];
            positionPoints[8] = true;
            nbPointsTriangles++;
        }
        coordGlobalSVM[0] = coordGlobalMin[0];
        coordGlobalSVM[1] = coordGlobalMin[1];
        coordGlobalSVM[2] = (svm.getB() - svm.getWi(0)*coordGlobalMin[0] - svm.getWi(1)*coordGlobalMin[1]) / svm.getWi(2);
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[2] >= minCoord && coordLocalSVM[2] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = minCoord;
            coordLocalTriangles[nbPointsTriangles][1] = minCoord;
            coordLocalTriangles[nbPointsTriangles][2] = coordLocalSVM[2];
            positionPoints[9] = true;
            nbPointsTriangles++;
        }
        coordGlobalSVM[0] = coordGlobalMax[0];
        coordGlobalSVM[1] = coordGlobalMin[1];
        coordGlobalSVM[2] = (svm.getB() - svm.getWi(0)*coordGlobalMax[0] - svm.getWi(1)*coordGlobalMin[1]) / svm.getWi(2);
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[2] >= minCoord && coordLocalSVM[2] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = maxCoord;
            coordLocalTriangles[nbPointsTriangles][1] = minCoord;
            coordLocalTriangles[nbPointsTriangles][2] = coordLocalSVM[2];
            positionPoints[10] = true;
            nbPointsTriangles++;
        }
        coordGlobalSVM[0] = coordGlobalMin[0];
        coordGlobalSVM[1] = coordGlobalMax[1];
        coordGlobalSVM[2] = (svm.getB() - svm.getWi(0)*coordGlobalMin[0] - svm.getWi(1)*coordGlobalMax[1]) / svm.getWi(2);
        coordLocalSVM = localCoord.getLocCoord(coordGlobalSVM);
        if (coordLocalSVM[2] >= minCoord && coordLocalSVM[2] <= maxCoord)
        {
            coordLocalTriangles[nbPointsTriangles][0] = minCoord;
            coordLocalTriangles[nbPointsTriangles][1] = maxCoord;
            coordLocalTriangles[nbPointsTriangles][2] = coordLocalSVM[2];
            positionPoints[11] = true;
            nbPointsTriangles++;
        }
        // Saved for getnbPointsIntersection, which afficher reads right after this call to warn
        // when the plane misses the cube entirely.
        nbPoints = nbPointsTriangles;

        if ( nbPointsTriangles > 0 ) f3d.drawPlane(coordLocalTriangles, nbPointsTriangles, positionPoints);
    }

    /**
     * Trains on the selected classes, stores each object's decision value as a column named
     * SVM_COLOR, and makes that column the colour attribute. In compute mode 0, the training
     * points are the raw attribute values and no means are passed to the kernel. In mode 1 with a
     * projective method, they are the projected coordinates together with the projection's means.
     * In any other case, points keeps its freshly allocated all-zero contents.
     */
    public void colorer()
    {
        nbObjects = src.getNbObjects();
        nbTerms = src.getNbAttACP();
        float [] targets = new float [nbObjects] ;
        float [][]points = new float [nbObjects] [nbTerms];
        int index1, index2;
        index1 = tpgSvm.getIndexSelectedClass1();
        index2 = tpgSvm.getIndexSelectedClass2();
        float[] moyenne = null ;

        // Uses the same target coding as tracerPlan: +1 for index1; -1 for index2, or for every
        // other object when index2 is the rest index; 0 otherwise.
        for (int i = 0 ; i < nbObjects ; i ++)
        {
            if (DataManager.getSingleton().getCompAttr().getClassIndice(i) == index1)
                targets[i] = 1.0f;
            else if (index2 != tpgSvm.restIndice())
            {
                if (DataManager.getSingleton().getCompAttr().getClassIndice(i) == index2)
                    targets[i] = -1.0f;
                else
                    targets[i] = 0.0f;
            }
            else targets[i] = -1.0f;
        }

        // The matrix is filled column by column. points[j][i] is object j, attribute i, so there
        // is one row per object and one column per attribute.
        if (tpgSvmDM.getSVMComputeModeIndex() == 0)
            for (int i=0; i < src.getNbAttACP(); i++)
                for (int j=0; j < src.getNbObjects(); j++)
                    points[j][i] = src.getAttrValue(j,i);
        else if (tpgSvmDM.getSVMComputeModeIndex() == 1 && currentPM != null)
        {
            points = (float[][]) f3d.getProjection().getCoordinates().clone();
            moyenne = currentPM.getMoyennes();
        }

        SVM svm = new SVM(targets, points) ;
        svm.setConstant(tpgSvm.getConstant());
        // The kernel is shared application-wide. When it is null, setKernel is not called; in
        // compute mode 0, moyenne stays null.
        Kernel k = Common.getSingleton().getKernel() ;
        if ( k != null)
            svm.setKernel(k, moyenne) ;
        svm.computeSVM();
        svm.computeHx();

        // getHx is read only for its length. The values are copied one by one through getHxAt,
        // giving the stored column one entry per training row.
        float [] values = new float[svm.getHx().length];
        for (int i = 0; i < svm.getHx().length; i++)
            values[i] = svm.getHxAt(i);
        // The column has to be added before it can be chosen as the colour attribute. Both steps
        // use the same name, "SVM_COLOR", so the previous column is dropped first.
        DataManager.getSingleton().getCompAttr().dropColumn("SVM_COLOR");
        DataManager.getSingleton().getCompAttr().addColumn(values, "SVM_COLOR");
        DataManager.getSingleton().setColorAttribute("SVM_COLOR");
    }

    /**
     * Builds a new 3D point set and opens it in a new JavaFX display through a direct projection.
     * Its first two axes are the current projection's first two coordinates, and its third axis is
     * the SVM decision value divided by its standard deviation. currentPM must be non-null,
     * because its source becomes the parent of the new data and its means are passed to the
     * kernel; afficher checks this before calling.
     */
    public void remplacer3emeAxe()
    {
        nbObjects = src.getNbObjects();
        nbTerms = src.getNbAttACP();
        float [] targets = new float [nbObjects] ;
        float [][]points = null ;
        float[] moy = null;
        float [][]points3D = new float [nbObjects] [3];
        int index1, index2;
        index1 = tpgSvm.getIndexSelectedClass1();
        index2 = tpgSvm.getIndexSelectedClass2();

        for (int i = 0 ; i < nbObjects ; i ++)
        {
            if (DataManager.getSingleton().getCompAttr().getClassIndice(i) == index1)
                targets[i] = 1.0f;
            else if (index2 != tpgSvm.restIndice())
            {
                if (DataManager.getSingleton().getCompAttr().getClassIndice(i) == index2)
                    targets[i] = -1.0f;
                else
                    targets[i] = 0.0f;
            }
            else
                targets[i] = -1.0f;
        }

        if (tpgSvmDM.getSVMComputeModeIndex() == 0)
        {
            points = new float [nbObjects][nbTerms];
            for (int i = 0; i < src.getNbAttACP(); i++)
                for (int j = 0; j < src.getNbObjects(); j++)
                    points[j][i] = src.getAttrValue(j, i);
        }
        else
            points = new float [nbObjects][3];
        if (currentPM != null)
        {
            points = (float[][]) f3d.getProjection().getCoordinates().clone();
            // points3D is a shallow copy of the projection rows. Its first two columns become the
            // first two axes of the new data.
            points3D = (float[][]) points.clone();
            moy = currentPM.getMoyennes();
        }

        SVM svm = new SVM(targets, points);
        svm.setConstant(tpgSvm.getConstant());
        
        System.out.println(" mettre à jour le noyau 1 ");
        Kernel k = Common.getSingleton().getKernel();
        if ( k != null)
            svm.setKernel(k, moy);
        svm.computeSVM();
        svm.computeHx();

        float[][] data = new float[points.length][3];
        float somme = 0f, variance = 0f, ecartype = 0f;

        // Computes population statistics of the decision values: the mean m, the variance divided
        // by nbObjects, and then the standard deviation. For Hx = {1, -1, 3}: m = 1, variance = (0
        // + 4 + 4) / 3 = 2.667, and ecartype = 1.633.
        for (int i = 0; i < nbObjects; i++)
            somme += svm.getHxAt(i);

        float m = somme / nbObjects;

        for (int i = 0; i < nbObjects; i++)
            variance += (svm.getHxAt(i) - m) * (svm.getHxAt(i) - m);

        variance /= nbObjects;
        ecartype = (float) Math.sqrt(variance);
        // Column 2 is Hx divided by ecartype without subtracting the mean, so the example gives
        // 0.612, -0.612 and 1.837. Columns 0 and 1 are copied from the projection. If every Hx
        // value is equal, ecartype is 0 and the float division yields infinite or NaN values.
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < points.length; j++)
            {
                if (i == 2)
                    data[j][i] = svm.getHxAt(j) / ecartype;
                else
                    data[j][i] = points3D[j][i];
            }
        // Prints the new coordinates to standard output, one object per line.
        for (int j = 0; j < points.length; j++)
        {
            for (int i = 0; i < 3; i++)
            {
                System.out.print(data[j][i] + " ");
            }
            System.out.println();
        }
        // Links the new 3D source to the source that currentPM was computed on, making it a child
        // of the data already on screen.
        Source3DCoord src3d = DataManager.getSingleton().createSource3DCoord(data);
        src3d.setParent(currentPM.getSource(), true);

        // on cree et on lance la projection directe des donnees contenues dans src3d
        ProjectiveMethod pm = PMFactory.getSingleton().createPMDirect(src3d);
        pm.calculer();
        Projection proj = ProjectionFactory.createStandardProjection(pm);
        // Each call opens a separate window, and nothing here keeps a reference to it.
        new DisplayJFXExplorer(proj).setVisible(true);
    }

    /**
     * Redescribes every object by one decision value per class. For each class cl, it trains an
     * SVM of class cl (+1) against all others (-1) on the raw attribute values and stores the
     * results as column cl of an nbObjects by nbClasses matrix. With 3 classes, this trains 3 SVMs
     * and yields a 3-column matrix, which a PCA then analyses and shows in a new window. The class
     * pair selected in the panel is not used here; only the panel's constant is.
     */
    public void redescription1N()
    {
        nbObjects = src.getNbObjects();
        nbTerms = src.getNbAttACP();
        int nbClasses = DataManager.getSingleton().getCompAttr().getNbClasses();
        float [] targets = new float [nbObjects] ;
        float [][] points = null ;
        float [][] data = new float [nbObjects] [nbClasses];

        points = new float [nbObjects][nbTerms];
        for (int i = 0; i < src.getNbAttACP(); i++)
            for (int j = 0; j < src.getNbObjects(); j++)
                points[j][i] = src.getAttrValue(j, i);

        // targets is reused across classes, but every entry is overwritten on each pass, so no
        // labels carry over from the previous class.
        for(int cl = 0; cl < nbClasses; cl++)
        {
            for (int i = 0 ; i < nbObjects ; i ++)
            {
                if (DataManager.getSingleton().getCompAttr().getClassIndice(i) == cl)
                    targets[i] = 1.0f;
                else
                    targets[i] = -1.0f;
            }

            SVM svm = new SVM(targets, points);
            svm.setConstant(tpgSvm.getConstant());

            Kernel k = Common.getSingleton().getKernel();
            // Passes no means, matching compute mode 0 in the other methods, since the points are
            // raw attribute values rather than projected coordinates.
            if ( k != null)
                svm.setKernel(k, null);
            svm.computeSVM();
            svm.computeHx();

            for (int j = 0; j < points.length; j++)
                data[j][cl] = svm.getHxAt(j);
        }
        
        // on recupere le source de la matrice d'origine
        Source formerSrc = src;
        // on cree un nouveau source avec la matrice resultat de la svm
        SourceAttrVal svmSrc = DataManager.getSingleton().createSourceAttrVal(data);
        // on l'associe au source d'origine
        svmSrc.setParent(formerSrc, true);
        // on cree et on lance l'acp des donnees contenues dans svmSrc
        PMPCA acp = PMFactory.getSingleton().createPMPCA(svmSrc, ConditioningFactory.createConditioning(2, true));
        acp.calculer();
        Projection proj = ProjectionFactory.createStandardProjection(acp);
        System.out.println("1N");
        new DisplayJFXExplorer(proj).setVisible(true);
    }

    /**
     * Returns the number of cube-edge intersections found by the last tracerPlan call; this is 0
     * before any call.
     */
    public int getnbPointsIntersection()
    {
        return nbPoints;
    }

    /**
     * Trains with the same targets and the same choice of points as colorer, then writes the
     * alphas, b, the weights and the decision values to standard output. Nothing is stored in the
     * data or shown in the interface.
     */
    public void calculSVM()
    {
        nbObjects = src.getNbObjects();
        nbTerms = src.getNbAttACP();
        float [] targets = new float [nbObjects] ;
        float[] moy = null;
        float [][]points = null ;
        int index1, index2;
        index1 = tpgSvm.getIndexSelectedClass1();
        index2 = tpgSvm.getIndexSelectedClass2();
        for (int i = 0 ; i < nbObjects ; i ++)

        {
            if (DataManager.getSingleton().getCompAttr().getClassIndice(i) == index1)
                targets[i] = 1.0f;
            else if (index2 != tpgSvm.restIndice())
            {
                if ( DataManager.getSingleton().getCompAttr().getClassIndice(i) == index2)
                    targets[i] = -1.0f;
                else
                    targets[i] = 0.0f;
            }
            else targets[i] = -1.0f;
        }

        if (tpgSvmDM.getSVMComputeModeIndex() == 0)
        {
            points = new float [nbObjects][nbTerms];
            for (int i = 0; i < src.getNbAttACP(); i++)
                for (int j = 0 ; j < src.getNbObjects(); j++)
                    points[j][i] = src.getAttrValue(j, i);
        }
        else if (tpgSvmDM.getSVMComputeModeIndex() == 1 && currentPM != null)
        {
            points = (float[][]) f3d.getProjection().getCoordinates().clone();
            moy = currentPM.getMoyennes();
        }
        
        SVM svm = new SVM (targets,points);
        svm.setConstant(tpgSvm.getConstant());
        System.out.println(" mettre à jour le noyau 1 ");
        Kernel k = Common.getSingleton().getKernel();
        if ( k != null)
            svm.setKernel(k, moy);
        svm.computeSVM();
        svm.computeHx();
        svm.displayAlpha();
        System.out.println("b : " + svm.getB());
        svm.displayW();
        System.out.println();
        svm.displayHx();
    }

    /**
     * Après calcul de la SVM, sélon un affichage dédié on va voir apparaître une grille sur le volume à l'écran
     * (c'est la partie 3D qui est active pour ce cas).
     * Une projection sélectionnée dans l'affichage PCA, est alors nécessaire
     */
    public void afficher()
    {
        // Validation comes first: if there is no class column (getClassCol() returns -1) or the
        // same class is chosen twice, a warning is shown and nothing is computed.
        if ( DataManager.getSingleton().getParams().getClassCol() == -1 )
            JOptionPane.showMessageDialog(null, Messages.getString("warning_classattr"),Messages.getString("warning"),JOptionPane.WARNING_MESSAGE);
        else if (tpgSvm.getIndexSelectedClass1() == tpgSvm.getIndexSelectedClass2())
            JOptionPane.showMessageDialog(null, Messages.getString("warning_eltidentique"),Messages.getString("warning"),JOptionPane.WARNING_MESSAGE);
        else
        {
            // Display mode 0 draws the plane, which works only in compute mode 1 because
            // tracerPlan trains on projected coordinates; compute mode 0 shows warningDisplayPlan
            // instead. Mode 1 colours the objects, mode 2 replaces the third axis, and mode 3 runs
            // the one-against-rest redescription.
            int dm = tpgSvmDM.getDisplayModeIndex();
            if (dm == 0) {
                int cm = tpgSvmDM.getSVMComputeModeIndex();
                if (cm == 0) {
                    warningDisplayPlan();
                } else if (cm == 1) {
                    if (f3d != null && currentPM != null) {
                        tracerPlan();
                        // Must be read after tracerPlan, which sets the count. A value of 0 means
                        // the plane does not cross the cube.
                        if (getnbPointsIntersection() == 0) {
                            warningPlanInexiste();
                        }
                    }
                    else {
                        warningProjected();
                    }
                }

            } else if (dm == 1) {
                // Colouring and redescription check only f3d. The plane and axis-replacement modes
                // also require currentPM, because those methods read its projection data.
                if (f3d != null) {
                    colorer();
                } else {
                    warningProjected();
                }

            } else if (dm == 2) {
                if (f3d != null && currentPM != null) {
                    remplacer3emeAxe();
                } else {
                    warningProjected();
                }
            } else if (dm == 3) {
            	if (f3d != null) {
            		redescription1N();
            	} else {
            		warningProjected();
            	}
            }
        }
    }

    /**
     * Message d'erreur lorsqu'on veut afficher un plan impossible
     */
    private void warningPlanInexiste() {
        // Shown by afficher when tracerPlan found no edge intersection.
        JOptionPane.showMessageDialog(null, Messages.getString("warming_plan-inexiste"),Messages.getString("warning"),JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Récuipérer une projection ACP ou un volume sélectionné
     */
    private void warningProjected() {
        // Shown whenever a display mode needs a view, or a projective method, that is not
        // available.
        JOptionPane.showMessageDialog(null, Messages.getString("warming_projection"),Messages.getString("warning"),JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Message d'erreur d'affichage du plan
     */
    private void warningDisplayPlan() {
        // Shown when display mode 0 is requested together with compute mode 0.
        JOptionPane.showMessageDialog(null, Messages.getString("warming_affiche_plan"),Messages.getString("warning"),JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Sans effet.
     */
    public void applyKernel()
    {
    }

    @Override
    public void activeSrcChanged(Source src)
    {
        // Keeps only sources whose type is 0, cast to SourceAttrVal. Notifications for other types
        // leave the previous src in place, so the tool keeps working on the last attribute source.
        if ( src.getType() == 0 )
            this.src = (SourceAttrVal)src;        
    }

    @Override
    public void activeViewChanged( GView gv )
    {
        // The parent class is updated first. Then currentPM follows the new view's projective
        // method, and becomes null when no view is active, which disables the plane and third-axis
        // modes in afficher.
        super.activeViewChanged(gv);
        if ( gv == null )
            currentPM = null;
        else
        if ( gv.getProjectiveMethod() != currentPM )
            currentPM = gv.getProjectiveMethod();
    }
}
