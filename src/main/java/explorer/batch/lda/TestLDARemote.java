/*
 * RMI server object exposing one private TestLDA; each remote call is forwarded to it, so
 * concurrent run calls on this server wait on TestLDA's synchronized run.
 */
package explorer.batch.lda;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class TestLDARemote extends UnicastRemoteObject implements InterfaceTestLDA{

    private TestLDA tlda;

public TestLDARemote() throws RemoteException {
    super();
    // Parameters start empty; a client must call setParameters before run.
    tlda=new TestLDA();

  }

  public CentralResult run(int[] cross,int nbg,boolean affichage,int knn) throws RemoteException{
    return tlda.run(cross,nbg,affichage,knn);
  }

  public void setParameters(SourceAttrVal dt,boolean centrage,int normalisation,String name) throws RemoteException{
      tlda.setParameters(dt,centrage,normalisation,name);
  }



}
