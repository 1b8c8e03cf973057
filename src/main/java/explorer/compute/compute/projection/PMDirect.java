package explorer.compute.compute.projection;

import explorer.data.Source3DCoord;

/**
 * <p>Title: PMDirect.java</p>
 * <p>Description :<p>M&eacute;thode de projection o&ugrave; cette derni&egrave;re est directement
 * donn&eacute;e par la source de donn&eacute;es de type Source3DCoord, sur laquelle
 * on a directement les 3 coordonn&eacute;es dans l'espace de chaque objet d'analyse.</p>
 */
public class PMDirect
    extends ProjectiveMethod {

    /**
     * Initialisation de la m&eacute;thode &agrave; partir de la source de coordonn&eacute;es
     * @param s Source3DCoord
     * @throws PMException si aucune source n'est donn&eacute;e
     */

    public PMDirect(Source3DCoord s) throws PMException {
        // Java requires the super call first, so the null check can only follow it. nbTermes is 3
        // because each object has three coordinates.
        super(s, PMFactory.DIRECT);

        if (s == null) {
            throw new PMException();
        }
        else {
            this.src = s;
            nbTermes = 3;
        }

    }

    /**
     * On fait simplement suivant les valeur du coord
     *
     */
    @Override
    public void calculer() {
        src.getNbObjects();

        // clone copies only the outer array, so the rows are still shared with the source.
        // dataProjected and dataProjected3D are the same array.
        dataProjected = dataProjected3D = ((Source3DCoord) src).getCoords().clone();

    }
    
    /* (non-Javadoc)
     * @see explorer.compute.compute.projection.ProjectiveMethod#creerProjection3D(int[])
     */
    @Override
    public float[][] creerProjection3D(int[] axes) {
    	// axes is ignored; the three source coordinates are always returned once calculer or
    	// creerProjection has run.
    	return dataProjected3D;
    	
    }
    
    /**
     * Demande de retour à la projection principale
     */
    @Override
    public void retourPremiereProjection3D(int[] axes) {
    	 return;
    };


    /**
     * creerProjection
     *
     */
    @Override
    public  void creerProjection() {
      // Unlike calculer, this shares the source's array itself.
      dataProjected = dataProjected3D =  ((Source3DCoord) src).getCoords();

    }

    /**
     *
     * @param rank int
     * @param dims int[]
     * @return float[]
     */
    @Override
    public float[] projection(int rank, int[] dims) {
       // rank is the object index; dims is ignored and the row is returned by reference.
       return dataProjected[rank];
    }


    /**
     *
     * @param coord float[]
     * @param dims int[]
     * @return float[]
     */
    @Override
    public float[] projection(float[] coord, int[] dims) {
        if (dims.length > 3) {
            return null;
        }
        for (int dim : dims) {
            if (dim > 2) {
                return null;
            }
        }
        return null;

    }


    /**
 * Renvoie les projections souhait&eacute;es pour l'axe pr&eacute;cis&eacute;
 * @param rank int
 * @return float[]
 */
    @Override
    public float[] getAxisProjection(int rank) {

        // rank must be 0, 1 or 2; the result holds that coordinate for every object.
        float[] axisProj = new float[nbObjects];

        for (int i = 0; i < nbObjects; i++) {
            axisProj[i] = dataProjected[i][rank];
        }
        return axisProj;
    }



    /**
     * getPointVariable
     *
     * @param var int
     * @param dims int[]
     * @return float[]
     */
    @Override
    public float[] getPointVariable(int var, int[] dims) {
        return null;
    }


    @Override
    public int getNbDimensions() {
        return 3;
     }


    /**
     * Renvoie la distance entre deux points
     *
     * @param a int
     * @param b int
     * @return float
     */
    @Override
    public float getDistance(int a, int b) {

        // Euclidean distance in the three given coordinates.
        double dist = 0;
        for (int i = 0; i < nbTermes; i++) {
            dist += (dataProjected[a][i] - dataProjected[b][i]) *
                (dataProjected[a][i] - dataProjected[b][i]);
        }
        return (float) Math.sqrt(dist);

    }
}
