/*
 * Constraint on three objects: d(A,C) should stay below, or above, the ratio times d(A,B) in the
 * projection. Construction parses or takes the triple and sets cConstant. updateConstantC revises
 * it with the same rule as the pair constraint. The tests compare d(A,C) against ratio*d(A,B), and
 * ValeurAdditionneeALaMatrice builds a cell term from both coordinate differences.
 */
package explorer.compute.compute.constraints;

import explorer.compute.compute.projection.Projection;

public class C3Constraint extends AbstractConstraint {


	/**
	 * A separate counter from the pair constraint, so ids can repeat across constraint types.
	 */
	private static int idGenerator = 1;
	private static synchronized int getNextId() {
		return idGenerator ++;
	}

	public static class C3Trace implements ConstraintTrace {
		int objA, objB;
		public C3Trace(int a, int b) {
			objA = a;
			objB = b;
		}
	}

	private static float rho = 1;
	private static float epsilon = 0.05f;

	private int objA;
	private int objB;
	private int objC;
	private float distance;
	private int delta;

	public C3Constraint(String cn, Projection p) {
		super(p);
		// "An |  : 1 - 2 - 3 < 0.5" splits into tokens with an empty one at index 2. So A, B and C
		// sit at 4, 6 and 8, the sign at 9 and the ratio at 10.
		String tab[] = cn.split(" ");
		set(Integer.parseInt(tab[4]), Integer.parseInt(tab[6]), Integer.parseInt(tab[8]),
				Float.parseFloat(tab[10]), (tab[9].equals(">")));
		init(true);
	}
	public C3Constraint(int a, int b, int c, float distance, boolean sup, Projection p) {
		super(p);
		set(a, b, c, distance, sup);
		init(true);
	}

	public void modify(int a, int b, int c, float distance, boolean sup) {
		set(a, b, c, distance, sup);
		init(false);
	}

	private void set(int a, int b, int c, float distance, boolean sup) {
		this.objA = a;
		this.objB = b;
		this.objC = c;
		this.distance = distance;
		delta = sup?-1:1;
	}
	private void init(boolean newId) {
		if (newId) this.id = getNextId();
		// Example: d(A,C)=3, ratio 2 and d(A,B)=1 give rho*(9-4)=5.
		cConstant = rho * ( 	Math.pow(distanceProj(objA, objC),2)
				- distance * distance *	Math.pow(distanceProj(objA, objB),2)
				);
	}

	public void afficher() {
		System.out.print("d(x"+objA+" ,x"+objC+") ");
		if (delta==1)
			System.out.print("<");
		else
			System.out.print(">");
		System.out.print(distance + "*d(x"+objA+" ,x"+objB+") ");
		System.out.print("   (" + distanceProj(objA, objC)+" / "+distanceProj(objA, objB)+"):"+(distanceProj(objA, objC)/distanceProj(objA, objB)));
		System.out.println("   " +cConstant );
	}

	public void updateConstantC() {
		double tmp = rho * ((Math.pow(distanceProj(objA, objC),2)
				- distance * distance *	Math.pow(distanceProj(objA, objB),2))
				);

		cConstant = newConstanteC(cConstant,tmp);
	}

	/**
	 * Same update rule as the pair constraint: grow when both values share delta's sign and the
	 * new one is larger, flip and scale by -0.1 on a sign change, else keep.
	 */
	private double newConstanteC(double valcourante, double valcalculee){
		if ((valcalculee*delta > 0) && (valcourante*delta > 0) && (Math.abs(valcalculee) > Math.abs(valcourante)))
			return valcalculee;
		else if (valcalculee*valcourante < 0) {
			return -0.1f * valcourante;
		}
		else
			return valcourante;
	}

	public boolean ContraintePasRespectee(){
		// The gap is d(A,C) minus ratio*d(A,B). Under 0.05 in absolute value counts as respected.
		if ((Math.abs((distanceProj(objA, objC) -distance*distanceProj(objA, objB))*delta) < epsilon))
			return false;
		return true;
	}

	public boolean ContraintePasRespectee_old(){
		if (((distanceProj(objA, objC) - distance*distanceProj(objA, objB)))*delta < 0)
			return false;
		return true;
	}


	public float volumeContraintePasRespectee() {
		// A zero gap also passes this test, which returns 0. Example: "<", ratio 2, d(A,B)=1 and
		// d(A,C)=2.5 give 0.5.
		if (!((distanceProj(objA, objC) - distance*distanceProj(objA, objB))*delta<0))
			return (distanceProj(objA, objC) - distance*distanceProj(objA, objB))*delta;
		return 0f;

	}
	//Calcul de la valeur à additionner à la matrice Aj
	public double ValeurAdditionneeALaMatrice(float[][] dataOrigine, int i, int j, int nbobjets){
		double valeuradditionneeALaMatrice;
		// The A-C outer-product term minus ratio squared times the A-B term, scaled by cConstant
		// over the object count.
		valeuradditionneeALaMatrice =

				cConstant/(1*nbobjets)*
				((dataOrigine[objA][i]-dataOrigine[objC][i])*(dataOrigine[objA][j]-dataOrigine[objC][j])
						-distance*distance*
						((dataOrigine[objA][i]-dataOrigine[objB][i])*(dataOrigine[objA][j]-dataOrigine[objB][j])
								)
						);
		return valeuradditionneeALaMatrice;
	}

	public boolean fitTrace(ConstraintTrace ct) {
		if (ct instanceof C3Trace) {
			C3Trace c3t = (C3Trace) ct;
			// Only A and B are compared, so constraints that differ only in C fit the same trace.
			if (objA == c3t.objA && objB == c3t.objB) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public String toString() {
		String sep = delta==1?" < ":" > ";
		// The spacing must match the split indices used by the String constructor.
		return "An |  : "+objA+" - "+objB+" - "+objC+sep+distance;
	}

	public int getA() {
		return objA;
	}

	public int getB() {
		return objB;
	}

	public int getC() {
		return objC;
	}

}
