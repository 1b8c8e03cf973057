/*
 * Graph node for Dijkstra: index, incident edges, best distance from the current source (infinity
 * until reached) and predecessor; queue order follows minDistance.
 */
package explorer.compute.kernels;

import java.util.ArrayList;

class Vertex implements Comparable<Vertex>{
	public int no;
	public ArrayList<Edge> adjacencies = new ArrayList<Edge>();
	public float minDistance = Float.POSITIVE_INFINITY;
	public Vertex previous = null;
	
	public Vertex(int no){
		this.no = no;
	}

	@Override
	public int compareTo(Vertex other) {
		return Double.compare(minDistance, other.minDistance);
	}
}
