/*
 * Empty placeholder view shown under the method-choice label, bound to a DummyClassificationTool
 * and holding no widgets.
 */
package explorer.windows.w2D.icview.classification;

import explorer.compute.tools.classification.ClassifTool;
import explorer.compute.tools.classification.DummyClassificationTool;

import renroza.international.Messages;

/**
 * Vue vide associée au choix de la méthode de classification.
 * 
 *
 */

public class DummyClassificationView extends ClassificationView{

    private DummyClassificationTool control;

    public DummyClassificationView(ClassifTool t){
	super(t, Messages.getString("tpgclassif_choix"));
    }

    /* Implementation abs meth */
    @Override
    protected void init() {

    }

	@Override
	protected void setControl(ClassifTool t) {
	    // Any other tool leaves control null, so the superclass constructor's
	    // getControl().setView(this) call would throw a NullPointerException.
	    if (t instanceof  DummyClassificationTool) {
	    	control = (DummyClassificationTool) t;
	    }
	}

	@Override
	protected ClassifTool getControl() {
		return control;
	}

}
