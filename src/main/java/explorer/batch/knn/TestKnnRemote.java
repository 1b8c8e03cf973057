/*
 * RMI-exported wrapper that forwards every InterfaceTestKnn call to one local TestKnn, so a client
 * can configure and run a sweep on the server side.
 */
package explorer.batch.knn;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class TestKnnRemote extends UnicastRemoteObject implements
		InterfaceTestKnn {

	private TestKnn tknn;
	
	public TestKnnRemote() throws RemoteException{
		super();
		// The wrapped object starts without data, so a client must call setParameters before run.
		tknn = new TestKnn();
	
	}
	
	public float getKnnDiff() throws RemoteException {
		return tknn.getKnnDiff();
	}

	public int getKnnMin() throws RemoteException {
		return tknn.getKnnMin();
	}

	public CentralResult run(int[] cross, int nbg, boolean affichage, int knn)
			throws RemoteException {
		// The sweep runs on the server, synchronized on the single wrapped TestKnn, so concurrent
		// remote run calls execute one after another.
		return tknn.run(cross, nbg, affichage, knn);
	}

	public void setKnnDiff(float knnDiff) throws RemoteException {
		tknn.setKnnDiff(knnDiff);
	}

	public void setKnnMin(int knnMin) throws RemoteException {
		tknn.setKnnMin(knnMin);
	}

	public void setParameters(SourceAttrVal dt, boolean centrage,
			int normalisation, String name, float diff) throws RemoteException {
		tknn.setParameters(dt, centrage, normalisation, name, diff);
		
	}

}
