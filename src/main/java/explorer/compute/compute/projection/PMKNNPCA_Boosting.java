package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import explorer.data.Common;
import explorer.data.SourceAttrVal;

import java.util.Random;

/**
 * Boosting-style reweighting. Each round classifies active objects by k nearest neighbours, raises
 * the weight of misclassified ones and rebuilds the decomposition from the weighted matrix.
 */
public class PMKNNPCA_Boosting extends PMKNNPCA {

	private double[][] M;          // matrice de covariance pondérée

	private double[] D;

	private double[][] w;          // Pour le calcul de M



	private int[] y;               // Valeurs d'apprentissages : 1 si mal classé, -1 si bien classé

	private double confiance;

	private Matrix L; 			   // Somme des V*V^t pondérés par la confiance


	private int NbDims;

	private int tMax = 0;          // Stocke le max de bien classés trouvé

	private int tBoost = 0;		   // Stocke l'itération ou le max a été trouvé

	private int k;

	private int cpt;	

	private int T;

	private boolean arret;

	/**
	 * Retourne le nombre d'itérations consécutives dont le taux est proche de 0.5
	 * @return nombre d'itérations consécutives
	 */
	public int getCpt() {return this.cpt;}

	/**
	 * Retourne le nombre d'itérations demandé au boosting
	 * @return nombre d'itérations
	 */
	public int getT() {return this.T;}

	/**
	 * Change le nombre d'itérations demandé au boosting. A n'utiliser que quand le 
	 * boosting n'a pas encore été lancé.
	 * @param t nombre d'itérations
	 */
	public void setT(int t) {this.T = t;}

	public PMKNNPCA_Boosting(SourceAttrVal dd) {
		super(dd);

		// With knnDiff at 0, misclassified objects get a zero pair weight in calculPoids.
		this.knnDiff=0;


	}


	public PMKNNPCA_Boosting(SourceAttrVal dd,float fl,boolean b) {

		super(dd,fl,b);

	}

	/**
	 * Initialise le vecteur des poids
	 */
	private void initPoids() {

		// Uniform start: each active object weighs 1/nbActifs (0.25 with four) and inactive ones
		// weigh 0.
		D = new double[this.nbObjects];



		for(int i=0;i<this.nbObjects;i++){
			if(this.actifs[i]){ 
				D[i]= 1.0/this.nbActifs;
			}
			else D[i] = 0;
		}
	}


	/**
	 * Calcul du poids de chaque vecteur en fonction de l'itération courante
	 * @param t l'itération courante
	 */

	private void calculPoids(int t){
		int a,b;
		double som=0;

		// Calcul de la probabilité non normalisée
		for(a=0;a<nbObjects;a++){
			if(this.actifs[a]){
				// Misclassified objects (y=1) are multiplied by e^confiance and correct ones
				// (y=-1) by e^-confiance. With confiance 0.5, the factors are about 1.65 and 0.61.
				double exp = Math.exp(y[a]*confiance);

				D[a] = Math.abs((double)(y[a]))*((double)D[a]*exp);
			}
		}

		// Calcul de la proba normalisée
		som=0;

		for(a=0;a<this.nbObjects;a++){
			if(this.actifs[a]){
				som += D[a];
			}
		}
		for(a=0;a<this.nbObjects;a++){
			if(this.actifs[a]){
				D[a] = D[a]/som;
			}
		}

		// Calcul des poids pour résoudre M
		w = new double[nbObjects][nbObjects];


		for(a=0;a<nbObjects;a++){
			if(this.actifs[a]){
				// A correct object gives a positive pair weight D. A misclassified one gives -D
				// scaled by knnDiff.
				double aux = -((double)y[a]*(double)D[a]);

				// Si l'objet a été mal classé, on applique la pénalité knnDiff
				if(y[a]==1){
					if(this.knnDiff>0)aux *= (double) this.knnDiff;
					else aux = 0;
				}

				// For active pairs, w[x][y] ends up holding the value for min(x, y). The diagonal
				// stays 0.
				for(b=a;b<nbObjects;b++){
					if(this.actifs[b]){
						if(a!=b){ 
							// Implémentation de w(x_a,x_b)
							w[a][b] = aux;
							// Matrice symétrique
							w[b][a] = w[a][b];
						}
					}
				}
			}
		}
	}



	/**
	 * Calcul le vecteur y à partir d'un calcul des knn
	 * @param t itération courante
	 */
	private void calculY(int t){

		int a,i;

		double taux = 0;

		int nbBon = 0;

		float[] d1 = new float[nbObjects];
		float valrk;      
		int[] distrib =new int[dd.getNbClasses()];
		int nbMax;
		int maxCl, tailleMax;

		int cl_exp[] = new int[nbObjects];

		java.util.Random rand= new java.util.Random(); 

		// Inactive objects keep y=0 from the fresh array.
		y = new int[this.nbObjects];

		for(a=0;a<nbObjects;a++){
			if(this.actifs[a]){

				// Calcul des distances aux autres objets actifs
				for(i=0;i<nbObjects;i++){	
					if(i!=a && this.actifs[i]){

						// Round 0 measures neighbours in the original data; later rounds use the
						// current projection.
						if(t==0)
							d1[i]=this.distProjected(a, i, this.getNbDimensions(),this.dataOrigine);
						else 
							d1[i]=this.distProjected(a, i, this.getNbDimensions(),this.dataProjected);

					}
					else d1[i] = -1;
				}
				//calcul du Knn sur tout le nuage  
				valrk=this.valeurRangK(d1,this.k);

				for(i=0;i<dd.getNbClasses();i++) {
					distrib[i]=0;
				}

				for(i=0;i<nbObjects;i++) {
					// Ties at the rank-k distance can let more than k neighbours vote.
					if(d1[i]<=valrk && i!=a && this.actifs[i]) distrib[dd.getClassIndice(i)]++;	
				}


				// détermination de la classe majoritaire

				// recherche du nombre maximum d'objets
				maxCl = distrib[0];

				for(i=0;i<dd.getNbClasses();i++) {
					if(distrib[i]>maxCl) maxCl = distrib[i];
				}

				// recherche de la classe majoritaire
				nbMax = 0;
				cl_exp[a] = 0;
				for(i=0;i<dd.getNbClasses();i++) {
					if(distrib[i]==maxCl) {
						nbMax++;
						cl_exp[a] = i;
					}
				}

				// si plus d'une classe alors choisir la plus importante
				if(nbMax>1) {

					tailleMax = 0;
					for(i=0;i<dd.getNbClasses();i++) {
						if(distrib[i]==maxCl &&  tailleMax<dd.getClassSize(i)) tailleMax = dd.getClassSize(i);
					}


					nbMax = 0;
					cl_exp[a] = 0;
					for(i=0;i<dd.getNbClasses();i++) {
						if(distrib[i]==maxCl && tailleMax==dd.getClassSize(i)) {
							nbMax++;
							cl_exp[a] = i;
						}
					}

					if(nbMax>1) {

						nbMax = rand.nextInt(nbMax);
						cl_exp[a]=0;
						i=0;
						while(nbMax>=0) {
							if(distrib[i]==maxCl && tailleMax==dd.getClassSize(i)) {
								cl_exp[a] = i;
								nbMax--;
							}	
							i++;
						}
					}
				}

				if(this.actifs[a]){

					if(cl_exp[a]==dd.getClassIndice(a)){
						y[a]= -1;   // Bien classé
						nbBon++;
					}else {
						y[a]= 1;  // Mal classé
					}
				}
				else y[a] = 0;

			}
		}

		// Weighted error: the sum of the weights of misclassified active objects.
		taux = calculTauxPoids(cl_exp,dd.getClassIndices());

		if(this.isAff())System.out.println("Nombre de bonnes valeurs : "+nbBon);

		// After round 0, a zero weighted error stops the boosting and keeps the previous
		// projection.
		if(taux<=0 && t!=0){
			if(this.isAff())System.out.println("Erreur au niveau du taux.");
			this.arret = true;
		}
		if(nbBon>this.tMax){
			this.tMax = nbBon;
			this.tBoost = t;
		}
		// Counts consecutive rounds with an error near 0.5. There confiance is near 0, so a round
		// barely changes the weights.
		if(taux>0.49 && taux<0.51){
			this.cpt++;
		}
		else cpt = 0;

		// Half the log-odds of the weighted error: taux 0.2 gives log 4 ≈ 1.386 and confiance ≈
		// 0.693. Above 0.5, confiance turns negative. A zero error gives 0, so the weights stay.
		double log = taux > 0 ? Math.log(((double)(1-taux))/(double)taux) : 0;

		if(this.isAff())System.out.println("log = "+log);

		this.confiance = log/2.0;

		if(this.isAff())System.out.println("conf = "+this.confiance);

	}


	/**
	 * Calcul le taux d'erreur en fonction des deux vecteurs passés en paramètres
	 * @param c1 un vecteur des classes indexées
	 * @param c2 un vecteur des classes indexées
	 * @return le taux d'erreur
	 */

	private double calculTauxPoids(int[] c1, int[] c2){

		double taux = 0;

		int i;

		for(i=0;i<this.nbObjects;i++){
			if(this.actifs[i]){
				if(c1[i]!=c2[i]){
					taux+= D[i];
				}
			}
		}
		if(this.isAff())System.out.println("Taux = "+taux);

		return taux;

	}

	/**
	 * Calcule de la projection en fonction du vecteur des poids et de la classe expérimentale
	 * @param t the current iteration
	 * @param parent the common common object
	 */
	private void calculProjection(int t,Common parent){

		// M is nbTermes square and filled over nbTermes.
		this.M = new double[nbTermes][nbTermes];

		int n,m,i,j;

		for(i=0;i<nbTermes;i++) for(j=i;j<nbTermes;j++) M[i][j]=0;

		int cpt=0;

		float ds[] = new float[this.nbObjects];

		float valrk;

		for(n=0;n<nbObjects;n++) {
			if(this.actifs[n])
			{
				for(i=0;i<nbObjects;i++) {
					if(i!=n && this.actifs[i]) {

						ds[i] = distpts(n,i,nbTermes);
					}
					else ds[i] = -1;
				}

				valrk = valeurRangK(ds,this.knn);

				for(m=0;m<nbObjects;m++) {
					// Unlike PMKNNPCA_Boost, neighbours of any class contribute here, each scaled
					// by a w entry.
					if(m!=n && this.actifs[m] && ds[m]>0 && ds[m]<=valrk) {
						cpt++;
						double ww;
						for(i=0;i<nbTermes;i++) {
							for(j=i;j<nbTermes;j++) {
								//Implémentation de la mise à jour des poids: notion de ww.
								ww=w[n][m];
								M[i][j]+=ww*(dataOrigine[n][j]-dataOrigine[m][j])*(dataOrigine[n][i]-dataOrigine[m][i]);
							}
						}

					}
				}
			}
		}

		for(i=0;i<nbTermes;i++) {
			for(j=i;j<nbTermes;j++) {
				// Averages over active objects and mirrors, giving the decomposition a symmetric
				// matrix.
				M[i][j]/=(float)(nbActifs);
				M[j][i]=M[i][j];
			}
		}

		Matrix Mt = new Matrix(M);

		// décomposition spectrale
		ed = new EigenvalueDecomposition(Mt,parent);

		// Construction de la nouvelle matrice de données
		this.creerProjection(t);

		double[][] vp = ed.getV2();

		// L sums V·Vᵀ over every round, each scaled by that round's confiance.
		if(this.L==null){
			this.L = new Matrix(vp);
			this.L = this.L.times(this.L.transpose());
			this.L = this.L.times(confiance);
		}else{
			Matrix Lt = new Matrix(vp);
			Lt = Lt.times(Lt.transpose());
			this.L = this.L.plus(Lt.times(confiance));
		}
	}

	@Override
	public void test(int[] cross, int nbg, boolean affichage,int k) {

		this.initDataOrigine();

		this.calculerCentreGravite();

		// Rebuilds the original data and the centre first, then delegates to the five-argument
		// test.
		this.test(cross,nbg,affichage,k,-1);

	}



	public void calculer(Common parent,int nbt,int nbdi,int k){
		this.k=k;
		this.arret = false;

		// An nbdi of 0 keeps all dimensions.
		if(nbdi==0) this.NbDims = this.getNbDimensions(); 
		else this.NbDims = nbdi; 
		this.T = nbt;
		if(this.isAff())System.out.println("t = 1");

		int i;

		// The order matters. calculY needs the weights D for its error, calculPoids needs y and
		// confiance from calculY, and calculProjection needs w and confiance from calculPoids.
		this.initPoids();

		this.initDataOrigine();
		this.condition.condition(dataOrigine);
		this.calculerMoyennes();

		this.calculY(0);

		this.calculPoids(0);

		this.calculProjection(0,parent);




		// There are T rounds in all: round 0 above plus rounds 1 to T-1.
		for(i=1;i<this.T;++i){
			if(this.isAff())System.out.println("t = "+(i+1));

			this.condition.condition(dataOrigine);
			this.calculerMoyennes();

			this.calculY(i);
			if(this.arret) break;
			this.calculPoids(i);
			this.calculProjection(i,parent);

		}

		if(this.isAff())System.out.println("Nombre bonne val max : "+this.tMax+" nombre d'essai pour l'max "+(this.tBoost+1)+"\nFin");

	}


	/**
	 * Cherche les k plus proches voisins qui sont dans la même classe de j.
	 * @param j Indice du vecteur dont on cherche le voisinage.
	 * @param t Itération courante
	 * @return l'ensemble des indices des plus proches voisins.
	 */
	public int[] indiceKnnSameLabel(int j,int t){

		int i;

		boolean init =false;

		// Distances start at -1 to mark empty slots. A slot that no neighbour fills keeps index 0.
		float[] res = new float[k];
		for(i=0;i<k;i++) res[i]=-1;

		// Seeds rank 0 with the distance to the first active other object of the same class.
		for(i=0;i<this.nbObjects && !init;i++){
			if(this.actifs[i] && i!=j && dd.getClassIndice(i)==dd.getClassIndice(j)){ init = true;

			float aux;
			if(t==0)aux = this.distProjected(j, i, this.NbDims,this.dataOrigine);
			else       
				aux = this.distProjected(j, i, this.NbDims,this.dataProjected);

			res[0] = aux;
			}
		}

		int[] indRes = new int[k];

		float d1 = 0;

		int nb=0;

		int LabelJ = dd.getClassIndice(j);

		for(i=0;i<this.nbObjects;i++){
			if(this.actifs[i] && i!=j && dd.getClassIndice(i)==LabelJ){
				if(t==0)d1=this.distProjected(j, i, this.NbDims,this.dataOrigine);
				else d1=this.distProjected(j, i, this.NbDims,this.dataProjected);

				// Si on a une distance plus petite et pas déjà dans le voisinage
				if(res[nb]>=d1){
					res[nb]=d1;
					indRes[nb] = i;
				}
			}
		}
		// Each further rank takes the smallest same-class distance not below the previous rank's,
		// skipping only the previous rank's index.
		for(nb=1;nb<k;nb++){
			for(i=0;i<this.nbObjects;i++){
				if(i!=j && this.actifs[i]){

					if(t==0)d1=this.distProjected(j,i,this.NbDims,this.dataOrigine);
					else d1=this.distProjected(j, i, this.NbDims,this.dataProjected);

					// Si on a une distance plus petite et pas déjà dans le voisinage
					if(d1>=res[nb-1] && (res[nb]>d1 || res[nb]==-1) && dd.getClassIndice(i)==LabelJ && i!=indRes[nb-1]){

						res[nb]=d1;
						indRes[nb] = i;
					}

				}
			}
		}

		return indRes;
	}

	/**
	 * Cherche les k plus proches voisins qui ne sont pas dans la même classe de j.
	 * @param j Indice du vecteur dont on cherche le voisinage.
	 * @param t Itération courante
	 * @return l'ensemble des indices des plus proches voisins.
	 */
	public int[] indiceKnnDifferentLabel(int j,int t){

		int i;

		float[] res = new float[k];
		for(i=0;i<k;i++) res[i]=-1;

		int[] indRes = new int[k];

		float d1 = 0;

		int nb=0;

		int LabelJ = dd.getClassIndice(j);

		for(i=0;i<this.nbObjects;i++){
			if(this.actifs[i] && i!=j && dd.getClassIndice(i)!=LabelJ){
				if(t==0)d1=this.distProjected(j, i, this.NbDims,this.dataOrigine);
				else d1=this.distProjected(j, i, this.NbDims,this.dataProjected);

				// Si on a une distance plus petite et pas déjà dans le voisinage
				if(res[nb]==-1 || res[nb]>d1){
					res[nb]=d1;
					indRes[nb] = i;
				}
			}
		}
		// Each further rank takes the smallest other-class distance not below the previous rank's,
		// skipping only the previous rank's index.
		for(nb=1;nb<k;nb++){
			for(i=0;i<this.nbObjects;i++){
				if(i!=j && this.actifs[i]){

					if(t==0)d1=this.distProjected(j,i,this.NbDims,this.dataOrigine);
					else d1=this.distProjected(j, i, this.NbDims,this.dataProjected);

					// Si on a une distance plus petite et pas déjà dans le voisinage
					if(d1>=res[nb-1] && (res[nb]>d1 || res[nb]==-1) && dd.getClassIndice(i)!=LabelJ && i!=indRes[nb-1]){

						res[nb]=d1;
						indRes[nb] = i;
					}

				}
			}
		}

		return indRes;
	}

	public void knn_calcul(Common parent,double e,int k,int cross[],int nbg,int T,int dimMax){		

	}


	/**
	 * Calcule une projection en multipliant les données par les vecteurs propres de la décomposition courante.
	 * @param t Itération courante
	 */
	public void creerProjection(int t){
		// Allocated once and reused across rounds.
		if(this.dataProjected==null) this.dataProjected = new float[this.nbObjects][this.nbTermes];
		double vp[][] = this.ed.getV2();
		for(int i = 0; i< this.nbObjects; i++){
			float[] ligne = this.dataProjected[i].clone();
			for(int j =0; j<this.NbDims; j++){

				float ss = 0;

				for(int k =0; k<this.NbDims; k++){

					// Round 0 projects the original data; later rounds project the previous
					// projection, so the rotations compound.
					if(t==0)ss += (float)vp[k][j] * this.dataOrigine[i][k];
					else    ss += (float)vp[k][j] * ligne[k];

				}
				dataProjected[i][j]=ss;
			}
		}
	}
}
