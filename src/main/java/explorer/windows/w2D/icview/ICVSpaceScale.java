package explorer.windows.w2D.icview;

import explorer.compute.tools.ScaleTool;
import explorer.windows.w2D.SwingUtils;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.international.Messages;

/** Class ICVSpaceScale *************************************************
 * 
 * Panel used to give a size to the graphical elements (e.g. spheres).
 * 
 * 
 */

public class ICVSpaceScale extends JPanel {

	private static final int SCALE_DEFAULT=5;

	protected JSlider sElemScale,sSpaceScale;
	protected ScaleTool st;
	private mouseClickTPGVisuEspace lcl=null;

	public ICVSpaceScale(ScaleTool s){

		super();

		this.st=s;
		this.st.setView(this);
		
		this.setName(Messages.getString("tpgspace_title"));

		// gestionnaire d'evenements
		this.lcl=new mouseClickTPGVisuEspace();

		/* Panel Layout */
		List<Component> left= new ArrayList<Component>();
		List<Component> right= new ArrayList<Component>();

		JLabel lStyle= new JLabel(Messages.getString("tpgspace_dilatobj"));
		lStyle.setBackground(this.getBackground());
		left.add(lStyle);
		// Element scale ranges from 1 to 30 and starts at SCALE_DEFAULT.
		this.sElemScale= new JSlider(1,30, SCALE_DEFAULT);
		this.sElemScale.setBackground(getBackground());
		this.sElemScale.addChangeListener(lcl);
		right.add(this.sElemScale);

		SwingUtils.setTwoColsLayout(this, left, right);
	}	

	/** Activate/de activate the listener's reaction, so that the creator can change the slider position 
	 * without triggering call-backs. 
	 */
	public void setElemScale(float e){
		// setValue fires stateChanged synchronously. Muting the listener keeps the tool's own
		// update from being sent back to it.
		this.lcl.setActive(false);
		// Truncates toward zero, for example 4.9 becomes 4. JSlider clamps values outside 1 to 30.
		this.sElemScale.setValue((int)e);
		this.lcl.setActive(true);
	}
	public void setSpaceScale(float s){
	}

	/* mouseClickTPGVisuEspace ************************/

	class mouseClickTPGVisuEspace implements ChangeListener {

		private boolean active=true;

		public void setActive(boolean b){
			this.active=b;
		}

		public void stateChanged(ChangeEvent e){

			// While inactive, slider changes move the knob but never reach the tool.
			if(this.active){ // If listener is on (and we are ready)
				Object source= e.getSource(); // The origin of the evenet
				// Elements scale up or down (spheres etc...)
				if (source == sElemScale)
					st.rescalePrimitives(sElemScale.getValue());
				// rescale the whole space
				else if (source == sSpaceScale) {
					// For example, a slider value of 25 gives a space scale of 2.5.
					float newScale= ((float)sSpaceScale.getValue())/(10.f);// slider value is ten times the scale
					st.rescaleSpace(newScale);
				}
			}
		}
	}

}
