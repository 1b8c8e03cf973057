package explorer.batch.ardp_boost;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * InterfaceTestARDpBoost, l'interface des expérimentations sur la méthode ARDpBoost
 *
 */

public interface InterfaceTestARDpBoost extends Remote { 

	/** renvoie Horizon<br>
	*
	* @return Horizon
	*/	
	public int getT () throws RemoteException ;
	
	/** affecte Horizon<br>
	*
	* @param T : Horizon
	*/	
	public void setT (int T) throws RemoteException ;
	
	/** Renvoie la valeur inf de la borne d'approximation (vaut 0 par défaut).<br>
	*
	* @return entier inf de w
	*/	
	public int getSigmaMin() throws RemoteException;
	
	/** Renvoie la valeur de la différence maximale entre les varEx autorisée pour une dimension.<br>
	*
	* @return difference entre data varEx et Proj varEx
	*/	
	public float getArdpDiff()throws RemoteException ;
	
	/** Lance l'éxécution d'Explorer ainsi que toute les expérimentations souhaitée.<br>
	*
	* @param cross : la matrice de cross validation
	* @param nbg : le nombre de groupe de la matrice de crossvalidation
	* @param affichage : indicateur d'affichage (non utilisé)
	* @param knn : le nombre de plus proches voisins utilisé pour la classification
	*
	* @return la CentralResult contenant les résultats éxpérimentaux
	*/
	public CentralResult run(int cross[],int nbg,boolean affichage, int knn)throws RemoteException ;
	
	/** Permet de définir la différence maximale de qualité entre les projections ACP et ARDPBoost<br>
	*
	* @param ardpMin : la valeur max possible de la difference de qualité d'une projection ACP/ARDPBoost
	*/
	public void setArdpDiff(float ardpMin)throws RemoteException ;
	
	/** Permet de définir les paramètres de l'expérimentation ARDpBoost<br>
	* @param src : le Source contenant les données
	* @param centrage : précise si on souhaite que les données soit centrées ou non
	* @param normalisation : précise si on souhaite que les données soient normalisée (réduite), et le type de la réduction (methode de zscore)
	* @param name : le nom de la base de données pour l'affichage.
	* @param diff : la différence maximale de qualité entre les projections ACP et ARDPBoost
	* @param t : Horizon
	*/
	public void setParameters(SourceAttrVal src, boolean centrage, int normalisation, String name, float diff, int t)throws RemoteException ;
	
	/** Permet de définir la valeur inf de l'approximation <br> Utiliser that.sigmaMin>0 pour accélerer le processus.
	*
	* @param wmin : la valeur inf de l'appoximation
	*/
	public void setSigmaMin(int wmin)throws RemoteException ;
}
