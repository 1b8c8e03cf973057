package renroza.compute.tools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import renroza.data.Coordinates;

/**
 * Convex hull by gift wrapping. Each hull edge pivots a plane around itself to find the next
 * vertex. Points are referred to by their index in remain.
 */
public class Envelope3D {

	private List<float[]> remain;
	
	private List<int[][]> edges;
	private List<int[][]> sides;
	
	private int nbpt;
	
	public Envelope3D(Coordinates d3d) {
		this(d3d.tab3D);
	}
	
	public Envelope3D(float[][] tab3D) {
		// Chargement
		this.nbpt = tab3D.length;
		remain = new ArrayList<float[]>();
		for (float[] p : tab3D) {
			// Arrays are stored by reference.
			remain.add(p);
		}
	}

	/** Calcule de l'enveloppe convexe
	  * @return Les faces de la surface convexe
	  */
	public int[][] getConvexEnvelope() {
		edges = new ArrayList<int[][]>();
		sides = new ArrayList<int[][]>();
		// Recherche du plus bas point de départ
		int p1 = 0;
		// Needs at least three points: with none, get(0) throws. The lowest z point is surely on
		// the hull.
		float zp1 = remain.get(0)[2];
		for (int i=1 ; i<nbpt ; i++) {
			if (remain.get(i)[2]<zp1) {
				zp1 = remain.get(i)[2];
				p1 = i;
			}
		}
		float[] pp1 = remain.get(p1);
		// Recherche du deuxieme point qui cree l'angle min
		int p2 = 0;
		if (p1==p2) {
			p2++;
		}
		// Smallest elevation seen from the lowest point, so p1-p2 is a hull edge.
		double ap1p2 = angleZ(pp1, remain.get(p2));
		for (int i=p2+1 ; i<nbpt ; i++) {
			if (i==p1) {
				continue;
			}
			double candidat = angleZ(pp1, remain.get(i));
			if (candidat<ap1p2) {
				ap1p2 = candidat;
				p2 = i;
			}
		}
		
		int p3 = nextFace(p1,p2);
		
		// Each entry is {ordered triple, sorted triple}. Row 0 keeps the edge a-b followed by the
		// third vertex of its face.
		edges.add(createEdge(p1, p2, p3));
		edges.add(createEdge(p2, p3, p1));
		edges.add(createEdge(p3, p1, p2));

		sides.add(createEdge(p1, p2, p3));
		
		// edges grows while being scanned. The loop stops once no new triple appears.
		for (int current=0 ; current<edges.size() ; current++) {
			int[][] curEdge = edges.get(current);
			int next = nextFace(curEdge[0][0], curEdge[0][1], curEdge[0][2]);
			
			int[][] edge = createEdge(curEdge[0][0], next, curEdge[0][1]);
			if (isNewEdge(edge)) {
				edges.add(edge);
			}
			
			edge = createEdge(next, curEdge[0][1], curEdge[0][0]);
			if (isNewEdge(edge)) {
				edges.add(edge);
			}

			// Faces and edges are matched on the exact ordered triple, so a rotation of a known
			// triple counts as new.
			edge = createEdge(curEdge[0][1], curEdge[0][0], next);
			if (isNewEdge(edge)) {
				sides.add(edge);
			}
		}
		
		// Only row 0, three point indices, is returned per face.
		int[][] ce = new int[sides.size()][];
		for (int i = 0; i < ce.length; i++) {
			ce[i] = sides.get(i)[0];
		}
		return ce;
	}

    /** Indique si l'arête n'est encore ni dans les faces ni dans les arêtes
	  * @param edge
	  * @return
	  */
	private boolean isNewEdge(int[][] edge) {
		for (int[][] elem : sides) {
			if (elem[0][0]==edge[0][0] && elem[0][1]==edge[0][1] && elem[0][2]==edge[0][2]) {
				return false;
			}
		}
		for (int[][] elem : edges) {
			if (elem[0][0]==edge[0][0] && elem[0][1]==edge[0][1] && elem[0][2]==edge[0][2]) {
				return false;
			}
		}
		return true;
	}

	/** Crée l'arête : les trois valeurs dans l'ordre donné, puis triées
	  * @param p1
	  * @param p2
	  * @param p3
	  * @return
	  */
	private int[][] createEdge(int p1, int p2, int p3) {
		int[][] res = new int[2][3];
		res[0][0] = res[1][0] = p1;
		res[0][1] = res[1][1] = p2;
		res[0][2] = res[1][2] = p3;
		Arrays.sort(res[1]);
		return res;
	}

	/** Recherche le point en fonction des trois points donnés de départ
	  * @param pp1
	  * @param pp2
	  * @param pp3
	  * @return
	  */
	private int nextFace(float[] pp1, float[] pp2, float[] pp3) {
        float[] vp1p2 = new float[3];
        for (int i=0 ; i<3 ; i++) vp1p2[i] = pp2[i]-pp1[i];
        float[] vp1p3 = new float[3];
        for (int i=0 ; i<3 ; i++) vp1p3[i] = pp3[i]-pp1[i];
        float[] n = orthoUnit(vp1p2, vp1p3);
        float[] k = orthoUnit(vp1p2, n);
        int p4 = 0;
        float cf = cosFaces(pp1, n, k, remain.get(p4));
        for (int i=1 ; i<nbpt ; i++) {
        	float cftemp = cosFaces(pp1, n, k, remain.get(i));
        	if (cftemp<cf) {
        		cf = cftemp;
        		p4 = i;
        	}
        }
		return p4;
	}

	/** Recherche le point en fonction des trois valeurs données de départ
	  * @param p1
	  * @param p2
	  * @param p3
	  * @return
	  */
	private int nextFace(int p1, int p2, int p3) {
    	float[] pp1 = remain.get(p1);
    	float[] pp2 = remain.get(p2);
    	float[] pp3 = remain.get(p3);
        float[] vp1p2 = new float[3];
        for (int i=0 ; i<3 ; i++) vp1p2[i] = pp2[i]-pp1[i];
        float[] vp1p3 = new float[3];
        for (int i=0 ; i<3 ; i++) vp1p3[i] = pp3[i]-pp1[i];
        float[] n = orthoUnit(vp1p2, vp1p3);
        // k = n x e points toward p3. p3 itself gives cosFaces 1, the maximum, so it is taken only
        // if no other point scores lower.
        float[] k = orthoUnit(n, vp1p2);
        int p4 = 0;
        while((p4==p1) || (p4==p2)) p4++;
        float cf = cosFaces(pp1, n, k, remain.get(p4));
        for (int i=p4+1 ; i<nbpt ; i++) {
        	if ((i==p1) || (i==p2)) {
        		continue;
        	}
        	float cftemp = cosFaces(pp1, n, k, remain.get(i));
        	if (cftemp<cf) {
        		cf = cftemp;
        		p4 = i;
        	}
        }
		return p4;
	}

	/** Recherche le point en fonction des deux valeurs données de départ
	  * @param p1
	  * @param p2
	  * @return
	  */
	private int nextFace(int p1, int p2) {
    	float[] pp1 = remain.get(p1);
    	float[] pp2 = remain.get(p2);
    	float[] pp3 = new float[3];
    	pp3[0] = pp1[0] - (pp2[1]-pp1[1]);
    	pp3[1] = pp1[1] + (pp2[0]-pp1[0]);
    	pp3[2] = pp1[2];
    	int p4 = 0;
        // Above any cosine, so the first candidate always wins. The value is shared by both
        // passes.
        float cf = 2; // maximum valeur cosinus
		for (int flip=0 ; flip<2 ; flip++) {
	        float[] vp1p2 = new float[3];
	        for (int i=0 ; i<3 ; i++) vp1p2[i] = pp2[i]-pp1[i];
	        float[] vp1p3 = new float[3];
	        for (int i=0 ; i<3 ; i++) vp1p3[i] = pp3[i]-pp1[i];
	        float[] n = orthoUnit(vp1p2, vp1p3);
	        // Here k = e x n points away from the pp3 side.
	        float[] k = orthoUnit(vp1p2, n);
	        for (int i=0 ; i<nbpt ; i++) {
	        	if ((i==p1) || (i==p2)) {
	        		continue;
	        	}
	        	float cftemp = cosFaces(pp1, n, k, remain.get(i));
	        	if (cftemp<cf) {
	        		cf = cftemp;
	        		p4 = i;
	        	}
	        }
	        // The second pass uses the opposite horizontal direction, orthogonal to the edge.
	        pp3[0] = pp1[0] + (pp2[1]-pp1[1]);
	        pp3[1] = pp1[1] - (pp2[0]-pp1[0]);
		}
		return p4;
	}

	/** Calcule le produit vectoriel normé de deux vecteurs
	  * @param v1
	  * @param v2
	  * @return vecteur unitaire résultat
	  */
	private float[] orthoUnit(float[] v1, float[] v2) {
		float[] ou = ortho(v1, v2);
		// A zero cross product (parallel vectors) yields NaN components.
		float norm = (float) Math.sqrt(ou[0] * ou[0] + ou[1] * ou[1] + ou[2] * ou[2]);
		ou[0] /= norm;
		ou[1] /= norm;
		ou[2] /= norm;
		return ou;
	}

	/** Calcule le produit vectoriel des de deux vecteurs
	  * @param v1
	  * @param v2
	  * @return vecteur résultat
	  */
	private float[] ortho(float[] v1, float[] v2) {
		float[] o = new float[3];
    	o[0] = v1[1] * v2[2] - v1[2] * v2[1];
    	o[1] = v1[2] * v2[0] - v1[0] * v2[2];
    	o[2] = v1[0] * v2[1] - v1[1] * v2[0];
		return o;
	}

	/** Calcule l'angle de la droite dans le plan (X,Y) entre l'horizontale et l'axe Z
	  * @param p1
	  * @param p2
	  * @return angle en radian
	  */
	private double angleZ(float[] p1, float[] p2) {
		double op = p2[2]-p1[2];
		double adj = Math.sqrt( (p2[0]-p1[0])*(p2[0]-p1[0]) + (p2[1]-p1[1])*(p2[1]-p1[1]));
		// Elevation in [-pi/2, pi/2]. From (0,0,0) to (3,4,5): adj 5, atan(1) = pi/4.
		return Math.atan(op/adj);
	}

	/** Calcule l'angle du plan (P,N) avec un sommet Q
	  * @param p sommet du plan
	  * @param n normal au plan
	  * @param k direction du plan orthogonale à l'arête
	  * @param q sommet dont le plan doit passer le plus proche de l'horizontal
	  * @return cosinus de l'angle 
	  */
	private float cosFaces(float[] p, float[] n, float[] k, float[] q) {
        float[] vpq = new float[3];
        for (int i=0 ; i<3 ; i++) vpq[i] = q[i]-p[i];
        float num = vpq[0]*k[0] + vpq[1]*k[1] + vpq[2]*k[2];
		float den = vpq[0]*n[0] + vpq[1]*n[1] + vpq[2]*n[2];
		// Length of vpq projected onto the plane spanned by k and n. The result lies in [-1, 1]. A
		// point on the edge line gives 0/0 = NaN, which never wins a < comparison.
		den = (float) Math.sqrt(den*den+num*num);
		return num/den;
	}

	public static void main(String[] args) {
		// Five-point demo; the hull is discarded.
		float[][] tt = new float[5][];
		tt[0] = new float[]{0f, 0f, 0f};
		tt[1] = new float[]{0f, 5f, 5f};
		tt[2] = new float[]{5f, 1f, 0f};
		tt[3] = new float[]{0f, 10f, 0f};
		tt[4] = new float[]{1f, 2f, 2f};
		Coordinates test = new Coordinates(tt);
		Envelope3D ev = new Envelope3D(test);
		ev.getConvexEnvelope();
	}

}
