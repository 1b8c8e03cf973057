/*
 * Holds polygons of two kinds in insertion order and paints them as grey-filled cells. paint makes
 * two passes: the first fills and outlines every polygon, and the second draws point markers on
 * top, so no fill can hide a marker. The cell that addPolygon with one point creates can be picked
 * out with setRefPoint, while a cell added with two points shows its first point as a red disc.
 */
package explorer.windows.w2D.utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;

import renroza.international.Messages;

public class VoronoiPanel extends JFrame {
	private static final long serialVersionUID = 1L;

	private LinkedList<Poly> l;
	/**
	 * Counts only single-point cells, in the order they were added; -1 matches none of them.
	 */
	private int refP = -1;

	public VoronoiPanel() {
		super();
		init();
	}

	public void setText(String s) {
		setTitle(Messages.getString("voronoi_title") + " - " + s);
	}

	public void setRefPoint(int p) {
		refP = p;
	}

	/**
	 * c is used as an equal red, green and blue value, so it must lie in 0..255, or Color throws
	 * when painted.
	 */
	public void addPolygon(Polygon p, Point2D pnt, int c) {
		proxyPolygon d = new proxyPolygon(p, pnt, c);
		l.add(d);
	}

	public void addPolygon(Polygon p, Point2D pnt1, Point2D pnt2, int c) {
		System.out.println("add polygon " + p + " " + pnt1 + " " + pnt2 + " " + c);
		distPolygon d = new distPolygon(p, pnt1, pnt2, c);
		l.add(d);
	}

	@Override
	public void paint(Graphics g) {
		int i = 0;
		Iterator it = l.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			// Only an exact distPolygon takes this branch; every other entry is cast to
			// proxyPolygon.
			if (o.getClass() == distPolygon.class) {
				int c = ((distPolygon) o).getColor();
				g.setColor(new Color(c, c, c));
				Polygon p = ((distPolygon) o).getPolygon();
				g.fillPolygon(p);
				g.setColor(Color.black);
				g.drawPolygon(p);
			} else {
				int c = ((proxyPolygon) o).getColor();
				g.setColor(new Color(c, c, c));
				Polygon p = ((proxyPolygon) o).getPolygon();
				g.fillPolygon(p);
				g.setColor(Color.black);
				g.drawPolygon(p);

				Point2D pnt = ((proxyPolygon) o).getPoint();
				g.setColor(Color.white);
				g.fillOval((int) pnt.getX() - 2, (int) pnt.getY() - 2, 5, 5);
			}
		}
		it = l.iterator();
		while (it.hasNext()) {
			Object o = it.next();
			if (o.getClass() == distPolygon.class) {
				Point2D pnt1 = ((distPolygon) o).getPoint1();
				g.setColor(Color.red);
				g.fillOval((int) pnt1.getX() - 5, (int) pnt1.getY() - 5, 10, 10);
				g.setColor(Color.black);
				g.drawOval((int) pnt1.getX() - 5, (int) pnt1.getY() - 5, 10, 10);
			} else {
				Point2D pnt = ((proxyPolygon) o).getPoint();
				// i rises only on single-point cells, so with refP=1 the second such cell gets the
				// red double ring even if two-point cells lie between them.
				if (refP != i) {
					g.setColor(Color.black);
					g.drawOval((int) pnt.getX() - 2, (int) pnt.getY() - 2, 5, 5);
				} else {
					g.setColor(Color.red);
					g.drawOval((int) pnt.getX() - 2, (int) pnt.getY() - 2, 5, 5);
					g.drawOval((int) pnt.getX() - 3, (int) pnt.getY() - 3, 7, 7);
				}
				i++;
			}
		}
	}

	private void init() {
		setTitle("Cellules de Voronoi");
		l = new LinkedList<Poly>();
	}

	/**
	 * Empty common base that lets one list hold both polygon kinds.
	 */
	private class Poly {

	}

	private class proxyPolygon extends Poly {
		private Polygon pol;
		private Point2D p;
		private int col;

		public proxyPolygon(Polygon pol, Point2D p, int col) {
			super();
			this.pol = pol;
			this.p = p;
			this.col = col;
		}

		public Polygon getPolygon() {
			return pol;
		}

		public Point2D getPoint() {
			return p;
		}

		public int getColor() {
			return col;
		}

	}

	private class distPolygon extends Poly {
		private Polygon pol;
		private Point2D p1;
		private Point2D p2;
		private int col;

		public distPolygon(Polygon pol, Point2D p1, Point2D p2, int col) {
			super();
			this.pol = pol;
			this.p1 = p1;
			this.p2 = p2;
			this.col = col;
		}

		public Polygon getPolygon() {
			return pol;
		}

		public Point2D getPoint1() {
			return p1;
		}

		public Point2D getPoint2() {
			return p2;
		}

		public int getColor() {
			return col;
		}

	}

}
