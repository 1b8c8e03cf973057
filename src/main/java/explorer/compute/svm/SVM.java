package explorer.compute.svm;

import explorer.compute.kernels.Kernel;

/**
 * This class provides an implementation of the binary classifier SVM with the SMO algorithm.
 */
public class SVM 
{
	/**
	 * Parameters of the boundary hyperplane.
	 */
	protected float w[];
	/**
	 * b is the threshold: outputs are computed as w·x - b. omega holds the running objective value
	 * that correctedObjectiveFunction starts from.
	 */
	float omega, b;
    /**
     * Vector of $\alpha_i$.
     */
    protected float alpha[];
   /**
     * Errors.
     */
    protected float errors[];
    /**
     * The training datas.
     */
    protected float points[][];
    /**
     * constant value of the softness of the margin
     */
    protected float constant = 1;
    /**
     * to deal with limiting case
     */
    protected float epsilone = (float)0.001;
    /**
     * the targets
     */
    protected float targets[];
    /**
     * tolerance for the violation of the KKT conditions
     */
    protected float tol = (float)0.001;
    private int nbAlpha0=0,nbAlphaC=0;
    /**
     * number of elements to classify
     */
    private int nbObjects;
    /**
     * number of elements per object
     */
    private int nbTerms;
    /**
     * inner product between two elements
     */
    private Kernel kernel = null;
    /**
     * the dot product of w and elements
     */
    private float hx[];

 

    /**
     * Constructor. Stores the data and initializes the errors.
     *
     * @param t 	the vector of targets.
     * @param pts	the data points. Each vector of observations must contain nbTerms values.
     * @see SVM#computeSVM()
     */
    public SVM(float t[], float[][] pts) {

        // Initialisations
        points = pts;
        targets=t;
        nbObjects = pts.length;
        // pts must have at least one row. The length of row 0 is used as the length of every row.
        nbTerms = pts[0].length;
        // With every alpha at 0 and b at 0 the output is 0, so each error f - y starts at -y. For
        // example, target 1 gives error -1.
        initErrors();
         
    }//constructor
    
    /**
     * Updates alpha for the {@code i1}-{@code i2} pair of elements. Returns 1 if the pair was updated, 0 otherwise.
     *@param i2 the index element chosen with {@link SVM#secondChoixHeuristic(int)}
     *@param i1 the index first element
     */
     
    public int takeStep(int i1, int i2) 
    {
    	
    	// The same index, or a pair with a 0 target, cannot move, so 0 (no update) is returned.
    	if (i1 == i2)
    		return 0;
    	if ((targets[i1] == 0) || (targets[i2] == 0))
    		return 0;
    	
    	float a1, a2;
        float L,H,alpha1,alpha2,old_b;
        float b1,b2;
        int i;
        float s = targets[i1]*targets[i2];
        
        // compute L and H
    	L = computeL(i1,i2);
    	H = computeH(i1,i2);
    	// L equal to H leaves no room for alpha2 to change.
    	if (L == H)
    		return 0;
    	
    	// compute k11, k12, k22
    	float k11 = produitScalaire(i1,i1);
    	float k12 = produitScalaire(i1,i2);
        float k22 = produitScalaire(i2,i2);
        // eta is the second derivative along the constraint line. For the linear case with
        // x1=(1,0) and x2=(0,1), eta = 0 - 1 - 1 = -2, so the analytic step applies. When eta >=
        // 0, the objective is compared at both ends instead.
        float eta = 2*k12 - k11 - k22;
        
    	a1 = alpha[i1];
        a2 = alpha[i2];
        
        // compute new value of $\alpha_i$
        if (eta < 0)
        	{ alpha2 = a2 - targets[i2]*(errors[i1] - errors[i2]) / eta;
        	if (alpha2 < L)
        		alpha2 = L;
        	else
        		if (alpha2 > H)
        			alpha2 = H;}
        else
        	{ float Lobj = correctedObjectiveFunction(i2,L);
        	float Hobj = correctedObjectiveFunction(i2,H);
        	if (Lobj > Hobj+epsilone)
        		alpha2 = L;
        	else
        		if (Lobj < Hobj-epsilone)
        			alpha2 = H;
        		else
        			alpha2 = a2;}
        // value of alpha2 too small
        if (Math.abs(alpha2 - a2) < epsilone*(alpha2 + a2 + epsilone))
        	return 0;
        // compute value of alpha1
        alpha1 = a1 + s*(a2 - alpha2);
        
        // Update the threshold $b$
        old_b = b;
        // b is taken from whichever new alpha lies strictly inside (0, constant). If neither does,
        // b is the midpoint of both candidates.
        if ((alpha1 != 0) && (alpha1 != constant))
        	b = errors[i1] + targets[i1]*(alpha1 - a1)*k11 + targets[i2]*(alpha2 - a2)*k12 + old_b;
        else
        	if ((alpha2 != 0) && (alpha2 != constant))
        		b = errors[i2] + targets[i1]*(alpha1 - a1)*k12 + targets[i2]*(alpha2 - a2)*k22 + old_b;
        	else
        		{ b1 = errors[i1] + targets[i1]*(alpha1 - a1)*k11 + targets[i2]*(alpha2 - a2)*k12 + old_b;
        		b2 = errors[i2] + targets[i1]*(alpha1 - a1)*k12 + targets[i2]*(alpha2 - a2)*k22 + old_b;
        		b = (b1 + b2) / 2;}
        
        // Update the error list
        omega = correctedObjectiveFunction(i2,alpha2);
        
        for (i=0;i<nbObjects;i++)
        	errors[i] = errors[i] + targets[i1]*(alpha1 - a1)*produitScalaire(i1,i) + targets[i2]*(alpha2 - a2)*produitScalaire(i2,i) + old_b - b;
        
        //Update the values of $\alpha_i$
        alpha[i1] = alpha1;
        alpha[i2] = alpha2;
        
        return 1;
        
    }//takeStep
    
    /**
     * Looks for a partner element to update weights. Returns 1 if an update was made, 0 otherwise.
     ** @param i2 the index of the element supposedly badly classified.
     */
    public int examineExample(int i2) 
    {
    	float r2 = errors[i2]*targets[i2];
    	int i1;
    	
    	// If the KKT conditions hold within tol for this element, there is nothing to do.
    	if (!((r2 < -tol && alpha[i2] < constant) || (r2 > tol && alpha[i2] > 0)))
    		return 0;
    	
    	countAlpha0AndC();
    	
    	// The max |E1-E2| choice is tried only when more than one alpha sits at each bound.
    	if (nbAlpha0 > 1 && nbAlphaC > 1)
    		{i1 = secondChoixHeuristic(i2);
    		if ((targets[i1] == 0) && (targets[i2] == 0))
    			return 0;
    		if (takeStep(i1,i2) == 1)
    			return 1;}
    	
    	// Unbound alphas are tried before bound ones. The first successful step ends the search.
    	for (i1=0;i1<nbObjects;i1++)
    		{if (((alpha[i1] > 0) && (alpha[i1] < constant))&&i1 != i2)
    			if (takeStep(i1,i2) == 1)
    				return 1;}
    	
    	for (i1=0;i1<nbObjects;i1++)
    		{if (((alpha[i1] == 0) || (alpha[i1] == constant))&&i1 != i2)
    			if (takeStep(i1,i2) == 1)
    				return 1;}
    	
    	return 0;
    } //fin examineExample
    
    /**
     * Main function. Computes SVM.
     * 
     */
    public void computeSVM(){

    	/* initial time*/
    	long initial_time = System.currentTimeMillis();
    	 
    	//initialize all arrays
    	initAlphaAllZero();
    	initErrors();
    	
    	//initalize threshold $b$
        b = 0;
        omega = 0;
         
        int numChanged = 0;
        // At most 100 passes are made, so training can stop before convergence.
        int maxNbIterations = 100;
        int examineAll = 1;
        
        while ((numChanged > 0 || examineAll == 1) && (maxNbIterations > 0))
        	{numChanged = 0;
        	maxNbIterations--;
        	if (examineAll == 1)
        		for (int i=0;i<nbObjects;i++)
        			numChanged = numChanged + examineExample(i);
        	else
        		for (int i=0;i<nbObjects;i++)
        			if ((alpha[i] != 0) && (alpha[i] != constant))
        				numChanged = numChanged + examineExample(i);
        	// Full passes alternate with passes over unbound alphas only. A full pass is triggered
        	// again when an unbound pass changes nothing, and the loop ends when a full pass
        	// changes nothing.
        	if (examineAll == 1)
        		examineAll = 0;
        	else
        		if (numChanged == 0)
        			examineAll = 1;
        	}
        
        long final_time = System.currentTimeMillis();
        
       System.out.println("Time cost = " + (final_time - initial_time)*1.0/1000);
        
    } //fin SMO
    
    //Compute upper-bound H 
        private float computeH(int i1, int i2) 
        {
        	// Bounds of the clipping box: with equal targets, alpha1=0.7, alpha2=0.6 and C=1, H=1
        	// and L=0.3. With different targets, L=0 and H=0.9.
        	if (targets[i1] == targets[i2])
        	{
        		float res = alpha[i1]+alpha[i2];
        		if (res < constant)
        			return res;
        		else
        			return constant;
        	}
        	
        	float res = (constant+alpha[i2]) - alpha[i1];
        	if (res < constant)
        		return res;
        	else
        		return constant;
        	
        }
    
        //Compute lower bound L  
        private float computeL(int i1, int i2) 
        {
        	if (targets[i1] != targets[i2])
        	{
        		float res = alpha[i2]-alpha[i1];
        		if (res > 0)
        			return res;
        		else
        			return 0;
        	}
        	
        	float res = (alpha[i1]+alpha[i2]) - constant;
        	if (res > 0)
        		return res;
        	else
        		return 0;
        	
        }
        
               
        // produit scalaire entre deux points, ou valeur du noyau s'il est défini
        private float produitScalaire(int i1, int i2) 
        {
        	
        	// Without a kernel this is the plain linear dot product. A kernel is indexed by point
        	// position, using the data given in setKernel.
        	if (kernel == null)
        	{
	        	float sum = 0;
	        	for (int i=0; i<nbTerms;i++)
	        		sum = sum + points[i1][i] * points[i2][i];
	        	return sum;	        		
        	}
        	
        	return kernel.k(i1, i2);
            
        }//produit scalaire
       
        /**
     	 * A corriger...
     	 */
    	private float correctedObjectiveFunction(int i2,float alpha_j)
    	{ 
    		return (omega - modifedObjectiveFunction(i2,alpha[i2]) + modifedObjectiveFunction(i2,alpha_j));
    	}
    	
    	/**
    	 * Modified objective function to solve the modification od SVM.
    	 */
    	private float modifedObjectiveFunction(int indexElement, float alpha_i)
    	{ 
    		float sum = 0; 
    		// targets squared is 1 for ±1 targets.
    		sum = alpha_i - (float)0.5*targets[indexElement]*targets[indexElement]*produitScalaire(indexElement,indexElement)*alpha_i*alpha_i;
    		for (int j=0;j<nbObjects;j++)
    			if (j != indexElement)
    				sum = sum - targets[j]*targets[indexElement]*produitScalaire(j,indexElement)*alpha[j]*alpha_i;
    		return sum;
    	}
    	
    	  
    /**
     * Selects the second element to update $\alpha_i$
     * It clalls
     * $\alpha_2$
     * with the maximum
     * $\vert E_1 - E_2\vert$
     */
    private int secondChoixHeuristic(int i2)
    { 
    	// If no error differs from errors[i2], this returns 0. That can equal i2, which takeStep
    	// then rejects.
    	int i1 = 0;
    	float tmpValue = 0;
    	
    	for (int i=0;i<nbObjects;i++)
    		if (Math.abs(errors[i]-errors[i2]) > tmpValue)
    			{ i1 = i;
    			  tmpValue = Math.abs(errors[i]-errors[i2]);}
    	
    	return i1;
    	
    }
    
    // Counts the alphas equal to 0 and to the constant
    private void countAlpha0AndC()
    	{ nbAlpha0 = 0;
    	nbAlphaC = 0;
    	for (int i=0;i<nbObjects;i++)
    			{ if (alpha[i] == 0)
    				nbAlpha0 = nbAlpha0+1;
    			if (alpha[i] == constant)
    				nbAlphaC = nbAlphaC +1;}
    	}

    
    /**
     * Computes the vector $w$ solution of the linear equation if $\Phi$ is the identity.
     */
    public void computeW(){
        
    	// The sum alpha*target*x is w only for the linear case, i.e. with no kernel.
    	w=new float[nbTerms];
        for(int i=0;i<nbTerms;i++){
        	w[i]=0;
        	for(int j=0;j<nbObjects;j++){
        		w[i]+=alpha[j]*targets[j]*points[j][i];
        	}
        }
        
    }

    /**
     * Computes the vector of $h(x)=w\cdot x$ with the obtained vector $w$.
     */
    public void computeHx(){
    	hx=new float[nbObjects];
    	for (int i=0; i<nbObjects;i++){
    		hx[i]=hxi(i);
    	}
        
    }
    
    private float hxi(int k)
    {
    	float val = 0;
    	
    	if (kernel == null)
    		{computeW();
    		for (int i=0; i<nbTerms;i++)
    			val += w[i] * points[k][i];}
    	else
    		for (int i=0; i<nbObjects;i++)
    			val+=alpha[i]*targets[i]*kernel.k(k,i);
    	
    	return (val - b);
    }

    /**
     * Initialize errors
     */        
    private void initErrors(){
    	errors=new float[nbObjects];
        for(int i=0; i<nbObjects;i++)
            errors[i]=-targets[i];
    }
    
    /**
     * Initialize vector $\alpha_i$ to 0
     */        
    private void initAlphaAllZero(){
    	alpha=new float[nbObjects];
        for(int i=0; i<nbObjects; i++)
            alpha[i]=0;
    }
    
    /**
     * Returns the treshold {@code b} of the boundary hyperplane.
     * @return b.
     */
    public float getB() {
		return b;
	}
        
    /**
     * Returns the {@code i}eme component of the boundary hyperplane vector {@code w}.
     * @param i
     * @return w[i].
     */
    public float getWi(int i) {
        // w is null until computeW or computeHx has run without a kernel.
        return w[i];
    }
    /**
     * Sets the constant of the softness of the margin.
     */
    public void setConstant(float cte) {
    	constant=cte;
    }
    /**
     * Sets the kernel and gives it the data points and the means.
     */
    public void setKernel(Kernel k, float[] tmpCoeff) {
    	kernel = k;
    	// Must be called after the constructor, since the kernel receives the stored points.
    	kernel.setData(points);
    	kernel.setMoyennes(tmpCoeff);
    }
    
   /**
    * Returns the vector of $h(x)=w\cdot x$ with the obtained vector $w$.
    * @return hx.
    * @see SVM#computeHx()
    */ 
    public float[] getHx() 
    {
		// hx is null until computeHx has run.
		return hx;
	}
    /**
     * Returns the $h(x_i)=w\cdot x_i$ with the obtained vector $w$.
     * @param i
     * @return hx[i].
     * @see SVM#computeHx()
     **/
    public float getHxAt(int i) {
		return hx[i];
	}
    
    public void displayPoints(){
    	System.out.print("Points : ");
    	System.out.print(" nbTerms: "+nbTerms);
    	System.out.print(" nbObjects: "+nbObjects);
    	for (int i=0;i<nbTerms;i++)
    	{ for(int j=0;j<nbObjects;j++)
    		System.out.print(" " +points[j][i]+" ");
    		System.out.println();}
    }
    
    public void displayAlpha()
    { System.out.print("alpha: ");
    	for (int i=0;i<nbObjects;i++)
    		System.out.print(" "+i+" " +alpha[i]);
    	System.out.println();}
    
    public void displayTargets()
    { System.out.print("targets : ");
    for(int i=0;i<nbObjects;i++)
		System.out.print(""+targets[i]+" ");
    System.out.println();
    }
    
    public void displayW(){
    	System.out.println("affiche w :");
    	for (int i=0;i<w.length;i++){
    		System.out.print(w[i]+" ");
    	}
    }
    
    public void displayHx(){
    	System.out.println("hx : ");
    	for (int i=0; i<nbObjects; i++){
    		System.out.print(" "+hx[i]+" ");
    	}
    	System.out.println();
    	
    }
}
