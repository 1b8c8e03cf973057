/*
 * Contract for one projective-method tool: attach its view, build the method on demand, and start
 * a computation.
 */
package explorer.compute.tools.projectivemethods;

import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.windows.w2D.icview.projectivemethods.ProjectiveMethodView;

public interface ProjectiveMethodTool {
	public void setView(ProjectiveMethodView v);
	
	public ProjectiveMethod execute();
	
	public void fire();
}
