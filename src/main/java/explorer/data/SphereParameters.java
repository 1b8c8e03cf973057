package explorer.data;

import explorer.compute.tools.OutilsCropSphere;

/** Paramètres utiles aux éléments de croppage sphérique :
 * <ul>
 * <li>le changement de rayon</li>
 * <li>la récupération de la valeur initiale</li>
 * <li>la visibilité de la figure</li>
 * <li>mise à jour du facteur</li>
 * </ul>
 */

public interface SphereParameters {
    /** Change le rayon (optionnel en fonction de l'implémentation) */
    public void setRadius(int r);
    /** Donne le rayon */
    public int getRadius();
    /** Donne la valeur initiale du rayon */
    public int getDefaultRadius();
    /** Rend la figure visible ou non */
    public void setVisible(boolean onOff);
    /** Mise à jour du parent */
    public void setParent(OutilsCropSphere enfant);
}
// Fin de SphereParameters
