package explorer.compute.classification;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;

import renroza.data.DescriptionData;

public abstract class AbstractExploration {

    public Common parent;

    /**
     * Global visualisation
     */
    public PMAttrVal visuGlobale;
    /**
     * Set of local visualisations
     */
    public PMAttrVal[] visuLocales;

    /**
     * High dimensional data
     */
    public SourceAttrVal src;
    /**
     * Current projection dimension
     */
    int[] dims;

    /**
     * Projection method number passed to the factory
     */
    public static int numeroMethode = -1;

    /**
     * Each sub-array corresponds to a different version of the cross values
     * Each boolean indicates if the model is right or wrong
     */
    public boolean[][] resultatClassification;

    protected DescriptionData dd = DataManager.getSingleton().getCompAttr();

    public int[] indiceAppr;

    public int[] indiceTest;

    /**
     * Tests whether the class predicted for object numero is its actual class
     *
     * @param numero object index
     * @param dims
     * @return true if the prediction is right
     */
    public final boolean tester(int numero, int[] dims) {
        if (tester(src.getAttrValues(numero)) == dd.getClassIndice(numero))
            return true;
        return false;
    }

    /**
     * Predicts the class of a point
     *
     * @param pointEspaceInitial point in the initial space
     * @return class index of the point
     */
    public abstract int tester(float[] pointEspaceInitial);

    public abstract void genererStatistiques();
}
