/*
 * Thread that runs one LMNN test and merges its CentralResult into a shared result object, but
 * only on its turn. Each instance takes an id from the static counter nb when built; run polls the
 * static counter cpt once a second until it equals that id, so threads execute one at a time in
 * construction order.
 */
package explorer.batch.lmnn;

import explorer.batch.CentralResult;

import java.rmi.RemoteException;


public class TestLMNNExec extends Thread {

    private InterfaceTestLMNN lmnn;
    private int[] cross;
    private boolean affichage;
    private int nbg;
    private int knn;
    private CentralResult resultats;
    /**
     * Both counters are static, so the ordering spans every TestLMNNExec in the process; ids start
     * at 0 and neither counter is ever reset.
     */
    private static volatile int nb=0;
    private static volatile int cpt=0;
    private int id;
  public TestLMNNExec(InterfaceTestLMNN l,CentralResult res,int[] c,int n,int k,boolean aff) {

    lmnn=l;
    cross=c;
    nbg=n;
    affichage= aff;
    knn=k;
    resultats=res;
    id=nb++;
  }

  public void run() {
    try {
        // threads run one after another, in creation order
        while(cpt!=id)
            sleep(1000);
        try {
            resultats.addCentralResult(lmnn.run(cross,nbg,affichage,knn));
        } finally {
            // Advancing cpt releases the thread with the next id, even if run throws.
            cpt++;
        }
        System.out.println(this.getName()+" pour TestLMNN termine.");
    } catch (RemoteException e) {
        e.printStackTrace();
    } catch (InterruptedException e) {
        e.printStackTrace();
    }
  }



}
