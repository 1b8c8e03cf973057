package explorer.display3D;

import explorer.data.DataManager;
import explorer.data.DatasetParamsExplorer;
import explorer.data.OptionsExplorer;
import explorer.data.ViewManager;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.utils.JPanelLegendMultiClass;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import renroza.data.DescriptionData;
import renroza.display3D.javafx.objects.RichPrimitiveFactoryJFX;
import renroza.international.Messages;
import renroza.w2d.JPanelContinuousLegend;
import renroza.w2d.JPanelLegend;
import renroza.w2d.JPanelLegendStandard;

/**
 * This class manages the connections between displays and the DataManager.
 * Immediately after creating a new display, display must make a call to addDisplay()
 * It must also deleteDisplay() when being destroyed.
 * 
 */

public class DisplayParametersObserver implements Observer {

	private DatasetParamsExplorer params;
	private DescriptionData dd;

	private List<DisplayExplorer> displays = null;

	private boolean texture;


	RichPrimitiveFactoryJFX rpfx = RichPrimitiveFactoryJFX.getFactory();

	private JPanelLegend legend = null;



	/**
	 * Created lazily on the first getSingleton() call. The constructor registers on the
	 * DataManager's params and description data and on OptionsExplorer, so DataManager must
	 * already hold both before that first call.
	 */
	private static DisplayParametersObserver singleton = null;
	/**
	 * Constructor.
	 */
	private DisplayParametersObserver() {
		displays = new LinkedList<DisplayExplorer>();
		params = DataManager.getSingleton().getParams();
		params.addObserver(this);
		dd = DataManager.getSingleton().getCompAttr();
		dd.addObserver(this);
		OptionsExplorer.getSingleton().addObserver(this);
	}


	public static DisplayParametersObserver getSingleton() {
		if (singleton == null)
			singleton = new DisplayParametersObserver();
		return singleton;
	}


	@Override
	public void update(Observable o, Object arg) {
		// Dataset parameters and description data changes are propagated to the displays here
		if (o instanceof DatasetParamsExplorer) {

			// arg is a bit mask, and one notification may set several bits. Each bit is handled on
			// its own, in this order: colour (1), size (8), multiclass (0x20), label (0x10), then
			// local coordinates (DP_NORMALIZE or DP_CENTER).
			if (arg != null && arg instanceof Integer) {
				int attr = ((Integer)arg).intValue();

				// colour column changed
				if ((attr & 1)!=0) {
					if (params.getColorCol() != -1) {
						if (!dd.isSymbolicAttribute(params.getColorCol())) {
							// Finds the range of a numeric colour column in one pass, seeded with
							// the first value. For example, {3, 1, 7} gives min 1 and max 7. An
							// empty array fails on values[0].
							float[] values = dd.getColorValues();
							float min = values[0];
							float max = min;
							for (int i = 1; i < values.length; i++) {
								if (values[i] < min)
									min = values[i];
								else
									if (values[i] > max)
										max = values[i];
							}
							rpfx.setContinuous(min, max, null, null);
						}
						else {
							rpfx.setAppearances(dd.getNbColor());
						}
						// A legend is only built while at least one display is registered.
						if (!displays.isEmpty())
							setLegend();
					}
					else {
						disposeLegend();
					}
					for (DisplayExplorer display : displays) {
						display.recolor();

					}
				}
				// size column changed
				if ((attr & 8)!=0) {
					for(DisplayExplorer display: displays) {
						display.updatePrimShapes();
					}
				}
				// multiclass changed
				if ((attr & 0x20)!=0) {
					disposeLegend();
					if (params.isMulticlass()) {
						rpfx.setAppearances(params.getMulticlass().length);
						if (!displays.isEmpty())
							setLegend();
					}
					else if (params.getColorCol() != -1 && !displays.isEmpty()) {
						if (dd.isSymbolicAttribute(params.getColorCol()))
							rpfx.setAppearances(dd.getNbColor());
						setLegend();
					}
					for(DisplayExplorer display: displays) {
						display.recolor();
					}
				}
				// label column changed
				if ((attr & 0x10)!=0) {
					for(DisplayExplorer display: displays) {

						display.updateLabels();
					}
				}
				// Only the active view is recomputed, and only when it is a DisplayExplorer.
				if ((attr & DatasetParamsExplorer.DP_NORMALIZE)!=0 || (attr & DatasetParamsExplorer.DP_CENTER)!=0) {
					GView g = ViewManager.getSingleton().getActiveView();
					if (g instanceof DisplayExplorer) {
						((DisplayExplorer) g).recomputeLocalCoords();
					}
				}
			}

		} else if (o instanceof DescriptionData) {
			if (arg != null && arg instanceof DescriptionData.Changes) {
				DescriptionData.Changes ch = ((DescriptionData.Changes)arg);
				if ((ch.attr & 2)!=0) {
					for(DisplayExplorer display: displays) {
						display.setObjectsColor(ch.objs, ch.vals);
					}
					return;
				}
			}
		}
		else if (o instanceof OptionsExplorer) {
			if (!((OptionsExplorer)o).isLegendDisplayed()) {
				disposeLegend();
			}
			else {
				// A legend is rebuilt only if none exists or the current one is hidden. There must
				// also be at least one display and a colour column set.
				if (((OptionsExplorer)o).isLegendDisplayed()
						&& (legend == null || !legend.isShowing())
						&& !displays.isEmpty() && params.getColorCol() != -1 )
					setLegend();
			}
		}
	}


	/**
	 * Adds the display to PDM's Observers.
	 * @param display : the display in question
	 */
	public void addDisplay(DisplayExplorer display) {
		if (!displays.contains(display)) {
			// The legend is set up only when the first display arrives, and before it is added to
			// the list.
			if (displays.isEmpty() && (params.getColorCol() != -1 || params.isMulticlass())) {
				setLegend();
			}
			displays.add(display);
		}
	}

	/**
	 * Deletes the display from PDM's Observers, if it exists. 
	 * @param display : the display in question
	 */
	public void deleteDisplay(DisplayExplorer display) {
		displays.remove(display);
		// When the last display leaves, the legend is hidden.
		if (displays.isEmpty() && (params.getColorCol() != -1 || params.isMulticlass())) {
			disposeLegend();
		}
	}


	/**
	 * Turns on or off textures.
	 * @param b : true if textures are being turned on
	 */
	public void setTexture(boolean b) {
		// Setting the same value again does nothing, so the factory and legend are not switched
		// twice.
		if (texture != b) {
			texture = b;
			rpfx.setTexturesOn(b);
			// If there's a standard legend (one color per object type), we have to switch appearances.
			if (legend != null && legend instanceof JPanelLegendStandard) {
				if (b)
					((JPanelLegendStandard)legend).switchToTexture();
				else
					((JPanelLegendStandard)legend).switchToColors();
			}
		}
	}


	/**
	 * Disposes the displayed legend.
	 */
	private void disposeLegend() {
		//makes actual legend invisible
		if (legend != null)
			legend.setVisible(false);
	}


	/**
	 * Sets a legend - JPanelLegendMultiClass for multiclass, JPanelLegendStandard for a symbolic
	 * colour attribute, JPanelContinuousLegend otherwise.
	 * Should be called whenever appearances are set.
	 */
	private void setLegend() {
		if (OptionsExplorer.getSingleton().isLegendDisplayed()) {
			int[] lmc = params.getMulticlass();
			// A multiclass selection takes precedence over the colour column. Each rank indexes
			// dd.getListeNoms().
			if (lmc != null) {
				Vector<Object>  vmc  = new Vector<Object>();
				List<String> noms = dd.getListeNoms();

				for (int rank = 0; rank < lmc.length; rank++)
					vmc.add(noms.get(lmc[rank]));

				disposeLegend();
				legend = new JPanelLegendMultiClass(vmc, null,ViewManager.getSingleton());
				legend.createDialog().setVisible(true);
				return;
			}
			int rank = 0;
			if ((rank = params.getColorCol()) != -1) 
			{
				if (dd.isSymbolicAttribute(rank))
				{
					// A panel of the matching kind is reset rather than rebuilt. A panel of the
					// other kind is hidden first and then replaced.
					if (legend != null && legend instanceof JPanelLegendStandard)
						((JPanelLegendStandard)legend).reset(dd.getVectorColor(), ViewManager.getSingleton(),dd);
					else {	

						disposeLegend();
						legend = new JPanelLegendStandard(dd.getVectorColor(), ViewManager.getSingleton(),dd);
						legend.createDialog();
					}
				}
				else
				{
					if (legend != null && legend instanceof JPanelContinuousLegend)
						((JPanelContinuousLegend)legend).reset(dd.getColorValues(), Messages.getString("gradient_axis")+" "+dd.getColumnName(rank));
					else {
						disposeLegend();
						legend = new JPanelContinuousLegend(dd.getColorValues(), 
								Messages.getString("gradient_axis")+" "
										 +dd.getColumnName(rank));
						legend.createDialog();
					}
				}
				legend.setVisible(true);
			}
		}
	}
}
