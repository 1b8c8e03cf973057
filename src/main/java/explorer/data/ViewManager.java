/*
 * Keeps the application-wide list of graphical views, tracks which one is active and relays legend
 * operations to every view that supports them. Views enter through addView, which also makes the
 * manager their focus listener, so focusing a view makes it active. setActiveView then informs
 * view observers, the explorer and the views themselves, and through setActiveSource it informs
 * source observers. Legend calls such as surroundGroup go to each Legendable view, and the
 * per-view indices they return are stored in surrounds so that one manager index can undo them all
 * later. setExplorer must be called before views are added, removed, updated or activated, since
 * those paths call the explorer without a null check.
 */
package explorer.data;

import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.ICVViewExplorer;
import explorer.windows.w2D.utils.GView;
import explorer.windows.w2D.utils.Lateral;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.scene.paint.Color;
import javafx.stage.Screen;

import renroza.data.Source;
import renroza.w2d.Legendable;

public class ViewManager implements FocusListener, Legendable{

	/**
	 * Created eagerly when the class loads; the private constructor leaves this as the only
	 * instance.
	 */
	private static ViewManager singleton = new ViewManager();

	public static ViewManager getSingleton() {
		return singleton;
	}

	private List<GView> gviews = null;
	private List<ViewObserver> viewlisteners = null;
	private List<SrcObserver> srclisteners = null;

	private ICVViewExplorer explorer;


	/**
	 * Holds one entry per surround or centre drawn through the manager, addressed by its position;
	 * each entry pairs every window with the index that window returned. Entries are set to null
	 * rather than removed so that later positions stay valid, and desuroundAll clears the list so
	 * numbering restarts at 0.
	 */
	private List<List<LegPair>> surrounds = null;

	private GView activeView = null;
	private Source activeSource = null;

	public void addView(GView gv) {
		this.gviews.add(gv);
		this.explorer.addView(gv);
		// Only Component views get the focus listener, which is why focusGained can cast its
		// component to GView.
		if(gv instanceof Component) ((Component) gv).addFocusListener(this);
	}
	public void removeView(GView gv) {
		this.gviews.remove(gv);
		// Sets this view's pairs to null so a later desurround does not call back into a removed
		// view.
		if(gv instanceof Legendable){
			for(List<LegPair> l : this.surrounds){
				if(l != null) {
					for(int i = 0; i < l.size(); i++){
						if(l.get(i) != null && l.get(i).leg == gv) l.set(i, null);
					}
				}
			}
		}
		this.explorer.removeView(gv);
		// Clearing the active view leaves the active source unchanged, because setActiveView only
		// changes the source for a non-null view.
		if(this.activeView == gv) this.setActiveView(null);
	}
	public void updateView(GView gv) {
		this.explorer.updateView(gv);
		// force makes view observers hear about the update even when gv is already the active
		// view.
		this.setActiveView(gv, true);
	}

	public Source getActiveSource() {
		return this.activeSource;
	}

	public GView getActiveView() {
		return this.activeView;
	}

	public void setActiveView(GView gv, boolean force) {
		// Observers are notified before activeView is replaced, so getActiveView still returns the
		// previous view during their callback; the same holds for the source observers called
		// further down.
		if(force || this.activeView != gv) {
			for(ViewObserver vl : this.viewlisteners) vl.activeViewChanged(gv);
		}
		if(this.activeView != gv) {
			this.explorer.setActiveView(gv);
			if(this.activeView != null) this.activeView.setActive(false);
			if(gv != null) {
				gv.setActive(true);
				this.setActiveSource(gv.getProjectiveMethod().getSource());
			}
			this.activeView = gv;
		}
	}
	public void setActiveView(GView gv){
		setActiveView(gv, false);
	}

	public void setActiveSource(Source src) {
		// Uses an identity comparison: observers are told only when the object differs, and a null
		// source is passed on as it is.
		if(this.activeSource != src) {
			this.activeSource = src;
			for(SrcObserver sl : this.srclisteners) sl.activeSrcChanged(src);
		}
	}

	public void addViewObserver(ViewObserver vl) {
		this.viewlisteners.add(vl);
	}
	public void addSrcObserver(SrcObserver sl) {
		this.srclisteners.add(sl);
	}

	public void setExplorer(ICVViewExplorer explorer) {
		this.explorer = explorer;
	}

	private ViewManager() {
		this.gviews = new ArrayList<GView>();
		this.viewlisteners = new ArrayList<ViewObserver>();
		this.srclisteners = new ArrayList<SrcObserver>();
		this.surrounds = new ArrayList<List<LegPair>>();
	}

	@Override
	public void focusGained(FocusEvent e) {
		this.setActiveView((GView) e.getComponent());
	}
	@Override
	public void focusLost(FocusEvent e) {}
	public List<GView> getGviews() {
		return this.gviews;
	}

	@Override
	public int surroundGroup(int group, int form){
		List<LegPair> l = new ArrayList<LegPair>();
		for(GView gv : this.gviews){
			if(gv instanceof Legendable) l.add(new LegPair((Legendable) gv,((Legendable) gv).surroundGroup(group, form)));
		}
		this.surrounds.add(l);
		// The returned value is a position in surrounds, not any window's own index; pass it to
		// desurround to undo every window at once.
		return surrounds.size() - 1;
	}
	/**
	 * Multiclass forms of surroundGroup, relayed to every 3D window; desurround removes them.
	 */
	public int surroundGroup(int group, int form, float hull){
		List<LegPair> l = new ArrayList<LegPair>();
		for(GView gv : this.gviews){
			if(gv instanceof DisplayExplorer) l.add(new LegPair((Legendable) gv,((DisplayExplorer) gv).surroundGroup(group, form, hull)));
		}
		this.surrounds.add(l);
		return surrounds.size() - 1;
	}
	public int drawCenter(int group){
		List<LegPair> l = new ArrayList<LegPair>();
		for(GView gv : this.gviews){
			if(gv instanceof DisplayExplorer) l.add(new LegPair((Legendable) gv,((DisplayExplorer) gv).drawCenter(group)));
		}
		this.surrounds.add(l);
		return surrounds.size() - 1;
	}
	@Override
	public void desurround(int index){
		// An unknown position throws IndexOutOfBoundsException, and a position already
		// desurrounded throws NullPointerException because its entry is null.
		List<LegPair> l = surrounds.get(index);
		for(LegPair lp : l){
			if(lp != null){
				// A window that rejects its index is skipped, so the remaining windows are still
				// undone.
				try{lp.leg.desurround(lp.idx);}
				catch(IndexOutOfBoundsException e){}
			}
		}
		surrounds.set(index, null);
	}
	@Override
	public void desuroundAll(){
		for(GView gv : gviews){
			if(gv instanceof Legendable) ((Legendable) gv).desuroundAll();
		}
		surrounds.clear();
	}
	@Override
	public void setGroupColor(int index, Color col){
		for(GView gv : gviews){
			if(gv instanceof Legendable) ((Legendable) gv).setGroupColor(index, col);
		}
	}
	@Override
	public void setGroupVisible(int index, boolean visible){
		for(GView gv : gviews){
			if(gv instanceof Legendable) ((Legendable) gv).setGroupVisible(index, visible);
		}
	}
	@Override
	public void setAllVisible(boolean visible){
		for(GView gv : gviews){
			if(gv instanceof Legendable) ((Legendable) gv).setAllVisible(visible);
		}
	}

	@Override
	public boolean isGroupVisible(int idx) {
		return false;
	}
	
	@Override
	public boolean isInVisibleGroup(int objIndex) {
		return false;
	}
	
	/**
	 * Records which window drew a surround and the index that window gave it; toString renders as
	 * idx:leg.
	 */
	class LegPair{
		Legendable leg;
		int idx;
		public LegPair(Legendable l, int i){
			leg = l;
			idx = i;
		}
		@Override
		public String toString(){
			return String.valueOf(idx) + ":" + this.leg.toString();
		}
	}
	public void reset() {
		// Iterating over a copy keeps the loop valid if a window's remove() changes gviews
		// meanwhile.
		Object[] tab = gviews.toArray();
		for(int i=0; i<tab.length; i++) {
			Object gv = tab[i];
			if(gv instanceof DisplayExplorer) {
				((DisplayExplorer)gv).remove();
			}
		}
		this.explorer.reset();
	}

	public void mosaic() {
		Lateral lat = Common.getSingleton().getLateral();

		// Tiles start to the right of the lateral panel, and rows start at y 0.
		int leftOffset = lat.getWidth()+lat.getX();
		Rectangle2D screen = Screen.getPrimary().getVisualBounds();
		int availableX = (int)screen.getMaxX() - leftOffset;
		int availableY = (int)screen.getMaxY();

		int nbGv = 0;
		for(GView gv : gviews) {
			if(gv instanceof DisplayExplorer) {
				nbGv++;
			}
		}

		if(nbGv == 0) return;

		// For example, 5 windows give nbX = ceil(sqrt 5) = 3 columns and nbY = ceil(5/3) = 2 rows.
		// With availableX 1620 each tile is 540 wide, and the fifth window (count 4) goes to
		// column 1, row 1.
		int nbX = (int) Math.ceil(Math.sqrt(nbGv));
		int nbY = (int) Math.ceil(((float)nbGv)/nbX);

		int width = availableX/nbX;
		int height = availableY/nbY;

		nbGv = 0;
		for(GView gv : gviews) {
			if(gv instanceof DisplayExplorer) {
				int x = leftOffset+(nbGv%nbX)*width;
				int y = (nbGv/nbX)*height;
				((DisplayExplorer)gv).setXYWH(x, y, width, height);
				nbGv++;
			}
		}
	}
}
