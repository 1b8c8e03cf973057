/*
 * Lets the user steer the active 3D display through a weighted mix of its dimensions. The weight
 * matrix in the view is first seeded from the display's current projection. After the user edits
 * it, it becomes a weighted projection that is either previewed as lines or applied by move. The
 * todate flag marks that proj already matches the view's weights, so move can skip rebuilding it.
 * Changing the active view clears the flag.
 */
package explorer.compute.tools;

import explorer.compute.compute.projection.PMAttrVal;
import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectionFactory;
import explorer.compute.compute.projection.StandardProjection;
import explorer.compute.compute.projection.WeightedProjection;
import explorer.data.DataManager;
import explorer.windows.w2D.icview.ICVDimensionsTravel;
import explorer.windows.w2D.utils.GView;

import renroza.data.DatasetParams;

public class DimensionTravelTool extends GViewTool {
	
	private WeightedProjection proj;
	private ICVDimensionsTravel view;
	private boolean todate = false;
	private DatasetParams param;

	public DimensionTravelTool(){
		super();
		name = "Outils Dimension Travel"; //$NON-NLS-1$
		param = DataManager.getSingleton().getParams();
	}

	@Override
	public void activeViewChanged(GView gv) {
		super.activeViewChanged(gv);
		todate = false;
		setDimensions();
	}
	
	public void setView(ICVDimensionsTravel v){
		view=v;
		setDimensions();
	}

	public void setVecteursProjection(float [][] weights){
		proj = ProjectionFactory.createWeightedProjection((PMAttrVal)f3d.getProjectiveMethod(), weights);
	}

	public void reinitialiser() {

	}

	/**
	 * Builds one weight row per screen axis. A standard projection gives one-hot rows, and an axis
	 * of -1 leaves its row all zero. For example, axes 0, 2, -1 over 4 dimensions give 1,0,0,0
	 * then 0,0,1,0 then 0,0,0,0. A weighted projection hands over its own weights, and any other
	 * case leaves coords null.
	 */
	public void setDimensions(){
		if(view!=null && view.isShowing()){
			float[][] coords = null;
			if(f3d!=null) {
				Projection startingProj=f3d.getProjection();
				if(startingProj instanceof StandardProjection){
					int nbd=f3d.getProjectiveMethod().getNbDimensions();
					int[] axes=((StandardProjection)startingProj).getAxes();
					coords=new float[3][nbd];
					for(int i=0;i<3;i++) if(axes[i]>=0) coords[i][axes[i]]=1;
				}
				else if(startingProj instanceof WeightedProjection)
					coords=((WeightedProjection)startingProj).getWeights();
			}
			view.setDimensions(coords);
		}
	}

	public void dimensionsChanged() {
		if(f3d != null)
			if(view.isDisplayLines()){
				setVecteursProjection(view.getDimensions());
				f3d.drawDimensionTravelLines(proj.getCoordinates());
				todate = true;
			}
			else {
				f3d.removeDimensionTravelLines();
				todate = false;
			}
	}

	/**
	 * Reuses the projection built for the line preview when it is still current. Otherwise it
	 * rebuilds the projection from the view's present weights before applying it.
	 */
	public void move(){
		if(!todate)
			setVecteursProjection(view.getDimensions());
		f3d.updateProjection(proj);
	}

	public void showingChanged(){
		setDimensions();
	}
}
