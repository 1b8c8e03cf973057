/*
 * Builds Voronoi diagrams from 2D points and shows them in a VoronoiPanel, colored by how well the
 * 2D layout keeps distances from the pxd data. Each public entry checks that p2d and pxd have the
 * same length, then places the points in a Delaunay triangulation inside a large enclosing
 * triangle. Cell edges run from each triangle's circumcenter to each neighbor's circumcenter. The
 * proximity path gives one cell per input point, colored relative to a reference point. The
 * distortion path gives one quadrilateral per pair of neighboring sites, colored by a distance
 * ratio scaled against the largest ratio. Each call opens a new panel and keeps no state.
 */
package explorer.compute.voronoi;

import explorer.windows.w2D.utils.VoronoiPanel;

import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javafx.geometry.Point2D;

public class Voronoi {

	public static final int VORONOI_PROXY = 0;
	public static final int VORONOI_DIST = 1;

	/**
	 * pt indexes the reference point, and each cell is colored by its 2D distance to pt divided by
	 * its pxd distance to pt; dim only appears in the exception message.
	 */
	public void getVoronoiToWindowFromxD(int pt, Point2D[] p2d, float[][] pxd, int dim, int width, int height) throws IllegalArgumentException {
		if(p2d.length != pxd.length) {
			throw new IllegalArgumentException("Les tableaux de points 2D et "+dim+"D ne contiennent pas le meme nombre d'arguments");
		}
		List<Cell> cells = makeVoronoiCellsProxy(p2d);
		drawVoronoiCells(cells, pt, p2d, null, pxd, width, height);
	}

	/**
	 * Here p2d still gives the cell geometry, but the numerator distances come from p3d rows; only
	 * p2d and pxd lengths are checked.
	 */
	public void getVoronoiToWindowFromxD(int pt, Point2D[] p2d, float[][] p3d, float[][] pxd, int dim, int width, int height) throws IllegalArgumentException {
		if(p2d.length != pxd.length) {
			throw new IllegalArgumentException("Les tableaux de points 2D et "+dim+"D ne contiennent pas le meme nombre d'arguments");
		}
		List<Cell> cells = makeVoronoiCellsProxy(p2d);
		drawVoronoiCells(cells, pt, null, p3d, pxd, width, height);
	}

	/**
	 * Each neighbor-pair cell is colored by its 2D distance over its pxd distance.
	 */
	public void getVoronoiDistortionToWindowFromxD(Point2D[] p2d, float[][] pxd, int dim, int width, int height) throws IllegalArgumentException {
		if(p2d.length != pxd.length) {
			throw new IllegalArgumentException("Les tableaux de points 2D et "+dim+"D ne contiennent pas le meme nombre d'arguments");
		}
		List<CellDist> cells = makeVoronoiCellsDist(p2d);
		drawVoronoiDistCells(cells, p2d, pxd, width, height);
	}
	/**
	 * Same as the other distortion entry, but the numerator uses p3d distances, while p2d still
	 * places the markers.
	 */
	public void getVoronoiDistortionToWindowFromxD(Point2D[] p2d, float[][] p3d, float[][] pxd, int dim, int width, int height) throws IllegalArgumentException {
		if(p2d.length != pxd.length) {
			throw new IllegalArgumentException("Les tableaux de points 2D et "+dim+"D ne contiennent pas le meme nombre d'arguments");
		}
		List<CellDist> cells = makeVoronoiCellsDist(p2d);
		drawVoronoiDistCells(cells, p2d, p3d, pxd, width, height);
	}


	/**
	 * Inserts points in array order, so c[i] matches p2d[i]; color arrays and CellDist indices
	 * rely on this match.
	 */
	private Cell[] prepareCells(Point2D[] p2d, DelaunayTriangulation dt) {
		Cell[] c = new Cell[p2d.length];
		for(int i = 0; i < p2d.length; i++) {
			Pnt p = new Pnt(p2d[i].getX(),p2d[i].getY());
			dt.delaunayPlace(p);
			c[i] = new Cell(p);
		}
		return c;
	}

	// Large initial triangle enclosing all the points to triangulate
	private DelaunayTriangulation prepareDelaunay() {
		Simplex initialTriangle = new Simplex(
				new Pnt[]{
						new Pnt(-10000, -10000), 
						new Pnt(10000, -10000), 
						new Pnt(0, 10000)});	
		return new DelaunayTriangulation(initialTriangle);
	}

	/**
	 * For each triangle, the segment from its circumcenter p to a neighbor's circumcenter q is
	 * added to the cells of the two triangle vertices nearest q; setPolygon then turns each cell's
	 * edges into a vertex chain.
	 */
	private List<Cell> makeVoronoiCellsProxy(Point2D[] p2d) {
		DelaunayTriangulation dt = prepareDelaunay();
		Cell[] c = prepareCells(p2d, dt);
		List<Cell> res = new LinkedList<Cell>();

		// Fresh Cells in the same order keep res.get(i) paired with c[i] and the input index i.
		for(Cell cell : c) {
			res.add(new Cell(cell.getPoint()));
		}

		Iterator<Simplex> it = dt.iterator();
		while(it.hasNext()) { 
			Simplex triangle = it.next();
			// The vertices are kept in a list so each neighbor gets a new iterator over them in
			// computeNearest.
			List l = new LinkedList();
			Pnt p = Pnt.circumcenter(triangle.toArray(new Pnt[0]));
			Iterator otherIt = triangle.iterator();
			while(otherIt.hasNext()) {
				l.add(otherIt.next());
			}			
			otherIt = dt.neighbors(triangle).iterator();
			while(otherIt.hasNext()) {
				Nearest nearest = computeNearest((Simplex) otherIt.next(), l.iterator());
				Pnt p1 = nearest.p1;
				Pnt p2 = nearest.p2;
				Pnt q = nearest.q;
				// Matches by exact coordinates, and sets p1 or p2 to null once matched so that
				// point gets the edge only once per neighbor. Corners of the enclosing triangle
				// match no cell, so their edges are dropped.
				for(int i = 0; i < c.length; i++) {
					if(p1 != null && c[i].getPoint().coord(0) == p1.coord(0) 
							&& c[i].getPoint().coord(1) == p1.coord(1)) {
						res.get(i).addPoint(new Line2D.Double(p.coord(0), p.coord(1), q.coord(0), q.coord(1)));
						p1 = null;
					}
					if(p2 != null && c[i].getPoint().coord(0) == p2.coord(0) 
							&& c[i].getPoint().coord(1) == p2.coord(1)) {
						res.get(i).addPoint(new Line2D.Double(p.coord(0), p.coord(1), q.coord(0), q.coord(1)));
						p2 = null;
					}
					if(p1 == null && p2 == null) {
						break;
					}
				}
			}
		}		

		// Each edge reaches a cell from both adjacent triangles, and setPolygon removes the
		// duplicate before chaining.
		for(Cell cel : res) {
			cel.setPolygon();
		}
		return res;
	}

	private List<CellDist> makeVoronoiCellsDist(Point2D[] p2d) {
		DelaunayTriangulation dt = prepareDelaunay();
		Cell[] c = prepareCells(p2d, dt);
		List<CellDist> res = new LinkedList<CellDist>();
		Point2D m;
		Iterator<Simplex> it = dt.iterator();
		while(it.hasNext()) { 
			Simplex triangle = it.next();
			List l = new LinkedList();
			Pnt p = Pnt.circumcenter(triangle.toArray(new Pnt[0]));
			Iterator otherIt = triangle.iterator();
			while(otherIt.hasNext()) {
				l.add(otherIt.next());
			}			
			otherIt = dt.neighbors(triangle).iterator();
			while(otherIt.hasNext()) {
				Nearest nearest = computeNearest((Simplex) otherIt.next(), l.iterator());
				Pnt p1 = nearest.p1;
				Pnt p2 = nearest.p2;
				Pnt q = nearest.q;
				System.out.println("nearest "+p1+" "+p2+" "+q);
				Iterator it2 = res.iterator();
				Line2D.Double l2d = new Line2D.Double(p.coord(0), p.coord(1), q.coord(0), q.coord(1));
				// m is the key for the pair. With p1=(0,0) and p2=(4,0), m=(2,0). If p-q does not
				// cross p1-p2, m is the midpoint of p-q instead. Both midpoints are symmetric, so
				// the same pair found from the other triangle yields the same m.
				m = new Point2D((float) (p1.coord(0)+p2.coord(0))/2, (float) (p1.coord(1)+p2.coord(1))/2);
				if(!l2d.intersectsLine(new Line2D.Double(p1.coord(0), p1.coord(1), p2.coord(0), p2.coord(1)))) {
					m = new Point2D((float) (p.coord(0)+q.coord(0))/2, (float) (p.coord(1)+q.coord(1))/2);
				}
				boolean b = false;
				boolean b1 = false;
				boolean b2 = false;
				int i = 0;
				// Goes on only when both nearest points are input sites and not corners of the
				// enclosing triangle; the scan stops once both are found.
				while(i < c.length && !(b1 && b2)) {
					b1 = b1 | c[i].getPoint().equals(p1);
					b2 = b2 | c[i].getPoint().equals(p2);
					i++;
				}
				if(b1 && b2) {
					// Skips the pair if a CellDist with the same midpoint already exists.
					while(it2.hasNext() && !b) {					
						CellDist cel = (CellDist) it2.next();
						if(cel.getPoint().equals(m)) {
							b = true;
						}
					}
					if(!b) {
						int pos1 = -1;
						int pos2 = -1;
						// pos1 gets the lower matching index and pos2 the higher one, whichever of
						// p1 and p2 each belongs to.
						for(int i1 = 0; i1 < c.length; i1++) {
							if(c[i1].getPoint().equals(p1) || c[i1].getPoint().equals(p2)) {
								if(pos1 != -1) {
									pos2 = i1;
								} else {
									pos1 = i1;
								}
							}
							if(pos1 != -1 && pos2 != -1) {
								break;
							}
						}
						// Quadrilateral in the order p1, p, p2, q, alternating Delaunay edge ends
						// with the two circumcenters; coordinates are truncated to int.
						Polygon pol = new Polygon(); 
						pol.addPoint((int) p1.coord(0), (int) p1.coord(1));
						pol.addPoint((int) p.coord(0), (int) p.coord(1)); 
						pol.addPoint((int) p2.coord(0), (int) p2.coord(1));
						pol.addPoint((int) q.coord(0), (int) q.coord(1));
						res.add(new CellDist(m, pos1, pos2, pol));
					}
					if(p1 == null && p2 == null) {
						break;
					}
				}
			}
		}
		return res;
	}

	/**
	 * p1 is the closest vertex, p2 the second closest (null if only one was given), and q the
	 * neighbor's circumcenter.
	 */
	private class Nearest {
		public Pnt p1;
		public Pnt p2;
		public Pnt q;
		public Nearest(Pnt p1, Pnt p2, Pnt q) {
			this.p1 = p1;
			this.p2 = p2;
			this.q = q;
		}
	}

	// Finds the two points of lPoints closest to the circumcenter of other
	private Nearest computeNearest(Simplex other, Iterator<Pnt> lPoints) {
		// Distances use the first two coordinates. The first two points are ordered so min1 <=
		// min2, and each later point moves into place; ties with the closest go to p1. For
		// distances 5, 3, 4: after two points p1=3 and p2=5, then 4 < 5 makes p2=4.
		Pnt q = Pnt.circumcenter(other.toArray(new Pnt[0]));
		double min1 = -1d;
		double min2 = -1d;
		Pnt p1 = null;
		Pnt p2 = null;
		p1 = lPoints.next();
		min1 = Math.sqrt(Math.pow((q.coord(0)-p1.coord(0)), 2) + Math.pow((q.coord(1)-p1.coord(1)), 2));
		if(lPoints.hasNext()) {
			p2 = lPoints.next();
			min2 = Math.sqrt(Math.pow((q.coord(0)-p2.coord(0)), 2) + Math.pow((q.coord(1)-p2.coord(1)), 2));
			if(min2 < min1) {
				double mint = min2;
				Pnt pt = p2;
				min2 = min1;
				p2 = p1;
				min1 = mint;
				p1 = pt;
			}
		} 
		while(lPoints.hasNext()) {
			Pnt p3 = lPoints.next();
			double min3 = Math.sqrt(Math.pow((q.coord(0)-p3.coord(0)), 2) + Math.pow((q.coord(1)-p3.coord(1)), 2));
			if(min3 <= min1) {
				min2 = min1;
				p2 = p1;
				min1 = min3;
				p1 = p3;
			} else if(min3 < min2) {
				min2 = min3;
				p2 = p3;
			}
		}		
		return new Nearest(p1, p2, q);
	}


	/**
	 * A null p2d selects p3d distances as the numerator. Colors are indexed by the position in c,
	 * which matches input order.
	 */
	private void drawVoronoiCells(List<Cell> c, int pt, Point2D[] p2d, float[][] p3d, float[][] pxd, int width, int height) {
		VoronoiPanel vPanel = new VoronoiPanel();
		vPanel.validate();
		vPanel.setSize(width, height);
		vPanel.setText("Proximit\ufffd");	
		double[] d;
		
		if(p2d != null) {
			d = computeColor(getDistance2D(pt, p2d), getDistancexD(pt, pxd), pt);
		} else {
			d = computeColor(getDistancexD(pt, p3d), getDistancexD(pt, pxd), pt);
		}

		int i = 0;
		for(Cell cel : c) {
			// computeColor scales values to 0..255, and the cast truncates them.
			int col = (int) d[i];
			Pnt point = cel.getPoint();
			Polygon p = cel.buildPolygon(width, height);	
			vPanel.addPolygon(p, new java.awt.geom.Point2D.Float((float) point.coord(0), (float) point.coord(1)), col);
			i++;
		} 
		vPanel.setRefPoint(pt);
		vPanel.setVisible(true);
	}
	/**
	 * getPoint1 and getPoint2 index into p2d to place the pair's two site markers.
	 */
	private void drawVoronoiDistCells(List c, Point2D[] p2d, float[][] pxd, int width, int height) {
		VoronoiPanel vPanel = new VoronoiPanel();
		vPanel.validate();
		vPanel.setSize(width, height);
		vPanel.setText("Distorsion");	
		colorList(c, p2d, pxd);
		Iterator it = c.iterator();
		while(it.hasNext()) {
			CellDist cel = (CellDist) it.next();
			java.awt.geom.Point2D p1 = new java.awt.geom.Point2D.Double(p2d[cel.getPoint1()].getX(), p2d[cel.getPoint1()].getY());
			java.awt.geom.Point2D p2 = new java.awt.geom.Point2D.Double(p2d[cel.getPoint2()].getX(), p2d[cel.getPoint2()].getY());
			vPanel.addPolygon(cel.getPolygon(), p1, p2, cel.getColor());
		}
		vPanel.setVisible(true);
	}
	private void drawVoronoiDistCells(List<CellDist> c, Point2D[] p2d, float[][] p3d, float[][] pxd, int width, int height) {
		VoronoiPanel vPanel = new VoronoiPanel();
		vPanel.validate();
		vPanel.setSize(width, height);
		vPanel.setText("Distorsion");	
		colorList(c, p3d, pxd);
		for(CellDist cel : c) {
			java.awt.geom.Point2D p1 = new java.awt.geom.Point2D.Double(p2d[cel.getPoint1()].getX(), p2d[cel.getPoint1()].getY());
			java.awt.geom.Point2D p2 = new java.awt.geom.Point2D.Double(p2d[cel.getPoint2()].getX(), p2d[cel.getPoint2()].getY());
			vPanel.addPolygon(cel.getPolygon(), p1, p2, cel.getColor());
		}
		vPanel.setVisible(true);
	}

	/**
	 * Two passes: first each cell's ratio and the maximum, then each ratio scaled to 0..255.
	 * Ratios 0.5 and 2 give colors 63 and 255. Cells with index -1 keep ratio 0.
	 */
	private void colorList(List c, Point2D[] p2d, float[][] pxd) {
		double max = 0;
		double[] t = new double[c.size()];
		int pos = 0;
		Iterator it = c.iterator();
		while(it.hasNext()) {
			CellDist cel = (CellDist) it.next();
			int p1 = cel.getPoint1();
			int p2 = cel.getPoint2();
			if(p1 != -1 && p2 != -1) {
				double val = p2d[p1].distance(p2d[p2])/getDistance(pxd[p1], pxd[p2]);
				t[pos] = val;
				if(max < val) {
					max = val;
				}
			}	
			pos++;
		}
		it = c.iterator();
		pos = 0;
		while(it.hasNext()) {
			((CellDist) it.next()).setColor((int)((t[pos]/max)*255));
			pos++;
		}
	}

	/**
	 * Same scaling as the 2D version, but the numerator distance is taken between p3d rows.
	 */
	private void colorList(List c, float[][] p3d, float[][] pxd) {
		double max = 0;
		double[] t = new double[c.size()];
		int pos = 0;
		Iterator it = c.iterator();
		while(it.hasNext()) {
			CellDist cel = (CellDist) it.next();
			int p1 = cel.getPoint1();
			int p2 = cel.getPoint2();
			if(p1 != -1 && p2 != -1) {
				double val = getDistance(p3d[p1], p3d[p2])/getDistance(pxd[p1], pxd[p2]);
				t[pos] = val;
				if(max < val) {
					max = val;
				}
			}	
			pos++;
		}
		it = c.iterator();
		pos = 0;
		while(it.hasNext()) {
			((CellDist) it.next()).setColor((int)((t[pos]/max)*255));
			pos++;
		}
	}

	/**
	 * Euclidean distance over d1's length, so d2 must be at least as long.
	 */
	private double getDistance(float[] d1, float[] d2) {
		double res = 0;
		for(int i = 0; i < d1.length; i++) {
			res = res + Math.pow(d1[i]-d2[i], 2);
		}
		res = Math.sqrt(res);
		return res;
	}

	/**
	 * Each value is d1[i]/d2[i] divided by the largest ratio, times 255. Ratios 1, 2, 4 with p=0
	 * give 255, 127.5, 255. Index p, whose distances to itself are zero, is set to 255. If the
	 * lengths differ, an array of zeros the length of d1 is returned.
	 */
	private double[] computeColor(double[] d1, double[] d2, int p) {
		double[] d = new double[d1.length];
		double max = 0;
		if(d1.length == d2.length) {		
			for(int i = 0; i < d1.length; i++) {
				double r = d1[i]/d2[i];
				if(r > max) {
					max = r;
				}
				d[i] = r;
			}
			for(int i = 0; i < d1.length; i++) {
				if(i == p) {
					d[i] = 255;
				} else {
					d[i] = (d[i]/max)*255;
				}
			}
			return d;
		} else {
			return d;
		}
	}

	/**
	 * result[pt] is 0, and each entry is the 2D Euclidean distance from pt.
	 */
	private double[] getDistance2D(int pt, Point2D[] p2d) {
		double[] result = new double[p2d.length];
		for(int i = 0; i < p2d.length; i++) {
			result[i] = p2d[pt].distance(p2d[i]);
		}
		return result;
	}

	/**
	 * The row length of pxd[0] is used for every row, and result[pt] is 0.
	 */
	private double[] getDistancexD(int pt, float[][] pxd) {
		double[] result = new double[pxd.length];
		int length = pxd[0].length;
		for(int i = 0; i < pxd.length; i++) {
			for(int j = 0; j < length; j++) {
				result[i]+=Math.pow((pxd[i][j]-pxd[pt][j]), 2);
			}
			result[i] = Math.sqrt(result[i]);
		}
		return result;
	}

	/**
	 * point is the midpoint key m; p1 and p2 index the pair into the input arrays, lower first;
	 * col is set by colorList.
	 */
	private class CellDist {
		private Point2D point;
		private int p1;
		private int p2;
		private Polygon p;
		private int col = 0;
		public CellDist(Point2D point, int p1, int p2, Polygon p) {
			this.point = point;
			this.p1 = p1;
			this.p2 = p2;
			this.p = p;
		}
		public void setColor(int c) {
			this.col = c;
		}
		public Point2D getPoint() {
			return point;
		}
		public Polygon getPolygon() {
			return p;
		}
		public int getPoint1() {
			return p1;
		}
		public int getPoint2() {
			return p2;
		}
		public int getColor() {
			return col;
		}
	}

	/**
	 * listLine collects edges during the proximity pass. listPoint stays null until setPolygon
	 * runs, so buildPolygon must come after it.
	 */
	private class Cell {
		Pnt point;
		LinkedList<Line2D> listLine;
		LinkedList<java.awt.geom.Point2D> listPoint;
		public Cell(Pnt p2d) {
			point = p2d;
			listLine = new LinkedList<Line2D>();
		}
		public void addPoint(Line2D p) {
			listLine.add(p);
		}
		public Pnt getPoint() {
			return point;
		}
		public void clearList() {
			listLine.clear();
		} 

		// Removes duplicate edges, then chains the remaining edges into an ordered list of vertices
		public void setPolygon() {
			// An edge also counts as a duplicate when its endpoints are reversed; removing one
			// copy and breaking keeps the indices valid.
			for(int i = 0; i < listLine.size(); i++) {
				Line2D l1 = listLine.get(i);
				for(int j  = i+1; j < listLine.size(); j++) {
					Line2D l2 = listLine.get(j);
					if((l1.getP1().equals(l2.getP1()) && l1.getP2().equals(l2.getP2()))
							|| (l1.getP1().equals(l2.getP2()) && l1.getP2().equals(l2.getP1()))) {
						listLine.remove(j);
						break;
					}
				} 
			}
			LinkedList<java.awt.geom.Point2D> l = new LinkedList<java.awt.geom.Point2D>();

			if(!listLine.isEmpty()) {
				l.add(listLine.getFirst().getP1());
				l.add(listLine.getFirst().getP2());
				listLine.remove(0);
			} 
			// Each step takes the edge touching the last vertex and appends its other end. The
			// chain stops when it returns to the first vertex.
			while(!listLine.isEmpty()) {
				java.awt.geom.Point2D p = searchPoint(l.getLast(), listLine);
				if(p.equals(l.getLast())) {
					continue;
				}
				if(p.equals(l.get(0))) {
					break;
				}
				l.add(p);				
			}
			listPoint = l;
		}

		/**
		 * Vertices are truncated to int pixel coordinates in chain order.
		 */
		public Polygon buildPolygon(int width, int height) {
			Polygon p = new Polygon();
			for(java.awt.geom.Point2D p2d : listPoint) {
				p.addPoint((int)p2d.getX(), (int)p2d.getY());
			}
			return p;
		}
		// Removes the first edge touching p and returns its other end, or p if none
		private java.awt.geom.Point2D searchPoint(java.awt.geom.Point2D p, LinkedList<Line2D> l) {
			Iterator<Line2D> it = l.iterator();
			while(it.hasNext()) {
				Line2D l2d = it.next();
				if(l2d.getP1().equals(p)) {
					it.remove();
					return l2d.getP2();
				} else if(l2d.getP2().equals(p)) {
					it.remove();
					return l2d.getP1();
				}
			}
			return p;
		}
	}

}
