/*
 * Turns a weight matrix, where -1 means no edge, into an undirected graph of Vertex objects and
 * runs a priority-queue shortest-path search from each vertex. The searches either fill a
 * symmetric all-pairs distance matrix, with Float.POSITIVE_INFINITY for unreachable pairs, or
 * report whether all vertices are reached. Search state lives in each Vertex, so minDistance must
 * be infinity and previous null before a search starts.
 */
package explorer.compute.kernels;

import java.util.Iterator;
import java.util.PriorityQueue;

public class Dijkstra {
	public static boolean isComplet(float[][] mat){
		Vertex[] vertex = Dijkstra.createData(mat);
		for(int i=0; i<vertex.length; i++){
			Dijkstra.computePaths(vertex[i]);
			for(int j=i; j<vertex.length; j++){
				if(vertex[j].minDistance==Float.POSITIVE_INFINITY){
					return false;
				}
			}
		}
		return true;
	}
	
	private static Vertex[] createData(float[][] mat) {
		boolean[][] passe = new boolean[mat.length][mat.length];
		Vertex[] data = new Vertex[mat.length];
		for(int i=0; i<mat.length; i++){
			data[i] = new Vertex(i);
		}
		for(int i=0; i<mat.length; i++){
			for(int j=0; j<mat.length; j++){
				// passe gives each unordered pair a single undirected edge, weighted by the first
				// of mat[i][j] and mat[j][i] that is visited and not -1.
				if(mat[i][j]!=-1&&!passe[i][j]&&!passe[j][i]){
					data[i].adjacencies.add(new Edge(data[j],mat[i][j]));
					data[j].adjacencies.add(new Edge(data[i],mat[i][j]));
					passe[i][j] = true;
					passe[j][i] = true;
				}
			}
		}
		return data;
	}
	
	private static void computePaths(Vertex source){
		source.minDistance = 0f;
		PriorityQueue<Vertex> vertexQueue = new PriorityQueue<>();
		vertexQueue.add(source);
		while(!vertexQueue.isEmpty()){
			Vertex u = vertexQueue.poll();
			Iterator<Edge> it = u.adjacencies.iterator();
			while(it.hasNext()){
				Edge e = it.next();
				Vertex v = e.target;
				float weight = e.weight;
				float distanceThroughU = u.minDistance + weight;
				if(distanceThroughU<v.minDistance){
					// PriorityQueue does not reorder an element whose key changes, so v is removed
					// before its minDistance is lowered and added back after.
					vertexQueue.remove(v);
					v.minDistance = distanceThroughU;
					v.previous = u;
					vertexQueue.add(v);
				}
			}
		}
	}
	
	public static float[][] createMatriceDistance(float[][] mat){
		Vertex[] data = createData(mat);
		float[][] matriceDistance = new float[data.length][data.length];
		float maxDistance = -1;
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data.length; j++) {
				// Clears what the previous source's search left in every vertex.
				data[j].minDistance = Float.POSITIVE_INFINITY;
				data[j].previous = null;
			}
			Dijkstra.computePaths(data[i]);
			for (int j = i; j < data.length; j++) {
				matriceDistance[i][j] = (float) data[j].minDistance;
				matriceDistance[j][i] = (float) data[j].minDistance;
				if(matriceDistance[i][j]>maxDistance&&matriceDistance[i][j]!=Float.POSITIVE_INFINITY){
					maxDistance = matriceDistance[i][j];
				}
			}
		}
		return matriceDistance;
	}

}
