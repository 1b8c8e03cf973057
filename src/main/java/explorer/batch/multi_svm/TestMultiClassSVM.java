/*
 * Runs a batch of multi-class SVM experiments on one data source, one for each integer sigma. The
 * constructors store the data, the conditioning options and a name. For each sigma, run builds a
 * fresh conditioning and SVM, sets up cross-validation, trains on nbAttACP attributes and then
 * tests.
 */
package explorer.batch.multi_svm;

import explorer.batch.CentralResult;
import explorer.compute.compute.MultiClassSVM;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.SourceAttrVal;

public class TestMultiClassSVM
{
    private boolean centrage;
    private int normalisation;
    /**
     * Passed to every MultiClassSVM that run builds; the shorter constructor leaves it at 0.
     */
    private float ardpDiff;

    private MultiClassSVM svm;
    private int nbAttACP;
    private SourceAttrVal dt;
    /**
     * run tries each integer from sigmaMin up to but not including sigmaMax, so 0 to 9.
     */
    private int sigmaMax = 10, sigmaMin = 0;

    private int detailAff = 0;

    private String name;

    public TestMultiClassSVM(SourceAttrVal _dt, boolean _centrage, int _normalisation,String _name)
    {
        dt = _dt;
        nbAttACP = dt.getNbAttACP();
        centrage = _centrage;
        normalisation = _normalisation;
        name = _name;
        ardpDiff = 0;
    }

    public TestMultiClassSVM(SourceAttrVal _dt, boolean _centrage, int _normalisation,String _name, float diff)
    {
        dt = _dt;
        nbAttACP = dt.getNbAttACP();
        centrage = _centrage;
        normalisation = _normalisation;
        name = _name;
        ardpDiff = diff;
    }
    public TestMultiClassSVM() {
    }

    /**
     * Synchronized because each iteration overwrites the shared svm field, so two runs at once on
     * one instance would replace each other's model.
     */
    public synchronized CentralResult run(int[] cross, int nbg, boolean affichage, int knn)
    {
        long beginAll = System.currentTimeMillis();
        long end = 0;
        float tauxM = -1, tauxT = 0;
        int errM = 0;

        CentralResult resultats = new CentralResult();
        // one SVM per sigma value
        for (int j = sigmaMin; j < sigmaMax; j++)
        {

            Conditioning c = ConditioningFactory.createConditioning(normalisation, centrage);
           svm = new MultiClassSVM(dt, c,ardpDiff,false);
            svm.setSigma((float) j*1.0f);
            svm.setCrossValidation(cross,nbg,name);
            svm.calculer(null,nbAttACP,name);
             svm.test(cross,nbg,false,knn,name);
        }
        return resultats;
    }
}
