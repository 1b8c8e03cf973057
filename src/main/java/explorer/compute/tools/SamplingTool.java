package explorer.compute.tools;

import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.windows.w2D.icview.ICVSampling;

import java.util.Arrays;
import java.util.Random;

import renroza.data.Source;

public class SamplingTool extends Tool {
  private ICVSampling view;

  public SamplingTool(ICVSampling v) {
    name = "Sampling";
    view = v;
  }

  public void doSample()  {
    int nbt;
    //get the rate and the source
    int rate = view.getRate();
    Source s = ViewManager.getSingleton().getActiveSource();

    int nbobj = s.getNbObjects();
    //tab of boolean used to know what objects are selected
    boolean[] samp = new boolean[nbobj];
    Arrays.fill(samp, false);

    Random rand = new Random();

    //number of object to select
    nbt = 0;
    // Number of objects to keep, truncated: 250 objects at rate 10 gives 25.
    int nbexp = (int)((float)nbobj*(float)rate/100f);

    //select nbexp random objects
    for(int i=0;nbt<nbexp;i=(i==nbobj-1)?0:i+1) {
      if(!samp[i] && rand.nextInt(100) < rate) {
        samp[i] = true;
        nbt++;
      }
    }

    //build an array with real indices of selected objects
    int[] crop = new int[nbexp];
    nbt = 0;
    for(int i=0;i<nbobj;i++) {
      if(samp[i]) {
        // Real indices are stored in ascending local order.
        crop[nbt] = s.getRealIndex(i);
        nbt++;
      }
    }

    //build the new datasource with the selected indices
    DataManager.getSingleton().createCropedSource(s, crop);
    view.close();
  }

  public void doCancel() {
    view.close();
  }
}
