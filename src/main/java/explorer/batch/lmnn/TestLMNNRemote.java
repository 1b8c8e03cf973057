/*
 * RMI server object that forwards each InterfaceTestLMNN call to one private TestLMNN, whose
 * synchronized methods keep concurrent remote calls from overlapping.
 */
package explorer.batch.lmnn;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class TestLMNNRemote extends UnicastRemoteObject implements InterfaceTestLMNN {

    private TestLMNN tlmnn;

public TestLMNNRemote() throws RemoteException {
    super();
    // Starts without a model, so clients must call setParameters before run.
    tlmnn=new TestLMNN();
  }

    public int getDetailAff() throws RemoteException {
        return tlmnn.getDetailAff();
    }
    public CentralResult run(int[] cross,int nbg,boolean affichage,int knn) throws RemoteException{
        return tlmnn.run(cross,nbg,affichage,knn);
    }
    public void setDetailAff(int i) throws RemoteException{
        tlmnn.setDetailAff(i);
    }
    public void setParameters(SourceAttrVal d) throws RemoteException{
        tlmnn.setParameters(d);
    }
}
