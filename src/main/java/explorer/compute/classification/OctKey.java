/*
 * Pairs a long index with a depth as a hash key: equality needs both fields to match.
 */
package explorer.compute.classification;

public class OctKey {
	
	private long indice;
	private int depth;

	public OctKey(long indice, int depth) {
		this.indice = indice;
		this.depth = depth;
	}
	
	public boolean equals(Object obj)
	{
		if(obj instanceof OctKey)
		{
			OctKey oct = (OctKey)obj;
			if(this.indice==oct.indice && this.depth==oct.depth)
				return true;
			return false;
		}
		return false;
	}
	
	public int hashCode()
	{
		// Only the index's low 32 bits feed the hash; depth is ignored.
		return (int)indice;
	}

}
