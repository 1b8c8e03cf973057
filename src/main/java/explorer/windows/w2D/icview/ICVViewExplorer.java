/*
 * Shows a Swing tree in which sources sit under the root or under their parent source, projective
 * methods under their source, projections under their method, and views under their projection.
 * Four hash maps tie each shown object to its node, so addView, updateView and removeView can find
 * parents, create missing method and projection nodes, and prune empty ones. A method's source
 * must already have been added through addSource, because addPM looks that node up without
 * creating it. The constructor registers the panel with the ViewManager and DataManager
 * singletons. Tree selections are passed back to ViewManager, except while setActiveView moves the
 * selection itself.
 */
package explorer.windows.w2D.icview;

import explorer.compute.compute.projection.Projection;
import explorer.compute.compute.projection.ProjectiveMethod;
import explorer.data.DataManager;
import explorer.data.ViewManager;
import explorer.windows.w2D.utils.GView;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import renroza.data.Source;
import renroza.international.Messages;

/**
 * This component displays a tree explorer of all views.
 * Updates are based on ViewManager
 */
public class ICVViewExplorer extends JPanel {

	private JTree jt = null;
	/**
	 * Lookup from each shown object to its node; reset replaces all four maps together with the
	 * model, so no entry outlives its tree.
	 */
	private Map<GView, DefaultMutableTreeNode> viewmap = null;
	private Map<Projection, DefaultMutableTreeNode> pmap = null;
	private Map<ProjectiveMethod, DefaultMutableTreeNode> pmmap = null;
	private Map<Source, DefaultMutableTreeNode> srcmap = null;
	private DefaultMutableTreeNode rootNode = null;
	private DefaultTreeModel tm = null;
	private JScrollPane jsp = null;
	private TPGVETreeSelectionListener listener;

	/** Creates a new instance of ICVViewExplorer */
	public ICVViewExplorer() {
		setName(Messages.getString("viewexplorer_title"));
		viewmap = new HashMap<GView, DefaultMutableTreeNode>();
		pmap = new HashMap<Projection, DefaultMutableTreeNode>();
		pmmap = new HashMap<ProjectiveMethod, DefaultMutableTreeNode>();
		srcmap = new HashMap<Source, DefaultMutableTreeNode>();
		createTree();

		// Registers this panel with both singletons so that their updates can reach the tree.
		ViewManager.getSingleton().setExplorer(this);
		DataManager.getSingleton().setExplorer(this);
	}

	private void createTree() {
		listener = new TPGVETreeSelectionListener();
		rootNode = new DefaultMutableTreeNode();
		tm = new DefaultTreeModel(rootNode);
		jt = new JTree(tm);
		jt.addTreeSelectionListener(listener);
		// The vertical scrollbar is always shown, and the preferred size fixes the panel's
		// footprint in its layout.
		jsp = new JScrollPane(jt, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setPreferredSize(new Dimension(230, 300));
		jsp.setViewportView(jt);
		add(jsp);
	}

	/**
	 * Moves a known view's node under the node of the view's current projection. If that leaves
	 * the old projection node empty, delP drops it; its method node is not checked. A missing new
	 * projection node is created by addP, which needs the method node to exist already. Unknown
	 * views only trigger expansion.
	 */
	public void updateView(GView gv) {
		MutableTreeNode gvnode = viewmap.get(gv);
		if (gvnode != null) {
			DefaultMutableTreeNode projnode = (DefaultMutableTreeNode) gvnode
					.getParent();
			tm.removeNodeFromParent(gvnode);
			if (projnode.getChildCount() == 0){
				delP(projnode);
			}
			DefaultMutableTreeNode newprojnode = pmap.get(gv.getProjection());
			if (newprojnode == null){
				newprojnode = addP(gv.getProjection());
			}
			tm.insertNodeInto(gvnode, newprojnode, newprojnode.getChildCount());
		}
		expandAll();
	}

	/**
	 * Builds any missing ancestors top down, so the method node exists before addP looks it up.
	 */
	public void addView(GView gv) {
		Projection proj = gv.getProjection();

		DefaultMutableTreeNode parentPM = pmmap.get(proj
				.getProjectiveMethod());
		if (parentPM == null){
			parentPM = addPM(proj.getProjectiveMethod());
		}
		
		DefaultMutableTreeNode parentProj = pmap.get(proj);
		if (parentProj == null){
			parentProj = addP(proj);
		}

		DefaultMutableTreeNode child = new DefaultMutableTreeNode(gv);
		parentProj.add(child);
		// add has already appended the child, so the last index is its slot; insertNodeInto
		// detaches and reinserts it there and fires the insertion event the JTree listens for. The
		// same pattern is used in addSource, addPM and addP.
		tm.insertNodeInto(child, parentProj, parentProj.getChildCount() - 1);
		viewmap.put(gv, child);
		// Expansion is queued on the event thread here, whereas the other mutators expand
		// immediately.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				expandAll();
			}
		});
	}

	/**
	 * Removes the view's node, then the projection node if it has become a leaf, then the method
	 * node if that in turn is a leaf. Source nodes are never pruned.
	 */
	public void removeView(GView gv) {
		DefaultMutableTreeNode node = viewmap.remove(gv);
		if (node == null) {
			return;
		}
		tm.removeNodeFromParent(node);
		
		DefaultMutableTreeNode parentProj = pmap.get(gv.getProjection());
		if (parentProj.isLeaf()){
			tm.removeNodeFromParent(parentProj);
			pmap.remove(gv.getProjection());
			
			DefaultMutableTreeNode parentPM = pmmap.get(gv.getProjection().getProjectiveMethod());
			if (parentPM.isLeaf()){
				tm.removeNodeFromParent(parentPM);
				pmmap.remove(gv.getProjection().getProjectiveMethod());
			}
		}
		
		expandAll();
	}

	public void addSource(Source src) {
		DefaultMutableTreeNode parent = null;
		if (src.getParent() != null) {
			parent = srcmap.get(src.getParent());
		} else {
			parent = rootNode;
		}
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(src);
		parent.add(child);
		tm.insertNodeInto(child, parent, parent.getChildCount() - 1);
		srcmap.put(src, child);
		expandAll();
	}

	private DefaultMutableTreeNode addPM(ProjectiveMethod pm) {
		DefaultMutableTreeNode parent = srcmap.get(pm.getSource());
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(pm);
		parent.add(child);
		tm.insertNodeInto(child, parent, parent.getChildCount() - 1);
		pmmap.put(pm, child);
		return child;
	}

	private DefaultMutableTreeNode addP(Projection p) {
		DefaultMutableTreeNode parent = pmmap.get(p.getProjectiveMethod());
		DefaultMutableTreeNode child = new DefaultMutableTreeNode(p);
		parent.add(child);
		tm.insertNodeInto(child, parent, parent.getChildCount() - 1);
		pmap.put(p, child);
		return child;
	}
	
	/**
	 * The key is the node's user object, which addP set to the Projection.
	 */
	private void delP(DefaultMutableTreeNode node) {
		pmap.remove(node.getUserObject());
		tm.removeNodeFromParent(node);
	}

	public void expandAll() {
		// getRowCount is reread on every pass, and it grows as rows open, so children revealed by
		// one expansion are expanded later in the same loop.
		for (int row = 0; row < jt.getRowCount(); row++)
			jt.expandRow(row);
	}

	/**
	 * Swaps a fresh empty model into the same JTree; the selection listener stays attached to the
	 * tree.
	 */
	public void reset() {
		viewmap = new HashMap<GView, DefaultMutableTreeNode>();
		pmap = new HashMap<Projection, DefaultMutableTreeNode>();
		pmmap = new HashMap<ProjectiveMethod, DefaultMutableTreeNode>();
		srcmap = new HashMap<Source, DefaultMutableTreeNode>();
		rootNode = new DefaultMutableTreeNode();
		tm = new DefaultTreeModel(rootNode);
		jt.setModel(tm);
	}

	public void setActiveView(GView g) {
		DefaultMutableTreeNode node = viewmap.get(g);
		if (node != null) {
			// Muting the listener keeps ViewManager from being told again about the view it has
			// just activated.
			listener.setActive(false);
			jt.setSelectionPath(new TreePath(node.getPath()));
			listener.setActive(true);
		}
	}
	
	/*
	 * Tree selection listener :
	 * forwards the selected source or view to the ViewManager
	 */
	private class TPGVETreeSelectionListener implements
			TreeSelectionListener {
		private boolean active = true; //to avoid bouncing call in the case you want to control selection

		public void valueChanged(TreeSelectionEvent e) {
			// Only added paths count, so deselection is ignored; selecting a method or projection
			// node does nothing.
			if (active && e.isAddedPath()) {
				DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) e
						.getPath().getLastPathComponent();
				Object elem = dmt.getUserObject();
				if (elem instanceof Source) {
					ViewManager.getSingleton()
							.setActiveSource((Source) elem);
				} else if (elem instanceof GView) {
					ViewManager.getSingleton().setActiveView((GView) elem);
				}

			}
		}

		public void setActive(boolean active) {
			this.active = active;
		}
	}

}
