/*
 * Serves as the base for each method's settings panel, holding a name and a ProjectiveMethodTool
 * and linking the view and the tool in both directions.
 */
package explorer.windows.w2D.icview.projectivemethods;

import explorer.compute.tools.projectivemethods.ProjectiveMethodTool;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public abstract class ProjectiveMethodView extends JPanel {
	
	
	private String name;
	protected ProjectiveMethodTool control;
	
	public ProjectiveMethodView(String n, ProjectiveMethodTool t) {
		super();
		name = n;
		// init runs before setControl, so a subclass's init must not read control while building;
		// the panel then starts hidden.
		init();
		setControl(t);
		t.setView(this);
		setVisible(false);
	}
	
	@Override
	public String getName() {
		return name;
	}

	public void setControl(ProjectiveMethodTool t) {
		control = t;
	}
	
	public ProjectiveMethodTool getControl() {
		return control;
	}
	
	public abstract void init();
}
