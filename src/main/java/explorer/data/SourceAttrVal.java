package explorer.data;

import java.util.StringTokenizer;

import renroza.data.Source;

/** Cette interface précise que les objets responsables de la collecte et l'exposition
 * des attributs servant à l'analyse factorielle doivent proposer les méthodes suivantes.
 *
 * @see SourceAVImpl
 */

public interface SourceAttrVal extends Source{

    /** Fournit l'effectif des composantes. */

    public int getNbAttACP();

    /**
     * Returns column col of object obj; in SourceAVImpl columns are counted after symbolic
     * expansion.
     */
    public float getAttrValue(int obj,int col);
    public float[] getAttrValues(int obj);

    /**
     * Returns the column order of complementary attributes named after the first attnum, or null
     * when none follow.
     */
    public int[] lireNomsACP(String s,int attnum);

    public int[] lireNomsACP(StringTokenizer st,int attnum);

    /** Initialisation des noms des attributs si inexistants dans le fichier.
     *  Le deuxième paramètre compte aussi les attributs supplémentaires facultatifs.
     * @param attnum        Nombre d'attributs numériques
     * @param att           Nombre d'attributs, de toute cardinalité
     * @return              Tableau de correspondance de n° de colonne
     */

    public int[] initNomsACP(int attnum,int att);

    /** Renvoie les coordonnees des objets en ACP. */

    public float[][] getTable();

}
