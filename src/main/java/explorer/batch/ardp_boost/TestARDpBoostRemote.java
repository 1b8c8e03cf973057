/*
 * Serves the ARDpBoost experiment over RMI by forwarding each interface method to one
 * TestARDpBoost held in a field. Because every call reaches that same instance, values set through
 * the setters stay in place for later calls to run, which returns the CentralResult that instance
 * builds.
 */
package explorer.batch.ardp_boost;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * TestARDpBoostRemote, une classe pour réaliser les expérimentations sur la méthode d'optimisation de l'ACP ARDPBoost
 *
 */

public class TestARDpBoostRemote extends UnicastRemoteObject implements InterfaceTestARDpBoost {
	/**
	 * Built with the default constructor, so the data source stays unset until setParameters is
	 * called; call it before run.
	 */
	TestARDpBoost tardp = new TestARDpBoost();

	public TestARDpBoostRemote() throws RemoteException {
		// Exports this object on an anonymous port, which is why construction can throw
		// RemoteException.
		super();
	}

	@Override
	public float getArdpDiff() throws RemoteException {
		return tardp.getArdpDiff();
	}

	@Override
	public int getT(){
		return tardp.getT();
	}
	
	@Override
	public void setT(int t){
		tardp.setT(t);
	}
	
	@Override
	public int getSigmaMin() throws RemoteException {
		return tardp.getSigmaMin();
	}

	@Override
	public CentralResult run(int[] cross, int nbg, boolean affichage,
			int knn) throws RemoteException {
		return tardp.run(cross, nbg, affichage, knn);
	}

	@Override
	public void setArdpDiff(float ardpDiff) throws RemoteException {
		tardp.setArdpDiff(ardpDiff);

	}

	@Override
	public void setParameters(SourceAttrVal src, boolean centrage,
			int normalisation, String name, float diff, int t) throws RemoteException {
		tardp.setParameters(src, centrage, normalisation, name,diff,t);
	}

	@Override
	public void setSigmaMin(int sigmaMin) throws RemoteException {
		tardp.setSigmaMin(sigmaMin);
	}
}
