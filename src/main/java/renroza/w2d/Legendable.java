package renroza.w2d;

import javafx.scene.paint.Color;

public interface Legendable {

	/**
	 * These are the only valid whatToUse values for surroundGroup.
	 */
	public final static int SURROUND_ELLIPSOID = 0;
	/**
	 * These values do not match the box type codes used by LegendSquareListener, so any mapping
	 * between them must be kept explicit.
	 */
	public final static int SURROUND_CONVENV = 1;
	
	/**
	 * Add a new object 3D surrounding an group.
	 *
	 * It can be a convex envelope or an ellipsoid.
	 *
	 * @param groupId   : the rank of the group to surround (from 0 to n-1 ...)
	 * @param whatToUse : an integer giving the object to use (must be a constant provided by this interface)
	 *
	 * @return the id of the surrounding object
	 */
	public int surroundGroup(int groupId, int whatToUse);


	/**
	 * Remove the object 3D made to surround a group
	 *
	 * @param addedObjectId  the number returned by surroundGroup(int, int) when the object3D was added ...
	 *
	 */
	public void desurround(int addedObjectId);

	/**
	 * Remove all the surronuding objects 3D made to surround groups
	 *
	 * @see desurround(int)
	 *
	 */
	 public void desuroundAll();
	
	/**
	 * This method change the color of a group of atoms only.
	 *
	 * @param groupRank : the group to modify
	 * @param col       : the new color
	 *
	 */
	public void setGroupColor(int groupRank, Color col);

	/**
	 * This method make a whole group of atoms visible or invisible.
	 *
	 * @param groupRank : the group to modify
	 * @param visible   : the new visibility of the group
	 *
	 */
	public void setGroupVisible(int groupRank, boolean visible);

    public void setAllVisible(boolean visible);

	/**
	 * This method return the visibility of a group of atoms.
	 *
	 * @param groupRank : the group to query
	 *
	 */
	public boolean isGroupVisible(int groupRank);

	/**
	 * This method return true if the given id belongs to a visible group.
	 *
	 * @param groupId : the id to check
	 *
	 */
	public boolean isInVisibleGroup(int groupId);
	
}
