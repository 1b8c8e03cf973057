/*
 * Attribute-value projective method tagged PMFactory.ACP. Its calculer and creerProjection do
 * nothing, and getAxisProjection returns null.
 */
package explorer.compute.compute.projection;

import explorer.data.SourceAttrVal;

public class PMPCAR extends PMAttrVal {

    public PMPCAR(SourceAttrVal src) {
	super(src, PMFactory.ACP); 
    }

    public void calculer(){    	
    }
    
    public void creerProjection(){    	
    }

    public float[] getAxisProjection(int rank){  
    	return null;
    }



    
}
