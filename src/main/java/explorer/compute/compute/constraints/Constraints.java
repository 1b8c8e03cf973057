package explorer.compute.compute.constraints;

import explorer.compute.compute.projection.Projection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe permet de gérer la liste des interactions fournies par
 * l'utilisateur.<br>
 * L'objet constList contient chaque interaction envoyée par l'utilisateur.<br>
 */
public class Constraints {

	/**
	 * Projection auquel se rattache les contraintes.
	 * 
	 */
	private Projection proj;
	
	/**
	 * Liste contenant les contraintes.
	 */
	private List<Constraint> constList;

	/**
	 * Nombre d'étapes d'interaction effectuées.
	 */
	private int nbEtapesInteractions=1;

	/**
	 * Nombre d'anomalies.
	 */
	private int nbAnomaly;
	/**
	 * Nombre de déplacements.
	 */
	private int nbMove;
	/**
	 * Nombre de comparaisons.
	 */
	private int nbComp;

	/**
	 * Constructeur de contraintes.
	 */
	public Constraints(Projection p) {
		proj=p;
		constList=new ArrayList<Constraint>();
		nbAnomaly=0;
		nbMove=0;
		nbComp=0;
	}
	
    /**
     * Constructeur de constraintes (avec initialisation à partir d'un fichier).
     * @param f fichier à charger.
     */
	public Constraints(File f, Projection p) {
		// Entries loaded from the file are not counted in nbMove, nbComp or nbAnomaly.
		this(p);
		Constraint c;
        constList.clear();
        BufferedReader fR=null;
        String ligne=null;
        try {
            fR = new BufferedReader(new FileReader(f));
            while ((ligne=fR.readLine())!=null) {
            	c=createConstraint(ligne);
            	// A line without one of the three prefixes yields null from createConstraint, and
            	// that line is skipped.
            	if (c!=null)
            		constList.add(c);
            }
        } catch (FileNotFoundException e) {e.printStackTrace();
                                                               }
        catch (IOException e)
            {e.printStackTrace();
            }
        finally {
            if (fR!=null)
                try { fR.close(); } catch (IOException e) {e.printStackTrace();}
        }
		
	}	
	
	
	/**
	 * Mise à jour des projections des contraintes.
	 * @param p projection à mettre à jour.
	 */
	public void setProjection(Projection p) {
		
		// The stored constraints are updated, and proj is kept so that constraints created
		// later receive the new projection.
		proj=p;
		for (Constraint c : constList)
					c.setProjection(p);
	}
	
	
	/**
	 * Créé une contrainte à partir d'une ligne de fichier en entrée.
	 * @param s ligne à analyser.
	 * @return contrainte correspondant à la ligne s.
	 */
	private Constraint createConstraint(String s) {
		
		// The prefixes are matched exactly, including the space and the bar. "An |" maps to the
		// anomaly type, "Comp |" to the comparison type, and "Dep |" to the move type.
		if (s.startsWith("An |"))
			return new C3Constraint(s,proj);
		else if (s.startsWith("Comp |"))
			return new C2Constraint(s,proj);
		else if (s.startsWith("Dep |"))
			return new CNConstraint(s,proj);
		else
			return null;
	}
	
	public List<Constraint> getConstraintList(){
		return getAllInteractions();
	}

	/**
	 * Réinitialise le nb d'étapes d'interactions et la liste des interactions.
	 */
	public void reste() {
		// The counters nbMove, nbComp and nbAnomaly are kept here, unlike in
		// removeAllListeInteraction.
		constList.clear();
		nbEtapesInteractions=1;
	}

	/**
	 * Réinitialise le nombre d'étapes d'interaction.
	 */
	public void miseaZeroNbEtapesInteractions() {
		// This resets the step count to 0, whereas reste and removeAllListeInteraction reset it to
		// 1. After this call, the next incrNbEtapesInteractions returns 1.
		nbEtapesInteractions=0;
	}

	/**
	 * Incrémente le nombre d'étapes d'interaction (de une unité).
	 * 
	 * @return le nombre d'étapes d'interaction incrémenté.
	 */
	public int incrNbEtapesInteractions() {
		// The value returned is the count after the increment.
		nbEtapesInteractions++;
		return nbEtapesInteractions;
	}

	/**
	 * Ajoute une interaction à la liste des interactions à partir d'une chaine de
	 * caractères correspondant à l'interaction.
	 * 
	 * @param s l'interaction à ajouter sous forme de chaine de caractères.
	 */
	public void ajoutStringListeInteraction(String s) {
		Constraint c;
		c=createConstraint(s);
		if (c!=null)
			constList.add(c);
	}
	
	/**
	 * Retourne la chaîne de caractères correspondant à la dernière interaction
	 * encodée.
	 * 
	 * @return la chaîne de caractères correspondant à la dernière interaction.
	 */
	public String getLastInteraction() {
		// On an empty list, get(-1) throws IndexOutOfBoundsException.
		return constList.get(constList.size() - 1).toString();
	}

	/**
	 * Ajoute une structure de contraintes de déplacement à la liste des contraintes ou modifie la structure de déplacement existante.
	 * @param a instance caractérisée par ses attributs.
	 * @param nbglst liste des classes représentant l'instance a sur la grille.
	 * @return contrainte de déplacement créée ou modifiée.
	 */
	public Constraint addMove(int a, List<Integer> nbglst) {
		CNConstraint mov;
		int nbnbg=nbglst.size();
		int[] nbgtab=new int[nbnbg];
		
		// Only one move constraint exists per instance a. An existing one is modified in place, so
		// nbMove counts creations, not calls.
		int rank=searchMoveGlobalRank(a);
		
		for (int i=0; i<nbnbg; i++)
			nbgtab[i]=nbglst.get(i);
	
		if( rank!=-1){ // Si la structure existe déjà
			// The cast assumes the first entry matching a move trace is a CNConstraint.
			mov=(CNConstraint)constList.get(rank); //Récupération
			mov.modify(a, nbgtab); // Et modification de la structure
		}
		else { //Sinon
			mov=new CNConstraint(a, nbgtab,proj);
			constList.add(mov);
			nbMove++;
		}
	
		return mov;
	}
	
	/**
	 * Retourne l'indice dans constList de la contrainte de déplacement contenant l'instance a,
	 * -1 sinon.
	 * @param a instance à traiter.
	 * @return indice dans constList de la contrainte de déplacement contenant l'instance a.
	 */
	private int searchMoveGlobalRank(int a) {
		return searchConstraintGlobalRank(new CNConstraint.CNTrace(a));
	}
	
	/**
	 * Retourne un identifiant de contrainte en fonction de son rang globalRank.
	 * @param globrank rang global
	 * @return identifiant de contrainte.
	 */
	private int getId(int globrank) {
		return constList.get(globrank).getId();
	}
	
	/**
	 * Ajoute ou met à jour une structure de contraintes de comparaison.
	 * @param a la première instance de la comparaison.
	 * @param b la seconde instance de la comparaison.
	 * @param rate une chaîne de caractères indiquant la relation binaire et le taux compris entre a et b.
	 * @return la contrainte ajoutée ou modifiée.
	 */
	public Constraint addComparison(int a, int b, String rate) {
		C2Constraint comp = null;
		boolean greater = rate.startsWith(" > ");
		// The rate has a three-character prefix followed by a float. For example, " > 0.5" gives
		// greater=true and d=0.5; any other prefix gives greater=false. A string shorter than
		// three characters, or a non-numeric tail, throws before the list is touched.
		float d= Float.parseFloat( rate.substring(3) );
		int rank=searchComparisonGlobalRank(a,b);
		if(rank!=-1) {//Si la structure existe
			// Because the pair a/b is searched first, repeating a comparison updates it and does
			// not increment nbComp.
			comp=(C2Constraint)constList.get(rank);//récupération
			comp.modify(a,b,d,greater); //Modification
		}
		else {//Si la structure n'existe pas
			comp = new C2Constraint(a,b,d,greater,proj); //Création
			constList.add(comp);
			nbComp++; // Comptabilisation
		}
		return comp;
	}
	
	/**
	 * Retourne l'indice de la structure de contrainte de comparaison entre a et b.
	 * -1 sinon.
	 * @param a première instance de la comparaison.
	 * @param b seconde instance de la comparaison.
	 * @return indice dans constlist de la contrainte de comparaison recherchée.
	 */
	private int searchComparisonGlobalRank(int a, int b) {
		return searchConstraintGlobalRank(new C2Constraint.C2Trace(a,b));
	}

	
	/**
	 * Recherche une contrainte d'anomalie.
	 * @param a première partie de l'identifiant de l'anomalie.
	 * @param b seconde partie de l'identifiant de l'anomalie.
	 * @return une contrainte d'anomalie, null si elle n'existe pas.
	 */
	public C3Constraint searchAnomaly(int a,int b) {
		int rank=searchAnomalyGlobalRank(a,b);
		
				
		// A null result means no anomaly constraint matches a/b.
		if(rank!=-1) {//Si la structure existe
			return (C3Constraint)constList.get(rank); //Retourner la structure
		}
		else//sinon
			return (C3Constraint)null;//Ne rien retourner
	}
	
	
	/**
	 * Retourne une contrainte de la liste en fonction de son rang.
	 * @param rank rang dans constList de la contrainte recherchée.
	 * @return contrainte à la position rank dans constList.
	 */
	public Constraint getConstraint(int rank) {
		return constList.get(rank);
	}

	/**
	 * Ajoute ou modifie une structure de contraintes d'anomalie.
	 * @param a premier identifiant de l'anomalie.
	 * @param b second identifiant de l'anomalie.
	 * @param c code de la classe associée à l'anomalie.
	 * @param rate une chaîne de caractères indiquant la relation qu'a l'anomalie avec c.
	 * @return la contrainte ajoutée ou modifiée.
	 */
	public C3Constraint addAnomaly(int a, int b, int c, String rate) {
		C3Constraint an;
		boolean greater = rate.startsWith(" > ");
		// Same rate format as in addComparison: " > 2.0" gives greater=true and d=2.0. The parse
		// happens before the search, so a malformed rate leaves the list and nbAnomaly unchanged.
		float d = Float.parseFloat( rate.substring(3) );
		int rank=searchAnomalyGlobalRank(a,b);
		if(rank==-1) {// si la structure n'existe pas
			an = new C3Constraint(a,b,c,d, greater,proj); //on la crée
			constList.add(an);
			nbAnomaly++; // et on la comptabilise
		}
		else {//si la structure existe
			an=(C3Constraint)constList.get(rank); //on la récupère
			an.modify(a,b,c,d, greater); //on la modifie
		}
		return an;
	}
	
	/**
	 * Retourne l'index dans la constlist de la contrainte d'anomalie a/b.
	 * -1 si cette contrainte n'existe pas.
	 * @param a première partie de l'identifiant de l'anomalie.
	 * @param b seconde partie de l'identifiant de l'anomalie.
	 * @return index dans la constlist de la contrainte d'anomalie a/b.
	 */
	private int searchAnomalyGlobalRank(int a,int b) {
		return searchConstraintGlobalRank(new C3Constraint.C3Trace(a,b));
	}
	

	/**
	 * Retourne le rang de la premère structure de la liste qui correspond aux
	 * critères d'une trace.
	 * @param ct trace recherchée.
	 * @return indice dans constlist du premier élément de la trace recherchée.
	 */
	private int searchConstraintGlobalRank(ConstraintTrace ct) {
		// This is a linear scan that returns the first match, so with several matching entries the
		// earlier one always wins.
		for (int rank=0;rank<constList.size();rank++) {
			if (constList.get(rank).fitTrace(ct))
				return rank;
		}
		return -1;
	}
	
	/**
	 * Réinitialise la liste des interactions. Mise à jour des nombres
	 * d'interactions à 0.
	 */
	public void removeAllListeInteraction() {
		constList.clear();
		nbMove = 0;
		nbComp = 0;
		nbAnomaly = 0;
		nbEtapesInteractions=1;
	}
	
	/**
	 * Supprime une contrainte de la liste des contraintes.
	 * @param c contrainte à supprimer.
	 */
	public void remove(Constraint c) {
		// The type counters are not decremented, so they can exceed the number of entries of each
		// type.
		constList.remove(c);
	}

	/**
	 * Retourne le nombre d'étapes d'interaction
	 * 
	 * @return le nombre d'étapes d'interaction
	 */
	public int getNbEtapesInteractions() {
		return nbEtapesInteractions;
	}

	/**
	 * Retourne le nombre d'anomalies
	 * 
	 * @return le nombre d'anomalies
	 */
	public int getNbAnomaly() {
		return nbAnomaly;
	}

	/**
	 * Retourne le nombre de déplacement
	 * 
	 * @return le nombre de déplacement
	 */
	public int getNbMove() {
		return nbMove;
	}

	/**
	 * Retourne le nombre de comparaisons
	 * 
	 * @return le nombre de comparaisons
	 */
	public int getNbComp() {
		return nbComp;
	}

	/**
	 * Representation à plat des interactions. Chaque interaction est séparée par un
	 * retour à la ligne (\n).
	 * 
	 * @return chaîne de caractères décrivant les contraintes de la trace sur
	 *         plusieurs lignes.
	 */
	@Override
	public String toString() {
		StringBuffer strbuf = new StringBuffer();

		for (Constraint c : constList)
			strbuf.append(c.toString() + "\n");
		return strbuf.toString();
	}

	/**
	 * Renvoie la liste des anomalies. Une anomalie est transcrite par une
	 * chaîne de caractères.
	 * 
	 * @return liste des anomalies.
	 */
	public List<String> getAnomalies() {
		List<String> lst = new ArrayList<String>();

		for (Constraint c : constList) {
			// Filtering by type keeps the insertion order of constList.
			if (c instanceof C3Constraint)
				lst.add(c.toString());
		}
		
		return lst;
	}

	/**
	 * Renvoie la liste des comparaisons. Une comparaison est transcrite par une
	 * chaîne de caractères.
	 * 
	 * @return liste des comparaisons.
	 */
	public List<String> getComparisons() {
		List<String> lst = new ArrayList<String>();

		for (Constraint c : constList) {
			if (c instanceof C2Constraint)
				lst.add(c.toString());
		}

		return lst;
	}

	/**
	 * Renvoie la liste des déplacements. Un déplacement est transcrit par une
	 * chaîne de caractères.
	 * 
	 * @return Liste des déplacements précisés par l'utilisateur.
	 */
	public List<String> getMoves() {
		List<String> lst = new ArrayList<String>();

		for (Constraint c : constList) {
			if (c instanceof CNConstraint)
				lst.add(c.toString());
		}

		return lst;
		
	}
	
	/**
	 * Retourne la liste des interactions effectuées.
	 * @return liste des interactions effectuées.
	 */
	public List<Constraint> getAllInteractions(){
		// This is the live list itself. Additions or removals through it bypass the counters.
		return constList;
	}
}
