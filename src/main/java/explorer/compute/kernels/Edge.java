package explorer.compute.kernels;

/**
 * Weighted directed adjacency of the Dijkstra graph.
 */
class Edge {
	public final Vertex target;
	public final float weight;
	
	public Edge(Vertex target, float weight){
		this.target = target;
		this.weight = weight;
	}
}
