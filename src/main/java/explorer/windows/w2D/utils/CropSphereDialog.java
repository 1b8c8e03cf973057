package explorer.windows.w2D.utils;

import explorer.compute.tools.OutilsCropSphere;
import explorer.data.SphereParameters;
import explorer.windows.w2D.icview.ICVCropSphere;

import java.awt.Frame;

import javax.swing.JDialog;

import renroza.international.Messages;

/**
 * Extension d'un JDialog pour contenir un ICVCropSphere
 *
 */
public class CropSphereDialog extends JDialog implements SphereParameters {

	private static final long serialVersionUID = 1L;
	private ICVCropSphere jpcs;
	private OutilsCropSphere parent = null;

	/**
	 * init must run before setParent, which hands jpcs the tool. A null c throws at setSphereMgr.
	 */
	public CropSphereDialog(OutilsCropSphere c) {
		super();
		init();
		setParent(c);
	}
	
	/**
	 * No tool is attached here until setParent is called. Until then, showing the dialog does not
	 * resize the crop.
	 */
	public CropSphereDialog(Frame owner, boolean modal) {
		super(owner, modal);
		init();
	}
	
	/**
	 * Methode d'initialisation et de creation de la fenetre
	 */
	private void init() {
		setTitle(Messages.getString("cropspheredialog_title"));
		jpcs = new ICVCropSphere(this);
		add(jpcs);
	
		pack();
	}
	
	/**
	 * (non-Javadoc)
	 * @see explorer.data.SphereParameters#getRadius()
	 */
	@Override
	public int getRadius() {
		return jpcs.getRadius();
	}

	/**
	 * (non-Javadoc)
	 * @see explorer.data.SphereParameters#setRadius()
	 */
	@Override
	public void setRadius(int radius) {
		jpcs.setRadius(radius);
	}

	/**
	 * (non-Javadoc)
	 * @see explorer.data.SphereParameters#getDefaultRadius()
	 */
	@Override
	public int getDefaultRadius() {
		return jpcs.getDefaultRadius();
	}
	
	/**
	 * (non-Javadoc)
	 * @see java.awt.Dialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);
		// The crop is resized after the dialog is shown, and only when a tool is attached.
		if(b && parent != null)
			parent.resizeCrop();
	}
	
	/**
	 * Associe l'OutilsCropSphere a ce dialogue et au panneau ICVCropSphere,
	 * et enregistre ce dialogue comme gestionnaire de sphere de l'outil
	 */
	public void setParent(OutilsCropSphere c) {
		parent = c;
		parent.setSphereMgr(this);
		jpcs.setParent(parent);
	}
}
