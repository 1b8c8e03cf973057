package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import explorer.data.Common;
import explorer.data.SourceAttrVal;

import java.util.Random;

/**
 * Builds a metric from differently-labelled near neighbours and reweights it over 20 rounds. It
 * keeps the eigen decomposition whose returned rate is the highest.
 */
public class PMKNNPCA_Boost extends PMKNNPCA {

	double matrice[][];

	/**
	 * Decay applied to the accumulated matrix in each round. After three rounds, the first round's
	 * terms weigh 0.8^3 = 0.512.
	 */
	double coef_red=0.8;

	/** affiche les traces */
	boolean aff=true;

	/** décomposition spectrale conduisant au meilleur taux */
	EigenvalueDecomposition edMax=null;

	/**
	 * Decomposition that the current dataProjected was built from. iterationN scores that
	 * projection, so this is what edMax keeps when its score wins.
	 */
	EigenvalueDecomposition edTmp=null;

	/** vecteur des poids des éléments */
	private float[] Dt = null;

	public PMKNNPCA_Boost(
			SourceAttrVal dd) {
		super(dd);

	}

	/**
	 * utiliser ou non l'affichage
	 * @param affiche
	 */
	public void setAffichage(boolean affiche) {
		this.aff=affiche;
	}


	/**
	 * Lance les itérations et garde la décomposition conduisant
	 * au meilleur taux
	 * @param parent
	 */

	public void calculer (Common parent) {

		knn=5;
		float err0 = iteration0(parent);

		float errmax=err0;
		creerProjection();
		// Seeds the best decomposition with the first one, so edMax is set even if no later round
		// scores above err0.
		edMax=ed;
		// Runs rounds 1 to 20. Each round scores the projection built from the previous
		// decomposition, then creerProjection rebuilds it from the new one.
		for(int i=1;i<21;i++) {

			float err = iterationN(parent, i);
			if(errmax<err) {
				errmax=err;
			
				edMax=edTmp;
			}
			creerProjection();
		}
		
		// The result is the winning decomposition, not the last one computed.
		this.ed=edMax;

		if(aff)System.out.println("final: "+errmax+" /"+err0);
	}



	public float iteration0 (Common parent) {

		int nbit=0;

		initDataOrigine();

		condition.condition(dataOrigine);
		calculerMoyennes();

		matrice = new double[nbTermes][nbTermes];
		Dt = new float[nbObjects];

		for(int i=0;i<nbObjects;i++) {
			Dt[i]=0;
		}			


		float err=errorLeaveOneOut((int)knn,this.actifs,this.dataOrigine);
		if(aff) System.out.println("taux d'erreur : "+err);

		int cpt,n,m,i,j;

		float d[][]=null;

		// The pairwise cache holds n² floats, so it is built only below 1000 objects; larger sets
		// recompute each distance. Only the upper triangle is computed and then mirrored. Pairs
		// involving inactive objects stay 0 and are never read.
		if(this.nbObjects<1000) {
			d = new float[this.nbObjects][this.nbObjects];
			for(n=0;n<this.nbObjects;n++) {
				for(m=n+1;m<this.nbObjects;m++) {

					if(this.actifs[n] && this.actifs[m])
					{
						d[n][m]=distpts(n,m,this.nbTermes);d[m][n]=d[n][m];
					}
				}
			}
		}

		//	Matrice de covariance de Dij
		matrice = new double[nbTermes][nbTermes];
		for(i=0;i<nbTermes;i++)
			for(j=i;j<nbTermes;j++)
				matrice[i][j]=0;

		cpt=0;

		if(aff)System.out.print("Iteration "+nbit+" --------------------------------------");
		float valrk;

		float ds[] = new float[this.nbObjects];

		for(n=0;n<nbObjects;n++) {
			if(this.actifs[n])
			{
				// The object itself and inactive objects get -1. The ds[m]>0 test below rejects
				// them, and also rejects zero-distance duplicates.
				for(i=0;i<nbObjects;i++) {
					if(i!=n && this.actifs[i]) {
						if(d==null) {
							ds[i] = distpts(n,i,this.nbTermes);
						}
						else {
							ds[i] = d[i][n];
						}
					}
					else ds[i] = -1;
				}
				valrk = valeurRangK(ds,this.knn);

				for(m=0;m<nbObjects;m++) {
					// Only neighbours of another class within the rank-knn distance add to the
					// matrix. Ties at valrk can admit more than knn of them.
					if(m!=n && dd.getClassIndice(n)!=dd.getClassIndice(m) && this.actifs[m] && ds[m]>0 && ds[m]<=valrk) {

						cpt++;
						for(i=0;i<nbTermes;i++) {
							for(j=i;j<nbTermes;j++) {
								// Only j >= i is accumulated here; the lower triangle is filled by
								// mirroring after the loop.
								matrice[i][j]+=(dataOrigine[n][j]-dataOrigine[m][j])*(dataOrigine[n][i]-dataOrigine[m][i]);
							}
						}
					}
				}
			}
		}
		System.out.println("");

		// Averages over active objects rather than over cpt pairs, then mirrors to give the
		// decomposition a symmetric matrix.
		for(i=0;i<nbTermes;i++) {
			for(j=i;j<nbTermes;j++) {
				matrice[i][j]=matrice[i][j]/(1.0*this.nbActifs);
				matrice[j][i]=matrice[i][j];
			}
		}

		Matrix M = new Matrix(matrice);

		ed = new EigenvalueDecomposition(M,parent);

		return err;
	}


	/**
	 * Relance l'apprentissage en focalisant l'apprentissage sur les voisins de classe différente.
	 * @param parent référence à l'objet sur lequel se fait la projection
	 * @param IterationIndex numéro de l'itération courante
	 */
	public float iterationN (Common parent, int IterationIndex) {

		int n,m,i,j;

		int nbTermeOptim=0;

		// Saved before ed is replaced, so the rate returned below is paired with this
		// decomposition.
		edTmp=this.ed;

		// Chooses the dimension count on the current projection. The rate read at return is
		// measured here, before this round's update.
		this.autoDim((int)this.knn,this.actifs,this.dataProjected);

		nbTermeOptim=this.getNbDimAutoDim();
		boolean perturb = false;

		if(aff) System.out.println("taux d'erreur : "+this.getTauxCorrectAppAutoDim()+"  / nb dimensions : "+nbTermeOptim);
		// When every dimension is kept, neighbours are searched in 2 dimensions with knn raised by
		// 2. knn is restored before returning.
		if(nbTermeOptim==this.nbTermes) {	
			nbTermeOptim=2;
			perturb=true;
			this.knn=this.knn+2;
		}

		float d[][]=null;

		if(this.nbObjects<1000) {
			d = new float[this.nbObjects][this.nbObjects];
			for(n=0;n<this.nbObjects;n++) {
				for(m=n+1;m<this.nbObjects;m++) {

					if(this.actifs[n] && this.actifs[m])
					{
						d[n][m]=distptsPr(n,m,nbTermeOptim);d[m][n]=d[n][m];
					}
				}
			}
		}		


		// atténuation de la matrice de covariance précédente
		for(i=0;i<nbTermes;i++)
			for(j=i;j<nbTermes;j++)
				matrice[i][j]=matrice[i][j]*coef_red;


		int cpt=0;

		if(aff)System.out.print("Iteration "+IterationIndex+" --------------------------------------");
		float valrk;

		float ds[] = new float[this.nbObjects];

		// Neighbours are found in the first nbTermeOptim projected coordinates, but the matrix is
		// updated with differences in the original space.
		for(n=0;n<nbObjects;n++) {
			if(this.actifs[n])
			{
				for(i=0;i<nbObjects;i++) {
					if(i!=n && this.actifs[i]) {
						if(d==null) {
							ds[i] = distptsPr(n,i,nbTermeOptim);
						}
						else {
							ds[i] = d[i][n];
						}
					}
					else ds[i] = -1;
				}
				valrk = valeurRangK(ds,this.knn);

				for(m=0;m<nbObjects;m++) {
					if(m!=n && dd.getClassIndice(n)!=dd.getClassIndice(m) && this.actifs[m] && ds[m]>0 && ds[m]<=valrk) {

						cpt++;

						double tt=1;

						// Each term is divided by nbActifs as it is added, matching the averaging
						// in iteration0, on top of the decayed matrix.
						for(i=0;i<nbTermes;i++)
							for(j=i;j<nbTermes;j++)
								matrice[i][j]+=
										(tt*(dataOrigine[n][j]-dataOrigine[m][j])
												*(dataOrigine[n][i]-dataOrigine[m][i])/(1.0*nbActifs));
					}
				}
			}
		}

		if(aff)System.out.println("");

		// Only the upper triangle was decayed and updated, so the lower one is rebuilt here.
		for(i=0;i<nbTermes;i++)
			for(j=i;j<nbTermes;j++)			
				matrice[j][i]=matrice[i][j];

		Matrix M = new Matrix(matrice);

		ed = new EigenvalueDecomposition(M,parent);

		if(perturb==true) {
			this.knn=this.knn-2;
		}

		return this.getTauxCorrectAppAutoDim();
	}

	/**
	 * Euclidean distance over the first nb projected coordinates; for example, (0,0) and (3,4)
	 * give 5.
	 */
	private float distptsPr(int i,int j,int nb) {
		float dist=0;

		double d = 0.0f;

		for(int n=0;n<nb;n++) {
			dist+=(dataProjected[i][n]-dataProjected[j][n])*(dataProjected[i][n]-dataProjected[j][n]);
		}

		d = dist;
		d = Math.sqrt(d);

		return (float)d;
	}



	/**
	 * Objects with cross[i]==nbg form the test set and the rest form the training set. Each test
	 * object takes the majority class of its training neighbours in the projection.
	 */
	@Override
	public void test(int[] cross, int nbg, boolean affichage, int knn) {

		int nbelem = dd.getNbDescrObjects();

		Random rand = new Random(); 

		// nb d'objets dans l'ensemble d' apprentissage
		int nbapp=0;
		for(int i=0;i<nbelem;i++) {
			if(cross[i]!=nbg) nbapp++;
		}

		// nb d'objets dans l'ensemble de test		
		int nbtest=nbelem-nbapp;

		// indices des objets de l'ensemble d'apprentissage
		int[] indiceApp = new int[nbapp];
		// indices des objets de l'ensemble de test
		int[] indiceTest = new int[nbtest];

		int rankApp=0;
		int rankTest=0;
		for(int i=0;i<nbelem;i++) {
			if(cross[i]!=nbg) indiceApp[rankApp++] = i;
			else indiceTest[rankTest++] = i;
		}

		boolean[] act = new boolean[nbObjects];
		for(int i=0;i<nbObjects;i++) act[i]=(cross[i]!=nbg);

		// test sur tous les objets de la partition
		// on compare la classe majoritaire des plus proches voisins avec celle de l'objet

		float taux=0;

		// Needs at least two slots: slot 0 receives the test percentage and slot 1 the autoDim
		// training rate.
		tauxCorrect = new float[getNbDimensions()];

		// calcul du centre de gravite de la projection
		this.calculerCentreGravite();


		creerProjection();

		autoDim(knn,act,dataProjected);
		int nbTermeOptim=this.getNbDimAutoDim();

		
		
		taux=0;


		float[] d1 = new float[nbapp];

		int[] distrib =new int[dd.getNbClasses()];

		for(int i=0;i<nbtest;i++) {

			// distance dans le sous ensemble d'apprentissage
			for(int j=0;j<nbapp;j++) d1[j] = distptsPr(indiceApp[j],indiceTest[i],nbTermeOptim);

			// recherche de la Ks plus proche valeur
			float valrk = valeurRangK(d1, (int)knn);

			for(int j=0;j<dd.getNbClasses();j++) distrib[j]=0;
			for(int j=0;j<nbapp;j++) {
				if(d1[j]<=valrk) distrib[dd.getClassIndice(indiceApp[j])]++;	
			}


			// Ties on neighbour count are broken by the larger class size, then at random.
			int maxCl = distrib[0];

			for(int j=0;j<dd.getNbClasses();j++) {
				if(distrib[j]>maxCl) maxCl = distrib[j];
			}

			// recherche du nombre de classes majoritaire
			int nbMax = 0;
			int cl = 0;
			for(int j=0;j<dd.getNbClasses();j++) {
				if(distrib[j]==maxCl) {
					nbMax++;
					cl = j;
				}
			}

			// recherche de la classe plus importante
			if(nbMax>1) {
				System.out.print("*");

				int tailleMax = 0;
				for(int j=0;j<dd.getNbClasses();j++) {
					if(distrib[j]==maxCl &&  tailleMax<dd.getClassSize(j)) tailleMax = dd.getClassSize(j);
				}

				nbMax = 0;
				cl = 0;
				for(int j=0;j<dd.getNbClasses();j++) {
					if(distrib[j]==maxCl && tailleMax==dd.getClassSize(j)) {
						nbMax++;
						cl = j;
					}
				}
				if(nbMax>1) {
					System.out.print("#");
					// Draws r in [0, nbMax). The walk stops at the (r+1)-th tied class; for
					// example, r=1 among three picks the second. The generator is unseeded, so
					// repeated runs can differ.
					nbMax = rand.nextInt(nbMax);
					cl=0;
					int j=0;
					while(nbMax>=0) {
						if(distrib[j]==maxCl && tailleMax==dd.getClassSize(j)) {
							cl = j;
							nbMax--;
						}	
						j++;
					}
				}				
			}

			// test si la classe est la bonne
			if(cl==dd.getClassIndice(indiceTest[i]))taux++;	
		}

		// pourcentage d'objets de test bien classés
		taux=(taux/nbtest)*100;
		// With no test objects, the percentage is 0/0, which gives NaN.
		tauxCorrect[0]=taux;
		tauxCorrect[1]=this.getTauxCorrectAppAutoDim();

		if(affichage)System.out.print((int)taux+" ");

	}

}
