/*
 * Contract for a tool behind a two-level chooser: bind its view, and react when the chosen entry
 * changes.
 */
package explorer.compute.tools.generic;

import explorer.windows.w2D.icview.generic.BiLevelParentView;

public interface BiLevelParentTool {
	
	void setBLPView(BiLevelParentView v);

	void toolChanged();

}
