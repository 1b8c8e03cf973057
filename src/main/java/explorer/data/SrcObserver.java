package explorer.data;

import renroza.data.Source;

/**
 * Listener for source changes; only the newly active source is passed.
 */
public interface SrcObserver {
  /** La source désignée devient la source active */
  void activeSrcChanged(Source s);
}
// Fin de SrcObserver.
