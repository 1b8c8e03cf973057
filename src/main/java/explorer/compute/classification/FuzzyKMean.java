package explorer.compute.classification;

import java.util.Arrays;
import java.util.Random;

import renroza.compute.tools.OutilsAlgebre;

/**
 *
 * Classification peu ou prou suivant l'algorithme de Fuzzy K Mean.
 */
public class FuzzyKMean {

    protected float[][] points;
    /*
     *
     * point * classe
     * */
    protected float[][] u;
    protected int nbclasses, nbpoints, nbdim;
    protected float min = -1f, max = 1f, ampl = max - min;
    protected float[][] centres;
    /**
     * Fuzzifier; it must differ from 1, because compute divides by 1 - m.
     */
    protected float m = 1.25f;
    protected float fuz;


    /**
     * initialisation des centres à partir de points tirés au hasard
     * @param data points à classer; le tableau est conservé tel quel
     * @param nbclasses nombre de classes à utiliser
     */
    public FuzzyKMean(float[][] data, int nbclasses) {
        // data needs at least one row, and nbdim comes from the first row. Centres are copies of
        // rows drawn with replacement, so two classes can start on the same point.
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
        this.u = new float[this.nbpoints][this.nbclasses];
    }

    /**
     * appel iterate nbiter fois
     * @param nbiter
     */
    public boolean compute(int nbiter) {
        // With m = 1.25 this gives 2 / -0.25 = -8, so membership is dist^-8 normalised over the
        // classes. A point at distances 1 and 2 gets 256/257 and 1/257.
        this.fuz = 2f / (1 - this.m);
        int nbStep = 0;
        int change;
        // This runs exactly nbiter passes, and at least one even when nbiter <= 0. iterate always
        // returns 0, so the result is always true.
        do {
            change = this.iterate();
        } while (++nbStep < nbiter);

        if (change == 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * une itération de l'algorithme de Fuzzy K-mean
     * @return toujours 0
     */
    public int iterate() {
        int change = 0;
        float sumD;
        float[] dist;
        float[][] newCentres = new float[this.nbclasses][this.nbdim];
        float[] sumU = new float[this.nbclasses];
        int[] effectifs = new int[this.nbclasses];
        for (int i = 0; i < this.nbclasses; i++) {
            Arrays.fill(newCentres[i], 0);
            effectifs[i] = 0;
            sumU[i] = 0f;
        }
        for (int i = 0; i < this.nbpoints; i++) {
            float[] point = this.points[i];
            /*
             * pour chaque classe on calcule la probabilité
             * d'appartenance pondérée par de m'autres classes
             */
            dist = new float[this.nbclasses];
            for (int c = 0; c < this.nbclasses; c++) {
                dist[c] = OutilsAlgebre.distance(point, this.centres[c]);
            }
            sumD = 0f;
            for (int j = 0; j < this.nbclasses; j++) {
                sumD += Math.pow(dist[j], this.fuz);
            }
            for (int k = 0; k < this.nbclasses; k++) {
                this.u[i][k] = (float) Math.pow(dist[k], this.fuz) / sumD;
                /*
                 * cas tres peu probable mais possible le cas
                 * ou les centres actuels soient confondus,
                 * alors il faut en prendre un au hazard
                 */
                if (Float.isNaN(this.u[i][k])) {
                    // A distance of 0 makes pow(0, -8) infinite. That class gets Infinity/Infinity
                    // = NaN, which is turned into full membership here, and the other classes get
                    // 0.
                    System.out.println("Nan " + i + " " + k);
                    this.u[i][k] = 1f;
                }
                /* *
                 * les sommes intermédiaires qui vont servir
                 * à moyenner :
                 * lorsqu'un point a une forte probabilité
                 * d'appartenir à qque part sa position va
                 * avoir beaucoup d'influence sur la moyenne
                 */
                for (int dim = 0; dim < this.nbdim; dim++) {
                    // The new centre is the mean of all points weighted by u^m.
                    newCentres[k][dim] += point[dim] * Math.pow(this.u[i][k], this.m);
                }
                sumU[k] += Math.pow(this.u[i][k], this.m);
            }
        }
        // normalisation
        for (int k = 0; k < this.nbclasses; k++) {
            for (int dim = 0; dim < this.nbdim; dim++) {
                this.centres[k][dim] = newCentres[k][dim] / sumU[k];
            }
        }
        return change;

    }

    /**
     * This is the live array, overwritten by the next iteration.
     */
    public float[][] getClasses() {
        return this.u;
    }
    
    public float[] getCenter(int cat)
    {
    	return this.centres[cat];
    }
}
