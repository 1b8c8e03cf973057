/*
 * Runs batch experiments that compare a PCA projection with an LDA projection of the same source,
 * then adds pairwise distance constraints to the PCA one at a time. The private pickers scan pairs
 * or triplets of objects and compare their distance on the first nbDims PCA axes with their LDA
 * distance. Each picker returns a text constraint that is not already in the shared list LC. The
 * two public runners build both projections and record variance shares and distance ratios in a
 * CentralResult, first at the start and again after each constraint. ResultDisplay then writes
 * these results to the output file. Each new constraint is added to LC before acp.reinit,
 * modificationProjection and creerProjection run, in that order.
 */
package explorer.batch;

import explorer.compute.classification.Indices;
import explorer.compute.classification.KMean;
import explorer.compute.compute.Decoupe;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMLDA;
import explorer.compute.compute.projection.PMPCA;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.SourceAttrVal;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Vector;

public class InteractionTest {
	
	/**
	 * Walks LC in order and stops at the first entry equal to s, so an empty list gives false and
	 * duplicates in LC make no difference.
	 */
	private static boolean contient(Vector<String> LC, String s){
		int i = 0;
		while((i<LC.size())&&(!LC.elementAt(i).equals(s))) i++;
		if(i<LC.size()) return true;
		return false;
	}

	/**
	 * Picks the pair of active objects i < j whose LDA distance y is smaller than its PCA distance
	 * x and whose ratio x/y is largest, skipping any pair whose exact constraint text is already
	 * in LC. For example, a pair with x = 4 and y = 2 (ratio 2) loses to one with x = 3 and y = 1
	 * (ratio 3). If no pair qualifies, the indices stay -1 and the bound stays 0.
	 */
	private static String contrainteC2inf(PMPCA acp, PMLDA lda, Vector<String> LC, int nbDims){
		int i,j;
		int n = acp.getNbActifs();
		int iMin = -1;
		int jMin = -1;
		// The value -1 marks that no pair has been taken yet, so the first qualifying pair is
		// taken whatever its ratio.
		float min = -1;
		float x,y,ymin=0;
		String s;
		
		for(i = 0; i<n; i++)
			if(lda.estActif(i))
			for(j = i+1; j<n; j++)
				if(lda.estActif(j)){
					x = acp.distanceND(i,j,nbDims);
					y = lda.distanceND(i,j,nbDims);
					// The text includes the LDA distance, so LC matches a pair only when that
					// distance is the same as when the constraint was made; lda is not rebuilt by
					// the runners.
					s = "Comp | 1 : "+i+" - "+j+" < "+y;
					if((y<x)&&(!contient(LC,s)))
					if((x/y>min)||(min==-1)) {iMin=i;jMin=j;min=x/y;ymin=y;}
				}
					
		System.out.println("Comp | 1 : "+iMin+" - "+jMin+" < "+ymin);
		return "Comp | 1 : "+iMin+" - "+jMin+" < "+ymin;
		
	}

	/**
	 * Selects a constraint in two passes. The first pass sorts every ratio to find a threshold.
	 * The second pass keeps the pairs whose ratio is above that threshold and returns the one with
	 * the smallest ratio, which is the weakest of the strongest pairs. If nothing is kept, it
	 * falls back to contrainteC2inf.
	 */
	private static String contrainteC2infMatth(PMPCA acp, PMLDA lda, Vector<String> LC, int nbDims, int nbc){
		int i,j, rang;
		int n = acp.getNbActifs();

		float x,y,thr;
		int[][] cand;
		float[] candXY;
		String s;
		
// tri des rapports
		float d[] = new float[n*(n-1)/2];
		rang = 0;
		for(i = 0; i<n; i++)
			if(lda.estActif(i))
			for(j = i+1; j<n; j++)
				if(lda.estActif(j)){
					x = acp.distanceND(i,j,nbDims);
					y = lda.distanceND(i,j,nbDims);
					s = "Comp | 1 : "+i+" - "+j+" < "+y;
					// y != 0 guards the division. Pairs that fail any test still take a slot with
					// value 0, so they only lower the sorted array and do not shift the top
					// ratios.
					if((y<x)&&(!contient(LC,s))&&(y!=0))
							d[rang] = x/y;
					else d[rang] = 0;
					rang++;
				}
		Arrays.sort(d);
		// The ratios are sorted ascending, so when every object is active rang equals d.length and
		// thr is the nbc-th largest ratio. With 5 objects (10 pairs) and nbc = 3, thr is d[7].
		// Pairs that fail the filter count as 0 and sort to the front. With fewer than nbc active
		// pairs, the smallest ratio is used as the threshold.
		thr = d[Math.max(rang - nbc, 0)];

// on balaie les contraintes, on ne conserve que ceux qui sont > thresh
		cand = new int[nbc][2];
		candXY = new float[nbc];
		rang = 0;
		for(i = 0; i<n; i++)
			if(lda.estActif(i))
			for(j = i+1; j<n; j++)
				if(lda.estActif(j)){
					x = acp.distanceND(i,j,nbDims);
					y = lda.distanceND(i,j,nbDims);
					s = "Comp | 1 : "+i+" - "+j+" < "+y;
					// The comparison against thr is strict, so the pair that sits exactly at the
					// threshold is not kept. With distinct ratios this leaves at most nbc - 1
					// candidates in the nbc slots.
					if((y<x)&&(!contient(LC,s))&&(x/y>thr)){
							cand[rang][0] = i;
							cand[rang][1] = j;
							candXY[rang] = x/y;
							rang++;
						}
				}

		// Starting at Float.MAX_VALUE lets the first candidate always replace it. A later
		// candidate replaces the current one only if its ratio is strictly smaller, so on a tie
		// the earliest pair wins.
		float clas_min = Float.MAX_VALUE;
		int rang_min = 0;
// on cherche le plus faible.
		for(i=0;i<rang;i++)
		if (candXY[i]<clas_min){
			clas_min = candXY[i];
			rang_min = i;
		}
		// rang counts the stored candidates, so 0 means no pair passed the threshold.
		if(rang==0) return contrainteC2inf(acp,lda,LC,nbDims);
		i=cand[rang_min][0];
		j=cand[rang_min][1];

		// The printed line adds the ratio for the log. The returned text has the same form as the
		// strings built above, so contient will skip this pair from now on.
		System.out.println("Comp | 1 : "+i+" - "+j+" < "+lda.distanceND(i,j,nbDims)+" "+candXY[rang_min]);
		return "Comp | 1 : "+i+" - "+j+" < "+lda.distanceND(i,j,nbDims);
	}

// renvoie le seuil pour un nombre donné de contraintes
	private static float threshC2inf(PMPCA acp, PMLDA lda, int nbDims, int nbc){
		// Computes the same sorted-ratio threshold as contrainteC2infMatth, but ignores LC and the
		// y < x test. Only pairs with an LDA distance of 0 are set to 0. testclassic calls it once
		// before the loop, so supth is always measured against the same threshold from the
		// starting projections.
		int i,j, rang;
		int n = acp.getNbActifs();
		float x,y,thr;
		rang = 0;
// tri des rapports
		float d[] = new float[n*(n-1)/2];
		for(i = 0; i<n; i++)
			if(lda.estActif(i))
				for(j = i+1; j<n; j++)
					if(lda.estActif(j)){
						x = acp.distanceND(i,j,nbDims);
						y = lda.distanceND(i,j,nbDims);
						if(y!=0)
							d[rang] = x/y;
						else d[rang] = 0;
						rang++;
					}
		Arrays.sort(d);
		// testclassic passes maxConstr*10 = 1000. With fewer active pairs than that, the smallest
		// ratio is used as the threshold.
		thr = d[Math.max(rang - nbc, 0)];
		return thr;
	}
	
	/**
	 * Averages x/y over the active pairs where neither distance is 0. For example, ratios 2 and 4
	 * give 3. Only acp changes between calls, so a change in this value reflects the PCA moving
	 * relative to the fixed LDA.
	 */
	private static float SommeC2infMatth(PMPCA acp, PMLDA lda, int nbDims){
		int i,j;
		int n = acp.getNbActifs();
		float x,y;
		float somme=0;
		int nb=0;
		for(i = 0; i<n; i++)
			if(lda.estActif(i))
				for(j = i+1; j<n; j++)
					if(lda.estActif(j)){
						x = acp.distanceND(i,j,nbDims);
						y = lda.distanceND(i,j,nbDims);
						if((x!=0)&&(y!=0)){
							somme+=x/y;
							nb++;
						}
					}
		// The divisor counts only the pairs that were added to the sum.
		return somme/nb;
	}
	
	/**
	 * Counts the active pairs whose PCA/LDA ratio is at least thrmax. The test is inclusive here,
	 * while the pickers use a strict test against their threshold.
	 */
	private static int supC2infMatth(PMPCA acp, PMLDA lda, int nbDims, float thrmax){
		int i,j;
		int n = acp.getNbActifs();
		float x,y;
		int nb=0;
		int nbsup=0;
		for(i = 0; i<n; i++)
			if(lda.estActif(i))
				for(j = i+1; j<n; j++)
					if(lda.estActif(j)){
						x = acp.distanceND(i,j,nbDims);
						y = lda.distanceND(i,j,nbDims);
						nb++;
						if(x/y>=thrmax){
							nbsup++;
						}
					}
		return nbsup;
	}
	
	/**
	 * Works in the opposite direction to contrainteC2inf. It takes pairs whose PCA distance is
	 * below their LDA distance, keeps the largest y/x, and returns a ">" constraint carrying the
	 * LDA distance. It scans all objects without checking estActif.
	 */
	private static String contrainteC2sup(PMPCA acp, PMLDA lda, Vector<String> LC, int nbDims){
		int i,j;
		int n = acp.getNbActifs();
		int iMin = -1;
		int jMin = -1;
		float min = -1;
		float x,y,ymin=0;
		String s;
		
		for(i = 0; i<n; i++)
			for(j = i+1; j<n; j++){
					x = acp.distanceND(i,j,nbDims);
					y = lda.distanceND(i,j,nbDims);
					s = "Comp | 1 : "+i+" - "+j+" > "+y;
					if((x<y)&&(!contient(LC,s)))
					if((y/x>min)||(min==-1)) {iMin=i;jMin=j;min=y/x;ymin=y;}
				}
					
		System.out.println("Comp | 1 : "+iMin+" - "+jMin+" > "+ymin+" "+min);
		return "Comp | 1 : "+iMin+" - "+jMin+" > "+ymin;
		
	}
	
	/**
	 * Looks at ordered triplets of distinct objects where c shares a's class and b does not. It
	 * keeps the triplet where the other-class object b is closer to a in PCA than the same-class
	 * object c, with the largest Dac/Dab. The constraint text holds the ratio of the LDA distances
	 * a-c and a-b.
	 */
	private static String contrainteC3inf(PMPCA acp, PMLDA lda, Vector<String> LC, int nbDims){
		int a,b,c;
		int n = acp.getNbActifs();
		int aMin = -1;
		int bMin = -1;
		int cMin = -1;
		float min = -1;
		float Dab,Dac,y,y1,ymin=0;
		String s;
		
		for(a = 0; a<n; a++)
			for(b = 0; b<n; b++)
		if(a!=b){
					Dab = acp.distanceND(a,b,nbDims);
					y = lda.distanceND(a,b,nbDims);
					for(c=0; c<n; c++)
						if(a!=c)
							if(b!=c)
								if(lda.classe(a)==lda.classe(c))
									if(lda.classe(a)!=lda.classe(b)){
					Dac = acp.distanceND(a,c,nbDims);
					y1 = lda.distanceND(a,c,nbDims);
					s = "An | 1 : "+a+" - "+b+" - "+c+" < "+y1/y;
					// Only triplets with Dab < Dac that are not yet in LC can be taken.
					if((Dab<Dac)&&(!contient(LC,s))&&(Dac/Dab>min)) {aMin=a;bMin=b;cMin=c;min=Dac/Dab;ymin=y1/y;}
									
								}
				}					
				System.out.println("An | 1 : "+aMin+" - "+bMin+" - "+cMin+" < "+ymin);
		return "An | 1 : "+aMin+" - "+bMin+" - "+cMin+" < "+ymin;
		
	}
	
	/**
	 * Uses the same triplet filter, the same Dac/Dab selection and the same "An" text format as
	 * contrainteC3inf.
	 */
	private static String contrainteC3sup(PMPCA acp, PMLDA lda, Vector<String> LC, int nbDims){
		int a,b,c;
		int n = acp.getNbActifs();
		int aMin = -1;
		int bMin = -1;
		int cMin = -1;
		float min = -1;
		float Dab,Dac,y,y1,ymin=0;
		String s;
		
		for(a = 0; a<n; a++)
			for(b = 0; b<n; b++)
		if(a!=b){
					Dab = acp.distanceND(a,b,nbDims);
					y = lda.distanceND(a,b,nbDims);
					for(c=0; c<n; c++)
						if(a!=c)
							if(b!=c)
								if(lda.classe(a)==lda.classe(c))
									if(lda.classe(a)!=lda.classe(b)){
					Dac = acp.distanceND(a,c,nbDims);
					y1 = lda.distanceND(a,c,nbDims);
					s = "An | 1 : "+a+" - "+b+" - "+c+" < "+y1/y;
					if((Dab<Dac)&&(!contient(LC,s))&&(Dac/Dab>min)) {aMin=a;bMin=b;cMin=c;min=Dac/Dab;ymin=y1/y;}
									
								}
				}					
				System.out.println("An | 1 : "+aMin+" - "+bMin+" - "+cMin+" < "+ymin);
		return "An | 1 : "+aMin+" - "+bMin+" - "+cMin+" < "+ymin;
		
	}
	
	/**
	 * Finds an anchor object a whose nearest PCA neighbour is in another class. It then adds six
	 * constraints to LC for that anchor. The first three require a to be farther than 0.4 times
	 * the source distance from its three nearest PCA neighbours. The other three require a to be
	 * closer than 2.5 times the LDA distance to the three same-class objects with the largest
	 * PCA/LDA ratio.
	 */
	private static void contrainteCV(PMPCA acp, PMLDA lda, Vector<String> LC, int nbDims){
		int a,b;
		int n = acp.getNbActifs();
		int aMin = -1;
		int bMin = -1;
		int cMin = -1;
		float min = -1;
		float v1 = 0.4f;
		float v2 = 2.5f;
		float y,ymin=0;
		float som,som_max = -1;
		String s;
		float[] distance = new float[n];
		int[] indices = new int[n];
		int i,j,k,imin;
		// Slots 0 to 2 hold the three nearest neighbours, slots 3 to 5 hold the same-class objects
		// with the top ratios, and slot 6 holds the anchor.
		int[] le_og = new int[7];
		int aa,bb,cc;

				for(a = 0; a<n; a++){
// ce sont les distances par rapport à l'objet a
					for(b=0; b<n; b++){
						distance[b] = acp.distanceND(a,b,nbDims);
						indices[b]=b;
					}
					// Setting the anchor's own distance to -1 puts it ahead of every real
					// distance, so after sorting indices[0] is a and indices[1] is its nearest
					// other object.
					distance[a] = -1;
// il faut trier
					for(i = 0; i < n; i++){
						imin = i;
						for(j = i+1; j<n; j++)
							if(distance[j] < distance[imin]) imin=j;
						y = distance[i];
						distance[i] = distance[imin];
						distance[imin] = y;
						j = indices[i];
						indices[i] = indices[imin];
						indices[imin] = j;
					}
// le plus proche voisin est d'une autre classe
					if (lda.classe(a) != lda.classe(indices[1]) ){
						// These are the three nearest objects by PCA distance. Only the first one
						// is checked to be from another class.
						aa=indices[1];
						bb=indices[2];
						cc=indices[3];		
// rapport des distances ACP / LDA pour les objets de même classe
						k = 0;
						for(b=0; b<n; b++){
							if((lda.classe(a) == lda.classe(b))&&(a!=b))
							{
								distance[k] = acp.distanceND(a,b,nbDims)/lda.distanceND(a,b,nbDims);
								indices[k]=b;
								k++;
							}
						}
// il faut trier en décroissant
						for(i = 0; i < k; i++){
							imin = i;
							for(j = i+1; j<k; j++)
								if(distance[j] > distance[imin]) imin=j;
							y = distance[i];
							distance[i] = distance[imin];
							distance[imin] = y;
							j = indices[i];
							indices[i] = indices[imin];
							indices[imin] = j;
						}
						// For each anchor, the score is the sum of its three largest same-class
						// ratios. The anchor with the highest score overwrites le_og.
						som = distance[0]+distance[1]+distance[2];
						if(som>som_max){
							le_og[0] = aa;
							le_og[1] = bb;
							le_og[2] = cc;
							le_og[3] = indices[0];
							le_og[4] = indices[1];
							le_og[5] = indices[2];
							le_og[6] = a;
							som_max=som;
						}
					}
				}				

			a = le_og[6];

// on a A proche de xi et B de yi 
					b = le_og[0];
// objet de classe différente
					y = acp.getSource().distance(a,b);
					// For example, a source distance of 10 gives the bound "> 4.0".
					s = "Comp | 1 : "+a+" - "+b+" > "+y*v1;
						LC.add(s); System.out.println(s);
					b = le_og[1];
					y = acp.getSource().distance(a,b);
					s = "Comp | 1 : "+a+" - "+b+" > "+y*v1;
						LC.add(s); System.out.println(s);
					b = le_og[2];
					y = acp.getSource().distance(a,b);
					s = "Comp | 1 : "+a+" - "+b+" > "+y*v1;
						LC.add(s); System.out.println(s);
					b = le_og[3];
// objet de classe identique
					y = lda.distanceND(a,b,nbDims);
					// For example, an LDA distance of 2 gives the bound "< 5.0".
					s = "Comp | 1 : "+a+" - "+b+" < "+y*v2;
						LC.add(s); System.out.println(s);
					b = le_og[4];
					y = lda.distanceND(a,b,nbDims);
					s = "Comp | 1 : "+a+" - "+b+" < "+y*v2;
						LC.add(s); System.out.println(s);
					b = le_og[5];
					y = lda.distanceND(a,b,nbDims);
					s = "Comp | 1 : "+a+" - "+b+" < "+y*v2;
						LC.add(s); System.out.println(s);
	}
	
	/**
	 * Builds the LDA and PCA projections and prints their inter- and intra-class variance shares.
	 * It then adds 100 constraints from contrainteC2infMatth, one at a time. After each one it
	 * rebuilds the PCA and records the intra and inter shares, the total variance, the mean ratio
	 * and the count above the threshold. The history is written to output.
	 */
	public static void testclassic(int nbelem, SourceAttrVal src, int classe[], String output, String nameFic, int nbDims){
		int nbgroupes = 10;
		int nbBoucles = 0;
		int maxConstr = 100;
		int nbConstr = 0;
		String contrainte;
		int knn = 1;
		int verbose = 1;
		// Every variance and distance measure uses the first nbDims axes.
		int[] axes = new int[nbDims];
		for(int i=0; i<nbDims; i++)
			axes[i] = i;
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(output);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Vector<String> LC;
		// If the file could not be opened, the run stops before any output stream is made.
		PrintStream psout = new PrintStream(fos);
		CentralResult resultats;
		ResultDisplay resdisplay;
		
		float acpInter;
		float acpIntra;
		float ldaInter;
		float ldaIntra;
		float acpTotal;
		float ldaTotal;
		float thresh;
		

	// quelques paramètres de création
		int[] cross = Decoupe.nFold(classe, 5);
		Conditioning c;
		
		c = ConditioningFactory.createConditioning(2, true);
		PMLDA lda = PMFactory.getSingleton().createPMLDA(src, c);

		// Fold 0 of the 5-fold split is mapped to 1 and every other fold is mapped to 0.
		for(int i=0;i<lda.getNbObjets();i++){
			if(cross[i]==0) cross[i] = 1; 
 			else cross[i] = 0;
		}
	
		// Both projections are built in the same order: calculer, then calculerCentreGravite, then
		// creerProjection. Variances are read only after that.
		lda.calculer();	
		lda.calculerCentreGravite();
		lda.creerProjection();		

		c = ConditioningFactory.createConditioning(2, true);
		PMPCA acp = PMFactory.getSingleton().createPMPCA(src,c);
		acp.calculer();	
		acp.calculerCentreGravite();
		acp.creerProjection();
		acpInter = acp.varianceInter(axes);
		acpIntra = acp.varianceIntra(axes);
		acpTotal = acp.varianceTotale(axes);
		ldaTotal = lda.varianceTotale(axes);
		ldaInter = lda.varianceInter(axes);
		ldaIntra = lda.varianceIntra(axes);

		// Each share is a percentage of the total variance on the chosen axes. For example, an
		// inter variance of 3 and a total of 12 print 25.0.
		System.out.println("variance inter/intra ACP : "+(100*acpInter/acpTotal)+"    "+(100*acpIntra/acpTotal)+"   ->   "+acpTotal);
		System.out.println("variance inter/intra LDA : "+(100*ldaInter/ldaTotal)+"    "+(100*ldaIntra/ldaTotal)+"   ->   "+ldaTotal);

		resultats = new CentralResult();

		LC = new Vector<String>();

		// The threshold is built from the 1000 largest ratios of the starting projections and is
		// not updated inside the loop.
		thresh = threshC2inf(acp,lda,nbDims,maxConstr*10);	

		resultats.addResult("acp","varintra",(100*acpIntra/acpTotal));
		resultats.addResult("acp","varinter",(100*acpInter/acpTotal));
		resultats.addResult("acp","Variance",acpTotal);
		resultats.addResult("acp","sumdist",SommeC2infMatth(acp,lda,nbDims));
		resultats.addResult("acp","supth",supC2infMatth(acp,lda,nbDims,thresh));

		while (nbConstr<maxConstr){
				System.out.println("Run n° "+nbConstr);
				// The 100 passed as nbc makes the picker choose among roughly the 100 pairs with
				// the largest ratios.
				contrainte = contrainteC2infMatth(acp,lda,LC,nbDims,maxConstr);
				LC.add(contrainte);
				nbConstr++;
				System.out.println("SUM "+SommeC2infMatth(acp,lda,nbDims));			
					
					// The PCA projection is rebuilt with all the constraints after each added one
					// before the measures are taken again. LDA stays as computed before the loop.
					acp.reinit();
					acp.modificationProjection(axes, LC);
					acp.creerProjection();
					acpInter = acp.varianceInter(axes);
					acpIntra = acp.varianceIntra(axes);
					acpTotal = acp.varianceTotale(axes);
					System.out.println("variance inter/intra ACP : "+(100*acpInter/acpTotal)+"    "+(100*acpIntra/acpTotal)+"   ->   "+acpTotal);

					resultats.addResult("acp","varintra",(100*acpIntra/acpTotal));
					// varinter stays the PCA inter share as a percentage, as before the loop.
					resultats.addResult("acp","varinter",(100*acpInter/acpTotal));
					resultats.addResult("acp","Variance",acpTotal);
					resultats.addResult("acp","sumdist",SommeC2infMatth(acp,lda,nbDims));
					resultats.addResult("acp","supth",supC2infMatth(acp,lda,nbDims,thresh));
					System.out.println();
		}

		// The display gets the collected results only after the loop, so nothing is written to the
		// file until all constraints have been added.
		resdisplay = new ResultDisplay(resultats, psout, verbose);
		
		resdisplay.afficherln("--------------------------------------------------------",psout,verbose);
		resdisplay.afficherln("Source : "+nameFic,psout,verbose);
		resdisplay.afficherln("knn="+knn,psout,verbose);
		resdisplay.afficherln("nbgroupes="+nbgroupes,psout,verbose);
		resdisplay.afficherln("nbBoucles="+nbBoucles,psout,verbose);

		resdisplay.afficherln("--------------------------------------------------------",psout,verbose);
		resdisplay.afficheMethodeType("acp","varintra");
		resdisplay.afficheMethodeType("acp","varinter");
		resdisplay.afficheMethodeType("acp","Variance");
		resdisplay.afficheMethodeType("acp","sumdist");
		resdisplay.afficheMethodeType("acp","supth");

		System.out.println("variance inter/intra LDA : "+(100*ldaInter/ldaTotal)+"    "+(100*ldaIntra/ldaTotal)+"   ->   "+ldaTotal);
	
		psout.close();
		        
	}
	
	/**
	 * Follows the same setup as testclassic, but picks constraints with contrainteC2sup. It also
	 * records two more measures at the start and after each constraint. One is the mean Rand index
	 * of 10 k-means runs on the first three PCA axes. The other is the dot product of the current
	 * first eigenvector with the starting one. It ends by clustering the LDA projection the same
	 * way and writing the results as columns.
	 */
	public static void testclassicCSV(int nbelem, SourceAttrVal src, int classe[], String output, String nameFic, int nbDims, int nbClasses, boolean poor){
		int nbgroupes = 10;
		int nbBoucles = 0;
		int maxConstr = 100;
		int nbConstr = 0;
		String contrainte;
		int knn = 1;
		int verbose = 1;
		int[] axes = new int[nbDims];
		for(int i=0; i<nbDims; i++)
			axes[i] = i;
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(output);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		Vector<String> LC;
		PrintStream psout = new PrintStream(fos);
		CentralResult resultats;
		ResultDisplay resdisplay;
		
		float acpInter;
		float acpIntra;
		float ldaInter;
		float ldaIntra;
		float acpTotal;
		float ldaTotal;
		

	// quelques paramètres de création
		int[] cross = Decoupe.nFold(classe, 5);
		Conditioning c;
		
		c = ConditioningFactory.createConditioning(2, true);
		PMLDA lda = PMFactory.getSingleton().createPMLDA(src, c);

		for(int i=0;i<lda.getNbObjets();i++){
			if(cross[i]==0) cross[i] = 1; 
 			else cross[i] = 0;
		}
	
		lda.calculer();	
		lda.calculerCentreGravite();
		lda.creerProjection();		

		c = ConditioningFactory.createConditioning(2, true);
		PMPCA acp = PMFactory.getSingleton().createPMPCA(src,c);
		acp.calculer();	
		acp.calculerCentreGravite();
		acp.creerProjection();
		acpInter = acp.varianceInter(axes);
		acpIntra = acp.varianceIntra(axes);
		acpTotal = acp.varianceTotale(axes);
		ldaTotal = lda.varianceTotale(axes);
		ldaInter = lda.varianceInter(axes);
		ldaIntra = lda.varianceIntra(axes);

		System.out.println("variance inter/intra ACP : "+(100*acpInter/acpTotal)+"    "+(100*acpIntra/acpTotal)+"   ->   "+acpTotal);
		System.out.println("variance inter/intra LDA : "+(100*ldaInter/ldaTotal)+"    "+(100*ldaIntra/ldaTotal)+"   ->   "+ldaTotal);

		resultats = new CentralResult();

		LC = new Vector<String>();

		resultats.addResult("acp","varintra",(100*acpIntra/acpTotal));
		resultats.addResult("acp","varinter",(100*acpInter/acpTotal));
		resultats.addResult("acp","Variance",acpTotal);
		resultats.addResult("acp","sumdist",SommeC2infMatth(acp,lda,nbDims));

		// The Rand index is averaged over 10 k-means runs, one KMean per run on the same projected
		// data.
		int nbkm = 10;
	// rand moyen sur nbkm k-means dans le plan 3D de l'ACP
	float meanrand = 0;
	KMean k;
	int[] axis = new int[3];
	axis[0] = 0; axis[1] = 1; axis[2] = 2;
	acp.creerProjection3D(axis);
	for(int km=0; km<nbkm; km++){
		k = new KMean(acp.getDataProjected3D(),nbClasses);
		k.compute(100);
		meanrand += Indices.rand(classe,k.getClasses());			
	}
	meanrand /= (float) nbkm;
	resultats.addResult("acp","rand",meanrand);
	// cos théta : premier vecteur propre de référence
	double[][] vp = acp.getVecteursPropres();
	double[] vp1 = new double[vp.length];
	for(int vc=0; vc<vp.length; vc++)
		vp1[vc] = vp[vc][0];
	// At the start the reference is compared with itself, so 1.0 is recorded directly.
	resultats.addResult("acp","cos",1.0f);

	while (nbConstr<maxConstr){
			contrainte = contrainteC2sup(acp,lda,LC,nbDims);
			LC.add(contrainte);
			nbConstr++;
				acp.reinit();
				acp.modificationProjection(axes, LC);
				acp.creerProjection();
				acpInter = acp.varianceInter(axes);
				acpIntra = acp.varianceIntra(axes);
				acpTotal = acp.varianceTotale(axes);
				
				resultats.addResult("acp","varintra",(100*acpIntra/acpTotal));
				resultats.addResult("acp","varinter",(100*acpInter/acpTotal));
				resultats.addResult("acp","Variance",acpTotal);
				resultats.addResult("acp","sumdist",SommeC2infMatth(acp,lda,nbDims));
	// rand
	meanrand = 0;
	axis = new int[3];
	axis[0] = 0; axis[1] = 1; axis[2] = 2;
	acp.creerProjection3D(axis);
	for(int km=0; km<nbkm; km++){
		k = new KMean(acp.getDataProjected3D(),nbClasses);
		k.compute(100);
		meanrand += Indices.rand(classe,k.getClasses());			
	}
	meanrand /= (float) nbkm;
	resultats.addResult("acp","rand",meanrand);

	// cos théta

	vp = acp.getVecteursPropres();
	double cos = 0;
	// Multiplies the reference vector by column 0 of the new eigenvectors, element by element, and
	// sums the products.
	for(int vc=0; vc<vp1.length; vc++) cos += vp1[vc]*vp[vc][0];
	resultats.addResult("acp","cos",(float)cos);
	}

		resdisplay = new ResultDisplay(resultats, psout, verbose);
		
		resdisplay.afficherln("--------------------------------------------------------",psout,verbose);
		resdisplay.afficherln("Source : "+nameFic,psout,verbose);
		resdisplay.afficherln("knn="+knn,psout,verbose);
		resdisplay.afficherln("nbgroupes="+nbgroupes,psout,verbose);
		resdisplay.afficherln("nbBoucles="+nbBoucles,psout,verbose);

		resdisplay.afficherln("--------------------------------------------------------",psout,verbose);
		resdisplay.afficherln("ALD (inter intra var rand)",psout,verbose);
	// calcul lda kmean
	meanrand = 0;
	// projection
	float[][] projlda;
	int nd = lda.getNbDimensions();
	int[] dims;
	// Uses up to three LDA dimensions. With fewer than three it projects each object on the one or
	// two it has; otherwise it takes the 3D projection as the PCA branch does.
	if(nd<3){
		if(nd==1){
			dims = new int[1];
			dims[0] = 0;
		}
		else{
			dims = new int[2];
			dims[0] = 0; dims[1] = 1;
		}
		projlda = new float[classe.length][];
		for(int cpt=0; cpt<classe.length; cpt++)
			projlda[cpt] = lda.projection(cpt,dims);
	}
	else{
		dims = new int[3];
		dims[0] = 0; dims[1] = 1; dims[2] = 2;	
		lda.creerProjection3D(dims);
		projlda = lda.getDataProjected3D();
	}
	for(int km=0; km<nbkm; km++){
		k = new KMean(projlda,nbClasses);
		k.compute(100);
		meanrand += Indices.rand(classe,k.getClasses());			
	}
	meanrand /= (float) nbkm;
	
	
	// The LDA summary is intra share, inter share, total variance and mean Rand, separated by
	// spaces.
	String ldaout = (100*ldaIntra/ldaTotal)+" "+(100*ldaInter/ldaTotal)+" "+ldaTotal+" "+ meanrand;
		resdisplay.afficherln(ldaout,psout,verbose);	
		resdisplay.afficherln("--------------------------------------------------------",psout,verbose);
		// Each series is prepared as a column before afficheColumns prints them side by side.
		resultats.prepareColumns("acp","varintra");
		resultats.prepareColumns("acp","varinter");
		resultats.prepareColumns("acp","Variance");
		resultats.prepareColumns("acp","sumdist");
		resultats.prepareColumns("acp","rand");
		resultats.prepareColumns("acp","cos");
		resdisplay.afficheColumns();
		

		System.out.println("variance inter/intra LDA : "+(100*ldaInter/ldaTotal)+"    "+(100*ldaIntra/ldaTotal)+"   ->   "+ldaTotal);
	
		psout.close();
		        
	}
}
