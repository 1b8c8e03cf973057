package explorer.batch.acp;

import explorer.batch.CentralResult;

import java.rmi.RemoteException;

/**
 * Thread that runs one PCA test, local or remote, and merges its CentralResult into the object
 * passed to the constructor.
 */
public class TestACPExec extends Thread{
	
	/**
	 * L'ACP
	 */
	private InterfaceTestACP acp;
	
	private int[] cross;
	private boolean affichage;
	private CentralResult resultats=null;
	private int nbg;
	private int knn;
	
	/**
	 * Constituteur de la classe
	 * @param a l'ACP
	 * @param res l'objet CentralResult pour stocker les resultats
	 * @param c le découpage en formation/test de l'échantillon
	 * @param n le nombre de tassement désiré (cross-validation)
	 * @param k le paramètre de l'algorithme des k-PPV
	 * @param aff le niveau d'affichage des résultats
	 */
	public TestACPExec(InterfaceTestACP a, CentralResult res, int[] c, int n,int k, boolean aff){
			acp = a;
			resultats=res;
			cross = c;
			nbg=n;
			knn=k;
			affichage = aff;

	}
	
	/**
	 * Lance le test de l'ACP
	 */
	public void run(){
		try {
			// If the remote call fails, the trace is printed and nothing is merged, so resultats
			// gets no entry for this run.
			resultats.addCentralResult(acp.run(cross,nbg,affichage, knn));
			System.out.println(getName() + " pour TestACP termine.");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

}
