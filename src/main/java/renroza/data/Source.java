package renroza.data;

import java.net.URL;
import java.util.List;

/**
 * Interface for data source.
 */
public interface Source {
	
	/**
	 * Get source name.
	 * @return Source name
	 */
	public String getName();

	/**
	 * Get source identifier.
	 * @return Source identifier
	 */
	public String getId();
	
	/**
	 * Set source identifier.
	 * @param id Source identifier
	 */
	public void setId(String id);

	/**
	 * Set source parents.
	 * @param s Source parent
	 * @param ri Whether objects keep same real index in parent
	 */
	public void setParent(Source s, boolean ri);
	
	/**
	 * Get parent source.
	 * @return Parent source
	 */
	public Source getParent();
	
	/**
	 * Get source file (or files) type.
	 * @return Type of source constant
	 */
	public int getType();
	
	/**
	 * Get number of objects in source.
	 * @return Number of objects
	 */
	public int getNbObjects();
	
	/**
	 * Get url or url base.
	 * @return Url of the source
	 */
	public URL getUrl();

	/**
	 * Set url (or base) of the source.
	 * @param url The url
	 */
	public void setUrl(URL url);
	
	/**
	 * Get index in original source for a local object index.
	 * @param idx Local idx
	 * @return Index in parent source
	 */
	public int getRealIndex(int idx);
	
	/**
	 * Get local index for a parent index.
	 * @param idx Index in parent source
	 * @return Local index, or -1 if none
	 */
	public int getLocalIndex(int idx);
	
	/**
	 * Get distance to origine for all objects. 
	 * @return Distance to origin for each object
	 */
	public float[] distOrigine();
	
	/**
	 * Calculate/get distance between two objects.
	 * 
	 * @param i First object index
	 * @param j Second object index
	 * @return Dissimilarity value
	 */
	public float distance(int i, int j);
	
	/**
	 * Create a source with a subset of objects
	 * 
	 * @param idxs The index of objects in parent source 
	 * @return A new source with values subset
	 */
	public Source crop(int idxs[]);

	/**
	 * Create a source with a subset of objects
	 * 
	 * @param idxs The index of objects in parent source 
	 * @return A new source with values subset
	 */	
	public Source crop(List<Integer> idxs);
}
