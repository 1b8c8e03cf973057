/*
 * Partitions points by colouring a graph whose edges join pairs at distance at least a threshold,
 * so points far apart tend to land in different classes. The constructor caches all pairwise
 * distances and derives a default threshold and step. compute builds the graph, colours it
 * greedily starting from the highest-degree vertex, folds non-dominant colours into nearby ones
 * and renumbers the kept classes. The two-argument constructors call compute once, or repeatedly
 * while stepping the threshold toward a wanted class count. Each compute call rebuilds classe,
 * graph, degree and nbclasses.
 */
package explorer.compute.classification;

import java.util.ArrayList;
import java.util.Arrays;

import renroza.compute.tools.OutilsAlgebre;

public class Minkowski {

    protected float[][] points;

    /**
     * Class of each point; during compute, -1 marks a point not yet coloured.
     */
    protected int[] classe;
    protected int nbclasses, nbpoints;
    protected float meandist = 0;
    protected float defthresh = 60, stepthresh = 0.1f;
    /**
     * Symmetric matrix of pairwise distances, filled once in the constructor and reused by every
     * compute call.
     */
    protected float[][] md;
    /**
     * graph[i][j] is true when points i and j are at distance >= the current threshold; the
     * diagonal stays false.
     */
    protected boolean[][] graph;
    protected int[] degree;


    public Minkowski(float[][] data) {
        this.points = data;
        this.nbpoints = data.length;
        this.meandist = 0;
        float maxdist = 0;
        this.md = new float[nbpoints][nbpoints];

        for (int i = 0; i < this.nbpoints; i++) {
            md[i][i] = 0;
            for (int j = i + 1; j < this.nbpoints; j++) 
            {
                this.meandist += md[j][i] =
                    md[i][j] = OutilsAlgebre.distance(this.points[i], this.points[j]);
                if (maxdist < md[i][j]) {
                    maxdist = md[i][j];
                }
            }
        }
        // The divisor is the number of unordered pairs, n(n-1)/2, computed in integer arithmetic.
        this.meandist /= (this.nbpoints * (this.nbpoints - 1) / 2);
        // Example: three points at distances 1, 2 and 6 give meandist 3, maxdist 6, defthresh 3
        // and stepthresh 0.3.
        this.defthresh = this.meandist;
        this.stepthresh = (maxdist - this.meandist) / 10;
    }

    /**
     * A higher threshold removes edges and so lowers the class count, while a lower one adds
     * edges; this constructor steps the threshold toward nbc classes.
     */
    public Minkowski(float[][] data, int nbc) 
    {
        this(data);
        float tr = this.defthresh;
        boolean dirsup;
        
        this.compute(tr);
        if (this.nbclasses != nbc) 
        {
            // dirsup keeps the first direction, and a pass that would step the other way means the
            // target was overshot, so the search stops there. Example: wanting 3 classes when the
            // mean yields 5 raises tr each pass; if a pass yields 2, the next one breaks with 2
            // classes.
            dirsup = (this.nbclasses > nbc);
            int cpt = 0;
            do 
            {
                if (this.nbclasses > nbc) 
                {
                    if (!dirsup) 
                    {
                        break;
                    }
                    tr += this.stepthresh;
                }
                else
                {
                    if (dirsup) 
                    {
                        break;
                    }
                    tr -= this.stepthresh;
                }
                System.out.println("tr "+tr);
                this.compute(tr);
            }
            while (++cpt < 20 && this.nbclasses != nbc);
        }
    }

    /**
     * Single compute at the given threshold, with no search.
     */
    public Minkowski(float[][] data, float thresh) 
    {
        this(data);
        this.compute(thresh);
    }

    /**
     * Rebuilds the graph for thresh, colours it, and returns the class count after renumbering;
     * the labels are left in classe.
     */
    public int compute(float thresh) 
    {
    	int maxidx = 0;
        int maxdeg = 0;
        this.graph = new boolean[nbpoints][nbpoints];
        this.degree = new int[nbpoints];
        for (int i = 0; i < this.nbpoints; i++) 
        {
            this.graph[i][i] = false;
            for (int j = i + 1; j < this.nbpoints; j++) 
            {
                // Only the upper triangle is tested and then mirrored, so the graph stays
                // symmetric.
                this.graph[j][i] = this.graph[i][j] = (this.md[i][j] >= thresh);
            }
        }

        for (int i = 0; i < this.nbpoints; i++) {
            this.degree[i] = 0;
            for (int j = 0; j < this.nbpoints; j++) {
                if (this.graph[i][j]) {
                    this.degree[i]++;
                }
            }
            if (this.degree[i] > maxdeg) {
                maxdeg = this.degree[i];
                maxidx = i;
            }
        }
        // maxdeg + 1 colours suffice for greedy colouring, so this bounds the class ids; maxidx is
        // the first vertex with that degree.
        this.nbclasses = maxdeg + 1;
        this.classe = new int[this.nbpoints];
        Arrays.fill(this.classe, -1);
        int[] T = new int[this.nbpoints];
        Arrays.fill(T, -1);
        int vi;
        int q;
        // T is the work list, seeded with the highest-degree vertex coloured 0; tlast is its
        // length.
        T[0] = maxidx;
        this.classe[maxidx] = 0;
        int tlast = 1;
        int[] colors;
        int nbcols;
        int i, j, jstart, k, tj, tk;

        ArrayList<Integer> domcol = new ArrayList<>();
        do 
        {
            // The head of T is always expanded next, so vi is whichever vertex the sort left in
            // front.
            vi = T[0];
            q = 0;
            // colors collects vi's own class plus the distinct classes of its coloured neighbours,
            // hence at most degree + 1 slots.
            colors = new int[this.degree[vi] + 1];
            nbcols = 1;
            colors[0] = this.classe[vi];
            for (i = 0; i < this.nbpoints; i++) 
            {
                if (this.graph[vi][i]) 
                {
                    int colorn = this.classe[i];
                    if (colorn != -1) 
                    {
                        for (j = 1; j < nbcols; j++) 
                        {
                            if (colors[j] == colorn) 
                            {
                                break;
                            }
                        }
                        if (j == nbcols) 
                        {
                            colors[nbcols++] = colorn;
                        }
                    }
                }
            }
            boolean[] usedvi = new boolean[this.nbclasses];
            Arrays.fill(usedvi, false);
            for (j = 0; j < nbcols; j++) 
            {
                usedvi[colors[j]] = true;
            }
            for (int vj = 0; vj < this.nbpoints; vj++) 
            {
                if (this.graph[vi][vj] && this.classe[vj] == -1) {
                    // k starts one above the last colour given from this vi, so successive
                    // uncoloured neighbours get increasing colours; a colour is taken unless both
                    // vi's and vj's neighbourhoods already use it.
                    k = q + 1;
                    boolean[] usedvj = new boolean[this.nbclasses];
                    Arrays.fill(usedvj, false);
                    for (j = 0; j < this.nbpoints; j++) 
                    {
                        if (this.graph[vj][j] && this.classe[j] != -1) {
                            usedvj[this.classe[j]] = true;
                        }
                    }
                    for (; k < this.nbclasses; k++) 
                    {
                        if (!(usedvi[k] && usedvj[k])) 
                        {
                            break;
                        }
                    }
                    q = k;
                    if (q < this.nbclasses) {
                        this.classe[vj] = q;
                    } 
                    else 
                    {
                        // Past nbclasses, vj takes the lowest colour that none of its coloured
                        // neighbours uses.
                        for (k = 0; k < this.nbclasses; k++)
                        {
                            if (!usedvj[k]) 
                            {
                                break;
                            }
                        }
                        this.classe[vj] = k;
                    }
                    // vj joins T, and the insertion sort below keeps T[1..tlast-1] in decreasing
                    // degree order.
                    T[tlast++] = vj;
                    int temp;
                    // tri de T par degré décroissant, T[0] restant en place
                    for (int ti = 1; ti < tlast; ti++) 
                    {
                        // The bound tj - 1 > 0 stops shifting at index 1, so T[0] is never
                        // displaced.
                        for (tj = ti; (tj - 1) > 0 && this.degree[T[tj - 1]] < this.degree[T[ti]]; --tj);
                        if (ti != tj) 
                        {
                            temp = T[ti];
                            for (tk = ti; tk > tj; tk--) 
                            {
                                T[tk] = T[tk - 1];
                            }
                            T[tj] = temp;
                        }
                    }
                }
            }
            // Once vi's neighbours are coloured, vi's colour is recorded in domcol if vi and its
            // neighbours together use every colour; the same colour may be added more than once.
            usedvi = new boolean[this.nbclasses];
            Arrays.fill(usedvi, false);
            for (i = 0; i < this.nbpoints; i++) 
            {
                if (vi == i || this.graph[vi][i]) {
                    usedvi[this.classe[i]] = true;
                }
            }
            for (i = 0; i < this.nbclasses && usedvi[i]; i++);
            if (i == this.nbclasses) {
                domcol.add(this.classe[vi]);
            }
            /*
             * le sommet vi peut être coloré
             */
            for (i = 0; T[i] != vi; i++);
            // vi sits at T[0], so shifting left removes it; the loop ends when tlast reaches zero.
            for (j = i; j < this.nbpoints - 1; j++) 
            {
                T[j] = T[j + 1];
            }
            T[this.nbpoints - 1] = -1;//sommet vi supprimé
        } while (--tlast > 0);
        
       /*
        * rajouter tous les sommets non encore colorés
        */
        int outclass = 0;
        boolean out = false;
        // Points never reached from maxidx stay -1 and go to the first dominant colour or, with
        // none, to the most populous colour, the lowest index winning ties.
        if (domcol.isEmpty()) {
            int[] card = new int[this.nbclasses];
            Arrays.fill(card, 0);
            
            for (int cl : this.classe) {
                if (cl != -1) {
                    card[cl]++;
                } else {
                    out = true;
                }
            }

            if (out) {
                outclass = 0;int outcard = card[outclass];
                for (int cls = 1; cls < this.nbclasses; cls++) {
                    if (card[cls] > outcard) {
                        outcard = card[cls];
                        outclass = cls;
                    }
                }
            }
        } else {
            /*
             * on prend le premier d'entre eux
             */
            outclass = domcol.get(0);
            out = true;
        }


        if (out) {
            for (i = 0; i < this.nbpoints; i++) {
                if (this.classe[i] == -1) {
                    this.classe[i] = outclass;
                }
            }
        }


        /*
         * correction :
         * si vi était coloré dans une classe où il est
         * le seul alors prends la couleur du plus proche
         * pour tous les sommets
         */
        int nbndm = 0;
        // ndm marks colours not in domcol; these are dissolved one at a time from the highest id
        // down.
        boolean[] ndm = new boolean[this.nbclasses];
        for (i = 0; i < this.nbclasses; i++) {
            if (ndm[i] = !domcol.contains(i)) {
                nbndm++;
            }
        }
        if (nbndm > 0) {
            int maxN = this.nbclasses - 1;
            boolean[] inL = new boolean[this.nbclasses];
            Arrays.fill(inL, true);
            int cardL = this.nbclasses;
            do {
                // q is the highest remaining non-dominant colour at or below maxN, and it leaves L
                // (inL) for good.
                for (q = maxN; !ndm[q]; q--);
                maxN = q - 1;
                inL[q] = false;
                cardL--;
                ndm[q] = false;
                nbndm--;
                for (vi = 0; vi < this.nbpoints; vi++) {
                    if (this.classe[vi] == q) {
                        // kset holds the colours still in L that no neighbour of vi uses; vi moves
                        // to the colour of the nearest point whose colour is in kset.
                        boolean kset[] = Arrays.copyOf(inL, this.nbclasses);
                        for (j = 0; j < this.nbpoints; j++) {
                            if (this.graph[vi][j]) {
                                kset[this.classe[j]] = false;
                            }
                        }
                        for (jstart = 0; jstart < this.nbpoints; jstart++) {
                            if (kset[this.classe[jstart]]) {
                                break;
                            }
                        }
                        // When its neighbours use every colour of L, any colour of L will do.
                        if (jstart == this.nbpoints) {
                            kset = Arrays.copyOf(inL, this.nbclasses);
                            for (jstart = 0; !kset[this.classe[jstart]]; jstart++);
                        }
                        // jstart, the first point with an allowed colour, seeds the nearest-point
                        // search.
                        float mindist = this.md[vi][jstart];
                        int mincol = this.classe[jstart];
                        for (j = jstart + 1; j < this.nbpoints; j++) {
                            if (kset[this.classe[j]] && this.md[vi][j] < mindist) {
                                mindist = this.md[vi][j];
                                mincol = this.classe[j];
                            }
                        }
                        this.classe[vi] = mincol;
                    }
                }
                /*
                 *  pour tous les sommets coloré dans une classe N:
                 * si les voisins sont dans
                 * des classes de L
                 * alors on considère q dans domcolour;
                 * relancer sans q jusqu'à cardL==1
                 */
                for (int vj = 0; vj < this.nbpoints; vj++) {
                    // A point whose colour is still non-dominant promotes that colour to domcol
                    // when its neighbours show exactly cardL - 1 distinct colours.
                    if (ndm[this.classe[vj]]) {
                        boolean[] colN = new boolean[this.nbclasses];
                        Arrays.fill(colN, false);
                        for (j = 0; j < this.nbpoints; j++) {
                            if (this.graph[vj][j]) {
                                colN[this.classe[j]] = true;
                            }
                        }
                        int nbcv = 0;
                        for (i = 0; i < this.nbclasses; i++) {
                            if (colN[i]) {
                                nbcv++;
                            }

                        }
                        if (nbcv == cardL - 1) {
                            domcol.add(this.classe[vj]);
                            ndm[this.classe[vj]] = false;
                            nbndm--;
                        }
                    }
                }
            } while (nbndm > 0);

        }
        // The dominant colours are sorted, conv maps each to a new id in that order, every label
        // is rewritten through conv, and nbclasses becomes the count of domcol entries.
        int[] remcols = new int[domcol.size()];
        for (i = 0; i < domcol.size(); i++) {
            remcols[i] = domcol.get(i);
        }
        Arrays.sort(remcols);
        int maxcol = remcols[remcols.length - 1];
        int[] conv = new int[maxcol + 1];
        int newclass = 0;
        for (int rem : remcols) {
            conv[rem] = newclass++;
        }
        for (i = 0; i < this.nbpoints; i++) {
            this.classe[i] = conv[this.classe[i]];
        }
        // The final labels and class count go to standard output on every call.
        print(this.classe);
        this.nbclasses = newclass;
        System.out.println("nbclasses "+this.nbclasses);
        return this.nbclasses;
    }

    public int[] getClasses() {
        return this.classe;
    }

    public int getNbClasses() {
        return this.nbclasses;
    }
    
    private void print(int[] classes)
    {
    	for(int elem:classes)
    	{
    		System.out.print(elem+" ");
    	}
    	System.out.println();
	}
}
