package explorer.batch.ardp_boost;

import explorer.batch.CentralResult;

import java.rmi.RemoteException;

/**
 * TestARDpBoostExec, une classe lancant une expérimentation ARDpBoost<br>
 *
 */
public class TestARDpBoostExec extends Thread {


	/**
	 * la machine considérée
	 */
	private InterfaceTestARDpBoost ardp;

	/** L'ensemble des cross-validations à effectuer
	 * 
	 */
	private int cross[];

	/** L'affichage souhaité
	 * 
	 */
	private boolean affichage;
	/**
	 * le nombre de group considéré dans la cross-validation
	 */
	private int nbg;

	/**
	 * le nombre de plus proche voisins utilisé dans la classification
	 */
	private int knn;

	private CentralResult resultats;

	public TestARDpBoostExec(InterfaceTestARDpBoost a,CentralResult res,int c[],int n,int k,float ardpMin,int sigMin,boolean aff,int t)throws RemoteException{
		ardp=a;
		cross=c;
		nbg=n;
		affichage=aff;
		this.knn=k;
		resultats=res;
		// These settings are pushed to the shared object at construction, not when the thread
		// starts. If several threads share one object, the last one constructed sets them for all
		// runs.
		ardp.setSigmaMin(sigMin);
		ardp.setArdpDiff(ardpMin);	
		ardp.setT(t);	
		
	}

	@Override
	public void run(){
		try {
			resultats.addCentralResult(ardp.run(cross,nbg,affichage,knn));
			System.out.println(getName()+" pour TestARDp termine.");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
