/*
 * Keeps a list of up to five recently opened files, each paired with an int method code. The list
 * is stored in "./history" in the working directory as alternating lines: a path, then its code.
 * The constructor loads the file once into path and methode, and getMenuItems builds its labels
 * from those arrays. addEntree reloads the file, moves or inserts the entry at the front and saves
 * it, but does not refresh this instance's arrays.
 */
package explorer;

import explorer.data.DataManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.JMenuItem;

public class FileHistory
{
	/**
	 * methode[i] belongs to path[i]. Slots that are never loaded keep code 0.
	 */
	private int[] methode = null;
	private String[] path = null;

	public FileHistory() 
	{
		path = iniVide();
		methode = new int[5];
		loadHistory(path, methode);
	}
	
	private String[] iniVide()
	{
		String[] tab = new String[5];
		for(int i=0; i<5; i++)
		{
			tab[i] = "";
		}
		return tab;
	}

	private void loadHistory(String[] path, int[] methode)
	{
		try {
			File f = new File("./history");
			BufferedReader br = null;
			br = new BufferedReader(new FileReader(f));
			for(int i=0; i<5; i++)
			{
				path[i] = br.readLine();
				// A missing line ends loading, and the remaining slots stay "". Any exception,
				// such as a missing file or a non-numeric code line, is swallowed and keeps
				// whatever was read so far.
				if(path[i] == null){path[i] = ""; break;}
				methode[i] = Integer.parseInt(br.readLine());
			}
			br.close();
			return;
		} catch (Exception e) {
		}
	}
	
	private void saveHistory(String[] path, int[] methode)
	{
		try {
			PrintWriter br = null;
			br = new PrintWriter(new FileWriter("./history"));
			for(int i=0; i<5; i++)
			{
				if(path[i] != "")
				{
					br.println(path[i]);
					br.println(methode[i]);
				}
			}
			br.close();
			return;
		} catch (Exception e) {
		}
	}
	
	private int getHistorySize()
	{
		int i=0;
		for(i=0; i<5; i++)
		{
			// The count stops at the first empty path or the first code of -1.
			if(path[i] == "" || methode[i] == -1)
			{
				return i;
			}
		}
		return 5;
	}
	
	public JMenuItem[] getMenuItems()
	{
		int nb = getHistorySize();
		JMenuItem[] menu = new JMenuItem[nb];
		for(int i=0; i<nb; i++)
		{
			menu[i] = new JMenuItem(path[i]+" ("+DataManager.getSingleton().getTypeValue(methode[i])+")");
		}
		return menu;
	}

	public void addEntree(String nom, int met)
	{
		int i=0;
		//On recharge la version de l'historique crée par les autres fenêtre
		//le problème c'est que l'historique se met à jours qu'à l'ouverture fichier
		//si on crée deux fenêtre et qu'on les change dans l'une, l'autre n'est pas au courant du demier historique.
		String[] locPath = iniVide();
		int[] locMet = new int[5];
		loadHistory(locPath, locMet);
		if(nom.startsWith("file:///"))nom = nom.substring(7);
		else if(nom.startsWith("file:"))nom = nom.substring(5);
		
		for(i=0; i<5; i++)
		{
			if(locMet[i]==met && locPath[i].equals(nom))
			{
				break;
			}
		}
		// If no match is found, i becomes 4 and the oldest entry is dropped. If a match is at i,
		// slots 0..i-1 shift down over it. For example, with A,B,C, adding B finds i=1 and gives
		// B,A,C.
		if(i==5)
		{
			i=4;
			for(int j=i;j>0; j--)
			{
				locMet[j] = locMet[j-1];
				locPath[j] = locPath[j-1];
			}
			locMet[0] = met;
			locPath[0] = nom;
		}
		else
		{
			for(int j=i;j>0; j--)
			{
				locMet[j] = locMet[j-1];
				locPath[j] = locPath[j-1];
			}
			locMet[0] = met;
			locPath[0] = nom;
		}
		saveHistory(locPath, locMet);
	}

	public int getMethode(int i)
	{
		// An index of 5 or more yields -1 instead of throwing.
		if(i<5)
			return methode[i];
		else
			return -1;
	}

	public String getNomFichier(int i)
	{
		if(i<5)
			return path[i];
		else
			return "";
	}
}
