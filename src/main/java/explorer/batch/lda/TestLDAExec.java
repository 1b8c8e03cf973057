/*
 * Thread that runs one LDA test, local or remote through InterfaceTestLDA, and merges its
 * CentralResult into a result object shared with the caller. A RemoteException is printed and that
 * run's results are not added.
 */
package explorer.batch.lda;

import explorer.batch.CentralResult;

import java.rmi.RemoteException;


public class TestLDAExec extends Thread {

    private InterfaceTestLDA lda;
    private int[] cross;
    private boolean affichage;
    private int nbg;
    private int knn;
    private CentralResult resultats;

public TestLDAExec(InterfaceTestLDA l,CentralResult res,int[] c,int n,int k,boolean aff) {

    lda=l;
    cross=c;
    nbg=n;
    affichage= aff;
    knn=k;
    resultats=res;

  }

public void run() {
    try {
        resultats.addCentralResult(lda.run(cross,nbg,affichage,knn));
        System.out.println(this.getName()+" pour TestLDA termine.");
    } catch (RemoteException e) {
        e.printStackTrace();
    }
  }



}
