package explorer.batch.ardp;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * RMI wrapper around an empty TestARDp, so setParameters must be called before run. Until the
 * setters are called, sigmaMin is 0 and ardpDiff keeps the float default 0.
 */
public class TestARDpRemote extends UnicastRemoteObject implements InterfaceTestARDp {

	
	/**
	 * l'ARDp à tester (ou l'ACP en fait)
	 */
	TestARDp tardp;
	
	/**
	 * Constructeur de la classe
	 * @throws RemoteException
	 */
	public TestARDpRemote()throws RemoteException{
		tardp = new TestARDp();
	}

	
	@Override
	public float getArdpDiff() throws RemoteException {
		return tardp.getArdpDiff();
	}


	@Override
	public int getSigmaMin() throws RemoteException {
		return tardp.getSigmaMin();
	}

	/**
	 * Lance le test de l'ARDp sur l'échantillon fourni
	 */
	@Override
	public CentralResult run(int[] cross, int nbg, boolean affichage, int knn)
			throws RemoteException {
		// TestARDp.run and its setters are synchronized on the same object, so a remote setter
		// call waits until a running test finishes.
		return tardp.run(cross,nbg,affichage, knn);
	}

	@Override
	public void setArdpDiff(float ardpDiff) throws RemoteException {
		tardp.setArdpDiff(ardpDiff);
	}

	
	/**
	 * Initialise les paramètres de l'expérimentation
	 */
	@Override	
	public void setParameters(SourceAttrVal src, boolean centrage, int normalisation, String name, float ardpDiff) throws RemoteException {
		tardp.setParameters(src, centrage, normalisation, name,ardpDiff);
	}

	@Override
	public void setSigmaMin(int sigmaMin) throws RemoteException {
		tardp.setSigmaMin(sigmaMin);
		
	}
	

}
