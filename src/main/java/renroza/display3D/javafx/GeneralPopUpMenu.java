package renroza.display3D.javafx;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;

import renroza.display3D.Display;
import renroza.international.Messages;

/** Class of the pop-menu displayed on right click of the mouse
 *
 */
public class GeneralPopUpMenu extends ContextMenu {

	public GeneralPopUpMenu(Display display, int idx) {
		GeneralPopUpMenuController controller = new GeneralPopUpMenuController(display);
		// Handler without any action
		EventHandler<ActionEvent> popupHandler = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
			}
		};
		// Add and, where possible, associate with an action listener

		if (idx != -1)
			addMI("f3d_popup_image", new EventHandler<ActionEvent>() {
				public void handle(ActionEvent event) {
					controller.displayPicture(idx);
				}
			});

		// This item and the crop-zone item use the no-action handler, so choosing them does
		// nothing.
		addMI("f3d_hide_images", popupHandler);

		if (idx != -1)
			addMI("f3d_popup_labelone", new EventHandler<ActionEvent>() {
				public void handle(ActionEvent event) {
					controller.displayLabel(idx);
				}
			});
		
		addMI("f3d_popup_labelall_on", new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				controller.displayAllLabels();
			}
		});

		addMI("f3d_popup_labelall_off", new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				controller.hideAllLabels();
			}
		});

		if (idx != -1)
			addMI("f3d_popup_labelsel", new EventHandler<ActionEvent>() {
				public void handle(ActionEvent event) {
					controller.labelSel();
				}
			});
		if (idx != -1)
			addMI("f3d_popup_cropzone", popupHandler);
		addMI("f3d_popup_flatsel", new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				controller.flatSel();
			}
		});
		addMI("f3d_popup_unselectall", new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				controller.unSelect();
			}
		});
	}
	
	/** add a menu item
	 * @param messageKey message key of the item text
	 * @param popupHandler action of the item
	 * @return the added item
	 */
	private MenuItem addMI(String messageKey, EventHandler<ActionEvent> popupHandler) {
		// The item text is looked up once, when the menu is built.
		MenuItem mi = new MenuItem(Messages.getString(messageKey));
		mi.setOnAction(popupHandler);
		getItems().add(mi);
		return mi;

	}
}
