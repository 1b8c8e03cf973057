/*
 * Tests a Delaunay triangulation built by placing sites one at a time inside a large starting
 * triangle. The sites are 200 seeded random points plus a 5 by 5 grid of cocircular points. The
 * tests check the triangle count after each insertion and that neighbouring triangles share
 * exactly one edge, both ways. They also check that no vertex, corners included, lies inside any
 * triangle's circumcircle.
 */
package explorer.compute.voronoi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DelaunayTriangulationTest {

	/**
	 * The starting triangle encloses every site: at y 540 it spans x from about -4730 to 4730.
	 */
	private static final Pnt[] CORNERS = {new Pnt(-10000, -10000), new Pnt(10000, -10000), new Pnt(0, 10000)};

	// Random sites plus a small grid, whose cocircular points are a degenerate case
	private static List<Pnt> sites() {
		List<Pnt> sites = new ArrayList<Pnt>();
		Random r = new Random(42);
		for(int i = 0; i < 200; i++) {
			// Random sites lie in x from -400 to 400 and y from -300 to 300, and seed 42 makes
			// them the same each run.
			sites.add(new Pnt(r.nextDouble()*800 - 400, r.nextDouble()*600 - 300));
		}
		for(int x = 0; x < 5; x++) {
			for(int y = 0; y < 5; y++) {
				// Grid sites from 500 to 540 in steps of 10; their cocircular points give the
				// circumcircle check an edge case.
				sites.add(new Pnt(500 + 10*x, 500 + 10*y));
			}
		}
		return sites;
	}

	private static DelaunayTriangulation build(List<Pnt> sites) {
		DelaunayTriangulation dt = new DelaunayTriangulation(new Simplex(CORNERS));
		for(Pnt p : sites) {
			dt.delaunayPlace(p);
		}
		return dt;
	}

	@Test
	void eachInteriorSiteAddsTwoTriangles() {
		DelaunayTriangulation dt = new DelaunayTriangulation(new Simplex(CORNERS));
		dt.delaunayPlace(new Pnt(0, 0));
		// Each site inside the triangulation adds two triangles: 1 + 2 = 3, then 7 after three
		// sites, and 2 × 225 + 1 = 451 for the full set.
		assertEquals(3, dt.size());
		dt.delaunayPlace(new Pnt(10, 5));
		dt.delaunayPlace(new Pnt(-7, 3));
		assertEquals(7, dt.size());

		List<Pnt> sites = sites();
		assertEquals(2*sites.size() + 1, build(sites).size());

		// A site equal to an existing vertex changes nothing
		dt.delaunayPlace(new Pnt(10, 5));
		assertEquals(7, dt.size());
	}

	@Test
	void neighboursShareExactlyOneEdge() {
		DelaunayTriangulation dt = build(sites());
		int links = 0;
		for(Simplex t : dt) {
			assertTrue(dt.neighbors(t).size() <= 3);
			for(Simplex n : dt.neighbors(t)) {
				// Exactly two shared vertices means the two triangles meet along one edge.
				Set<Pnt> shared = new HashSet<Pnt>(t);
				shared.retainAll(n);
				assertEquals(2, shared.size(), t+" / "+n);
				assertTrue(dt.contains(n));
				assertTrue(dt.neighbors(n).contains(t));
				links++;
			}
		}
		// Every edge has a triangle on each side except the 3 edges of the initial triangle
		assertEquals(3*dt.size() - 3, links);
	}

	@Test
	void noVertexInsideAnyCircumcircle() {
		List<Pnt> all = new ArrayList<Pnt>(sites());
		DelaunayTriangulation dt = build(all);
		// The corners are vertices of the triangulation too, so they are added to the points
		// checked.
		for(Pnt c : CORNERS) {
			all.add(c);
		}
		for(Simplex t : dt) {
			Pnt[] v = t.toArray(new Pnt[0]);
			Pnt c = Pnt.circumcenter(v);
			double r2 = dist2(c, v[0]);
			for(Pnt p : all) {
				// The slack of 1e-9 of the squared radius lets cocircular grid points lying on a
				// circle pass.
				assertTrue(dist2(c, p) >= r2*(1 - 1e-9), p+" inside circumcircle of "+t);
			}
		}
	}

	private static double dist2(Pnt a, Pnt b) {
		// Only the first two coordinates are used, as every site here is planar.
		double dx = a.coord(0) - b.coord(0), dy = a.coord(1) - b.coord(1);
		return dx*dx + dy*dy;
	}
}
