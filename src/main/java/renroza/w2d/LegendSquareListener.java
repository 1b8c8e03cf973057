/*
 * Handles clicks on legend boxes (BoxTransp): a box's type selects whether its group's
 * transparency is toggled on the parent legend, or an ellipsoid or convex envelope is added around
 * or removed from the group through parent.parent. The id returned by surroundGroup is kept on the
 * box so that deselecting it removes that same object.
 */
package renroza.w2d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LegendSquareListener implements ActionListener {
	
	private final JPanelLegendStandard jPanelLegend;
	JPanelLegendStandard parent = null;

	public LegendSquareListener(JPanelLegendStandard jPanelLegend,
			JPanelLegendStandard panelLegend) {
		this.jPanelLegend = jPanelLegend;
		parent = panelLegend;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// The source must be a BoxTransp; any other source throws ClassCastException here.
		BoxTransp square = (BoxTransp) src;
		// box type: 0 = transparency, 1 = ellipsoid, 2 = convex envelope
		switch (square.getType()) {
			// Types other than 0, 1 and 2 fall through the switch with no effect.
			case 0:
				parent.setGroupTransparency(square.getRank(), square.isSelected());
				break;
			case 1:
				if (square.isSelected()) {
					// Storing the id is what lets the later desurround call remove this exact
					// object.
					square.setAssociatedObject(parent.parent.surroundGroup(square.getRank(), Legendable.SURROUND_ELLIPSOID));
				} else {
					parent.parent.desurround(square.getAssociatedObject());
					// -1 marks the box as having no surrounding object.
					square.setAssociatedObject(-1);
				}
				break;
			case 2:
				if (square.isSelected()) {
					square.setAssociatedObject(parent.parent.surroundGroup(square.getRank(), Legendable.SURROUND_CONVENV));
				} else {
					parent.parent.desurround(square.getAssociatedObject());
					square.setAssociatedObject(-1);
				}
				break;
		}
	}
}
