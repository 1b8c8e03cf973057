/*
 * Remote contract for LDA tests: setParameters fixes the data and conditioning options, then each
 * run call returns the scores of one cross-validation run as a CentralResult.
 */
package explorer.batch.lda;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.Remote;
import java.rmi.RemoteException;


public interface InterfaceTestLDA extends Remote {

  public void setParameters(SourceAttrVal dt, boolean centrage, int normalisation,String name) throws RemoteException;

  public CentralResult run(int[] cross,int nbg,boolean affichage,int knn) throws RemoteException;

}
