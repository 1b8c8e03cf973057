/*
 * Thread that configures a kNN test object, local or remote, at construction and, when started,
 * runs its sweep and merges the result into a shared CentralResult.
 */
package explorer.batch.knn;

import explorer.batch.CentralResult;

import java.rmi.RemoteException;

public class TestKnnExec extends Thread {

	private InterfaceTestKnn Knn;
	private int[] cross;
	private boolean affichage;
	private int nbg;
	private int knn;
	private CentralResult resultats;
	
	/**
	 * Makes remote calls: sigmaMin becomes knnMin and ardpDiff becomes knnDiff before any sweep
	 * starts.
	 */
	public TestKnnExec(InterfaceTestKnn K, CentralResult res, int[] c, int n, int k, float ardpDiff,int sigmaMin, boolean aff) throws RemoteException {
		
		this.Knn=K;
		this.cross=c;
		this.nbg=n;
		this.affichage=aff;
		this.knn=k;
		this.resultats= res;
		this.Knn.setKnnMin(sigmaMin);
		this.Knn.setKnnDiff(ardpDiff);
		
	}
	
	public void run() {
		try {
			// If the remote call fails, the stack trace is printed and nothing is merged.
			resultats.addCentralResult(Knn.run(cross,nbg,affichage,knn));
			System.out.println(getName() + " pour TestKnnACP termine.");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
