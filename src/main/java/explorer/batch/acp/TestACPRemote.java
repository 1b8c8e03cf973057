package explorer.batch.acp;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * RMI wrapper around an empty TestACP, so setParameters must be called remotely before run.
 */
public class TestACPRemote extends UnicastRemoteObject implements InterfaceTestACP {

	/**
	 * le test de l'ACP (ou des ACP en réalité)
	 */
	private TestACP tacp;
	
	/**
	 * Constructeur de la classe
	 * @throws RemoteException
	 */
	public TestACPRemote()throws RemoteException{
		tacp = new TestACP();
	}
	
	/**
	 * Lance le test de l'ACP sur l'échantillon fourni
	 */
	@Override
	public CentralResult run(int[] cross, int nbg, boolean affichage, int knn)
			throws RemoteException {
		// TestACP.run is synchronized, so concurrent remote calls on this object run one after
		// another.
		return tacp.run(cross,nbg,affichage, knn);
	}

	/**
	 * Définit les paramètres de l'ACP
	 */
	@Override	
	public void setParameters(SourceAttrVal src, boolean centrage, int normalisation, String name) throws RemoteException {
		tacp.setParameters(src, centrage, normalisation, name);
	}

	
}
