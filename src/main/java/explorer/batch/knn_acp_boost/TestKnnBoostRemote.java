/*
 * Exposes a TestKnnBoost through Java RMI: the UnicastRemoteObject constructor exports the object,
 * and every interface method forwards to one local TestKnnBoost.
 */
package explorer.batch.knn_acp_boost;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class TestKnnBoostRemote extends UnicastRemoteObject implements InterfaceTestKnnBoost{


	private TestKnnBoost tknn;
	
	public TestKnnBoostRemote() throws RemoteException {
		super();
		// Built with the no-argument constructor, so a client must call setParameters before run.
		tknn = new TestKnnBoost();
	}

	public void setT(int t) throws RemoteException {
		tknn.setT(t);
	}

	public int getT() throws RemoteException {
		return tknn.getT();
	}
	
	public float getKnnDiff() throws RemoteException {
		return tknn.getKnnDiff();
	}

	public int getKnnMin() throws RemoteException {
		return tknn.getKnnMin();
	}

	/**
	 * The sweep runs on the server and the CentralResult is sent back to the caller by RMI;
	 * because TestKnnBoost.run is synchronized, concurrent remote calls wait for each other.
	 */
	public CentralResult run(int[] cross, int nbg, boolean affichage, int knn) throws RemoteException {
		return tknn.run(cross, nbg, affichage, knn);
	}

	public void setKnnDiff(float knnDiff) throws RemoteException {
		tknn.setKnnDiff(knnDiff);
	}

	public void setKnnMin(int knnMin) throws RemoteException {
		tknn.setKnnMin(knnMin);
	}

	public void setParameters(SourceAttrVal dt, boolean centrage, int normalisation, String name, float diff, int t) throws RemoteException {
		tknn.setParameters(dt, centrage, normalisation, name, diff, t);		
	}

}
