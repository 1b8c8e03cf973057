package renroza.w2d;

import javax.swing.JCheckBox;

/**
 * Check box carrying a rank and a type, one of the BT_ constants, that tell which transparency
 * setting it controls.
 */
public class BoxTransp extends JCheckBox {
        public static final int BT_UNDEF = -1;
        //il s'agit de bt correspondant a des classes (ou des numeros d'individus)
        public static final int BT_CLASS = 0;
        //il s'agit de bt correspondant a un ellipsoide
        public static final int BT_ELLIPSOID = 1;
        //il s'agit de bt correspondant a une envelope, convexe ou non
        public static final int BT_ENVELOP = 2;
        //il s'agit de bt correspondant a un barycentre
        public static final int BT_CENTER = 3;

        /**
	 * uid (auto-generated)
	 */
	private static final long serialVersionUID = 1L;

	//etant donne que cette classe va contenir un ID utilise pour la definition
        //des transparences, et sachant qu'il n'y aura pas forcement constructor dans cet ordre
        //il serait beaucoup plus sur de mettre la reference a la classe interne
        private int rank = 0;

        //ainsi que les numeros d'individus associes, si tel est le cas
        //bien entendu ceux-ci ne seront associes que si associe cela a un numero de classe
        // (type=BT_CLASS)
        private int associatedObject = -1;

        //le type interviendra dans le donnees a associer
        private int type = BT_UNDEF;

        /**
         * Boxes built with this constructor start selected.
         */
        public BoxTransp (int r, int t) { this (r, t, true); }
        //on indique le rang, le type et l'etat initial
        public BoxTransp (int r, int t, boolean b) {
            super();
            rank = r;
            type = t;
            setSelected (b);
        }

        public int getRank () { return rank; }

        /**
         * Only meaningful for BT_CLASS boxes. It stays -1 until set.
         */
        public void setAssociatedObject (int associatedObject) { this.associatedObject=associatedObject; }
        public int getAssociatedObject () { return associatedObject; }
        
        public int getType () { return type; }
}
