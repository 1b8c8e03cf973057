/*
 * Embeds the rows of dataOrigine by locally linear embedding. calculer takes pairwise distances,
 * double-centres them into scalar products and finds each point's nearest neighbours. It solves a
 * small Gram system per point for reconstruction weights W that sum to 1, then stores M1 =
 * (I-W)^T(I-W). creerProjection eigen-decomposes M1 and reads three eigenvector columns as 3D
 * coordinates. The other projection and variable methods read ed, so creerProjection must run
 * after calculer and before they are called.
 */
package explorer.compute.compute.projection;

import Jama.EigenvalueDecomposition;
import Jama.LUDecomposition;
import Jama.Matrix;

import explorer.compute.kernels.Kernel;
import explorer.data.Common;
import explorer.data.SourceAttrVal;

import renroza.compute.tools.OutilsAlgebre;



public class PMLLE extends PMAttrVal {
	
 
	/**
	 * Double-centred scalar products between objects, rebuilt from matriceDistanceBase on each
	 * calculer call.
	 */
	private  float[][] matriceScalaireBase=null;
	
	/**
	 * Sets both how many neighbours searchVoisin returns and the size of each local Gram matrix.
	 */
	private  int nbNeighbors=3;
	
	/**
	 * Multiplied by the identity and added to a local Gram matrix that LU reports as singular.
	 */
	private  float epsilon=0.1F;
	
	/**
	 * Pairwise distances, computed only while null, so later calculer calls reuse the first
	 * matrix.
	 */
	private  float[][] matriceDistanceBase=null;
	
	/**
	 * (I-W)^T(I-W), built by calculer and decomposed by creerProjection.
	 */
	private  Matrix M1=null;
    
	private Common parent=null;	
	
	public PMLLE(SourceAttrVal src) {
		super(src, PMFactory.LLE);        
	}	
	
	public void retourPremiereProjection3D(int[] axes){
	    
	}
	
   
    /**
     * Double centring: B(i,j) = -d²/2 minus both row means plus the grand mean. Two points at
     * distance 2 give row means -1 and a grand mean -1, so B(0,1) = -2 + 1 + 1 - 1 = -1 and B(0,0)
     * = 1, as for points at -1 and +1.
     */
    private static float[][] createScalaireMatrix ( float[][] distance ){
		float[][] matrice;
		float moy=0;
		float[] moyLigne;
		float val;
		int i,j;
		moyLigne=new float[distance.length];
		for ( i=0; i<distance.length; i++ ) {
			moyLigne[i]=0;
			for ( j=0; j<distance.length; j++ ) {
				if (i!=j) {
					val=distance[i][j];
					moy-=val*val/2;
					moyLigne[i]-=val*val/2;
				}
			}
			moyLigne[i]/=distance.length;
		}
		moy/=distance.length*distance.length;
		matrice=new float[distance.length][distance.length];
		for ( i=0; i<distance.length; i++ ) {
			for ( j=i; j<distance.length; j++ ) {
				val=distance[i][j];
				matrice[i][j]=-val*val/2-moyLigne[i]-moyLigne[j]+moy;
				matrice[j][i]=matrice[i][j];
			}
		}
		return matrice;
	}
    
    
    /**
     * Skips the point itself in the sorted order. nbNeighbors must stay below nbObjects.
     */
    private int[][] searchVoisin( float[][] distance ) {
    	int[][] indexVoisin=new int[nbObjects][nbNeighbors];		
    	float dist[]=new float[nbObjects];
    	int index[]=new int[nbObjects];
    	for ( int i=0; i<nbObjects; i++ ) {
    		for ( int j=0; j<nbObjects; j++ ) {
    			dist[j]=distance[i][j];
    			index[j]=j;
    		}
    		Kernel.quicksort(dist,index,0,nbObjects-1);
    		int n=0;
    		// After the sort, walks the index array from its start and keeps the first nbNeighbors
    		// entries that are not i itself.
    		for( int j=0; n<nbNeighbors; j++) 
    			if( index[j]!=i ) indexVoisin[i][n++]=index[j];
    	}	
    	return indexVoisin;
    }
	
	private void createMatrixDistanceBase() {
		matriceDistanceBase=new float[nbObjects][nbObjects];
		for( int i=0; i<nbObjects; i++ ) {
			for( int j=0; j<nbObjects; j++ ) {
				
				matriceDistanceBase[i][j]=OutilsAlgebre.distance(dataOrigine[i],dataOrigine[j]);
				
			}
		}
	}
	
	public void calculer() {
		
		initDataOrigine();
		condition.condition(dataOrigine);		
		calculerMoyennes();
		
		parent=parent;
		
		if (matriceDistanceBase==null)
			createMatrixDistanceBase();
		
		matriceScalaireBase=createScalaireMatrix(	matriceDistanceBase);
       	  		
		int[][] indexVoisin=searchVoisin(matriceDistanceBase);
		
		float[][] W=new float[nbObjects][nbObjects];
		int i;
		Matrix G=new Matrix(nbNeighbors,nbNeighbors);
		Matrix ident=Matrix.identity(nbNeighbors,nbNeighbors);
		ident=ident.times(epsilon);
		Matrix w=null;			
		
		for (int x=0; x<nbObjects; x++) {
			
			for(i=0;i<nbNeighbors;i++){
				for (int j=0;j<nbNeighbors;j++){
					// For scalar products this equals (x - ni)·(x - nj), the local Gram matrix of
					// the neighbours centred on x.
					float somme=matriceScalaireBase[x][x]-matriceScalaireBase[x][indexVoisin[x][j]]-matriceScalaireBase[indexVoisin[x][i]][x]+matriceScalaireBase[indexVoisin[x][i]][indexVoisin[x][j]];
					
					
					G.set(i,j,somme);
				}
			}
			LUDecomposition test=new LUDecomposition(G);
			Matrix G1=null;
			if(test.isNonsingular()){
				G1=G.inverse();
			}
			else {
				// regularise a singular local Gram matrix
				G=G.plus(ident);
				G1=G.inverse();	
			}
	
				
			// The weights solve G w = 1 and are then divided by their sum, so each row of W sums
			// to 1; a zero sum gives Infinity or NaN weights.
			w=new Matrix(nbNeighbors,1,0.0);
			Matrix un=new Matrix(nbNeighbors,1,1.0);
			w=G1.times(un);
			float somme3=0;
			for (i=0;i<nbNeighbors;i++){
				somme3+=w.get(i,0);
			}
		

 			// Row x of W is zero except in the columns of x's neighbours.
 			for (i=0;i<nbObjects;i++){ 
				W[x][i]=0;
				for(int j=0;j<nbNeighbors;j++) {
				    if (indexVoisin[x][j]==i){
				   	    W[x][i]=(float)w.get(j,0)/somme3;
			   	    }
			    }
			
			}
		}
       		   
                  
       M1=new Matrix(nbObjects,nbObjects);
       Matrix ident2=Matrix.identity(nbObjects,nbObjects);


       for (i=0;i<nbObjects;i++){
			for (int j=0;j<nbObjects;j++){
				float somme=0;
				for(int k=0;k<nbObjects;k++){
					somme+=W[k][i]*W[k][j];
				}
				// Expands (I-W)^T(I-W) term by term: identity minus W minus W transposed plus the
				// inner product of columns i and j of W.
				M1.set(i,j,ident2.get(i,j)-W[i][j]-W[j][i]+somme);
			}		
		}
		
                
	}
	
	
	public void creerProjection() {

		int i;
	
		ed=new EigenvalueDecomposition(M1, parent);
			
		double[][] eigenVector=ed.getV2();
		// Columns size-2, size-3 and size-4 become x, y and z, and the last column is skipped, so
		// at least 4 columns are needed.
		int size=(int)eigenVector[0].length;						
		dataProjected3D = new float[nbObjects][3];
		for( i=0; i<nbObjects; i++ ) {
			dataProjected3D[i][0]= (float)eigenVector[i][size-2];
			dataProjected3D[i][1]= (float)eigenVector[i][size-3];
			dataProjected3D[i][2]= (float)eigenVector[i][size-4];
		}
		
	}

	
	public float[] getAxisProjection(int rank) {
		int i,k;
		float[] axisProj = new float[nbObjects];
		double[][] eigenVector=ed.getV2();
		int size=(int)eigenVector[0].length;		
		
		for(i=0;i<nbObjects;i++){
			axisProj[i]=0;
			for(k=0;k<nbTermes;k++){
				// Object i gets entry i of column size-2-rank, so rank 0 matches the x coordinate
				// of creerProjection.
				axisProj[i]=(float)eigenVector[i][size-2-rank];
			}
		}
		return axisProj;
	}
	
	
	public float [][] creerProjection3D(int[] axes) {
		creerProjection();
		return dataProjected3D;
	}
	
			
	public int getNbDimensions() {
		return nbObjects;
	}

	public float[] getPointVariable(int var, int[] dims) {
		// nbterme comes from the source and must not exceed the row length of dataOrigine.
		int nbterme=((SourceAttrVal)src).getNbAttACP();
		double[] iv=ed.getRealEigenvalues();
		double[][] vp=ed.getV2();
		float[] res=new float[dims.length];
		double[][] vecteur=new double[dims.length][nbterme];				
		for(int i=0;i<dims.length;i++){
			for(int j=0;j<nbterme;j++){
				double somex=0.0;
				for(int k=0;k<dataOrigine.length;k++){
					somex+=vp[k][dims[i]]*dataOrigine[k][j];	
				}
				vecteur[i][j]=somex/Math.sqrt(iv[dims[i]]); 
			}
		}				
		for(int j=0;j<dims.length;j++) res[j]=0.0f;
		for(int j=0;j<dims.length;j++){
			// For a positive eigenvalue the two square-root factors cancel, leaving the dot
			// product of eigenvector column dims[j] with attribute column var; a zero or negative
			// eigenvalue gives NaN.
			res[j]+=(float)(Math.sqrt(iv[dims[j]])*vecteur[j][var]);
		}		
		return res;
	}
	
	public float[] projection(int rank, int[] dims) {
		int nbterme=((SourceAttrVal)src).getNbAttACP();
		double[] iv=ed.getRealEigenvalues();
		double[][] vp=ed.getV2();
		float[] res=new float[dims.length];
		double[][] vecteur=new double[dims.length][nbterme];
		for(int i=0;i<dims.length;i++){
			for(int j=0;j<nbterme;j++){
				double somex=0.0;
				for(int k=0;k<dataOrigine.length;k++){
					somex+=vp[k][dims[i]]*dataOrigine[k][j];	
				}
				vecteur[i][j]=somex/Math.sqrt(iv[dims[i]]); 
			}
		}
		for(int j=0;j<dims.length;j++){
			float ss=0.0f;
			for(int k=0;k<nbterme;k++){
				// Same axis weights as getPointVariable, dotted with dataset row rank over nbterme
				// attributes.
				ss+=vecteur[j][k]*dataOrigine[rank][k];
			}
			res[j]=ss;
		}
		return res;
	}	
	
	public float[] projection(float[] coord, int[] dims) {
		int nbterme=((SourceAttrVal)src).getNbAttACP();
		double[] iv=ed.getRealEigenvalues();
		double[][] vp=ed.getV2();
		float[] res=new float[dims.length];
		double[][] vecteur=new double[dims.length][nbterme];
		for(int i=0;i<dims.length;i++){
			for(int j=0;j<nbterme;j++){
				double somex=0.0;
				for(int k=0;k<dataOrigine.length;k++){
					somex+=vp[k][dims[i]]*dataOrigine[k][j];	
				}
				vecteur[i][j]=somex/Math.sqrt(iv[dims[i]]); 
			}
		}
		for(int j=0;j<dims.length;j++){
			float ss=0.0f;
			for(int k=0;k<nbterme;k++){
				// coord is a point given by the caller and needs at least nbterme values.
				ss+=vecteur[j][k]*coord[k];
			}
			res[j]=ss;
		}
		return res;
	}
	
	public void setNbNeighbors(int nbnbg) { 
		// Takes effect on the next calculer call and must stay below nbObjects.
		nbNeighbors = nbnbg;
	}

	public int getNbNeighbors() {
		return nbNeighbors;
	} 

}
