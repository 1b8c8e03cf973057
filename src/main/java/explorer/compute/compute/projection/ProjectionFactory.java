package explorer.compute.compute.projection;

import java.util.ArrayList;
import java.util.List;

/**
 * ProjectionFactory is a factory for the projections for a given chart 
 * 
 * 
 *
 */
public class ProjectionFactory {
	
	/**
	 * Ids run PR1, PR2, ... in creation order; the counter is shared by every factory method.
	 */
	private static int idgen = 0; 
	/**
	 * Every created projection is appended here; getProjs returns this list itself, not a copy.
	 */
	private static List<Projection> projs = new ArrayList<Projection>(); 
	
	public static StandardProjection createStandardProjection(ProjectiveMethod pm){
		StandardProjection p = new StandardProjection(pm); 
		addToProjs(p); 
		return p; 
	}
	
	public static StandardProjection createStandardProjection(ProjectiveMethod pm, int[] axes){
		StandardProjection p = new StandardProjection(pm, axes); 
		addToProjs(p); 
		return p; 
	}
	
	/**
	 * 
	 * @param pm : a PMAttrVal
	 * @param weights : a float[nbAttribut][nbDim] containing the weigths: projection depends of the method used with the source 
	 * @return WeightedProjection
	 */
	public static WeightedProjection createWeightedProjection(PMAttrVal pm, float[][] weights){
		WeightedProjection p = new WeightedProjection(pm, weights);
		addToProjs(p); 		 
		return p; 
		
	}
	
	public static List<Projection> getProjs(){
		return projs; 
	}
	
	private static void addToProjs(Projection p){
	  
		// Pre-increment makes the first id PR1.
		p.setId("PR"+(++idgen));
		projs.add(p);
	}

}
