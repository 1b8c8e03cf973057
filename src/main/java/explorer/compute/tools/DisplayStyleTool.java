/*
 * Keeps the guideline and background style of 3D displays in step with the style controls. One
 * Parameters3D object, published through Common as the current aspect, is edited by the controls
 * and pushed to the active display. Switching to a display adopts that display's own aspect
 * instead.
 */
package explorer.compute.tools;

import explorer.data.Common;
import explorer.windows.w2D.icview.ICVDisplayStyle;
import explorer.windows.w2D.utils.GView;

import renroza.display3D.java3D.data.Parameters3D;

/**
 * Gestionnaire du style d'affichage des objets 3D. Il contr&ocirc;le un contr&ocirc;leur pour les guidelines
 * et les backgrounds.
 */
public class DisplayStyleTool extends GViewTool {
	protected static final int NBPARAM = 2;
	protected static final int SQUARE = 0;
	protected static final int BACK = 1;
	
	/**
	 * Le contr&ocirc;leur de la fen&ecirc;tre
	 */
	ICVDisplayStyle view=null;
		
	/**
	 * Param&egrave;tres 3D de changement d'affichage.
	 */
	private Parameters3D params = Common.getSingleton().getCurrentAspect();

	/**
	 * Needs setView to have run first, since the controls are updated here as soon as a 3D display
	 * becomes active.
	 */
	@Override
	public void activeViewChanged(GView gv) {
		super.activeViewChanged(gv);
		if(f3d!=null){
			params=f3d.getAspect();
			view.setGuideLines(params.getGuidelines());
			view.setBackgroundStyle(params.getBackground());	
			Common.getSingleton().setCurrentAspect(params);
		}		
		else
			params = Common.getSingleton().getCurrentAspect();
	}

	/**
	 * Fills both lists with every available style, preselecting the ones held by the current
	 * aspect.
	 */
	public void setView(ICVDisplayStyle v){

		view=v;
		v.setGlList(Parameters3D.getGlStyles(), params.getGuidelines());
		v.setBgList(Parameters3D.getBgStyles(), params.getBackground());
		
	}

	public void squareChanged() {
		params.setGuidelines(view.getGuideLines());
		Common.getSingleton().setCurrentAspect(params);
		if(f3d != null)
			f3d.setAspect(params);

	}

	public void backgroundChanged() {
		params.setBackground(view.getBackgroundStyle());
		Common.getSingleton().setCurrentAspect(params);
		if(f3d != null)
			f3d.setAspect(params);
	}
}
