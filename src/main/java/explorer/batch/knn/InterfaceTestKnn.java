package explorer.batch.knn;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote contract for one k-nearest-neighbour test run. knnMin and knnDiff are state on the remote
 * object, so callers sharing one instance share these settings. setParameters must supply the data
 * before run is useful.
 */
public interface InterfaceTestKnn extends Remote {

	/**
	 * Accesseur en lecture du paramètre knnMin
	 * @return la valeur de knnMin
	 */
	public int getKnnMin() throws RemoteException;
    	
	/**
	 * Accesseur en ecriture du paramètre knnMin
	 * @param knnMin la nouvelle valeur du paramètre
	 */
	public void setKnnMin(int knnMin) throws RemoteException;
    	
	/**
	 * Accesseur en lecture du paramètre knnDiff
	 * @return la valeur de knnDiff
	 */
	public float getKnnDiff() throws RemoteException;
    	
	/**
	 * Accesseur en ecriture du paramètre knnDiff
	 * @param knnDiff la nouvelle valeur du paramètre
	 */
	public void setKnnDiff(float knnDiff) throws RemoteException;
    	
    /**
     * Returns results keyed by name, knnDiff, knn and knnMin.
     */
    public CentralResult run(int[] cross, int nbg, boolean affichage, int knn) throws RemoteException; 
  
    public void setParameters(SourceAttrVal _dt, boolean _centrage, int _normalisation, String _name, float diff) throws RemoteException; 
    
    
}
