/*
 * Constraint on one pair of objects: their projected distance should stay below, or above, a
 * target. Building or modifying it sets cConstant from the squared projected distance minus the
 * squared target. updateConstantC revises that value, the violation tests measure the gap, and
 * ValeurAdditionneeALaMatrice turns cConstant into a term for matrix cell (i,j).
 */
package explorer.compute.compute.constraints;

import explorer.compute.compute.projection.Projection;

public class C2Constraint extends AbstractConstraint {

	/**
	 * Ids are counted per class and start at 1. The synchronized increment gives each new instance
	 * a distinct id, and modify keeps the old one.
	 */
	private static int idGenerator = 1;
	private static synchronized int getNextId() {
		return idGenerator ++;
	}

	public static class C2Trace implements ConstraintTrace {
		int objA, objB;
		public C2Trace(int a, int b) {
			objA = a;
			objB = b;
		}
	}

	private static float rho = 1;
	private static float epsilon = 0.05f;

	private int objA;
	private int objB;
	private float distance;
	private int delta;

	public C2Constraint(String cn, Projection p) {
		super(p);
		// Splitting toString's text "Comp |  : 3 - 7 < 1.5" on single spaces gives an empty token
		// after "|". So tab[4]=3, tab[6]=7, tab[7]="<" and tab[8]=1.5.
		String tab[] = cn.split(" ");
		set(Integer.parseInt(tab[4]), Integer.parseInt(tab[6]), Float.parseFloat(tab[8]), tab[7].equals(">"));
		init(true);
	}
	public C2Constraint(int a, int b, float distance, boolean sup, Projection p) {
		super(p);
		set(a, b, distance, sup);
		init(true);
	}

	public void modify(int a, int b, float distance, boolean sup) {
		set(a, b, distance, sup);
		init(false);
	}

	private void set(int a, int b, float distance, boolean sup) {
		this.objA = a;
		this.objB = b;
		this.distance = distance;
		// A ">" constraint gets delta -1 and a "<" constraint gets 1. A difference times delta is
		// then positive on the violated side.
		this.delta = sup?-1:1;
	}
	private void init(boolean newId) {
		if (newId) this.id = getNextId();
		// Example: projected distance 2 and target 1 give rho*(4-1)=3.
		cConstant = rho * (Math.pow(distanceProj(objA, objB),2)
				- distance * distance
				);
	}

	public void afficher() {
		System.out.print("d(x"+objA+" ,x"+objB+") ");
		if (delta==1)
			System.out.print("<");
		else
			System.out.print(">");
		System.out.println(distance + "   (" + distanceProj(objA, objB) + ")  "+cConstant );
	}

	public void updateConstantC() {
		double tmp = rho * (Math.pow(distanceProj(objA, objB),2)
				- distance * distance
				);

		cConstant = newConstanteC(cConstant,tmp);
	}

	/**
	 * The computed value replaces the current one only when both have delta's sign and the new one
	 * is larger in magnitude. Opposite signs flip and shrink it, e.g. current 3 and computed -1
	 * give -0.3. Otherwise it stays.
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

	public boolean ContraintePasRespectee_old(){
		if ((distanceProj(objA, objB) - distance)*delta < 0)
			return false;
		return true;
	}

	public boolean ContraintePasRespectee(){
		// delta cancels inside the absolute value, so a gap of 0.05 or more on either side counts
		// as not respected.
		if ((Math.abs((distanceProj(objA, objB) - distance)*delta) < epsilon))
			return false;
		return true;
	}

	public float volumeContraintePasRespectee() {
		// Only overshoot on the forbidden side counts. Example: "<" with target 1 and projected
		// distance 1.4 gives 0.4.
		if ((distanceProj(objA, objB) - distance)*delta > 0) {
			return (distanceProj(objA, objB) - distance)*delta;
		}
		return 0f;
	}

	//calcul de la valeur a additioner à la matrice cong0 + S
	public double ValeurAdditionneeALaMatrice(float[][] dataOrigine, int i, int j, int nbobjets){
		double valeuradditionneeALaMatrice;
		// cConstant divided by the object count, times the product of A-minus-B coordinate
		// differences in dimensions i and j.
		valeuradditionneeALaMatrice =

				cConstant/(1*nbobjets)*
				(dataOrigine[objA][i]-dataOrigine[objB][i])*(dataOrigine[objA][j]-dataOrigine[objB][j]);

		return valeuradditionneeALaMatrice;
	}

	public String toString() {
		String sep = delta==1?" < ":" > ";
		// Same layout as the anomaly's, the one the String constructor reads.
		return "Comp |  : "+objA+" - "+objB+sep+distance;
	}

	public boolean fitTrace(ConstraintTrace ct) {
		if (ct instanceof C2Trace) {
			C2Trace c2t = (C2Trace) ct;
			// The pair is matched in order, so a trace (7,3) does not fit constraint (3,7).
			if (objA == c2t.objA && objB == c2t.objB) {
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

	public int getB() {
		return objB;
	}
}
