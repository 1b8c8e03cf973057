/*
 * Contract for 2D views, implemented by Courbes2D, giving access to a projection, its projective
 * method and source, and an active switch.
 */
package explorer.windows.w2D.utils;

import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;

import renroza.data.Source;

/**
 * Interface des vues 2D pouvant etres interactives.
 * 
 */
public interface GView {
	public ProjectiveMethod getProjectiveMethod();
	public Projection getProjection();
	public Source getSource();
	public void setActive(boolean active);
}
