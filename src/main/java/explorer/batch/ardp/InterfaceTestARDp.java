package explorer.batch.ardp;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Cette classe est l'interface de la classe gérant le test de l'ARDp d'une 
 * manière générale.
 * Elle est commune aux modes distribué et mono-machine.
 */
public interface InterfaceTestARDp extends Remote{
	
	/**
	 * Retourne la valeur minimale du paramètre Sigma pour l'ARDp
	 * @return Sigma min
	 */
	public int getSigmaMin() throws RemoteException;
	
	/**
	 * Définit la valeur minimale du paramètre Sigma pour l'ARDp
	 */
	public void setSigmaMin(int sigmaMin) throws RemoteException;
	
	/**
	 * Retourne l'écart minimal entre deux valeurs propres successives pour
	 * l'ARDp
	 * @return ARDp diff
	 */
	public float getArdpDiff() throws RemoteException;
	
	/**
	 * Définit l'écart minimal entre deux valeurs propres successives pour 
	 * l'ARDp
	 */
	public void setArdpDiff(float ardpDiff) throws RemoteException;

	/**
	 * Lance le test de l'ARDp
	 * @param cross la découpe des données en formation/test
	 * @param nbg le nombre de tassement
	 * @param affichage le niveau d'affichage des résultats
	 * @param knn le paramètre de l'algo des knn
	 * @return un CentralResult contenant toutes les statistiques
	 * @throws RemoteException
	 */
	public CentralResult run(int[] cross, int nbg, boolean affichage, int knn) throws RemoteException;
	
	/**
	 * Initialise les paramètres de l'ARDp
	 * @param src l'échantillon à tester
	 * @param centrage est-ce que l'on doit centrer les données
	 * @param normalisation le type de normalisation à appliquer
	 * @param name le nom à donner à l'ARDp
	 * @param diff l'écart minimal entre deux valeurs propres successives pour
	 * l'ARDp
	 */
	public void setParameters(SourceAttrVal src, boolean centrage, int normalisation, String name, float diff) throws RemoteException;
}
