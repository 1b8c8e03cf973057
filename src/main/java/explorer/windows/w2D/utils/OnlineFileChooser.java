/*
 * Shows a modal Swing dialog in which the user browses a tree built from a "file" or "http" URL
 * and picks one node, whose URL becomes the result. The Connect button, or a showOpen overload
 * given a base, installs a process-wide default Authenticator and calls loadTree. loadTree browses
 * to INITIAL_DEPTH and turns the resulting OFCNode tree into DefaultMutableTreeNodes, giving each
 * unlisted directory a placeholder child. Expanding such a node makes the will-expand listener
 * browse one more level, using the protocol saved by the last URL browse, and insert the new
 * children through the shared model tm. OK or Cancel sets state and hides the dialog, which lets
 * showOpen return.
 */
package explorer.windows.w2D.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;

import renroza.international.Messages;

public class OnlineFileChooser extends JPanel {
	/**
	 * Codes returned by showOpen; if the dialog is closed from its window frame, state keeps its
	 * earlier value, which is 0 on a new chooser.
	 */
	public static int APPROVE_OPTION = 1;

	public static int CANCEL_OPTION = 2;

	/**
	 * With depth 1 the base's direct entries are listed, and each subdirectory among them is only
	 * probed and marked EMPTY or TOEXPAND.
	 */
	public static int INITIAL_DEPTH = 1;

	/**
	 * Levels listed each time a TOEXPAND node is expanded.
	 */
	public static int INCREMENTAL_DEPTH = 1;

	private JTextField jtfUrl = null;

	private JTextField jtfLogin = null;

	private JPasswordField jpfPassword = null;

	private JButton jbConnect = null;

	private OFCActionListener ofcl = null;

	private JTree jt = null;

	private JButton jbOK = null;

	private JButton jbCancel = null;

	private JScrollPane jsp = null;

	private Component parent = null;

	/**
	 * Recreated by each showOpen; the action listener hides it, which ends the blocking setVisible
	 * call.
	 */
	JDialog jd = null;

	/**
	 * Model of the tree installed by the last successful loadTree; the will-expand listener
	 * inserts into it, so it must belong to the displayed tree.
	 */
	private DefaultTreeModel tm;

	private int state;

	private String selected = null;

	/**
	 * Set by browse(String, String, int) and read by browse(OFCNode, int), so expansions reuse the
	 * scheme of the last loaded URL.
	 */
	private String protocol = null;

	public OnlineFileChooser() {
		this.setLayout(new BorderLayout());
		ofcl = new OFCActionListener();
		createConnectPanel();
		createBrowsePanel();
		createValidatePanel();
	}

	public int showOpen(Component parent) {
		Window pw = parent instanceof Window ? (Window) parent : SwingUtilities
				.getWindowAncestor(parent);
		// Without a base the tree stays empty until Connect is pressed.
		jd = new JDialog(pw, "Choix par url");
		jd.getContentPane().add(this);
		jd.pack();
		// Modality is set before setVisible, so the call blocks until OK or Cancel hides the
		// dialog and state is then final.
		jd.setModal(true);
		jd.setVisible(true);
		jd.dispose();
		return state;
	}

	public int showOpen(String base, Component parent) {
		Window pw = parent instanceof Window ? (Window) parent : SwingUtilities
				.getWindowAncestor(parent);
		jd = new JDialog(pw, "Choix par url");
		jtfUrl.setText(base);
		// The tree is loaded before the dialog is shown, so a load error appears before the
		// chooser does.
		loadTree(base);
		jd.getContentPane().add(this);
		jd.pack();
		jd.setModal(true);
		jd.setVisible(true);
		jd.dispose();
		return state;
	}

	public int showOpen(String base, String login, String passwd,
			Component parent) {
		jtfLogin.setText(login);
		jpfPassword.setText(passwd);
		// passwd must be non-null here; credentials are installed before the first load so that an
		// authenticated listing works immediately.
		setAuth(login, passwd.toCharArray());
		return showOpen(base, parent);
	}

	public String getSelected() {
		return selected;
	}

	@Override
	public void setVisible(boolean b) {
		// Ignored: visibility is driven by the dialog
	}

	private void createConnectPanel() {
		JPanel connectPanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		JLabel jl = new JLabel(Messages.getString("online_url")); //$NON-NLS-1$
		connectPanel.add(jl);
		jtfUrl = new JTextField(30);
		connectPanel.add(jtfUrl);
		jl = new JLabel(Messages.getString("online_login")); //$NON-NLS-1$
		connectPanel.add(jl);
		jtfLogin = new JTextField(10);
		connectPanel.add(jtfLogin);
		jl = new JLabel(Messages.getString("online_passwd")); //$NON-NLS-1$
		connectPanel.add(jl);
		jpfPassword = new JPasswordField(10);
		connectPanel.add(jpfPassword);
		jbConnect = new JButton(Messages.getString("online_connect")); //$NON-NLS-1$
		jbConnect.addActionListener(ofcl);
		connectPanel.add(jbConnect);
		add(connectPanel, "North"); //$NON-NLS-1$
	}

	private void createBrowsePanel() {
		JPanel browsePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// A dummy root whose URL is "" and state EXPANDED, so the hidden root has no children and
		// no expansion listener is attached yet.
		jt = new JTree(fillJT(new OFCNode("", "", "")));
		jt.setRootVisible(false);
		jsp = new JScrollPane(jt, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setPreferredSize(new Dimension(200, 400));
		browsePanel.add(jsp);
		add(browsePanel, "Center"); //$NON-NLS-1$
	}

	private void createValidatePanel() {
		JPanel validatePanel = new JPanel(new FlowLayout(FlowLayout.LEADING));
		jbOK = new JButton(Messages.getString("ok")); //$NON-NLS-1$
		jbOK.addActionListener(ofcl);
		validatePanel.add(jbOK);
		jbCancel = new JButton(Messages.getString("cancel")); //$NON-NLS-1$
		jbCancel.addActionListener(ofcl);
		validatePanel.add(jbCancel);
		add(validatePanel, "South"); //$NON-NLS-1$
	}

	private void defaultConnect() {
	}

	/**
	 * On FileNotFoundException the old tree is kept; otherwise a new JTree replaces it in the
	 * scroll pane, and the OK handler reads the jt field, so it sees the new tree.
	 */
	private void loadTree(String url) {
		OFCNode root = null;
		try {
			root = browse(url, "", INITIAL_DEPTH);
		} catch (FileNotFoundException fnfe) {
			JOptionPane.showMessageDialog(this, Messages
					.getString("online_error_text_fnf"), Messages
					.getString("online_error_title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		DefaultMutableTreeNode rn;
		try {
			rn = fillJT(root);
			tm = new DefaultTreeModel(rn);
			jt = new JTree(tm);
			jt.addTreeWillExpandListener(new OFCTreeWillExpandListener());
			jsp.setViewportView(jt);
		} catch (NullPointerException npe) {
			JOptionPane.showMessageDialog(this, Messages
					.getString("online_error_text_nodir"), Messages
					.getString("online_error_title"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void setAuth(String l, char[] p) {
		// The default Authenticator is global to the JVM, so these credentials answer every later
		// authentication request in the process, not only this chooser's.
		Authenticator.setDefault(new OFCAuthenticator(l, p));
	}

	/**
	 * The user object is the NodeContent, so the JTree label comes from its toString. EMPTY and
	 * TOEXPAND nodes get one blank placeholder child so the tree draws them as expandable and
	 * expansion reaches the will-expand listener.
	 */
	private DefaultMutableTreeNode fillJT(OFCNode n) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(n
				.getNodeContent());
		if (n.getNodeContent().getState() == NodeContent.TOEXPAND
				|| n.getNodeContent().getState() == NodeContent.EMPTY) {
			node.add(new DefaultMutableTreeNode());
		} else if (n.hasChildren()) {
			Iterator<OFCNode> it = n.getChildren();
			while (it.hasNext()) {
				node.add(fillJT(it.next()));
			}
		}
		return node;
	}

	/**
	 * Converts only n's children, for insertion under an existing Swing node.
	 */
	private ArrayList<DefaultMutableTreeNode> fillChildren(OFCNode n) {
		ArrayList<DefaultMutableTreeNode> res = new ArrayList<DefaultMutableTreeNode>();
		Iterator<OFCNode> children = n.getChildren();
		while (children.hasNext())
			res.add(fillJT(children.next()));
		return res;
	}

	/**
	 * A file URL is browsed through its path, http through the full string; any other scheme or a
	 * malformed URL yields a childless node whose URL is "Error on URL".
	 */
	private OFCNode browse(String base, String suffix, int depth)
			throws FileNotFoundException {
		try {
			URL url = new URL(base);
			this.protocol = url.getProtocol();
			System.out.println(url.getPath());
			if (protocol.equals("file")) { //$NON-NLS-1$
				return recursFile(url.getPath(), suffix, depth);
			} else if (protocol.equals("http")) { //$NON-NLS-1$
				return recursHttp(base, suffix, depth);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return new OFCNode("Error on URL", "", ""); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	}

	/**
	 * The node is marked EXPANDED first so that toString returns the bare name, which the recurs
	 * methods use to split the URL, and so that a later expansion does not browse it again.
	 */
	private OFCNode browse(OFCNode n, int depth) {
		n.getNodeContent().setState(NodeContent.EXPANDED);
		if (protocol.equals("file")) { //$NON-NLS-1$
			return recursFile(n, depth);
		} else if (protocol.equals("http")) { //$NON-NLS-1$
			return recursHttp(n, depth);
		}
		return new OFCNode("Error on URL", "", ""); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
	}

	/**
	 * A node's URL is base + separator + suffix; a non-directory is returned as a leaf with the
	 * default EXPANDED state. Example: base "/data", suffix "", depth 1 lists "/data" and calls
	 * recursFile("/data", "a", 0) for entry "a", giving URL "/data/a".
	 */
	private OFCNode recursFile(String base, String suffix, int depth) {
		OFCNode m;
		m = new OFCNode(base, suffix, File.separator);
		File f = new File(base, suffix);
		if (!f.isDirectory())
			return m;
		String[] _children = f.list();
		// At depth 0 the directory is listed only to choose its state: a null or empty listing
		// gives EMPTY, otherwise TOEXPAND.
		if (depth == 0) {
			if (_children == null || _children.length == 0)
				m.getNodeContent().setState(NodeContent.EMPTY);
			else
				m.getNodeContent().setState(NodeContent.TOEXPAND);
			return m;
		}
		if (_children == null)
			_children = new String[0];
		Arrays.sort(_children);
		// The separator is added only for a non-empty suffix, so the top call recurses with base
		// "/data", not "/data/".
		if (suffix.length() > 0)
			suffix = File.separator + suffix;
		for (String s : _children) {
			m.addchild(recursFile(base + suffix, s, depth - 1));
		}
		return m;
	}

	private OFCNode recursFile(OFCNode n, int depth) {
		String s = n.getNodeContent().getUrl();
		// Removes the name and one separator from the URL: "/data/a" with name "a" gives base
		// "/data", and children are then built under "/data/a".
		String base = s.substring(0, s.length()
				- n.getNodeContent().toString().length() - 1);
		String suffix = n.getNodeContent().toString();
		File f = new File(base, suffix);
		if (!f.isDirectory())
			return n;
		String[] _children = f.list();
		if (depth == 0) {
			if (_children == null || _children.length == 0)
				n.getNodeContent().setState(NodeContent.EMPTY);
			else
				n.getNodeContent().setState(NodeContent.TOEXPAND);
			return n;
		}
		if (_children == null)
			_children = new String[0];
		Arrays.sort(_children);
		for (String c : _children) {
			System.out.print(".");
			n.addchild(recursFile(base + File.separator + suffix, c, depth - 1));
		}
		return n;
	}

	private OFCNode recursHttp(String base, String suffix, int depth)
			throws FileNotFoundException {
		OFCNode m;
		m = new OFCNode(base, suffix, "/");
		// Names with these extensions become leaves without any request.
		if (suffix.endsWith(".html") || suffix.endsWith(".png") || suffix.endsWith(".jpg") || suffix.endsWith(".csv") || suffix.endsWith(".ctt")) {
			return m;
		}
		System.out.println("browse " + base + "--" + suffix); //$NON-NLS-1$//$NON-NLS-2$
		// A trailing slash is trimmed so that base + "/" + suffix holds a single slash.
		if (base.endsWith("/")) //$NON-NLS-1$
			base = base.substring(0, base.length() - 1);
		try {
			URL url = new URL(base + "/" + suffix); //$NON-NLS-1$
			System.out.println(url.openConnection().getContentType().startsWith(
					"text/html"));
			if (url.openConnection().getContentType().startsWith("text/html")) {
				BufferedReader rdr = new BufferedReader(new InputStreamReader(
						url.openStream()));
				try {
					String line;
					// Skip the listing header up to the parent directory link
					while ((line = rdr.readLine()) != null
							&& line.indexOf("Parent Directory") == -1) { //$NON-NLS-1$
					}
					// At depth 0 the listing is read only up to the first href line, which is
					// enough to decide between EMPTY and TOEXPAND.
					if (depth == 0) {
						String dest = null;
						while (dest == null && (line = rdr.readLine()) != null)
							dest = getDest(line);
						if (dest == null) {
							m.getNodeContent().setState(NodeContent.EMPTY);
						} else {
							m.getNodeContent().setState(NodeContent.TOEXPAND);
						}
						return m;
					}
					while ((line = rdr.readLine()) != null) {
						String dest = getDest(line);
						if (dest != null) {
							System.out.print(".");
							m.addchild(recursHttp(base + "/" + suffix, dest,
									depth - 1));
						}
					}
					System.out.println("");
				} finally {
					rdr.close();
				}
			} else {
				System.out.println("no html file");
			}
		} catch (FileNotFoundException fnfe) {
			throw fnfe;
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.toString(), Messages
					.getString("online_error_title"), JOptionPane.ERROR_MESSAGE);
		}
		return m;
	}

	/**
	 * Takes the text between the first quote after the first "href" on the line and the next
	 * quote, drops one trailing slash, then keeps what follows the last slash. Example:
	 * href="/x/sub/" gives "sub", href="a/b.png" gives "b.png"; a line without "href" gives null.
	 */
	private String getDest(String line) {
		String dest = null;
		int slash;
		int start = 0;
		int stop;
		start = line.indexOf("href", start); //$NON-NLS-1$
		if (start != -1) {
			start = line.indexOf("\"", start) + 1; //$NON-NLS-1$
			stop = line.indexOf("\"", start); //$NON-NLS-1$
			dest = line.substring(start, stop);

			if (dest.endsWith("/"))
				dest = dest.substring(0, dest.length() - 1);
			if ((slash = dest.lastIndexOf('/')) != -1)
				dest = dest.substring(slash + 1);
		}
		return dest;
	}

	/**
	 * A name with a dot and no trailing slash counts as a file and is returned unchanged. Unlike
	 * the URL version, no content type is checked, each href is taken raw rather than through
	 * getDest, and every error, including a missing resource, is shown in a dialog because this
	 * runs during a tree expansion.
	 */
	private OFCNode recursHttp(OFCNode n, int depth) {
		String surl = n.getNodeContent().getUrl();
		String base = surl.substring(0, surl.length()
				- n.getNodeContent().toString().length() - 1);
		String suffix = n.getNodeContent().toString();
		if (suffix.contains(".") && !suffix.endsWith("/"))
			return n;
		System.out.println("browse " + base + "--" + suffix); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			URL url = new URL(base + "/" + suffix); //$NON-NLS-1$
			BufferedReader rdr = new BufferedReader(new InputStreamReader(url
					.openStream()));
			try {
				String line;
				String dest;
				while ((line = rdr.readLine()) != null
						&& line.indexOf("Parent Directory") == -1) { //$NON-NLS-1$
					System.out.println(line);

				}
				while ((line = rdr.readLine()) != null) {
					System.out.println(line);
					System.out.print(".");
					int start = 0;
					int stop;
					start = line.indexOf("href", start); //$NON-NLS-1$
					if (start != -1) {
						start = line.indexOf("\"", start) + 1; //$NON-NLS-1$
						stop = line.indexOf("\"", start); //$NON-NLS-1$
						dest = line.substring(start, stop);
						n.addchild(recursHttp(base + "/" + suffix, dest, depth - 1));

					}
				}
				System.out.println("");
			} finally {
				rdr.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.toString(), Messages
					.getString("online_error_title"), JOptionPane.ERROR_MESSAGE);
		}
		return n;
	}

	/**
	 * Tree produced by browsing; its NodeContent points back to it, so the will-expand listener
	 * can go from a Swing node's user object to the node to browse.
	 */
	private class OFCNode {
		NodeContent nc;

		ArrayList<OFCNode> children;

		public OFCNode(String path, String v, String sep) {
			// For example path "/data", v "a" and sep "/" give URL "/data/a".
			nc = new NodeContent(path + sep + v, v, this);
			children = new ArrayList<OFCNode>();
		}

		public void addchild(OFCNode m) {
			children.add(m);
		}

		public Iterator<OFCNode> getChildren() {
			return children.iterator();
		}

		public boolean hasChildren() {
			return !children.isEmpty();
		}

		public NodeContent getNodeContent() {
			return nc;
		}
	}

	/**
	 * EXPANDED means listed or a plain file, EMPTY a directory with no entries, and TOEXPAND a
	 * directory with entries not yet listed; the EXPANDED default makes plain files leaves.
	 */
	private class NodeContent {
		final static int EXPANDED = 1;

		final static int EMPTY = 2;

		final static int TOEXPAND = 3;

		private String url;

		private int state = EXPANDED;

		private String value;

		private OFCNode node;

		public NodeContent(String url, String value, OFCNode n) {
			this.url = url;
			this.value = value;
			this.node = n;
		}

		public String getUrl() {
			return url;
		}

		@Override
		public String toString() {
			if (state == EMPTY)
				return value + " (vide)"; //$NON-NLS-1$
			return value;
		}

		public int getState() {
			return state;
		}

		public void setState(int i) {
			state = i;
		}

		public OFCNode getNode() {
			return node;
		}

	}

	/**
	 * Returns the same stored login and password for every request; the values from the
	 * getRequesting calls are not used.
	 */
	private class OFCAuthenticator extends Authenticator {
		private String l;

		private char[] p;

		protected OFCAuthenticator(String l, char[] p) {
			this.l = l;
			this.p = p;
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			getRequestingPrompt();
			getRequestingHost();
			getRequestingSite();
			getRequestingPort();
			return new PasswordAuthentication(l, p);
		}

	}

	private class OFCActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			if (src == jbConnect) {
				// The login fields are re-read on each press, so changed credentials take effect
				// for this load.
				setAuth(jtfLogin.getText(), jpfPassword.getPassword());
				loadTree(jtfUrl.getText());
			} else if (src == jbOK) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) jt
						.getLastSelectedPathComponent();
				// With nothing selected, OK does nothing and the dialog stays open.
				if (node == null)
					return;
				selected = ((NodeContent) node.getUserObject()).getUrl();
				state = APPROVE_OPTION;
				jd.setVisible(false);
			} else if (src == jbCancel) {
				state = CANCEL_OPTION;
				jd.setVisible(false);
			}
		}

	}

	private class OFCTreeModel extends DefaultTreeModel {
		public OFCTreeModel(TreeNode root) {
			super(root);
		}

	}

	private class OFCTreeWillExpandListener implements TreeWillExpandListener {

		public void treeWillCollapse(TreeExpansionEvent event)
				throws ExpandVetoException {
		}

		public void treeWillExpand(TreeExpansionEvent e)
				throws ExpandVetoException {
			DefaultMutableTreeNode dmt = (DefaultMutableTreeNode) e.getPath()
					.getLastPathComponent();
			NodeContent nc = (NodeContent) dmt.getUserObject();
			// A veto keeps a directory without entries closed.
			if (nc.getState() == NodeContent.EMPTY) {
				throw new ExpandVetoException(e);
			}
			if (nc.getState() == NodeContent.TOEXPAND) {
				System.out.println("To expand");
				String s = nc.getUrl();
				String base = s.substring(0, s.length()
						- nc.toString().length() - 1);
				OFCNode n = nc.getNode();
				browse(n, INCREMENTAL_DEPTH);
				// The placeholder is dropped first so that the real children are inserted from
				// index 0; insertNodeInto makes the model notify the tree of each new child.
				dmt.removeAllChildren();
				ArrayList<DefaultMutableTreeNode> desc = fillChildren(n);
				int index = 0;
				for (DefaultMutableTreeNode child : desc) {
					tm.insertNodeInto(child, dmt, index);
					index++;
				}
				return;
			}
		}
	}

	/**
	 * Builds a chooser without showing it, so the printed selection is null, then exits.
	 */
	public static void main(String args[]) {
		JFrame jf = new JFrame();
		jf.setVisible(true);
		OnlineFileChooser ofc = new OnlineFileChooser();
		System.out.println(ofc.getSelected());
		jf.setVisible(false);
		System.exit(0);
	}
}
