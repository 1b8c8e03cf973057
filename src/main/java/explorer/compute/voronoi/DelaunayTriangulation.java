package explorer.compute.voronoi;

import java.util.AbstractSet;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 2D Delaunay triangulation built by incremental insertion (Bowyer-Watson) inside an initial
 * triangle. Every site must lie strictly inside that triangle. The triangles touching the initial
 * corners stay in the set. Each triangle is mapped to the triangles sharing one of its edges.
 */
public class DelaunayTriangulation extends AbstractSet<Simplex> {

	private final Map<Simplex, Set<Simplex>> adjacency = new LinkedHashMap<Simplex, Set<Simplex>>();
	// Triangle where the next point location walk starts
	private Simplex last;

	public DelaunayTriangulation(Simplex initialTriangle) {
		adjacency.put(initialTriangle, new LinkedHashSet<Simplex>());
		last = initialTriangle;
	}

	@Override
	public Iterator<Simplex> iterator() {
		return Collections.unmodifiableSet(adjacency.keySet()).iterator();
	}

	@Override
	public int size() {
		return adjacency.size();
	}

	@Override
	public boolean contains(Object o) {
		return adjacency.containsKey(o);
	}

	/**
	 * Triangles sharing an edge with simplex (at most 3), or an empty set if simplex is not in the
	 * triangulation.
	 */
	public Set<Simplex> neighbors(Simplex simplex) {
		Set<Simplex> n = adjacency.get(simplex);
		return n == null ? Collections.<Simplex>emptySet() : Collections.unmodifiableSet(n);
	}

	/**
	 * Adds site: the triangles whose circumcircle strictly contains it form a cavity, which is
	 * removed and refilled by joining site to each edge of the cavity border. A site equal to an
	 * existing vertex is ignored.
	 */
	public void delaunayPlace(Pnt site) {
		Simplex start = locate(site);
		if(start.contains(site)) {
			return;
		}
		// Cavity: flood from the containing triangle through neighbours whose circumcircle holds site
		Set<Simplex> cavity = new LinkedHashSet<Simplex>();
		Deque<Simplex> todo = new ArrayDeque<Simplex>();
		cavity.add(start);
		todo.add(start);
		while(!todo.isEmpty()) {
			for(Simplex n : adjacency.get(todo.poll())) {
				if(!cavity.contains(n) && inCircumcircle(site, n)) {
					cavity.add(n);
					todo.add(n);
				}
			}
		}
		// Border edges of the cavity, each with the outside triangle across it (or null)
		List<Pnt[]> edges = new ArrayList<Pnt[]>();
		List<Simplex> outside = new ArrayList<Simplex>();
		for(Simplex t : cavity) {
			Pnt[] v = t.toArray(new Pnt[0]);
			for(int i = 0; i < 3; i++) {
				Pnt a = v[(i+1)%3], b = v[(i+2)%3];
				Simplex n = across(t, a, b);
				if(n == null || !cavity.contains(n)) {
					edges.add(new Pnt[]{a, b});
					outside.add(n);
				}
			}
		}
		for(Simplex t : cavity) {
			for(Simplex n : adjacency.remove(t)) {
				Set<Simplex> s = adjacency.get(n);
				if(s != null) {
					s.remove(t);
				}
			}
		}
		// New triangles sharing the edge (site, p) are linked through p
		Map<Pnt, Simplex> bySpoke = new HashMap<Pnt, Simplex>();
		for(int i = 0; i < edges.size(); i++) {
			Pnt[] e = edges.get(i);
			Simplex t = new Simplex(e[0], e[1], site);
			adjacency.put(t, new LinkedHashSet<Simplex>());
			if(outside.get(i) != null) {
				link(t, outside.get(i));
			}
			for(Pnt p : e) {
				Simplex other = bySpoke.put(p, t);
				if(other != null) {
					link(t, other);
				}
			}
			last = t;
		}
	}

	// Walks from the last created triangle towards site, crossing any edge that separates them
	private Simplex locate(Pnt site) {
		Simplex t = adjacency.containsKey(last) ? last : adjacency.keySet().iterator().next();
		for(int steps = 0; steps <= adjacency.size(); steps++) {
			Simplex next = null;
			Pnt[] v = t.toArray(new Pnt[0]);
			for(int i = 0; i < 3 && next == null; i++) {
				Pnt a = v[(i+1)%3], b = v[(i+2)%3];
				if(orient(a, b, v[i])*orient(a, b, site) < 0) {
					next = across(t, a, b);
					if(next == null) {
						throw new IllegalArgumentException("Site outside the initial triangle: "+site);
					}
				}
			}
			if(next == null) {
				return t;
			}
			t = next;
		}
		// The walk did not settle (rounding): scan for a triangle holding site
		for(Simplex s : adjacency.keySet()) {
			Pnt[] v = s.toArray(new Pnt[0]);
			if(orient(v[0], v[1], site)*orient(v[0], v[1], v[2]) >= 0 && orient(v[1], v[2], site)*orient(v[1], v[2], v[0]) >= 0
					&& orient(v[2], v[0], site)*orient(v[2], v[0], v[1]) >= 0) {
				return s;
			}
		}
		throw new IllegalArgumentException("Site outside the initial triangle: "+site);
	}

	// Neighbour of t across the edge (a, b), or null on the outer border
	private Simplex across(Simplex t, Pnt a, Pnt b) {
		for(Simplex n : adjacency.get(t)) {
			if(n.contains(a) && n.contains(b)) {
				return n;
			}
		}
		return null;
	}

	private void link(Simplex s, Simplex t) {
		adjacency.get(s).add(t);
		adjacency.get(t).add(s);
	}

	// Twice the signed area of (a, b, c): positive when counter-clockwise
	private static double orient(Pnt a, Pnt b, Pnt c) {
		return (b.coord(0)-a.coord(0))*(c.coord(1)-a.coord(1)) - (b.coord(1)-a.coord(1))*(c.coord(0)-a.coord(0));
	}

	// True when p lies strictly inside the circle through the vertices of t
	private static boolean inCircumcircle(Pnt p, Simplex t) {
		Pnt[] v = t.toArray(new Pnt[0]);
		double[][] m = new double[3][];
		for(int i = 0; i < 3; i++) {
			double dx = v[i].coord(0)-p.coord(0), dy = v[i].coord(1)-p.coord(1);
			m[i] = new double[]{dx, dy, dx*dx + dy*dy};
		}
		double det = m[0][0]*(m[1][1]*m[2][2] - m[1][2]*m[2][1])
				- m[0][1]*(m[1][0]*m[2][2] - m[1][2]*m[2][0])
				+ m[0][2]*(m[1][0]*m[2][1] - m[1][1]*m[2][0]);
		return det*orient(v[0], v[1], v[2]) > 0;
	}
}
