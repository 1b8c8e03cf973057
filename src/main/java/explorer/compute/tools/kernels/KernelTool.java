/*
 * Contract for one kernel choice: bind its parameter view, install the kernel when activated, and
 * push parameter edits to the installed kernel.
 */
package explorer.compute.tools.kernels;

import explorer.windows.w2D.icview.kernels.KernelView;

public interface KernelTool {

	public void setView(KernelView v);

	public void execute();

	public void activate(boolean b);

	public void paramChanged();
	
}
