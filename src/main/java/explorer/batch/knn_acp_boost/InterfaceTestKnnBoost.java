package explorer.batch.knn_acp_boost;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**Cette classe test les differentes k-projections.
 * 
 */
public interface InterfaceTestKnnBoost  extends Remote {


    /**
     * Remote view of the k-projection test, so the sweep can run in another JVM. Every call may
     * fail with a RemoteException.
     */
    public int getKnnMin() throws RemoteException;

    /**Methode permettant de mettre a jour knnMin.
     * 
     * @param knnMin Pour knnMin.
     */
    public void setKnnMin(int knnMin) throws RemoteException;


    public float getKnnDiff() throws RemoteException;

    public void setKnnDiff(float knnDiff) throws RemoteException;
    
    /**Methode permettant de lancer l'ensemble des tests pour l'ensemble des projections.
     * 
     * @param cross Pliage pour le cross-validation. 
     * @param nbg Nombre de groupes pour le cross-validation.
     * @param affichage Non utilise.
     * @param knn knn utilise pour la K-projections. 
     */
    public CentralResult run(int[] cross, int nbg, boolean affichage, int knn) throws RemoteException;

	/**
	 * An instance built without parameters gets its data, centrage, normalisation, name, knnDiff
	 * and T only through this call, so it must come before run.
	 */
	public void setParameters(SourceAttrVal dt, boolean centrage, int normalisation, String name, float diff, int t) throws RemoteException;

	public void setT(int t) throws RemoteException;
	
	public int getT() throws RemoteException;
}
