/*
 * Wraps an LMNN computation for batch testing. setParameters or the one-argument constructor
 * builds the LMNN on a data source; each run installs the split, trains with the given knn and
 * turns the error percentages it reports into CentralResult entries. affiche reads means and
 * standard deviations back under the same keys, either type by type or as a compact summary chosen
 * by detailAff.
 */
package explorer.batch.lmnn;

import explorer.batch.CentralResult;
import explorer.batch.ResultDisplay;
import explorer.compute.compute.LMNN;
import explorer.data.SourceAttrVal;

import java.io.IOException;
import java.io.PrintStream;



public class TestLMNN implements InterfaceTestLMNN {

    private LMNN lmnn;
    private int detailAff=0;
    /**
     * Leaves lmnn null, so setParameters must come before run or run fails with a
     * NullPointerException.
     */
    public TestLMNN() {
        lmnn=null;
    }

public TestLMNN(SourceAttrVal d) {
    lmnn=new LMNN(d);
  }

  /**
   * Builds a fresh LMNN each time, discarding any earlier model and split.
   */
  public synchronized void setParameters(SourceAttrVal d){
    lmnn=new LMNN(d);
  }

  /**
   * Synchronized with setParameters so the model cannot be replaced in the middle of a run; the
   * split is installed on the model before calculer uses it.
   */
  public synchronized CentralResult run(int[] cross,int nbg,boolean affichage,int knn) {
    System.out.println("Pour Knn = "+knn+" nbg = "+nbg);
    lmnn.setMatrice(cross,nbg);
    CentralResult resultats=new CentralResult();
    // If an IOException is thrown, its stack trace is printed and whatever entries were added
    // before it are returned, which may be none.
    try {
        lmnn.calculer(knn);
        // Error percentages become success rates by subtracting from 100, e.g. an error of 12.5 is
        // stored as 87.5.
        resultats.addResult("LMNN Euclidean, knn"+knn,"TauxTraining",(100f-lmnn.getKnnerrITr()));
        resultats.addResult("LMNN Euclidean, knn"+knn,"TauxTesting",(100f-lmnn.getKnnerrITe()));
        resultats.addResult("LMNN Malhalanobis, knn"+knn,"TauxTraining",(100f-lmnn.getKnnerrLTr()));
        resultats.addResult("LMNN Malhalanobis, knn"+knn,"TauxTesting",(100f-lmnn.getKnnerrLTe()));
        resultats.addResult("Energy classification, knn"+knn,"TauxError",(100f-lmnn.getEnerr()));
        // Time is stored exactly as getTime returns it, with no unit conversion.
        resultats.addResult("LMNN Training, knn"+knn,"Time",(lmnn.getTime()));
    } catch (IOException e) {
        e.printStackTrace();
    }
    return resultats;
  }

    /**
     * Key strings here must match those written by run exactly, including spelling and spacing.
     */
    public void affiche(CentralResult res,PrintStream psout,int verbose,int knn) {
        String out;
        ResultDisplay resultats= new ResultDisplay(res, psout, verbose);
        resultats.afficherln("-------------------------------------------------------", psout, verbose);
        if(detailAff==1){
            resultats.afficherln(psout, verbose);
            resultats.afficheMethodeType("LMNN Euclidean, knn"+knn,"TauxTraining");
            resultats.afficherln("--------------------------------------------------------", psout, verbose);
            resultats.afficheMethodeType("LMNN Euclidean, knn"+knn,"TauxTesting");
            resultats.afficherln("--------------------------------------------------------", psout, verbose);
            resultats.afficheMethodeType("LMNN Malhalanobis, knn"+knn,"TauxTraining");
            resultats.afficherln("--------------------------------------------------------", psout, verbose);
            resultats.afficheMethodeType("LMNN Malhalanobis, knn"+knn,"TauxTesting");
            resultats.afficherln("--------------------------------------------------------", psout, verbose);
            resultats.afficheMethodeType("Energy classification, knn"+knn,"TauxError");
            resultats.afficherln("--------------------------------------------------------", psout, verbose);
            resultats.afficheMethodeType("LMNN Training, knn"+knn,"Time");
        }else{
            // Compact view: each method's testing rate mean +/- deviation, training rate in
            // parentheses, then the energy figure and training time.
            out="Knn = "+knn;
            resultats.afficherln(out,psout,verbose);
            out="LMNN Euclidean : "+resultats.formatFloat(resultats.getMoyenne("LMNN Euclidean, knn"+knn,"TauxTesting"));
            out+=" +/- "+resultats.formatFloat(resultats.getEcartType("LMNN Euclidean, knn"+knn,"TauxTesting"));
            out+="  ( "+resultats.formatFloat(resultats.getMoyenne("LMNN Euclidean, knn"+knn,"TauxTraining"));
            out+=" +/- "+resultats.formatFloat(resultats.getEcartType("LMNN Euclidean, knn"+knn,"TauxTraining"))+" )";
            resultats.afficherln(out,psout,verbose);
            out="LMNN Malhalanobis : "+resultats.formatFloat(resultats.getMoyenne("LMNN Malhalanobis, knn"+knn,"TauxTesting"));
            out+=" +/- "+resultats.formatFloat(resultats.getEcartType("LMNN Malhalanobis, knn"+knn,"TauxTesting"));
            out+="  ( "+resultats.formatFloat(resultats.getMoyenne("LMNN Malhalanobis, knn"+knn,"TauxTraining"));
            out+=" +/- "+resultats.formatFloat(resultats.getEcartType("LMNN Malhalanobis, knn"+knn,"TauxTraining"))+" )";
            resultats.afficherln(out,psout,verbose);
            out="Energy classification : "+resultats.formatFloat(resultats.getMoyenne("Energy classification, knn"+knn,"TauxError"));
            out+=" +/- "+resultats.formatFloat(resultats.getEcartType("Energy classification, knn"+knn,"TauxError"));
            resultats.afficherln(out,psout,verbose);
            out="LMNN Training Time : "+resultats.formatFloat(resultats.getMoyenne("LMNN Training, knn"+knn,"Time"));
            out+=" +/- "+resultats.formatFloat(resultats.getEcartType("LMNN Training, knn"+knn,"Time"));
            resultats.afficherln(out,psout,verbose);

        }
    }
    /**
     * Synchronized so a remote caller sees the latest display mode set by another thread.
     */
    public synchronized int getDetailAff() {
        return detailAff;
    }
    public synchronized void setDetailAff(int detailAff) {
        this.detailAff = detailAff;
    }
}
