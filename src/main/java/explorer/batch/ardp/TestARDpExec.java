package explorer.batch.ardp;

import explorer.batch.CentralResult;

import java.rmi.RemoteException;

/**
 * Thread that configures one ARDp test, runs it, and merges its results into a shared
 * CentralResult.
 */
public class TestARDpExec extends Thread{
	
	/**
	 * l'ARDp à tester
	 */
	private InterfaceTestARDp ardp;
	
	/**
	 * le découpage en formation/test de l'échantillon
	 */
	private int[] cross;
	
	/**
	 * le niveau d'affichage des résultats
	 */
	private boolean affichage;
	
	/**
	 * le nombre de tassements désiré (cross-validation)
	 */
	private int nbg;
	
	/**
	 * le paramètre de l'algorithme des knn
	 */
	private int knn;
	
	/**
	 * l'objet contenant les résulats du test
	 */
	private CentralResult resultats;
	
	/**
	 * Constructeur de la classe
	 * @param a l'ARDp à tester
	 * @param res l'objet CentralResult pour les résultats
	 * @param c le découpage en formation/test
	 * @param n le nombre de tassemennts
	 * @param k le paramètre de l'algo des k-PPV
	 * @param ardpDiff la différence minimale entre deux valeurs propres
	 * successives pour l'ARDp
	 * @param sigmaMin le sigma minimal du test
	 * @param aff le niveau d'affichage des résultats
	 * @throws RemoteException
	 */
	public TestARDpExec(InterfaceTestARDp a,CentralResult res, int[] c, int n, int k, float ardpDiff, int sigmaMin, boolean aff)throws RemoteException{
			ardp = a;
			cross = c;
			nbg=n;
			affichage = aff;
			knn = k;
			resultats=res;
			
			// Sigma min and eigenvalue gap are pushed to the test object here, not in run. If two
			// instances share one target, the later constructor overwrites both values before
			// either thread runs. For a remote target these are network calls, which is why the
			// constructor throws RemoteException.
			ardp.setSigmaMin(sigmaMin);
			ardp.setArdpDiff(ardpDiff);
	}
	/**
	 * Lance le test de l'ARDp
	 */
	public void run(){
		try {
			// If the call fails, the trace is printed and nothing is merged into resultats.
			resultats.addCentralResult(ardp.run(cross,nbg,affichage,knn));
			System.out.println(getName() + " pour TestARDp termine.");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
