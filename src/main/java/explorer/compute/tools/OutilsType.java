/*
 * Three fixed tool kinds, each holding an integer code; the private constructor allows no others.
 */
package explorer.compute.tools;

public class OutilsType {

	/*-----Attributs-----*/
	// 0 = ACP ; 1 = MDS ; 2 = Visualisation
	private int									outilsType;
	public static OutilsType ACP = new OutilsType(0), MDS = new OutilsType(1), Visu = new OutilsType(2);

	/*-----Constructeurs------*/
	private OutilsType(int type) {
		outilsType = type;
	}

}
