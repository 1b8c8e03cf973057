package explorer.batch;

import java.io.PrintStream;
import java.text.DecimalFormat;

/**
 * Classe d'affichage des résultats des expérimentations
 */
public class ResultDisplay {
	
	/**
	 * Holds the central structure by reference, so each display call sees the units present at
	 * that moment.
	 */
	private PrintStream psout; 
	private int verbose;
	private CentralResult resultats;
	
	/**
	 * Afficher directement les résultats contenus dans une structure de résultats centraux
	 * @param res structure de résultats centraux
	 */
	public static void affiche(CentralResult res) {
		// Writes to the screen only, through each unit's no-argument display; no stream or verbose
		// setting applies here.
		for (int i=0; i<res.getResult().size(); i++) {
			((StockageUnit)res.getResult().elementAt(i)).affiche();
		}
	}
	
	/**
	 * Constructeur
	 * @param res résultats centraux à afficher
	 * @param _psout flux de sortie
	 * @param _verbose mode d'affichage
	 */
	public ResultDisplay(CentralResult res, PrintStream _psout, int _verbose) {
		resultats = res;
		psout = _psout;
		verbose = _verbose;
	}
	
	/**
	 * Afficher les résultats d'une méthode
	 * @param nomMethode nom de la méthode
	 */
	public void afficheMethode(String nomMethode)	 {
		for (int i=0; i<resultats.getResult().size(); i++) {  
			// Every unit in the list needs a non-null method name, since equals is called on it.
			if ( ((StockageUnit)resultats.getResult().elementAt(i)).getNomMethod().equals(nomMethode) ) {  
				((StockageUnit)resultats.getResult().elementAt(i)).affiche(psout, verbose);
			}
		}
	}

	/**
	 * Afficher les résultats d'un type de résultat
	 * @param typeResult type de résultat demandé
	 */
	public void afficheType(String typeResult)	 {
		for (int i=0; i<resultats.getResult().size(); i++) {  
			if ( ((StockageUnit)resultats.getResult().elementAt(i)).getTypeResult().equals(typeResult) ) {  
				((StockageUnit)resultats.getResult().elementAt(i)).affiche(psout, verbose);
			}
		}
	}

	/**
	 * Afficher les résultats d'un type de résultat pour une méthode
	 * @param _nomMethod Nom de la méthode
	 * @param _typeResult Type de résultat demandé
	 */
	public void afficheMethodeType(String _nomMethod, String _typeResult)	 {
		for (int i=0; i<resultats.getResult().size(); i++) {  
			if ( ((StockageUnit)resultats.getResult().elementAt(i)).getNomMethod().equals(_nomMethod) && ((StockageUnit)resultats.getResult().elementAt(i)).getTypeResult().equals(_typeResult)) {
				((StockageUnit)resultats.getResult().elementAt(i)).affiche(psout, verbose);
			}
		}
	}

	/**
	 * Afficher tous les résultats
	 */
	public void afficheTout()	 {
		for (int i=0; i<resultats.getResult().size(); i++) {  
			((StockageUnit)resultats.getResult().elementAt(i)).affiche(psout, verbose);
		}
	}

	/**
	 * Afficher la moyenne des résultats demandés
	 * @param _nomMethod Nom de la méthode
	 * @param _typeResult Type de résultat demandé
	 */
	public void afficheMoyenne(String _nomMethod, String _typeResult)	 {
		for (int i=0; i<resultats.getResult().size(); i++) {  
			if ( ((StockageUnit)resultats.getResult().elementAt(i)).getNomMethod().equals(_nomMethod) && ((StockageUnit)resultats.getResult().elementAt(i)).getTypeResult().equals(_typeResult)) {
				((StockageUnit)resultats.getResult().elementAt(i)).afficheMoyenne(psout, verbose);
			}
		}
	}

	/**
	 * Afficher les colonnes de résultats contenues dans la structure centrale
	 */
	public void afficheColumns()	 {
		// Retrouver la longueur de la première
		if (resultats.getListeCols().size() ==0) return;
		
		// The row count comes from the first column only; every other column must hold at least
		// that many values for elementAt to succeed.
		int nblines = ((StockageUnit)resultats.getListeCols().get(0)).size();
		
		// Ecrire ligne par ligne
		psout.print("line ");
		for (StockageUnit su : resultats.getListeCols())
			su.afficheType(psout);
		psout.println();
		for (int line=0; line<nblines; line++) {
			psout.print(line+" ");
			for (StockageUnit su : resultats.getListeCols()) {
				su.afficheElem(psout, line);
			}
			psout.println();
		}
	}
		
	/**
	 * Formatage d'un float d'une manière définie
	 * @param f float à formater
	 * @return représentation formate
	 */
	public String formatFloat(float f) {
		// The pattern "##0.0000" always keeps at least one integer digit and exactly four
		// decimals, rounded half-even, with the default locale's decimal separator.
		DecimalFormat df = new DecimalFormat("##0.0000");
		String s = df.format(f);
		String esp = "   ";
		// Left-pads to 8 characters: 1.5 gives "1.5000" (6 characters), so 2 spaces are added.
		// Text of 8 or more characters gets no padding.
		int i = Math.max(0, 8-s.length());
		return esp.subSequence(0, i) + s;
	}
	
	/**
	 * Imprimer un float d'une manière définie
	 * @param f float à formater
	 * @param psout flux de sortie
	 * @param verbose paramètre d'affichage
	 */
	public void printFloat(float f, PrintStream psout, int verbose) {
		afficher(formatFloat(f)+" ", psout, verbose);
	}
	
	/**
	 * Afficher seulement si le verbose est à 1 et dans tous les cas dans le flux de sortie
	 * @param s Chaine à afficher
	 * @param psout flux de sortie
	 * @param verbose paramètre d'affichage
	 */
	public void afficher(String s, PrintStream psout, int verbose) {
		// The stream always receives the text; the console copy appears only when verbose is
		// exactly 1.
		if (verbose==1) System.out.print(s);
		psout.print(s);
	}

	/**
	 * Afficher seulement si le verbose est à 1 et dans tous les cas dans le flux de sortie
	 * @param s Chaine à afficher
	 * @param psout flux de sortie
	 * @param verbose paramètre d'affichage
	 */
	public void afficherln(String s, PrintStream psout, int verbose) {
		if (verbose==1) System.out.println(s);
		psout.println(s);
	}
	/**
	 * Afficher un saut de ligne
	 * @param psout flux de sortie
	 * @param verbose paramètre d'affichage
	 */
	public void afficherln(PrintStream psout, int verbose) {
		if (verbose==1) System.out.println();
		psout.println();
	}

	/**
	 * Récupérer la moyenne d'une conjonction (méthode,résultat)
	 * @param _nomMethod Nom de la méthode
	 * @param _typeResult Type de résultat
	 * @return moyenne du résultat
	 */
	public float getMoyenne(String _nomMethod, String _typeResult)	 {
		// Returns the value of the last matching unit, or 0 when none matches; a stored mean of 0
		// looks the same as no match.
		float res=0;
		for (int i=0; i<resultats.getResult().size(); i++) {
			if ( ((StockageUnit)resultats.getResult().elementAt(i)).getNomMethod().equals(_nomMethod) && ((StockageUnit)resultats.getResult().elementAt(i)).getTypeResult().equals(_typeResult)) {
				res = ((StockageUnit)resultats.getResult().elementAt(i)).getMoyenne();
			}
		}
		return res;
	}
	
	/**
	 * Récupérer l'écart-type d'une conjonction (méthode,résultat)
	 * @param _nomMethod Nom de la méthode
	 * @param _typeResult Type de résultat
	 * @return ecart-type du résultat
	 */
	public float getEcartType(String _nomMethod, String _typeResult)	 {
		// Same rule as getMoyenne: the last match wins, and 0 is returned when nothing matches.
		float res=0;
		for (int i=0; i<resultats.getResult().size(); i++) {
			if ( ((StockageUnit)resultats.getResult().elementAt(i)).getNomMethod().equals(_nomMethod) && ((StockageUnit)resultats.getResult().elementAt(i)).getTypeResult().equals(_typeResult)) {
				res = ((StockageUnit)resultats.getResult().elementAt(i)).getEcartType();
			}
		}
		return res;
	}
}
