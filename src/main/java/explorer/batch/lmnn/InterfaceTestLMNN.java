/*
 * Remote contract for LMNN tests: setParameters supplies the data, run evaluates one
 * cross-validation split for a given knn, and the detail flag selects how results are printed.
 */
package explorer.batch.lmnn;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.Remote;
import java.rmi.RemoteException;


public interface InterfaceTestLMNN extends Remote {

  public void setParameters(SourceAttrVal d) throws RemoteException;

  public CentralResult run(int[] cross,int nbg,boolean affichage,int knn) throws RemoteException;
  public int getDetailAff() throws RemoteException;
  public void setDetailAff(int i)throws RemoteException;

}
