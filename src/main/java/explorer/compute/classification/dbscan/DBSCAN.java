/*
 * Groups 3-D points into density-based clusters. A point with at least pointsMin other points
 * within the radius starts a cluster, and the cluster grows through neighbours that are dense
 * themselves. Neighbour lookups go to an RTree built once in the constructor, so points, radius
 * and pointsMin must not change afterwards. After repartition(), getClasses() gives each point's
 * cluster number from 1 up, or 0 for a point in no cluster.
 */
package explorer.compute.classification.dbscan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DBSCAN {

    /**
     * -1 marks a point not yet examined. VISITED and NOISE share 0, so a point that was examined
     * but joined no cluster ends with class 0.
     */
    private static int UNVISITED = -1;
    private static int VISITED = 0;
    private static int NOISE = 0;

    protected float[][] points;
    private int[] classes;
    float rayon = 0.12f;
    int pointsMin = 4;
    private int indexClust = 0;
    private RTree rt;

    public DBSCAN(float[][] p) {
        points = p;
        initClass();
        // pointsMin is also the tree's node capacity. An empty array fails here because the tree
        // reads the first point.
        rt = new RTree(listePoints(points), pointsMin, rayon);
    }

    public DBSCAN(float[][] p, float r, int m) {
        points = p;
        rayon = r;
        pointsMin = m;
        initClass();
        rt = new RTree(listePoints(points), pointsMin, rayon);
    }

    public ArrayList<float[]> listePoints(float[][] points) {
        ArrayList<float[]> pts = new ArrayList<>();
        for (int i = 0; i < points.length; i++) {
            // Only the first three columns are read, so each row needs at least three. The row
            // index is kept as a fourth value.
            float[] f = {points[i][0], points[i][1], points[i][2], i};
            pts.add(f);
        }
        return pts;
    }

    private void initClass() {
        classes = new int[points.length];
        Arrays.fill(classes, UNVISITED);
    }

    public void repartition() {
        indexClust = 1;
        List<Integer> voisins;
        for (int i = 0; i < points.length; i++) {
            if (classes[i] == UNVISITED) {
                classes[i] = VISITED;
                voisins = regionQuery(i);
                // The count leaves out the point itself, because the tree query skips the queried
                // index.
                if (voisins.size() >= pointsMin) {
                    expandCluster(i, voisins, indexClust);
                    indexClust++;
                }
            }
        }
    }

    private void expandCluster(int p, List<Integer> vp, int c) {
        classes[p] = c;
        int psec, pprime;
        // vp grows inside this loop and its size is read again on each pass, so neighbours added
        // by dense points are walked too. contains() keeps each index in the list once.
        for (int vpcount = 0; vpcount < vp.size(); vpcount++) {
            pprime = vp.get(vpcount);

            // Si pprime est Unvisited
            if (classes[pprime] == UNVISITED) {
                classes[pprime] = VISITED;
                List<Integer> vprime = regionQuery(pprime);
                if (vprime.size() >= pointsMin) {
                    for (Integer vp1 : vprime) {
                        psec = vp1;
                        if (!vp.contains(psec)) {
                            vp.add(psec);
                        }
                    }
                }
            }
            // This also picks up points set to 0 earlier as not dense and adds them as border
            // points.
            if (classes[pprime] == VISITED) {
                classes[pprime] = c;
            }
        }
    }

    // Renvoie les indices des points situés dans le rayon de p
    private List<Integer> regionQuery(int p) {
        return rt.getVoisins(points[p], p);
    }

    public int[] getClasses() {
        return classes;
    }

    /**
     * One more than the last cluster number, because the counter is raised after each cluster. It
     * is 1 when no cluster formed.
     */
    public int getNbClasses() {
        return indexClust;
    }
}
