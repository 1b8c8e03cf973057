package explorer.compute.compute;

import explorer.data.DataManager;
import explorer.data.SourceAttrVal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import renroza.data.DescriptionData;

/**
 * Cette classe permet de calculer le LMNN à travers Matlab
 *
 */
public class LMNN 
{
    /**
     * Labels de l'ensemble d'apprentissage
     */
	private Vector<Integer> ytr;
	/**
	 * Label de l'ensemble de test
	 */
	private Vector<Integer> yte;
	/**
	 * Tableau de l'ensemble d'apprentissage
	 */
    private Vector<Float []> xtr;
    /**
     * Tableau de l'ensemble de test
     */
    private Vector<Float []> xte;
    /**
     * SourceAttrVal
     */
    private SourceAttrVal dt;
    /**
     * Nombre d'attributs
     */
    private int nbAttACP;
    /**
     * Nombre d'objets
     */
	private int nbObjects;
	/**
	 * Resultat de erreur entre xtr avec la train label
	 */
	private float knnerrITr;
	/**
	 * Resultat de erreur entre xte avec la test label
	 */
	private float knnerrITe;
	/**
	 * Resultat de erreur entre la distance Mahalanobis avec xtr et train label
	 */
	private float knnerrLTr;
	/**
	 * Resultat de erreur entre la distance Mahalanobis avec xte et train label
	 */
	private float knnerrLTe;
	/**
	 * Resultat de erreur finale
	 */
	private float enerr;
	private float time;
	/**
	 * The attribute and object counts are read once here. setMatrice and the file writers rely on
	 * them.
	 */
	public LMNN(SourceAttrVal d)
	{
		dt = d;
		nbAttACP= d.getNbAttACP();
		nbObjects = d.getNbObjects();
	}
	
	/***
	 * Cette méthode permet de generer une matrice de taille NxM pour effectuer le calcul du LMNN. Cet fonction va alors appeler <code>genererResultLMNN()</code>.
	 * 
	 * @param knn de connaître le k de knn utilise par le LMNN  
	 * @throws IOException
	 *             si le fichier n est pas disponible.
	 */
	public void calculer(int knn) throws IOException
	{
		genererMat();
		File result = new File("LMNNTest/ResultLMNN.rtf");
		result.delete();
		genererResultLMNN(knn);
		if (!result.canRead())
			throw new FileNotFoundException("Impossible de lire fichier de resultat LMNN");
		readResult();
	}
	
	/**
	 * Cette méthode permet de lire le fichier nommé <b>ResultLMNN.rtf</b> contenant les résultats
	 * <p><b>knnerrITr</b></p> : erreur entre xtr et la train label
	 * <p><b>knnerrITe</b></p> : erreur entre xte et la test label
	 * <p><b>knnerrLTr</b></p> : erreur entre la distance Mahalanobis et xtr et la train label
	 * <p><b>knnerrLTe</b></p> : erreur entre la distance Mahalanobis et xte et la test label
	 * <p><b>Enerr</b></p> : l'erreur finale
	 * <p><b>Time</b></p> : le temps utilise

	 */
	private synchronized void readResult()
	{
		FileReader res = null;
		try
		{
			// The path is relative to the working directory, so the LMNNTest folder must exist
			// there.
			res = new FileReader("LMNNTest/ResultLMNN.rtf");
			int b = 0;
			String aux = "";
			
			// Skips to the first '.' (46) or digit (48 to 57), or to end of file. A leading minus
			// sign is skipped, so -0.2 reads as 0.2.
			while (b != -1 && b != 46 && (b <= 47 || b >= 58))
			{
				b = res.read();
			}
			// A number is a run of dots and digits only. An exponent ends it, so 1.5e-3 reads as
			// 1.5.
			while (b == 46 || (b > 47 && b < 58))
			{
				aux += (char) b;
				b = res.read();
			}
			
			knnerrITr = Float.parseFloat(aux);	
			System.out.println("knnerrITr"+aux);
			// Exactly one separator character must follow each value. An empty run makes
			// parseFloat throw NumberFormatException, which is not caught here.
			b = res.read();
			aux = "";
			while (b == 46 || (b > 47 && b < 58))
			{
				aux += (char) b;
				b = res.read();
			}
			
			System.out.println("knnerrITe"+aux);
			knnerrITe = Float.parseFloat(aux);
			b = res.read();
			aux = "";
			while (b == 46 || (b > 47 && b < 58))
			{
				aux += (char) b;
				b = res.read();
			}
			System.out.println("knnerrLTr"+aux);
			knnerrLTr = Float.parseFloat(aux);
			b = res.read();
			aux = "";
			while (b == 46 || (b > 47 && b < 58))
			{
				aux += (char) b;
				b = res.read();
			}
			System.out.println("knnerrLTe"+aux);
			knnerrLTe = Float.parseFloat(aux);
			b = res.read();
			aux = "";
			while (b == 46 || (b > 47 && b < 58))
			{
				aux += (char) b;
				b = res.read();
			}
			System.out.println("enerr"+aux);
			enerr = Float.parseFloat(aux);
			b = res.read();
			aux = "";
			while (b == 46 || (b > 47 && b < 58))
			{
				aux += (char) b;
				b = res.read();
			}
			System.out.println("time"+aux);
			time = Float.parseFloat(aux);
			b = res.read();
			aux = "";
			while (b == 46 || (b > 47 && b < 58))
			{
				aux += (char) b;
				b = res.read();
			}
				
			res.close();
		}
		catch (FileNotFoundException e)
		{
			System.err.println("Impossible de lire fichier de resultat LMNN");
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (res != null)
			{
				try
				{
					res.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	/***
	 * Cette méthode lance Matlab qui genere un fichier nommé ResultLMNN.rtf contenant le résultat de LMNN
	 *
	 * @param knn, parametre pour le knn dans le LMNN
	 */
	private synchronized void genererResultLMNN(int knn)
	{
		// Empties the shared output buffer so getVal afterwards shows only this run.
		MatlabExec.clear();
 
		// exec returns only after Matlab closes its standard output, so the .m files are still
		// present while Matlab runs.
		String cmd[] = { "matlab", "-r", "MatlabExec('ResultLMNN.rtf'," + knn+ ")"};
		MatlabExec.exec(cmd);	
		File fic = new File ("LMNNTest/XTestLMNN.m");
		// Deletion stops at the first file that cannot be removed. The message is printed only
		// when XTestLMNN.m fails.
		if(fic.delete())
		{
			fic = new File ("LMNNTest/YTestLMNN.m");
			if(fic.delete())
			{
				fic = new File ("LMNNTest/XTrainLMNN.m");
				if(fic.delete())
				{
					fic = new File ("LMNNTest/YTrainLMNN.m");
					if(fic.delete())
					{
						System.out.println("Fichiers .m supprimes.");
					}
				}
			}
		}
		else
			System.out.println("Probleme de suppression des fichiers .m .");
	}


	/**
	 * Cette méthode permet de définir laquelle des éléments d'une liste seront mis dans l'ensemble d'apprentissage ou de test
	 * 
	 * @param cross
	 *            tableau donnant le numero d'ensemble de chaque objet.
	 * @param n
	 *            le n de la validation croisee.
	 */
	public synchronized void setMatrice(int[] cross, int n)
	{
		DescriptionData dd = DataManager.getSingleton().getCompAttr();
		xtr = new Vector<Float[]>();
		xte = new Vector<Float[]>();
		ytr = new Vector<Integer>();
		yte = new Vector<Integer>();
		
		// parcourir tous les objets
		for (int j = 0; j < nbObjects; j++)
		{
			// si l'ensemble de l'objet est n
			if (cross[j] == n)
			{
				// on l'ajoute dans l'ensemble du test
				xte.add(new Float[nbAttACP]);
				for (int i = 0; i < nbAttACP; i++)
				{
					xte.get(xte.size() - 1)[i] = dt.getAttrValue(j, i);
				}
				yte.add(dd.getClassIndice(j));
			}
			else
			// on l'ajoute dans l'ensemble de train
			{
				xtr.add(new Float[nbAttACP]);
				for (int i = 0; i < nbAttACP; i++)
				{
					xtr.get(xtr.size() - 1)[i] = dt.getAttrValue(j, i);
				}
				ytr.add(dd.getClassIndice(j));
			}
		}
	}

	
	/**
	 * Cette méthode permet de générer deux fichiers dont un nomme XTestLMNN.m qui contient l'information du tableau xte et l'autre XTrainLMNN.m qui contient l'information du tableau xtr 
	 * 
	 * @throws IOException
	 *             si le fichier n est pas disponible.
	 */
	private synchronized void genererMatX() throws IOException
	{
		// Written transposed: one line per attribute and one tab-separated column per object, with
		// lines ended by "\r" alone.
		FileWriter xtefile = new FileWriter("LMNNTest/XTestLMNN.m");
		FileWriter xtrfile = new FileWriter("LMNNTest/XTrainLMNN.m");

		for (int i = 0; i < nbAttACP; i++)
		{
			for (int j = 0; j < xtr.size(); j++)
				xtrfile.write(xtr.get(j)[i] + "\t");

			for (int j = 0; j < xte.size(); j++)
				xtefile.write(xte.get(j)[i] + "\t");

			xtrfile.write("\r");
			xtefile.write("\r");
		}
		xtrfile.close();
		xtefile.close();
	}
	/**
	 * Cette méthode permet de générer deux fichiers dont un nomme YTestLMNN.m qui contient l'information du tableau yte et l'autre YTrainLMNN.m qui contient l'information du tableau ytr
	 * 
	 * @throws IOException
	 *             si le fichier n est pas disponible.
	 */
	private synchronized void genererMatY() throws IOException
	{
		FileWriter ytefile = new FileWriter("LMNNTest/YTestLMNN.m");
		FileWriter ytrfile = new FileWriter("LMNNTest/YTrainLMNN.m");

		// Each label file is a single tab-separated line, in the same object order as the matching
		// X file.
		for (int i = 0; i < yte.size(); i++)
			ytefile.write(yte.get(i) + "\t");

		for (int i = 0; i < ytr.size(); i++)
			ytrfile.write(ytr.get(i) + "\t");

		ytefile.close();
		ytrfile.close();
	}
	
	/**
	 * Cette méthode permet de générer les fichiers de données (xte,xtr,yte et ytr) nécessaire pour effectuer le calcul LMNN dans Matlab
	 * @throws IOException
	 *             si il y a un probleme d'acces fichier
	 */
	private synchronized void genererMat() throws IOException
	{
		genererMatX();
		genererMatY();
	}

	/**
	 * Retourne l'erreur entre xtr avec la train label
	 * @return the knnerrITr
	 */
	public float getKnnerrITr() {
		return knnerrITr;
	}

	/**
	 * Met l'erreur entre xtr avec la train label
	 * @param knnerrITr entre 0 et 1
	 */
	public synchronized void setKnnerrITr(float knnerrITr) {
		this.knnerrITr = knnerrITr;
	}

	/**
	 *Retourne l'erreur entre xte avec la test label
	 * @return the knnerrITe
	 */
	public float getKnnerrITe() {
		return knnerrITe;
	}

	/**
	 * Met l'erreur entre xte avec la test label
	 * @param knnerrITe entre 0 et 1
	 */
	public synchronized void setKnnerrITe(float knnerrITe) {
		this.knnerrITe = knnerrITe;
	}

	/**
	 * Retourne l'erreur entre la distance Mahalanobis et xtr et la train label
	 * @return the knnerrLTr
	 */
	public float getKnnerrLTr() {
		return knnerrLTr;
	}

	/**
	 * Met l'erreur entre la distance Mahalanobis et xtr et la train label
	 * @param knnerrLTr 0 et 1
	 */
	public synchronized void setKnnerrLTr(float knnerrLTr) {
		this.knnerrLTr = knnerrLTr;
	}

	/**
	 * Retourne l'erreur entre la distance Mahalanobis et xte et la test label
	 * @return the knnerrLTe
	 */
	public float getKnnerrLTe() {
		return knnerrLTe;
	}

	/**
	 * Met l'erreur entre la distance Mahalanobis et xte et la test label
	 * @param knnerrLTe 0 et 1
	 */
	public synchronized void setKnnerrLTe(float knnerrLTe) {
		this.knnerrLTe = knnerrLTe;
	}

	/**
	 * Retourne l'erreur finale
	 * @return the enerr
	 */
	public float getEnerr() {
		return enerr;
	}

	/**
	 * Met l'erreur finale
	 * @param enerr l'erreur finale 0 et 1
	 */
	public synchronized void setEnerr(float enerr) {
		this.enerr = enerr;
	}

	/**
	 * Retourne le temps utilise pour etablir LMNN
	 * @return the time
	 */
	public float getTime() {
		return time;
	}

	/**
	 * Mets le temps utilise pour etablir LMNN
	 * @param time
	 */
	public synchronized void setTime(float time) {
		this.time = time;
	}
	
	
	/**
	 * Shows only the training set, in the same transposed layout as XTrainLMNN.m but with "\n"
	 * line ends.
	 */
	@Override
	public String toString()
	{
		String res = "";
		for (int i = 0; i < nbAttACP; i++)
		{
			for (int j = 0; j < xtr.size(); j++)
				res += xtr.get(j)[i] + "\t";

			res+="\n";
		}
		return res;
	}

}
