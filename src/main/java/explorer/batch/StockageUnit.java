package explorer.batch;

import java.io.PrintStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Vector;

/**
 * Une unité de stockage correspond à une colonne d'un tableau de résultats
 * Chaque colonne est identifiée par un nom de méthode ainsi que par un nom de résultat
 * 
 * Les colonnes sont répertoriées dans la structure centrale des résultats
 * Les lignes sont donc les différentes expérimentations
 *
 */
public class StockageUnit implements Serializable {
	
	/**
	 * Type stocké n'est pas défini
	 */
	public static int notSpecified = -1;
	
	/**
	 * Type stocké est un entier
	 */
	public static int entiers = 0;
	
	/**
	 * Type stocké est un float
	 */
	public static int reels = 1;

	/**
	 * Type stocké est un tableau de float  (une ligne de matrice par exemple)
	 */
	public static int tabReels = 2;
	
	
	/**
	 * Type de données utilisées pour le stockage
	 */
	private int dataType = notSpecified;
	
	/**
	 * Nom de la méthode utilisée
	 */
	private String nomMethod;
	
	/**
	 * Nom du type de résultat stocké
	 */
	private String typeResult;
	
	/**
	 * Si le type de résultats est entier
	 */
	private Vector<Integer> intValues;
	
	/**
	 * Sinon si le type de résultats est float
	 */
	private Vector<Float> floatValues;
	
	/**
	 * Sinon si le type de résultats est des tableaux de float
	 */
	private Vector<Float[]> tabFloatValues;
	
	/**
	 * Constructeur
	 * @param nom Nom de la méthode
	 * @param typ Type de résultats
	 */
	public StockageUnit(String nom, String typ) {
		// The data type stays unset until the first addresult call fixes it.
		nomMethod = nom;
		typeResult = typ;
	}
	
	/**
	 * Récupérer le nom complet de la colonne
	 * @return nomMethode - typeResultat
	 */
	public String getNomComplet() {
		return nomMethod+" - "+typeResult;
	}

	/**
	 * Récupérer le nom de la méthode
	 * @return nom de la méthode
	 */
	public String getNomMethod() {
		return nomMethod;
	}
	
	/**
	 * Récupérer le nom du type de résultat stocké
	 * @return type de résultat
	 */
	public String getTypeResult() {
		return typeResult;
	}
	
	/**
	 * Récupérer une valeur entière à un indice donné
	 * @param i indice du résultat demandé
	 * @return 0 si le type de données n'est pas entier
	 */
	public int getValEntier(int i) {
		// 0 is returned for non-integer columns, which cannot be told apart from a stored 0.
		if (this.dataType==entiers) return intValues.elementAt(i);
		else return 0;
	}

	/**
	 * Récupérer une valeur réelle à un indice donné
	 * @param i indice du résultat demandé
	 * @return null si le type de données n'est pas réel
	 */
	public Float getValReel(int i) {
		if (this.dataType==reels) return floatValues.elementAt(i);
		else return null;
	}
	
	/**
	 * Récupérer le type de données de l'unité de stockage
	 * @return le type de données
	 */
	public int getDataType() {
		return dataType;
	}

	/**
	 * Récupérer une valeur de tableau de float à un indice donné
	 * @param i indice du résultat demandé
	 * @return null si le type de données n'est pas un tableau de réels
	 */
	public Float[] getValTabReel(int i) {
		if (this.dataType==tabReels) return tabFloatValues.elementAt(i);
		else return null;
	}

	/**
	 * Ajouter le résultat d'une nouvelle expérimentation correspondante à une valeur entière
	 * @param val valeur entière à ajouter
	 */
	public void addresult(int val) {
		// The first value sets the column type and creates only the matching vector. A later value
		// of another type only prints a warning and is not rejected.
		if (dataType==notSpecified) {
			dataType = entiers;
			intValues = new Vector<Integer>();
		} else if (dataType!=entiers) System.out.println("Incohérence de type dans l'unité de stockage"+this.getNomComplet());
		if (intValues==null) intValues = new Vector<Integer>();
		intValues.addElement(val);
	}
	
	/**
	 * Ajouter le résultat d'une nouvelle expérimentation correspondante à une valeur réelle
	 * @param val valeur réelle à ajouter
	 */
	public void addresult(float val) {
		if (dataType==notSpecified) {
			dataType = reels;
			floatValues = new Vector<Float>();
		} else if (dataType!=reels) System.out.println("Incohérence de type dans l'unité de stockage"+this.getNomComplet());
		if (floatValues==null) floatValues = new Vector<Float>();
		floatValues.addElement(val);
	}

	/**
	 * Ajouter le résultat d'une nouvelle expérimentation correspondante à un tableau de réels
	 * @param val tableau de réels à ajouter
	 */
	public void addresult(float[] val) {
		if (dataType==notSpecified) {
			dataType = tabReels;
			tabFloatValues = new Vector<Float[]>();
		} else if (dataType!=tabReels) System.out.println("Incohérence de type dans l'unité de stockage"+this.getNomComplet());
		if (tabFloatValues==null) tabFloatValues = new Vector<Float[]>();
		// The values are copied into boxed Floats, so later changes to the caller's array do not
		// reach the stored row.
		Float[] tab = new Float[val.length];
		for (int i=0; i<val.length; i++) {
			tab[i] = new Float(val[i]);
		}
		tabFloatValues.addElement(tab);
	}

	/**
	 * Ajouter le résultat d'une nouvelle expérimentation correspondante à un tableau de réels
	 * @param val tableau de réels à ajouter
	 */
	public void addresult(Float[] val) {
		if (dataType==notSpecified) {
			dataType = tabReels;
			tabFloatValues = new Vector<Float[]>();
		} else if (dataType!=tabReels) System.out.println("Incohérence de type dans l'unité de stockage"+this.getNomComplet());
		if (tabFloatValues==null) tabFloatValues = new Vector<Float[]>();
		// Each element is copied; a null element makes floatValue throw.
		Float[] tab = new Float[val.length];
		for (int i=0; i<val.length; i++) {
			tab[i] = new Float(val[i].floatValue());
		}
		tabFloatValues.addElement(tab);
	}
	
	/**
	 * Afficher le type de résultat pour une méthode (fonction globale)
	 * @param psout flux de sortie
	 */
	public void afficheType(PrintStream psout) {
		// verbose 0: header cells go to the stream only, never to the console.
		afficher(getTypeResult()+" ", psout, 0);
	}

	/**
	 * Afficher une ligne de résultat
	 * @param psout flux de sortie
	 * @param line indice de la ligne à sortir
	 */
	public void afficheElem(PrintStream psout, int line) {
		// Array and untyped columns print nothing for the row.
		if (dataType==entiers) {
			afficher(intValues.elementAt(line)+" ", psout, 0);
		} else if (dataType==reels) {
			afficher(formatFloat(floatValues.elementAt(line), false)+" ", psout, 0);
		}
	}

	/**
	 * Afficher l'affichage complète stocké vers un flux de sortie et en plus éventuellement vers l'écran
	 * @param psout flux de sortie
	 * @param verbose mode d'affichage
	 */
	public void affiche(PrintStream psout, int verbose) {
		int som=0;
		float somf=0;
		afficher(getNomComplet()+"   ", psout, verbose);
		if (dataType==entiers) {
			for (int i=0; i<intValues.size(); i++) {
				afficherln(intValues.elementAt(i)+" ", psout, verbose);
				// The integer sum is kept in an int and converted to float once, so a very large
				// total wraps before averaging.
				som +=intValues.elementAt(i);
			}
			somf = som;
			// An empty column divides 0 by 0, so NaN is shown as the mean.
			afficherln(" -> Moyenne : "+formatFloat(somf/intValues.size(), true) + "  +/- " +formatFloat(getEcartType(), true), psout, verbose);
		}
		else if (dataType==reels) {
			for (int i=0; i<floatValues.size(); i++) {
				afficherln(i+" "+formatFloat(floatValues.elementAt(i), true)+" ", psout, verbose);
				somf+=floatValues.elementAt(i);
			}
			afficherln(" -> Moyenne : "+formatFloat(somf/floatValues.size(), true) + "  +/- " +formatFloat(getEcartType(), true), psout, verbose);
		}
	}

	/**
	 * Afficher l'ensemble des résultats stockés à l'écran
	 */
	public void affiche() {
		int som=0;
		float somf=0;
		System.out.println(getNomComplet()+"   ");
		if (dataType==entiers) {
			for (int i=0; i<intValues.size(); i++) {
				System.out.println(intValues.elementAt(i)+" ");
				som +=intValues.elementAt(i);
			}
			somf = som;
			System.out.println(" -> Moyenne : "+formatFloat(somf/intValues.size(), true) + "  +/- " +formatFloat(getEcartType(), true));
		}
		else if (dataType==reels) {
			for (int i=0; i<floatValues.size(); i++) {
				System.out.println(i+" "+formatFloat(floatValues.elementAt(i), true)+" ");
				somf+=floatValues.elementAt(i);
			}
			System.out.println(" -> Moyenne : "+formatFloat(somf/floatValues.size(), true) + "  +/- " +formatFloat(getEcartType(), true));
		}
	}

	/**
	 * Afficher la moyenne
	 * @param psout flux de sortie
	 * @param verbose mode d'affichage
	 */
	public void afficheMoyenne(PrintStream psout, int verbose) {
		int som=0;
		float somf=0;
		if (dataType==entiers) {
			for (int i=0; i<intValues.size(); i++) {
				som +=intValues.elementAt(i);
			}
			somf = som;
			printFloat(somf/intValues.size(), psout, verbose);
		}
		else if (dataType==reels) {
			for (int i=0; i<floatValues.size(); i++) {
				somf+=floatValues.elementAt(i);
			}
			printFloat(somf/floatValues.size(), psout, verbose);
		}
	}

	/**
	 * Récupérer la taille de l'unité de stockage
	 * @return taille de l'unité de stockage
	 */
	public int size() {
		// Returns 0 for an untyped column, so an untyped first column gives afficheColumns no
		// rows.
		if (dataType==entiers) return intValues.size();
		else 
		if (dataType==reels) return floatValues.size();
		else
		if (dataType==tabReels) return tabFloatValues.size();
		else return 0;
	}
	
	/**
	 * Récupérer la moyenne des valeurs contenues dans l'US
	 * @return 0 si le type de données n'est pas maîtrisé
	 */
	public float getMoyenne() {
		int som=0;
		float somf=0;
		if (dataType==entiers) {
			for (int i=0; i<intValues.size(); i++) {
				som +=intValues.elementAt(i);
			}
			somf = som;
			// This is float division, so an empty column yields NaN rather than an exception.
			// Values 1, 2, 3 give 2.0.
			somf = somf / intValues.size();
			return somf;
		}
		else if (dataType==reels) {
			for (int i=0; i<floatValues.size(); i++) {
				somf+=floatValues.elementAt(i);
			}
			somf = somf / floatValues.size();
			return somf;
		}
		else {
			return somf;
		}
	}

	/**
	 * Récupérer l'écart type des résultats
	 * @return 0 si le type de données n'est pas maîtrisé
	 */
	public float getEcartType() {
		// Population standard deviation, dividing by n rather than n - 1. For 1, 2, 3 the squared
		// deviations are 1, 0, 1, giving sqrt(2/3) ≈ 0.8165.
		int som=0;
		float somf=0;
		if (dataType==entiers) {
			for (int i=0; i<intValues.size(); i++) {
				som +=intValues.elementAt(i);
			}
			somf = som;
			float moy = somf / intValues.size();
			somf = 0;
			for (int i=0; i<intValues.size(); i++) {
				somf += (moy-intValues.elementAt(i))*(moy-intValues.elementAt(i));
			}
			// Only the final division and square root run in double; the sums stay in float.
			double somd = somf/(intValues.size());
			somf = (float)Math.sqrt(somd);
			return somf;
		}
		else if (dataType==reels) {
			for (int i=0; i<floatValues.size(); i++) {
				somf+=floatValues.elementAt(i);
			}
			float moy = somf / floatValues.size();
			somf = 0;
			for (int i=0; i<floatValues.size(); i++) {
				somf += (moy-floatValues.elementAt(i))*(moy-floatValues.elementAt(i));
			}
			double somd = somf/(floatValues.size());
			somf = (float)Math.sqrt(somd);
			return somf;
		}
		else {
			return somf;
		}
	}

	/**
	 * Formater des réels avec une longueur fixe pour un affichage agréable
	 * @param f réel à traiter
	 * @param align true si on veut aligner par la droite
	 * @return chaine formatée
	 */
	private String formatFloat(float f, boolean align) {
		// Right-aligns to 16 characters: 2.5 gives "2.5000", padded with 10 spaces. The pad string
		// holds 11 spaces, which is enough because the pattern never yields fewer than 6
		// characters. Text longer than 16 characters makes the pad length negative, and
		// subSequence throws.
		int offset=16;
		DecimalFormat df = new DecimalFormat("##0.0000");
		String s = df.format(f);
		if (align) {
			String esp = "           ";
			int i = offset- s.length();
			s = esp.subSequence(0, i) + s;
		}
		return s;
	}

	/**
	 * Imprimer un réel avec un format fixe
	 * @param f réel à imprimer
	 * @param psout flux de sortie
	 * @param verbose mode d'affichage
	 */
	private void printFloat(float f, PrintStream psout, int verbose) {
		afficher(formatFloat(f,true)+" ", psout, verbose);
	}

	/**
	 * Afficher la chaine s si le mode d'affichage le permet
	 * @param s chaine à afficher
	 * @param psout flux de sortie
	 * @param verbose mode d'affichage
	 */
	private void afficher(String s, PrintStream psout, int verbose) {
		// Always written to psout; echoed to the console only when verbose is 1.
		if (verbose==1) System.out.print(s);
		psout.print(s);
	}

	/**
	 * Afficher la chaine s si le mode d'affichage le permet, avec passage à la ligne
	 * @param s chaine à afficher
	 * @param psout flux de sortie
	 * @param verbose mode d'affichage
	 */
	private void afficherln(String s, PrintStream psout, int verbose) {
		if (verbose==1) System.out.println(s);
		psout.println(s);
	}
}
