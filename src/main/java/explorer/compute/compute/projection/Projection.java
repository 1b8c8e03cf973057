package explorer.compute.compute.projection;

/**
 * Class representing a projection 
 * (can be standard or weighted projection) 
 * 
 *
 */

public interface Projection {
	
	/**
	 * 
	 * @return the project method used in the projection
	 */
	public ProjectiveMethod getProjectiveMethod();
	
	/**
	 * 
	 * @return the coordinates of the projected points
	 */
	public float[][] getCoordinates(); 
	
	/**
	 * 
	 * @param a
	 * @param b
	 * @return the distance between a and b in the projected space
	 */
	public float getDistance(int a, int b); 
	
	/**
	 * 
	 * @return the id of the projection
	 */
	public String getId(); 
	
	
	/**
	 * sets the id of the projection
	 * @param id
	 */
	public void setId(String id);

}
