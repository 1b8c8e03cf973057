/*
 * Parses a textual distance constraint over projected objects and keeps the constants and
 * violation flags that a projection step uses to enforce it. Each constructor dispatches on the
 * first character to one of three parsers. The parser sets TypeContrainte: 0 for a pair bound
 * d(x0,x1) against D, 1 for a bound d(x0,x2) against D·d(x0,x1), and 2 for a neighbourhood
 * constraint. It then seeds the constants through DeterminerConstanteC. All distances come from a
 * projection reached through parent when it is set, otherwise through acp. For type 2,
 * ValeurAdditionneeALaMatrice reads the ContraintesCv flags, so a check method must fill them
 * before it is called.
 */
package explorer.compute.compute.constraints;

import explorer.compute.compute.projection.PMPCA;
import explorer.data.Common;

import java.util.StringTokenizer;
import java.util.Vector;

public class Contrainte {
    
    /**
     * 0 for a 'C' pair constraint, 1 for an 'A' triplet, 2 for a 'D' neighbourhood constraint;
     * every method branches on it.
     */
    int TypeContrainte;
    int delta = 0; //1 : d(X1,X2) < D, -1 : d(X1,X2) > D
    /**
     * Dimension count passed to distanceND for projected distances.
     */
    int nbDims; 
    
    //contraintes classiques
    int[] LesObjets;
    
    // contraintes cvs
    int[] kplusprochesvoisins;
    /**
     * Bound D for type 0 and ratio for type 1; type 2 leaves it at 0.
     */
    float DistanceVoulue = 0;
    /**
     * Mean projected distance among LesObjets[1..], set by MoyenneDistance() and scaled by beta in
     * type-2 terms.
     */
    float MoyenneDistance = 0;
    
    /**
     * When non-null, parent's projection is used by the distance methods in preference to acp.
     */
    Common parent = null;
    PMPCA acp = null;
    /**
     * Scalar constant for types 0 and 1, seeded by DeterminerConstanteC and adjusted by
     * MajConstanteC.
     */
    double ConstanteC;
    /**
     * Type-2 constants: one per neighbour, followed by one per object in LesObjets[1..].
     */
    double[] ConstantesC;
    /**
     * Type-2 violation flags in the same layout as ConstantesC, rebuilt by each check method.
     */
    boolean[] ContraintesCv;
    
    /**
     * rho scales every constant; alpha and beta are the neighbour and mean factors of type 2;
     * epsilon is the tolerance of ContraintePasRespectee.
     */
    static float rho = 1;
    static float alpha = (float)0.75;
    static float beta = (float) 1.5;
    static float epsilon = (float) 0.05;

    
    /**
     * Assigns nbDims and parent before parsing because every parser ends by computing distances. A
     * first character other than C, A or D leaves TypeContrainte at 0 and LesObjets null; an empty
     * string fails on charAt(0).
     */
    public Contrainte(String s, Common parent, int _nbDims) {
    	nbDims = _nbDims;
		this.parent = parent;
    	if (s.charAt(0) == 'C') {
            ContraintesC2(s);
        }
        if (s.charAt(0) == 'A') {
            ContraintesC3(s);
        }
        if (s.charAt(0) == 'D') {
            ContraintesCV(s);
        }
    }

    /**
     * Same dispatch, but distances come from _acp and parent stays null.
     */
    public Contrainte(String s, PMPCA _acp, int _nbDims) {
    	nbDims = _nbDims;
    	acp = _acp;
    	if (s.charAt(0) == 'C') {
            ContraintesC2(s);
        }
        if (s.charAt(0) == 'A') {
            ContraintesC3(s);
        }
        if (s.charAt(0) == 'D') {
            ContraintesCV(s);
        }
    }
    
    
    /**
     * Reads space-separated tokens: objects at positions 4 and 6, the operator at 7 and D at 8.
     * Any operator other than ">" gives delta 1.
     */
    public void ContraintesC2(String s){
        TypeContrainte = 0;
        String[] elements = s.split(" ");
        LesObjets = new int[2];
        LesObjets[0] = Integer.parseInt(elements[4]);
        LesObjets[1] = Integer.parseInt(elements[6]);
        DistanceVoulue = Float.parseFloat(elements[8]);
        delta = 1;
        if (elements[7].equals(">")){
            delta = -1;
        }
        
        DeterminerConstanteC();
    }
    
    /**
     * Objects are at token positions 4, 6 and 8, the operator at 9 and the ratio at 10.
     */
    public void ContraintesC3(String s){
        TypeContrainte = 1;
        Vector<String> Elements = new Vector<String>();
        StringTokenizer stok = new StringTokenizer(s," ");
        // countTokens() shrinks as tokens are consumed, so this reads every token
        for (int i=0; i<stok.countTokens();){
            Elements.add(stok.nextToken());
        }
        LesObjets = new int[3];
        LesObjets[0] = Integer.parseInt(Elements.get(4));
        LesObjets[1] = Integer.parseInt(Elements.get(6));
        LesObjets[2] = Integer.parseInt(Elements.get(8));
        DistanceVoulue = Float.parseFloat(Elements.get(10));
        delta = 1;
        if (Elements.get(9).equals(">")){
            delta = -1;
        }
        
        DeterminerConstanteC();
    }
    
    /**
     * Prints the relation, the current projected distance (for type 1, the two distances and their
     * quotient) and ConstanteC; type 2 prints nothing.
     */
    public void afficher(){
    	if (this.TypeContrainte==0){
    		System.out.print("d(x"+this.LesObjets[0]+" ,x"+this.LesObjets[1]+") ");
    		if (this.delta==1){
    			System.out.print("<");
    		}
    		else {
    			System.out.print(">");
    		}
    		System.out.println(this.DistanceVoulue + "   ("+this.DistanceND(this.LesObjets[0], this.LesObjets[1]) + ")  " + this.ConstanteC);
    	}
    	else if (this.TypeContrainte==1){
    		System.out.print("d(x"+this.LesObjets[0]+" ,x"+this.LesObjets[2]+") ");
    		if (this.delta==1){
    			System.out.print("<");
    		}
    		else {
    			System.out.print(">");
    		}
    		System.out.print(this.DistanceVoulue + "*d(x"+this.LesObjets[0]+" ,x"+this.LesObjets[1]+") ");
    		System.out.print("   ("+this.DistanceND(this.LesObjets[0], this.LesObjets[2])+" / "+this.DistanceND(this.LesObjets[0], this.LesObjets[1]) +"):" +this.DistanceND(this.LesObjets[0], this.LesObjets[2])/this.DistanceND(this.LesObjets[0], this.LesObjets[1]));
    		System.out.println("   " + this.ConstanteC);
    	}
        
    }
    
    
    /**
     * Projected distance in nbDims dimensions, taken from parent's projection when parent is set,
     * else from acp.
     */
    public float DistanceND(int a, int b){
    	if (parent == null) {
    		return acp.distanceND(a, b, nbDims);
    	}
        return parent.getTACP().getACP().distanceND(a,b,nbDims);
    }
    
    /**
     * Distance in the projection's source data, using the same choice between parent and acp.
     */
    public float Distance(int a, int b){
    	if (parent ==null){
    		return acp.getSource().distance(a,b);
    	}
        return parent.getTACP().getACP().getSource().distance(a,b);
    }
    
    public void DeterminerConstanteC(){
        if (this.TypeContrainte==0){
            // Squared-distance gap: a projected distance of 3 with D=2 gives rho*(9-4)=5, which is
            // positive when the pair is farther apart than D.
            ConstanteC = rho*(Math.pow(DistanceND(this.LesObjets[0],this.LesObjets[1]),2)-this.DistanceVoulue*this.DistanceVoulue);
            
        }
        if (this.TypeContrainte==1){
            // Compares squared d(x0,x2) with D² times squared d(x0,x1).
            ConstanteC = rho*(Math.pow(DistanceND(this.LesObjets[0],this.LesObjets[2]),2)-(this.DistanceVoulue*this.DistanceVoulue)*Math.pow(DistanceND(this.LesObjets[0],this.LesObjets[1]),2));
           
        }
        if (this.TypeContrainte==2){
            // With LesObjets {12,7,30} and two neighbours, the array has 2+3-1=4 slots: neighbours
            // at 0 and 1, objects 7 and 30 at 2 and 3. kplusprochesvoisins and MoyenneDistance
            // must already be set.
            ConstantesC = new double[this.kplusprochesvoisins.length + this.LesObjets.length -1];
            for (int i=0; i<this.kplusprochesvoisins.length;i++) {
            	// Unlike types 0 and 1, these terms are unsquared: projected distance minus alpha
            	// times source distance.
            	ConstantesC[i] = rho*(DistanceND(this.LesObjets[0],this.kplusprochesvoisins[i])-alpha*Distance(this.LesObjets[0],this.kplusprochesvoisins[i]));
            	System.out.println("i"+ConstantesC[i]);
            }
            for (int i=1; i<this.LesObjets.length ; i++) {
            	ConstantesC[i+this.kplusprochesvoisins.length-1] = rho*(DistanceND(this.LesObjets[0],this.LesObjets[i])-beta*this.MoyenneDistance);
            	System.out.println("i"+ConstantesC[i+this.kplusprochesvoisins.length-1]);
            }
        }
    }

    /**
     * Adopts f only when both values share delta's sign and f is larger in magnitude; on a sign
     * change it flips anc and shrinks it tenfold; otherwise it keeps anc. With delta 1 and anc 2:
     * f=5 gives 5, f=-3 gives -0.2, f=1 gives 2. An anc of 0 stays 0.
     */
    private double newConstanteC(double anc, double f) {
        if (delta*f>0 && delta*anc>0 && Math.abs(f)>Math.abs(anc)){
            return f;
        }
        else if (f*anc < 0){
            return -0.1f*anc;
        }
        else {
            return anc;
        }    
    }
    
    
    /**
     * Types 0 and 1 recompute the same gap as DeterminerConstanteC and merge it through
     * newConstanteC; type 2 recomputes every constant into a new array.
     */
    public void MajConstanteC(){
        if (this.TypeContrainte==0){   
            double f = rho*(Math.pow(DistanceND(this.LesObjets[0],this.LesObjets[1]),2)-this.DistanceVoulue*this.DistanceVoulue);
            
            this.ConstanteC = newConstanteC(this.ConstanteC, f);  
            
        }
        if (this.TypeContrainte==1){
            double f = rho*(Math.pow(DistanceND(this.LesObjets[0],this.LesObjets[2]),2)-(this.DistanceVoulue*this.DistanceVoulue)*Math.pow(DistanceND(this.LesObjets[0],this.LesObjets[1]),2));
            this.ConstanteC = newConstanteC(this.ConstanteC, f); 
            
        }
        if (this.TypeContrainte==2){
        	this.ConstantesC = new double[this.kplusprochesvoisins.length + this.LesObjets.length -1];
            for (int i=0; i<this.kplusprochesvoisins.length;i++) {
            	this.ConstantesC[i] = rho*(DistanceND(this.LesObjets[0],this.kplusprochesvoisins[i])-alpha*Distance(this.LesObjets[0],this.kplusprochesvoisins[i]));
            	System.out.println("i"+this.ConstantesC[i]);
            }
            for (int i=1; i<this.LesObjets.length ; i++) {
            	this.ConstantesC[i+this.kplusprochesvoisins.length-1] = rho*(DistanceND(this.LesObjets[0],this.LesObjets[i])-beta*this.MoyenneDistance);
            	System.out.println("i"+this.ConstantesC[i+this.kplusprochesvoisins.length-1]);
            }
        }
    }
    
    
    /**
     * Strict check: type 0 is met when (d-D)*delta<0, so with "<" and D=2 a distance of 1.5 passes
     * and 2 fails. Type 1 compares d(x0,x2) with D*d(x0,x1), unsquared.
     */
    public boolean ContraintePasRespectee_old(){
    	boolean PasRespectee = true;
    	boolean PasRespecteebis = true;
        if (this.TypeContrainte==0){
            PasRespectee = !(((DistanceND(this.LesObjets[0],this.LesObjets[1])-this.DistanceVoulue)*this.delta < 0));
        }
        else if (this.TypeContrainte==1){
            PasRespectee = !(((DistanceND(this.LesObjets[0],this.LesObjets[2])-this.DistanceVoulue*DistanceND(this.LesObjets[0],this.LesObjets[1]))*this.delta < 0 ));
        }
        else if (this.TypeContrainte==2){
        	ContraintesCv = new boolean[this.kplusprochesvoisins.length + this.LesObjets.length -1];
        	PasRespectee = false;
        	for (int i=0; i<this.kplusprochesvoisins.length;i++) {
        		// A neighbour term is flagged when its projected distance is not above alpha times
        		// its source distance.
        		PasRespecteebis = !(((DistanceND(this.LesObjets[0],this.kplusprochesvoisins[i])-alpha*Distance(this.LesObjets[0],this.kplusprochesvoisins[i]))*-1) < 0);
        		ContraintesCv[i]=PasRespecteebis;
        		if (PasRespecteebis){
        			PasRespectee = true;
        		}
            }
        	for (int i=1; i<this.LesObjets.length ; i++) {
        		// An object term is flagged when its projected distance from LesObjets[0] reaches
        		// beta times the mean.
        		PasRespecteebis = !((DistanceND(this.LesObjets[0],this.LesObjets[i])-beta*this.MoyenneDistance) < 0);
        		ContraintesCv[i+this.kplusprochesvoisins.length-1]=PasRespecteebis;
        		if (PasRespecteebis){
        			PasRespectee = true;
        		}
            }
        	return PasRespectee;
        }
        return PasRespectee;
    }
    
    /**
     * Returns how far a type 0 or 1 constraint is exceeded in delta's direction, or 0 when it is
     * met; type 2 only refreshes ContraintesCv and returns 0. For ">" with D=2 and a distance of
     * 1.5, it returns (1.5-2)*-1=0.5.
     */
    public float volumeContraintePasRespectee(){
    	boolean PasRespecteebis = true;
        if (this.TypeContrainte==0){
            if ((DistanceND(this.LesObjets[0],this.LesObjets[1])-this.DistanceVoulue)*this.delta > 0)
            	return (DistanceND(this.LesObjets[0],this.LesObjets[1])-this.DistanceVoulue)*this.delta;
            else {
            	return 0;
            }
        }
        else if (this.TypeContrainte==1){
            if ((DistanceND(this.LesObjets[0],this.LesObjets[2])-this.DistanceVoulue*DistanceND(this.LesObjets[0],this.LesObjets[1]))*this.delta < 0 ){
            	return 0;
            }
            else {
            	return (DistanceND(this.LesObjets[0],this.LesObjets[2])-this.DistanceVoulue*DistanceND(this.LesObjets[0],this.LesObjets[1]))*this.delta;
            }
        }
        else if (this.TypeContrainte==2){
        	ContraintesCv = new boolean[this.kplusprochesvoisins.length + this.LesObjets.length -1];
        	for (int i=0; i<this.kplusprochesvoisins.length;i++) {
        		PasRespecteebis = !(((DistanceND(this.LesObjets[0],this.kplusprochesvoisins[i])-alpha*Distance(this.LesObjets[0],this.kplusprochesvoisins[i]))*-1) < 0);
        		ContraintesCv[i]=PasRespecteebis;
            }
        	for (int i=1; i<this.LesObjets.length ; i++) {
        		PasRespecteebis = !((DistanceND(this.LesObjets[0],this.LesObjets[i])-beta*this.MoyenneDistance) < 0);
        		ContraintesCv[i+this.kplusprochesvoisins.length-1]=PasRespecteebis;
            }
        	return 0;
        }
        return 0;
    }
    
    
    /**
     * For types 0 and 1, the absolute value cancels delta, so the constraint counts as met only
     * within epsilon of the bound on either side. With D=2, distances 1.97 and 2.03 pass and 1.9
     * fails, even under "<". Type 2 is violated when any flag is set.
     */
    public boolean ContraintePasRespectee(){
    	boolean PasRespectee = true;
    	boolean PasRespecteebis = true;
        if (this.TypeContrainte==0){
            PasRespectee = !(Math.abs((DistanceND(this.LesObjets[0],this.LesObjets[1])-this.DistanceVoulue)*this.delta) < epsilon);
        }
        else if (this.TypeContrainte==1){
            PasRespectee = !(Math.abs((DistanceND(this.LesObjets[0],this.LesObjets[2])-this.DistanceVoulue*DistanceND(this.LesObjets[0],this.LesObjets[1]))*this.delta) < epsilon );
        }
        else if (this.TypeContrainte==2){
        	ContraintesCv = new boolean[this.kplusprochesvoisins.length + this.LesObjets.length -1];
        	PasRespectee = false;
        	for (int i=0; i<this.kplusprochesvoisins.length;i++) {
        		PasRespecteebis = !(((DistanceND(this.LesObjets[0],this.kplusprochesvoisins[i])-alpha*Distance(this.LesObjets[0],this.kplusprochesvoisins[i]))*-1) < 0);
        		ContraintesCv[i]=PasRespecteebis;
        		if (PasRespecteebis){
        			PasRespectee = true;
        		}
            }
        	for (int i=1; i<this.LesObjets.length ; i++) {
        		PasRespecteebis = !((DistanceND(this.LesObjets[0],this.LesObjets[i])-beta*this.MoyenneDistance) < 0);
        		ContraintesCv[i+this.kplusprochesvoisins.length-1]=PasRespecteebis;
        		if (PasRespecteebis){
        			PasRespectee = true;
        		}
            }
        	return PasRespectee;
        }
        return PasRespectee;
    }
    
    /**
     * Contribution of this constraint to entry (i,j) of a matrix built from the original
     * coordinates; each term is an entry of the outer product of a difference vector. Type 2 reads
     * ContraintesCv and ConstantesC and adds its flagged terms to Aj's initial value of 1. Any
     * other type returns that 1.
     */
    public double ValeurAdditionneeALaMatrice(float[][] dataOrigine, int i, int j ,int nbObjects){
       
        double Aj = 1;
        if (this.TypeContrainte ==0){
            // ConstanteC/n times the (i,j) entry of the outer product of x0-x1.
            Aj = (this.ConstanteC/(1.0*nbObjects))*(dataOrigine[this.LesObjets[0]][i]-dataOrigine[this.LesObjets[1]][i])*(dataOrigine[this.LesObjets[0]][j]-dataOrigine[this.LesObjets[1]][j]);
        }
        if (this.TypeContrainte ==1){
            // Outer product of x0-x2 minus D² times that of x0-x1, matching the squared form of
            // the type-1 constant.
            Aj= (this.ConstanteC/(1.0*nbObjects))*((dataOrigine[this.LesObjets[0]][i]-dataOrigine[this.LesObjets[2]][i])*(dataOrigine[this.LesObjets[0]][j]-dataOrigine[this.LesObjets[2]][j])-(this.DistanceVoulue*this.DistanceVoulue)*((dataOrigine[this.LesObjets[0]][i]-dataOrigine[this.LesObjets[1]][i])*(dataOrigine[this.LesObjets[0]][j]-dataOrigine[this.LesObjets[1]][j])));
        }
        if (this.TypeContrainte==2){
        	double[] AjCv = new double[this.kplusprochesvoisins.length + this.LesObjets.length -1];
        	for (int m=0; m<this.kplusprochesvoisins.length;m++){
        		if (this.ContraintesCv[m]==true) {
        			AjCv[m]= this.ConstantesC[m]*((dataOrigine[this.LesObjets[0]][i]-dataOrigine[this.kplusprochesvoisins[m]][i])*(dataOrigine[this.LesObjets[0]][j]-dataOrigine[this.kplusprochesvoisins[m]][j]) - alpha*Distance(this.LesObjets[0],this.kplusprochesvoisins[m]));
        		}
        		else {
        			AjCv[m]= 0 ;
        		}
        	}
        	for (int n=1; n<this.LesObjets.length ; n++) {
        		if (this.ContraintesCv[n+this.kplusprochesvoisins.length-1]==true) {
        			AjCv[n+this.kplusprochesvoisins.length-1] = this.ConstantesC[n+this.kplusprochesvoisins.length-1]*((dataOrigine[this.LesObjets[0]][i]-dataOrigine[this.LesObjets[n]][i])*(dataOrigine[this.LesObjets[0]][j]-dataOrigine[this.LesObjets[n]][j]) - beta*this.MoyenneDistance);
        		}
        		else {
        			AjCv[n+this.kplusprochesvoisins.length-1] = 0;
        		}
        	}
        	for (int o=0; o<AjCv.length; o++) {
        		Aj += AjCv[o];
        	}
        	return Aj;
        }
        return Aj;
    }

	
	/**
	 * Keeps k slots seeded at distance 1000. It scans every active object except objselectionne
	 * and replaces the currently farthest slot whenever a closer object appears. With k=2 and
	 * distances 5, 3, 8, 1, the slots go [5,1000], [5,3], unchanged, then [1,3]. A slot that is
	 * never replaced keeps object 0.
	 */
	public void Determinerkplusprochesvoisins(int k, int objselectionne) {
		this.kplusprochesvoisins = new int[k];
		float[] kplusprochesvoisinsdistances = new float [k];
		for (int i=0; i<k;i++) {
			kplusprochesvoisinsdistances[i] = 1000;
		}
		int nbActifs = (parent == null) ? acp.getNbActifs() : parent.getTACP().getACP().getNbActifs();
		for (int z=0; z<nbActifs; z++) {
			// The slot index is recomputed on each call, but the distances only change after the
			// neighbour is stored, so both writes land in the same slot.
			if (DistanceND(objselectionne,z)<kplusprochesvoisinsdistances[voisinslepluseloigne(kplusprochesvoisinsdistances,k)] && z!=objselectionne){
				kplusprochesvoisins[voisinslepluseloigne(kplusprochesvoisinsdistances,k)] = z;
				kplusprochesvoisinsdistances[voisinslepluseloigne(kplusprochesvoisinsdistances,k)] = DistanceND(objselectionne,z);
			}
		}
		for (int j=0; j<k; j++) {
			System.out.println("["+j+"] = "+kplusprochesvoisins[j]);
		}
	}
		
	
	/**
	 * Index of the largest of the first k distances; ties keep the first index, and it returns 0
	 * when no distance is above 0.
	 */
	public int voisinslepluseloigne(float[] kplusprochesvoisinsdistances, int k) {
		float max = 0;
		int indice = 0;
		for (int i =0; i<k;i++) {
			if (kplusprochesvoisinsdistances[i]>max){
				max = kplusprochesvoisinsdistances[i];
				indice = i;
			}
		}
		return indice;
	}

	/**
	 * Mean projected distance over all pairs of LesObjets[1..]: three objects give 3 pairs. With
	 * fewer than two objects there are no pairs and the result is 0.
	 */
	public void MoyenneDistance() {
		// Pairs are taken among LesObjets[1..] only, which leaves out the selected object at index
		// 0.
		int[] LesObjetsBis = new int[this.LesObjets.length-1];
		float moyenne = 0;
		float nbrdistance = 0;
		for (int i=1; i<this.LesObjets.length; i++) {
			LesObjetsBis[i-1] = this.LesObjets[i];
		}
		for (int j=0; j<LesObjetsBis.length; j++) {
			for (int k=j+1; k<LesObjetsBis.length;k++) {
				moyenne += this.DistanceND(LesObjetsBis[j],LesObjetsBis[k]);
				nbrdistance++;
			}
		}
		this.MoyenneDistance = (nbrdistance > 0) ? moyenne/nbrdistance : 0;
	}

	
	/**
	 * Reads integers from character 10 up to the first ')'. Digits accumulate, a ',' or a space
	 * closes the current number, and a space also skips the next two characters. A '(' clears the
	 * buffer, and the last number is added after the loop. Text "12,7,30)" starting at index 10
	 * gives LesObjets {12,7,30}.
	 */
	public void ContraintesCV(String s) {
		this.TypeContrainte = 2;
		Vector<Integer> Elements = new Vector<Integer>();
		String UnElement="";
		int i=10;
		while (s.charAt(i)!=')'){
			if (s.charAt(i)==' ') {
				i = (i+2);
				Elements.add(Integer.parseInt(UnElement));
				UnElement="";
			}
			else if (s.charAt(i)=='(') {
				UnElement="";
			}
			else if (s.charAt(i)==',') {
				Elements.add(Integer.parseInt(UnElement));
				UnElement="";
			}
			else {
				UnElement = UnElement+ s.charAt(i);
			}
			i++;
		}
		Elements.add(Integer.parseInt(UnElement));
		this.LesObjets = new int[Elements.size()];
		for (i=0; i<Elements.size(); i++) {
			LesObjets[i] = Elements.get(i);
		}
		// LesObjets[0] is the selected object and gets as many neighbours as there are other
		// objects; the neighbours and the mean must exist before DeterminerConstanteC reads them.
		this.Determinerkplusprochesvoisins(Elements.size()-1, LesObjets[0]);
		this.MoyenneDistance();
		this.DeterminerConstanteC();
	}

	public int getTypeContrainte() {
		return this.TypeContrainte;
	}

	public float getDistanceVoulue() {
		return this.DistanceVoulue;
	}

	public int[] getLesObjets() {
		return this.LesObjets;
	}

	public int getUnObjet(int i) {
		return this.LesObjets[i];
	}

	public double getConstanteC() {
		return this.ConstanteC;
	}
	
}
