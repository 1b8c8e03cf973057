package explorer.compute.tools;

/**
 * Classe générique définissant un outil logiciel (calcul, sélection, etc.).
 * Spécialisée en fonction du type d'outil.
 */
public abstract class Tool {
  /**
   * Set by subclasses and returned as is by getName.
   */
  public String name;

  public String getName() {
    return name;
  }
}
