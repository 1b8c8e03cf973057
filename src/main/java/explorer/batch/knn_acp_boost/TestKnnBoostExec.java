/*
 * Runs one sweep of an InterfaceTestKnnBoost on its own thread and merges the result into a
 * CentralResult shared with the caller. The constructor writes knnMin, knnDiff and T onto the test
 * object itself, so the sweep uses whatever that object holds when run starts.
 */
package explorer.batch.knn_acp_boost;

import explorer.batch.CentralResult;

import java.rmi.RemoteException;

public class TestKnnBoostExec extends Thread{
	private InterfaceTestKnnBoost Knnb;
	private int[] cross;
	private boolean affichage;
	private int nbg;
	private int knn;
	private CentralResult resultats;

	
	public TestKnnBoostExec(InterfaceTestKnnBoost K, CentralResult res, int[] c, int n, int k, float ardpDiff, int sigmaMin, boolean aff, int t) throws RemoteException{
		Knnb = K;
		cross = c;
		nbg = n;
		affichage = aff;
		knn = k;
		resultats = res;
		Knnb.setKnnMin(sigmaMin);
		Knnb.setKnnDiff(ardpDiff);
		Knnb.setT(t);
	}
	
	public void run() 
	{
		// On a RemoteException the stack trace is printed and nothing is merged.
		try {
            /******************************Lancement des calculs*******************************/
			resultats.addCentralResult(Knnb.run(cross, nbg, affichage, knn));			
			/*********************************************************************************/
			System.out.println(this.getName() + " pour TestKnnACP termine.");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
}
