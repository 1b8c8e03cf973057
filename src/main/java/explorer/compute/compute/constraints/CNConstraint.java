package explorer.compute.compute.constraints;

import explorer.compute.compute.projection.Projection;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Object A with target neighbours. Its current nearest neighbours should move beyond alpha times
 * their source distance, and targets should come within beta times their mean spacing.
 */
public class CNConstraint extends AbstractConstraint {

	private static int idGenerator = 1;
	private static synchronized int getNextId() {
		return idGenerator ++;
	}

	public static class CNTrace implements ConstraintTrace {
		int objA;
		public CNTrace(int a) {
			objA = a;
		}
	}

	private static float rho = 1;
	private static float alpha = 0.75f; //>0  coeff gère la distance jusqu'à laquelle on éloigne les k plus proches voisins de A
	private static float beta = 1.5f; //>1 coeff gère la distance jusqu'à laquelle on fait converger les plus proches voisins entre eux

	private int objA;
	private int[] currentNbg;
	private int[] targetNbg;
	private int nTarget;
	private double[] ConstantesC;
	private boolean[] ContraintesCv;

	private float meanDist;

	public CNConstraint(String cn, Projection p) {
		super(p);
		Vector<Integer> tokens = new Vector<Integer>();

		String cToken = "";
		// Reads the form toString writes, "Dep | A (t1,t2)": parsing starts at character 6, after
		// "Dep | ", and stops at the first ')'. A comma ends a number, and a space ends one and
		// skips the '(' after it. The first number is A, the rest are targets.
		for (int i=6; cn.charAt(i) != ')'; i++) {
			if (cn.charAt(i) == ' ') {
				i++;
				tokens.add(Integer.parseInt(cToken));
				cToken = "";
			} else if (cn.charAt(i) == '('){
				cToken = "";
			} else if (cn.charAt(i) == ','){
				tokens.add(Integer.parseInt(cToken));
				cToken = "";
			} else {
				cToken += cn.charAt(i);
			}
		}
		tokens.add(Integer.parseInt(cToken));
		nTarget = tokens.size()-1;
		targetNbg = new int[nTarget];
		objA=tokens.get(0);
		for (int i=0; i<nTarget; i++) {
			targetNbg[i] = tokens.get(i+1);
		}
		init(true);
	}

	public CNConstraint(int a, int[] c, Projection p) {
		super(p);
		objA=a;
		// The copy keeps later edits to the caller's array from changing this constraint.
		targetNbg=c.clone();
		init(true);
	}

	public void modify(int a, int[] c) {
		objA=a;
		targetNbg=c.clone();
		init(false);
	}

	private void init(boolean newId) {
		if (newId) this.id = getNextId();
		nTarget = targetNbg.length;
		// nTarget must be set before the neighbour search, which finds as many current neighbours
		// as there are targets. meanDist must exist before the target constants.
		computeCurrentNbg(nTarget,objA);
		computeMeanDist();
		// Layout shared with ContraintesCv: the current neighbours first, then the targets at
		// offset currentNbg.length.
		ConstantesC = new double[currentNbg.length+nTarget];

		for (int i=0; i<currentNbg.length; i++) {
			// For example, a projected distance of 2 with a source distance of 4 gives 2 - 0.75 *
			// 4 = -1.
			ConstantesC[i] = rho *  (distanceProj(objA, currentNbg[i]) -	alpha*distanceSource(objA, currentNbg[i])  );
		}
		for (int i=0; i<nTarget; i++) {
			ConstantesC[currentNbg.length + i] = rho *  (distanceProj(objA, targetNbg[i]) -	beta*meanDist );

		}
	}

	public void afficher() {
	}

	public void updateConstantC() {
		// Recomputed from scratch, without blending. Neighbours and meanDist keep their values
		// from init.
		ConstantesC = new double[currentNbg.length+nTarget];

		for (int i=0; i<currentNbg.length; i++) {
			ConstantesC[i] = rho *  (distanceProj(objA, currentNbg[i]) -	alpha*distanceSource(objA, currentNbg[i])  );
			System.out.println("i"+ConstantesC[i]);
		}
		for (int i=0; i<nTarget; i++) {
			ConstantesC[currentNbg.length + i] = rho *  (distanceProj(objA, targetNbg[i]) -	beta*meanDist );
			System.out.println("i"+ConstantesC[currentNbg.length + i]);
		}
	}

	public boolean ContraintePasRespectee(){
		boolean PasRespectee = true;
		boolean PasRespecteebis = true;

		// Rebuilds the per-neighbour flags that ValeurAdditionneeALaMatrice reads. Before the
		// first call they are null.
		ContraintesCv = new boolean[currentNbg.length+nTarget];

		PasRespectee=false;

		for (int i=0; i<currentNbg.length; i++) {
			// A current neighbour is in breach while projected <= alpha * source. A target is in
			// breach while projected >= beta * meanDist.
			PasRespecteebis = !((distanceProj(objA, currentNbg[i]) -	alpha*distanceSource(objA, currentNbg[i])  )*(-1)<0);
			ContraintesCv[i]=PasRespecteebis;
			if (PasRespecteebis)
				PasRespectee=true;
		}

		for (int i=0; i<nTarget; i++) {
			PasRespecteebis = !((distanceProj(objA, targetNbg[i]) -	beta*meanDist )*(1)<0);
			ContraintesCv[i+currentNbg.length]=PasRespecteebis;
			if (PasRespecteebis)
				PasRespectee=true;
		}
		return PasRespectee;
	}

	public boolean ContraintePasRespectee_old(){
		boolean PasRespectee = true;
		boolean PasRespecteebis = true;

		ContraintesCv = new boolean[currentNbg.length+nTarget];

		PasRespectee=false;

		for (int i=0; i<currentNbg.length; i++) {
			PasRespecteebis = !((distanceProj(objA, currentNbg[i]) -	alpha*distanceSource(objA, currentNbg[i])  )*(-1)<0);
			ContraintesCv[i]=PasRespecteebis;
			if (PasRespecteebis)
				PasRespectee=true;
		}

		for (int i=0; i<nTarget; i++) {
			PasRespecteebis = !((distanceProj(objA, targetNbg[i]) -	beta*meanDist )*(1)<0);
			ContraintesCv[i+currentNbg.length]=PasRespecteebis;
			if (PasRespecteebis)
				PasRespectee=true;
		}
		return PasRespectee;
	}

	public float volumeContraintePasRespectee() {
		return 0f;
	}

	//Calcul de la valeur à additionner à la matrice Aj
	public double ValeurAdditionneeALaMatrice(float[][] dataOrigine, int i, int j, int nbobjets){
		double valeuradditionneeALaMatrice;
		double[] valeuradditionneeALaMatriceCv;
		valeuradditionneeALaMatrice =1f;
		valeuradditionneeALaMatriceCv=new double[currentNbg.length+nTarget];

		for(int m=0;m<currentNbg.length;m++){

			if (ContraintesCv[m]) {
				valeuradditionneeALaMatriceCv[m]=
						ConstantesC[m]*
						((dataOrigine[objA][i]-dataOrigine[currentNbg[m]][i])*(dataOrigine[objA][j]-dataOrigine[currentNbg[m]][j])
								-	alpha*
								distanceSource(objA, currentNbg[m])
						);
			} else {
				valeuradditionneeALaMatriceCv[m]=0;
			}
		}

		for(int n=0;n<nTarget;n++){

			if (ContraintesCv[n+currentNbg.length]) {
				valeuradditionneeALaMatriceCv[n+currentNbg.length]=
						ConstantesC[n+currentNbg.length]*
						((dataOrigine[objA][i]-dataOrigine[targetNbg[n]][i])*(dataOrigine[objA][j]-dataOrigine[targetNbg[n]][j])
								-	beta*meanDist
						);
			} else {
				valeuradditionneeALaMatriceCv[n+currentNbg.length]=0;
			}
		}

		for(int o=0;o<valeuradditionneeALaMatriceCv.length;o++){
			valeuradditionneeALaMatrice+= valeuradditionneeALaMatriceCv[o];

		}

		return valeuradditionneeALaMatrice;
	}

	private void computeCurrentNbg(int k, int objselectionne){
		currentNbg = new int[k];
		float[] kplusprochesvoisinsdistances = new float[k];
		for (int i=0;i<k;i++) {
			kplusprochesvoisinsdistances[i] = 1000; //Kmax=2Pmax, doit etre Plafond idéal max
		}

		// Scans every active object except A by projected distance. Slots start at 1000, so
		// farther objects never enter, and unfilled slots keep object 0.
		for (int z = 0; z < pca.getNbActifs(); z++) { //pour tous les points qui ne sont pas dans le K, on calcul les distances à A

			if (distanceProj(objselectionne, z) < kplusprochesvoisinsdistances[voisinslepluseloigne(kplusprochesvoisinsdistances, k)] && z != objselectionne) {
				//si point d proche que le kieme plus proche voisin, alors d est remplacé dans K
				currentNbg[voisinslepluseloigne(kplusprochesvoisinsdistances, k)] = z;
				kplusprochesvoisinsdistances[voisinslepluseloigne(kplusprochesvoisinsdistances, k)] = distanceProj(objselectionne, z);
			}
		}
		for (int j=0;j<k;j++) {
			System.out.println("["+j+"] = "+currentNbg[j]);
		}	
	}

	private int voisinslepluseloigne(float[] kplusprochesvoisinsdistances, int k){

		// Returns the first slot holding the largest distance, or 0 when all are zero.
		float max=0;
		int indice=0;
		for (int i=0;i<k;i++){
			if (kplusprochesvoisinsdistances[i]>max){
				max=kplusprochesvoisinsdistances[i];
				indice=i;
			}
		}
		return indice;
	}

	private void computeMeanDist() {
		meanDist = 0;
		for (int j=0; j<nTarget; j++) {
			for (int k=j+1; k<nTarget; k++) {
				meanDist+=distanceProj(targetNbg[j], targetNbg[k]);
			}
		}
		// The pair count is integer, e.g. 4 targets give 6 pairs. With fewer than 2 targets there
		// are no pairs and meanDist stays 0.
		int pairs = (nTarget*(nTarget-1))/2;
		if (pairs > 0) meanDist /= pairs;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder( "Dep | "+objA+" (");
		for (int nb : targetNbg)
			sb.append(nb).append(',');
		// the trailing comma becomes the closing parenthesis
		sb.setCharAt(sb.length()-1, ')');
		return sb.toString();
	}


	public boolean fitTrace(ConstraintTrace ct) {
		if (ct instanceof CNTrace) {
			CNTrace cnt = (CNTrace) ct;
			// Matches on A alone, regardless of the targets.
			if (objA == cnt.objA) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public int getA() {
		return objA;
	}

	public List<Integer> getTargetNbg() {
		List<Integer> res = new ArrayList<Integer>();
		for (int r : targetNbg) {
			res.add(r);
		}
		return res;
	}
}
