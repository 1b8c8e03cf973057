/*
 * Spatial index that answers which 3-D points lie within a radius of a given one. Every node keeps
 * an axis-aligned box and its midpoint. Leaves hold up to capacite points and internal nodes up to
 * capacite children. Each point goes down from the root to the child whose box contains it or is
 * nearest. An overfull node splits in two and its parent takes the new half; when a split reaches
 * the root, the tree grows one level. Queries descend only into children whose box, widened by the
 * radius, contains the query point.
 */
package explorer.compute.classification.dbscan;

import java.util.ArrayList;
import java.util.List;

public class RTree {

    /**
     * Maximum entries per node. DBSCAN passes its pointsMin here.
     */
    private int capacite;
    private float radius;
    /**
     * Keeping the squared radius lets leaf checks compare squared distances without a square root.
     */
    private float sqRadius;
    private Node root;

    public RTree(List<float[]> points, int max, float r) {
        capacite = max;
        radius = r;
        sqRadius = r*r;
        // Needs a non-empty list. Each Point's index is its position in the list, which matches
        // the fourth value DBSCAN stores.
        root = new LeafNode(new Point(points.get(0), 0));
        for (int i = 1; i < points.size(); i++) {
            // insert returns either this root or a new root above it, so the field must be
            // reassigned after every insert.
            root = root.insert(new Point(points.get(i), i));
        }
    }

    public List<Integer> getVoisins(float[] point, int index) {
        // Results collect in one list passed through the recursion, and the point with the given
        // index is left out.
        return root.getNeighbors(new Point(point, index), new ArrayList<>());
    }

    @Override
    public String toString() {
        return root.toString(0);
    }

    private class Point {

        float coords[];
        int index;

        public Point(float[] coords, int index) {
            this.coords = coords;
            this.index = index;
        }

        @Override
        public String toString() {
            return "[" + index + "]";
        }
    }

    private abstract class Node {

        // dims : x,y,z => min,max
        protected float dims[][] = new float[3][2];
        /**
         * Midpoint of the box on each axis, recomputed whenever the box grows.
         */
        float center[] = new float[3];

        public Node() {
        }

        /**
         * Returns 0 when the point is inside the box. Otherwise it returns the squared distance to
         * the box centre, not to the nearest face: for a box of [0,2] on every axis, with centre
         * (1,1,1), the point (4,1,1) gives 9. It is used only to choose where a point or node
         * goes.
         */
        protected float sqDistance(float[] point) {
            if (point[0] >= dims[0][0] && point[0] <= dims[0][1] && point[1] >= dims[1][0] && point[1] <= dims[1][1] && point[2] >= dims[2][0] && point[2] <= dims[2][1]) {
                return 0;
            }
            float d = 0;
            for (int i = 0; i < 3; i++) {
                d += ((center[i] - point[i]) * (center[i] - point[i]));
            }
            return d;
        }

        public Node insert(Point point) {
            Node added = insertInternal(point);
            // A non-null result is the second half of a split of this node, and both halves go
            // under a fresh root.
            if (added != null) {
                Node newroot = new InternalNode(this);
                ((InternalNode) newroot).addNode(added);
                return newroot;
            } else {
                return this;
            }
        }

        protected abstract Node insertInternal(Point point);

        public abstract List<Integer> getNeighbors(Point point, List<Integer> list);

        // Teste si le point passé en argument se trouve dans la boite du node élargie du rayon
        protected boolean potentialNeighbors(float[] point) {
            // Inclusive test against the box grown by radius on each axis. A point within radius
            // differs by at most radius on each axis, so no true neighbour is skipped under a node
            // whose box encloses its points.
            if (point[0] >= dims[0][0] - radius && point[0] <= dims[0][1] + radius && point[1] >= dims[1][0] - radius && point[1] <= dims[1][1] + radius && point[2] >= dims[2][0] - radius && point[2] <= dims[2][1] + radius) {
                return true;
            } else {
                return false;
            }
        }

        protected void fitPoint(float[] point) {
            for (int i = 0; i < 3; i++) {
                if (dims[i][0] > point[i]) {
                    dims[i][0] = point[i];
                }
                if (dims[i][1] < point[i]) {
                    dims[i][1] = point[i];
                }
                center[i] = (dims[i][1] + dims[i][0]) / 2;
            }
        }

        @Override
        public String toString() {
            return "";
        }

        public abstract String toString(int offset);
    }

    private class LeafNode extends Node {
        private List<Point> children;

        public LeafNode(Point p) {
            super();
            children = new ArrayList<>(capacite);
            children.add(p);
            for (int i = 0; i < 3; i++) {
                // A one-point leaf has a zero-size box whose centre is that point.
                center[i] = dims[i][0] = dims[i][1] = p.coords[i];
            }
        }

        @Override
        protected Node insertInternal(Point point) {
            // The box is widened before the capacity check, so it covers the new point even when a
            // split follows.
            fitPoint(point.coords);
            if (children.size() < capacite) {
                children.add(point);
                return null;
            } else {
                int rankFirst = 0, rankSecond = 0;
                double dist = 0;
                // Finds the two stored points farthest apart by squared distance to seed the two
                // halves. If all of them coincide, both ranks stay 0.
                for (int i = 0; i < capacite; i++) {
                    float[] point1 = children.get(i).coords;
                    for (int j = i + 1; j < capacite; j++) {
                        float[] point2 = children.get(j).coords;
                        double distij = ((point1[0] - point2[0]) * (point1[0] - point2[0])) + ((point1[1] - point2[1]) * (point1[1] - point2[1])) + ((point1[2] - point2[2]) * (point1[2] - point2[2]));
                        if (distij > dist) {
                            dist = distij;
                            rankFirst = i;
                            rankSecond = j;
                        }
                    }
                }
                // rankSecond is always above rankFirst unless both stayed 0. Removing it first
                // keeps rankFirst aimed at the same point; in the tie case, the first two points
                // are taken.
                LeafNode n2 = new LeafNode(children.remove(rankSecond));
                LeafNode n1 = new LeafNode(children.remove(rankFirst));
                // The capacite minus 2 remaining points and the new one are spread by nearness.
                // Each half starts with one point, so neither can exceed capacite and split again.
                for (Point p : children) {
                    float dn1 = n1.sqDistance(p.coords);
                    float dn2 = n2.sqDistance(p.coords);
                    // Ties go to n2.
                    if (dn1 < dn2) {
                        n1.insertInternal(p);
                    } else {
                        n2.insertInternal(p);
                    }
                }
                float dn1 = n1.sqDistance(point.coords);
                float dn2 = n2.sqDistance(point.coords);
                if (dn1 < dn2) {
                    n1.insertInternal(point);
                } else {
                    n2.insertInternal(point);
                }
                // This node takes over n1's contents in place, so the parent's reference stays
                // valid. n2 is returned for the parent to add.
                this.children = n1.children;
                this.dims = n1.dims;
                this.center = n1.center;
                return n2;
            }
        }

        @Override
        public List<Integer> getNeighbors(Point point, List<Integer> list) {
            for (Point p : children) {
                if (p.index != point.index) {
                    float s = ((p.coords[0] - point.coords[0]) * (p.coords[0] - point.coords[0])) + ((p.coords[1] - point.coords[1]) * (p.coords[1] - point.coords[1])) + ((p.coords[2] - point.coords[2]) * (p.coords[2] - point.coords[2]));
                    // Inclusive, so a point exactly at the radius counts as a neighbour.
                    if (s <= sqRadius) {
                        list.add(p.index);
                    }
                }
            }
            return list;
        }

        @Override
        public String toString(int offset) {
            StringBuilder res = new StringBuilder();
            for (int i = 0; i < offset; i++) {
                res.append(" ");
            }
            // super.toString() is empty, so the header is just "L", followed by the stored indices
            // on the next line.
            res.append("L" + super.toString()+"\n");
            for (int i = 0; i < offset; i++) {
                res.append(" ");
            }
            for (Point p : this.children) {
                res.append(p.toString());
            }
            return res.toString();
        }
    }

    private class InternalNode extends Node {

        private List<Node> children;

        public InternalNode() {
            super();
            children = new ArrayList<>();
        }

        public InternalNode(Node n) {
            this();
            children.add(n);
            // Copies the child's box rows so later growth of this node leaves the child's box
            // unchanged.
            dims = new float[3][];
            for (int i = 0; i < 3; i++) {
                dims[i] = n.dims[i].clone();
            }
            center = n.center.clone();
        }

        @Override
        protected Node insertInternal(Point point) {
            fitPoint(point.coords);
            Node nearest = children.get(0), child;
            float dnearest = nearest.sqDistance(point.coords);
            // A distance of 0 means the point is inside that box, so the search stops at the first
            // such child.
            if (dnearest > 0) {
                for (int i = 1; i < children.size(); i++) {
                    child = children.get(i);
                    float dc = child.sqDistance(point.coords);
                    if (dc < dnearest) {
                        nearest = child;
                        dnearest = dc;
                        if (dnearest == 0) {
                            break;
                        }
                    }
                }
            }
            // Recurses into the chosen child. A non-null result is a new sibling node that this
            // node must hold.
            Node added = nearest.insertInternal(point);
            if (added == null) {
                return null;
            }
            if (children.size() < capacite) {
                children.add(added);
                return null;
            } else {
                int rankFirst = 0, rankSecond = 0;
                double dist = 0;
                float[] point1, point2;
                // Same seed choice as in leaves, but using the true distance between child
                // centres. The square root does not change which pair is farthest.
                for (int i = 0; i < capacite; i++) {
                    point1 = children.get(i).center;
                    for (int j = i + 1; j < capacite; j++) {
                        point2 = children.get(j).center;
                        double distij = Math.sqrt(((point1[0] - point2[0]) * (point1[0] - point2[0])) + ((point1[1] - point2[1]) * (point1[1] - point2[1])) + ((point1[2] - point2[2]) * (point1[2] - point2[2])));
                        if (distij > dist) {
                            dist = distij;
                            rankFirst = i;
                            rankSecond = j;
                        }
                    }
                }
                InternalNode n2 = new InternalNode(children.remove(rankSecond));
                InternalNode n1 = new InternalNode(children.remove(rankFirst));
                // The other children, and then the new sibling, go to the half whose box holds
                // their centre or whose centre is nearer. Ties go to n2.
                for (Node p : children) {
                    float dn1 = n1.sqDistance(p.center);
                    float dn2 = n2.sqDistance(p.center);
                    if (dn1 < dn2) {
                        n1.addNode(p);
                    } else {
                        n2.addNode(p);
                    }
                }
                float dn1 = n1.sqDistance(added.center);
                float dn2 = n2.sqDistance(added.center);
                if (dn1 < dn2) {
                    n1.addNode(added);
                } else {
                    n2.addNode(added);
                }
                // As in leaves, this node keeps n1's children and box and returns n2 upward.
                this.children = n1.children;
                this.dims = n1.dims;
                this.center = n1.center;
                return n2;
            }
        }

        @Override
        public List<Integer> getNeighbors(Point point, List<Integer> list) {
            for (Node n : children) {
                if (n.potentialNeighbors(point.coords)) {
                    // The same list is passed through each matching subtree in turn.
                    list = n.getNeighbors(point, list);
                }
            }
            return list;
        }

        public void addNode(Node n) {
            children.add(n);
            for (int i = 0; i < 3; i++) {
                // Grows this box to enclose the child's box and recomputes the midpoint from the
                // new bounds.
                if (n.dims[i][0] < dims[i][0]) {
                    dims[i][0] = n.dims[i][0];
                }
                if (n.dims[i][1] > dims[i][1]) {
                    dims[i][1] = n.dims[i][1];
                }
                center[i] = (dims[i][1] + dims[i][0]) / 2;
            }
        }

        @Override
        public String toString(int offset) {
            StringBuilder res = new StringBuilder();
            for (int i = 0; i < offset; i++) {
                res.append(" ");
            }
            res.append("I" + super.toString()+"\n");
            for (Node n : children) {
                // Children are indented two spaces deeper than their parent.
                res.append(n.toString(offset + 2) + "\n");
            }
            return res.toString();
        }
    }
}
