/*
 * Trains one-vs-rest SVMs per class on the source's attribute values, or hands the same steps to a
 * PMARDp projection when the method name is "ardp". The expected order is: construct, optionally
 * setCrossValidation, then calculer (which sets NbDims and fills dataOrigine), then test or
 * calculsSVM. The actifs mask is shared by these steps: inactive objects get target 0 and are left
 * out of the score matrix dataSVM. Class labels and the class count come from dd.
 */
package explorer.compute.compute;

import explorer.compute.compute.projection.PMARDp;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.svm.SVM;
import explorer.data.Common;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;

import java.util.Vector;

import renroza.data.DescriptionData;

/**
 * Calculs de SVM en multiclasse
 * Encapsule les instances de SVM
 * La classe peut effectuer une cross-validation sur les SVM.
 *
 */
public class MultiClassSVM{
	
	private int nbObjets;
	private int nbTermes;
	private float [][] dataOrigine;	// donnees originales (brutes)
	private float [][] dataSVM;
	private SourceAttrVal src;
	private int nbActifs;
	/**
	 * Starts all true in the constructor; setCrossValidation turns off the objects of the held-out
	 * fold.
	 */
	private boolean [] actifs;  // donnees actives pour la classification, non-actives en cross-validation
	private int NbDims;	// dimensions donnees originales
	private Vector<SVM> tabSVM;
	private boolean aff;
	private int nbapp, nbtest;
	private int [] indiceApp, indiceTest;
	protected float sigma;
	protected float ARDpDiff;
	private PMARDp ardp;
	DescriptionData dd=DataManager.getSingleton().getCompAttr();
	
	public void setSigma(float value) {
		ardp.setParameterValue(PMARDp.param_sigma, value*1.0f);
	}
	
	 
	 public MultiClassSVM(SourceAttrVal src, Conditioning conditioning, float ardpDiff,boolean affichage){
		this.src=src;
		nbObjets=src.getNbObjects();
		nbTermes=src.getNbAttACP();
		nbActifs=nbObjets;
		ardp= PMFactory.getSingleton().createPMARDp(src, conditioning, ardpDiff);
		ardp.setAff(affichage);
		actifs=new boolean[nbObjets];
		for(int i=0; i<nbObjets; i++) {
			actifs[i]=true;
		}
	 }
	 
	
	public float getTauxClasse(int i) {
		return dataSVM[i][getIndiceClasse(i)];
	}
	
	/**
	 * Returns the index of the largest score in row i of dataSVM, and the lowest index wins ties
	 * because the test is strict; for example, scores {0.2, 0.9, 0.9} give 1.
	 */
	public  int getIndiceClasse(int i) {
		int ind=0;
		for(int j=0; j<dd.getNbClasses(); j++) {
			if(dataSVM[i][ind]<dataSVM[i][j])
				ind=j;
		}
		return ind;
	}
	
	
	
	public void creerProjection() {
		 ardp.creerProjection();
	}
	
	/**
	 * For each class i, active objects of class i get target 1, other active objects get -1, and
	 * inactive ones get 0. SVM i is appended at position i, so elementAt(i) later reads the SVM
	 * just trained. Rows of inactive objects stay 0.
	 */
	public void calculsSVM() {
		 dataSVM=new float[nbObjets][dd.getNbClasses()];
		 tabSVM=new Vector<SVM>(dd.getNbClasses());
		 for(int i=0; i<dd.getNbClasses(); i++) {
			 float target[]=new float[nbObjets];
			 for(int j=0; j<nbObjets; j++) {
				 if (actifs[j]) {
					 if(dd.getClassIndice(src.getRealIndex(j))==i)
						 target[j]=1;
					 else 
						 target[j]=-1;
				 }
				 else
					 target[j]=0;
			 }
			 // If calculer has not run, dataOrigine is null, so no SVM is trained and dataSVM
			 // stays all zero.
			 if(dataOrigine != null && target != null ) {
				 tabSVM.add(new SVM(target, dataOrigine));
				 tabSVM.elementAt(tabSVM.size()-1).computeSVM();
				 tabSVM.elementAt(tabSVM.size()-1).computeHx();
				 for(int j=0; j<nbObjets; j++) {
					 if (actifs[j]) {
						 dataSVM[j][i]=tabSVM.elementAt(i).getHxAt(j);
					 }
				 }
			 }
		 }
	}
	
	
	private float getHx(int i, int j){
		return tabSVM.elementAt(i).getHxAt(j);
	}


	/**
	 * Works like getIndiceClasse but reads the SVM outputs straight from tabSVM, so calculsSVM
	 * must have run first.
	 */
	public int getClassHx(int i) {
		int ind=0;
		for(int j=1; j<dd.getNbClasses(); j++) {
			if(tabSVM.elementAt(j).getHxAt(i) > tabSVM.elementAt(ind).getHxAt(i))
				ind=j;
		}
		return ind;
	}

	
	 
	 /**
	  * The first pass counts the learning objects so the arrays can be sized, and the second fills
	  * them. For example, cross {0,1,0,2} with IndiceTest 0 gives indiceApp {1,3} and indiceTest
	  * {0,2}.
	  */
	 private void setRepartTestApp(int[] cross, int IndiceTest, int n) {
			int rankApp=0;
			int rankTest=0;
			nbapp=0;		 
				for(int i=0; i<n; i++) {
					 if(cross[i]!=IndiceTest)
						 nbapp++;
				}
			 nbtest=n-nbapp;
			 indiceApp=new int[nbapp];
			 indiceTest=new int[nbtest];
			 for(int i=0; i<n; i++) {
				 if(cross[i]!=IndiceTest)
					 indiceApp[rankApp++]=i;
				 else 
					 indiceTest[rankTest++]=i;
			 }
		 	}
		 
	
	/**
	 * Objects whose fold number equals lot become the test set and the others stay active. The
	 * name "ardp" sends the split to the projection instead.
	 */
	public void setCrossValidation(int cross[],int lot, String name) {
		if(!name.equals("ardp")){
		System.out.println("dahhhh");
		if(actifs==null)
			actifs=new boolean[nbObjets];
		nbActifs=0;
		for(int i=0; i<nbObjets; i++) {
			actifs[i]=(cross[i]!=lot);
			if(actifs[i])
				nbActifs++;
		}
		setRepartTestApp(cross, lot, nbObjets);
		}
		else {
			ardp.setCrossValidation(cross, lot);
		}
	}
	
	protected void initDataOrigine() {
		 // NbDims must be set before this runs, which calculer does.
		 dataOrigine=new float[nbObjets][NbDims];
		 for(int i=0; i<NbDims; i++) 
			 for(int j=0; j<nbObjets; j++) 
				 dataOrigine[j][i]=src.getAttrValue(j, i);	
	 }
	 
		
		private void test( int[] cross, int lot, boolean affichage)  {
			 aff=affichage;
			calculsSVM();
			for(int j=0; j<dd.getNbClasses(); j++) {
				for(int i=0; i<nbObjets; i++) {
					if(actifs[i])
						System.out.print(""+dataSVM[i][j]+" ");
				}
				System.out.println();
			}
		}
		
		
		
		public void calculer(Common parent, int nbdi, String name) {
			 NbDims=nbdi;
			 initDataOrigine();
			 if(name.equals ("ardp"))
				 ardp.calculer(); 
		}
		
		
		
		public float [] getVarEx() {
			 return ardp.getVarEx();
		}
		
	
		/**
		 * Outside "ardp", this trains, prints the score matrix, then counts how many learning and
		 * test objects get their true class back from getClassHx, and prints those counts and
		 * their percentages.
		 */
		public void test(int[] cross, int nbg, boolean affichage, int knn, String name) {
			 if(!name.equals("ardp")){
			 aff=affichage;
			 calculsSVM();
			 for(int j=0; j<dd.getNbClasses(); j++) {
				for(int i=0; i<nbObjets; i++) {
					if(actifs[i])
						System.out.print(""+dataSVM[i][j]+" ");
				}
				System.out.println();
			}
			 int tauxApp=0;
			 for(int i=0; i<nbapp; i++) {	
				if(dd.getClassIndice(indiceApp[i]) == getClassHx(indiceApp[i]))
					 tauxApp++;
			 }
			 int tauxTest=0;
			 for(int i=0; i<nbtest; i++) {
				System.out.println("classe : "+dd.getClassIndice(indiceTest[i])+" trouvee = "+getClassHx(indiceTest[i]));
				
				if(dd.getClassIndice(indiceTest[i]) == getClassHx(indiceTest[i])) 
					 tauxTest++;
			 }
			System.out.println("Nb App : "+nbapp +" taux App : "+(tauxApp));
			System.out.println("Nb Test : "+nbtest +" taux test : "+(tauxTest));
			System.out.println(	(float)tauxApp/(float)nbapp*100);
			System.out.println((float)tauxTest/(float)nbtest*100);
			}
			 else {
				 ardp.test(cross, nbg, affichage, knn, -1);
			 }
		 }
		
		
		
		public  float getTauxCorrect(int i) {
			return ardp.getTauxCorrect(i);
		}
		
		public float getVarianceInter(int i) {
			return ardp.getVarianceInter(i);
		}
		public float getVarianceIntra(int i) {
			return ardp.getVarianceIntra(i);
		}
		public float getNbDimAutoDim() {
			return ardp.getNbDimAutoDim();
		}
		 
		public float getTauxCorrectAppAutoDim(){
			 return ardp.getTauxCorrectAppAutoDim();
		 }
		 
		public float getTauxCorrectTestAutoDim(){
			 return ardp.getTauxCorrectTestAutoDim();
		}
}
