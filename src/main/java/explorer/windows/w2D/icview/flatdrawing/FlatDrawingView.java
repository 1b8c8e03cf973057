package explorer.windows.w2D.icview.flatdrawing;

import explorer.compute.tools.flatdrawing.FlatDrawingTool;

import javax.swing.JPanel;

/**
 * base (abstract) class of all views
 * a view is made of several elements that the user can set in order to finely
 * control the way the computing is done
 */
public abstract class FlatDrawingView extends JPanel {


	private String name;
	protected FlatDrawingTool control;

	/**
	 * @param s the name of the view
	 * @param t the associated control
	 */
	public FlatDrawingView(String s, FlatDrawingTool t) {
		name=s;
		// init runs inside this constructor, before subclass field initializers and before control
		// is set. It must not use control directly, and fields it assigns must not have
		// initializers.
		init();
		setControl(t);
		t.setView(this);
		// Views start hidden. Subclass setVisible overrides are also called here, with false.
		setVisible(false);
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * init this view
	 */
	public abstract void init();


	public void setControl(FlatDrawingTool t) {
		control=t;
	}

	public FlatDrawingTool getControl() {
		return control;
	}
	

}
