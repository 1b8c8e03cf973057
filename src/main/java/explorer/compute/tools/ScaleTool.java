/*
 * Keeps the object scale and space scale separately for each 3D display, as a two-element array
 * [object size, space scale]. The rescale methods write into the array of the active display and
 * pass the value on to it. activeViewChanged saves that array and restores the next display's
 * values into the scale panel.
 */
package explorer.compute.tools;

import explorer.data.Common;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.ICVSpaceScale;
import explorer.windows.w2D.utils.GView;

import java.util.HashMap;
import java.util.Map;

public class ScaleTool extends GViewTool {
  private Map<DisplayExplorer,float[]> parameters = new HashMap<>();
  private ICVSpaceScale view;
  private float[] params;

  public void setView(ICVSpaceScale v) {
    view = v;
  }

  public void rescalePrimitives(float f) {
    Common.getSingleton().setObjectScale(f);
    if(f3d != null) {
      params[0] = f;
      f3d.rescalePrimitives(f);
      f3d.setObjectSize(f);
    }
  }

  public void rescaleSpace(float f) {
    if(f3d != null) {
      params[1] = f;
      f3d.rescaleSpace(f);
    }
  }

  /**
   * The outgoing display's array is stored before super replaces f3d. A display seen for the first
   * time starts with its own object size and space scale 1. setView must be called first, since
   * the panel is updated here.
   */
  public void activeViewChanged(GView gv) {
    if(f3d != null) {
      parameters.put(f3d,params);
    }
    super.activeViewChanged(gv);
    if(f3d != null) {
      params = parameters.get(f3d);
      if(params == null) {
        params = new float[] {f3d.getObjectSize(),1f};
        parameters.put(f3d,params);
      }

      view.setElemScale(params[0]);
      view.setSpaceScale(params[1]);

    }
  }
}
