/*
 * Passes choices from the visual-attributes panel to the shared dataset display parameters taken
 * from DataManager when the tool is built: association-data, color, texture, class, shape, label
 * and multiclass columns. Color and shape choices are refused, with a message sent through
 * ComputeInfo, when the dataset has no attributes or the column has too many distinct values.
 * setICView must be called before any handler runs.
 */
package explorer.compute.tools;

import explorer.data.DataManager;
import explorer.data.DatasetParamsExplorer;
import explorer.display3D.DisplayParametersObserver;
import explorer.windows.w2D.icview.ICVVisualAttributes;

import renroza.compute.compute.ComputeInfo;
import renroza.data.DescriptionData;
import renroza.display3D.javafx.objects.RichPrimitiveFactoryJFX;
import renroza.international.Messages;

 public class VisualAttributesTool extends GViewTool {
	private ICVVisualAttributes view = null;
	private DatasetParamsExplorer params = null;
	private DescriptionData dd = null;
	private ComputeInfo info = null;

	public VisualAttributesTool(ComputeInfo ci) {
		super();
		info = ci;
		params = DataManager.getSingleton().getParams();
		dd = DataManager.getSingleton().getCompAttr();
	}

	public void setICView(ICVVisualAttributes va) {
		view = va;
	}

	public void assocDataChanged()	{
		// When the view-specific option is selected, only the active display gets the column.
		// Otherwise that display's own attribute is reset with -1 and the column goes into the
		// shared params.
		if (view.isViewSpecAssodDataSelected()) {
			if (f3d != null) f3d.setSpecificPictureAttribute(view.getAssocDataColumn());
		} else {
			if (f3d != null) f3d.setSpecificPictureAttribute(-1);
			params.setAssocDataCol(view.getAssocDataColumn());
		}
	}

	public void colorChanged() {
		if (dd.getNbAtt() == 0)
			info.taskSetText(Messages.getString("tpgva_noparam")); //$NON-NLS-1$
		else {
			int colorcol = view.getColorColumn();

			// Only symbolic columns are limited, so a symbolic column with 250 values is refused
			// and a numeric one is not checked. -1 (no column) passes straight through.
			if (colorcol != -1 && dd.isSymbolicAttribute(colorcol) && dd.getNbDistinctVal(colorcol) > 200) {
				info.taskSetText(Messages.getString("tpgva_toomanycol")+" (>"+200+")"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				params.setColorCol(colorcol);
			}
		}
	}

	public void textureChanged() {
		DisplayParametersObserver.getSingleton().setTexture(view.isTextureSelected());
	}

	public void classChanged() {
		int classcol = view.getClassColumn();
		// An index equal to getClassColumnSize, one past the last class column, selects multiclass
		// mode. The single class column is then cleared to -1.
		if (classcol == view.getClassColumnSize() && !params.isMultiClassActive()) { // multiclass
			params.setClassCol(-1);

			view.setMulticlassVisible(true);

			params.activateMultiClass(true);
		} else {
			if (params.isMultiClassActive()) { // si modalités
				params.setMulticlass(null);
				params.activateMultiClass(false);
				view.setMulticlassVisible(false);
			}
			params.setClassCol(classcol);
			// The class column also becomes the color column, so points are colored by class.
			params.setColorCol(classcol);
			if (classcol != -1) { // si attribut classe défini
				DataManager.getSingleton().getCompAttr().afficheClasseDistrib();
			}
		}
	}

	public void formChanged() {
		if (dd.getNbAtt() == 0) {
			info.taskSetText(Messages.getString("tpgva_noparam")); //$NON-NLS-1$
		} else {
			int shapecol = view.getFormColumn();
			// Unlike color, the limit of 4 distinct values applies to any attribute type.
			if (shapecol != -1 && dd.getNbDistinctVal(shapecol) > 4) {
				info.taskSetText(Messages.getString("tpgva_toomanycol")+" (>"+4+")"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				params.setFormCol(view.getFormColumn());
			}
		}
	}

	public void labelChanged() {
		params.setLabelCol(view.getLabelColumn());
	}

	public void multiClassChanged() {
		int[] indices = view.getMulticlassColumns();
		params.setMulticlass(indices);
		// set one appearance per selected multiclass column
		RichPrimitiveFactoryJFX.getFactory().setAppearances(indices.length);
	}

 }
