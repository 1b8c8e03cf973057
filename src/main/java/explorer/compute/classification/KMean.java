package explorer.compute.classification;

import java.util.Arrays;
import java.util.Random;

import renroza.compute.tools.OutilsAlgebre;

/**
 *
 * Classification peu ou prou suivant l'algorithme de K Mean.
 */
public class KMean {

    protected float[][] points;
    protected int nbclasses, nbpoints, nbdim;
    protected float min = -1f, max = 1f, ampl = max - min;
    protected float[][] centres;
    protected int[] classe;


    /**
     * initialisation des centres à partir de points tirés au hasard
     * @param data points à classer; le tableau est conservé tel quel
     * @param nbclasses nombre de classes à utiliser
     */
    public KMean(float[][] data, int nbclasses) {
        // Centres are copies of rows drawn with replacement and can coincide. classe starts at -1
        // for every point, so the first pass counts every assignment as a change.
        this.points = data;
        this.nbpoints = data.length;
        this.nbclasses = nbclasses;
        this.nbdim = data[0].length;
        this.centres = new float[nbclasses][];
        Random rand = new Random();

        for (int i = 0; i < nbclasses; i++) {
            this.centres[i] = new float[this.nbdim];
            // initialisation au hazard
            /*
             * attention risque d'avoir des points confondus
             * */
            this.centres[i] = Arrays.copyOf(this.points[rand.nextInt(this.nbpoints)], this.nbdim);

        }

        this.classe = new int[this.nbpoints];
        Arrays.fill(this.classe, -1);
    }

    /**
     * appel iterate au plus nbiter fois, tant que des points changent de classe
     * @param nbiter
     */
    public boolean compute(int nbiter) {
        int nbStep = 0;
        int change;
        // At least one pass runs. The loop stops after nbiter passes or as soon as no point
        // changes class, and true means it converged.
        do {
            change = this.iterate();
        } while (++nbStep < nbiter && change > 0);
        if (change == 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * une itération de l'algorithme de K-mean
     * @return le nombre de points ayant changé de classe
     */
    public int iterate() {
        int change = 0;
        float distC, dist;
        int dim, ppc;
        float[][] newCentres = new float[this.nbclasses][this.nbdim];
        int[] effectifs = new int[this.nbclasses];
        for (int i = 0; i < this.nbclasses; i++) {
            Arrays.fill(newCentres[i], 0);
            effectifs[i] = 0;
        }
        float[] point;
        for (int i = 0; i < this.nbpoints; i++) {
            point = this.points[i];
            ppc = 0;//centre le plus proche
            dist = OutilsAlgebre.distance(point, this.centres[0]);
            for (int c = 1; c < this.nbclasses; c++) {
                // Strict < sends ties to the lowest class index, so a centre equal to an earlier
                // one gathers no points.
                if ((distC = OutilsAlgebre.distance(point, this.centres[c])) < dist) {
                    ppc = c;
                    dist = distC;
                }
            }
            // On the first pass, every point is counted as a change, because classe starts at -1.
            if (this.classe[i] != ppc) {
                change++;
            }
            this.classe[i] = ppc;
            for (dim = 0; dim < this.nbdim; dim++) {
                newCentres[ppc][dim] += point[dim];
            }
            effectifs[ppc]++;
        }
        for (int i = 0; i < this.nbclasses; i++) {
            // déplacer les marqueurs
            if (effectifs[i] > 0) {
                for (dim = 0; dim < this.nbdim; dim++) {// moyenner
                    this.centres[i][dim] = newCentres[i][dim] / effectifs[i];
                }
            } else {
                // A class with no point is moved to a random spot drawn uniformly in [min, max) on
                // each axis, that is [-1, 1).
                Random rand = new Random();
                for (dim = 0; dim < this.nbdim; dim++) {
                    this.centres[i][dim] = this.min + this.ampl * rand.nextFloat();
                }
            }
        }
        return change;

    }

    /**
     * Live array, updated in place by iterate.
     */
    public int[] getClasses() {
        return this.classe;
    }
}
