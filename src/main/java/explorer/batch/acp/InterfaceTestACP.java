package explorer.batch.acp;

import explorer.batch.CentralResult;
import explorer.data.SourceAttrVal;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Cette classe fournit les méthodes de lancement d'un test de l'ACP sur 
 * un échantillon fourni en paramètre.
 */

public interface InterfaceTestACP extends Remote{
	
	/**
	 * Initialise les différents paramètres de l'ACP
	 * @param src l'échantillon à utiliser
	 * @param centrage est-ce que l'on doit centrer les données ?
	 * @param norm le type de normalisation à faire
	 * @param name de type "Red" si l'ACP centre réduit, "Brut" sinon
	 */
	public void setParameters(SourceAttrVal src, boolean centrage,int norm, String name) throws RemoteException;
	
	
	/**
	 * Lance l'ACP, l'applique (formation + test) sur un échantillon 
	 * et restitue les performances
	 * 
	 * @param cross le découpage de l'échantillon en formation/test
	 * @param nbg le nombre de cross validation désiré 
	 * @param affichage définira combiens de performances seront affichées
	 * @param k le paramètre de l'algorithme kppv
	 */
	public CentralResult run(int[] cross, int nbg, boolean affichage,int k) throws RemoteException;
	
	
}
