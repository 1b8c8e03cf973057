package explorer.windows.w2D.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import renroza.display3D.Display;
import renroza.w2d.ImageDisplayerException;

/**
 * One row of the subset explorer: the chosen image, then its nearest neighbours in order. A left
 * (right) click on a neighbour asks the owner for an anomaly constraint that brings it nearer
 * (sends it further); the two answers are shown under the neighbour.
 */
public class ImageAndNeighborsPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final int SIZE = 100;

	private int rank;
	private SubsetExplorer owner;
	private ArrayList<JPanel> neighbors = new ArrayList<JPanel>();

	public ImageAndNeighborsPanel(String title, URL imageDir, String imageFile, int rank, Display display, SubsetExplorer owner) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.rank = rank;
		this.owner = owner;
		Image img = load(imageDir, imageFile);
		add(new DragableImagePanel(img, SIZE, SIZE, title, rank, null, imageFile));
	}

	/**
	 * The image URL is the folder, the separator and the file, as DatasetParams.getInImagePath.
	 */
	private static Image load(URL imageDir, String imageFile) {
		try {
			return new ImageIcon(Toolkit.getDefaultToolkit().getImage(new URL(imageDir + "/" + imageFile))).getImage();
		} catch (Exception e) {
			return null;
		}
	}

	public void addNeighbor(String title, URL imageDir, String imageFile, int nbgRank) throws ImageDisplayerException {
		Image img = load(imageDir, imageFile);
		if (img == null || img.getWidth(null) <= 0)
			throw new ImageDisplayerException(imageDir + "/" + imageFile);
		JPanel p = new JPanel(new BorderLayout());
		DragableImagePanel ip = new DragableImagePanel(img, SIZE / 2, SIZE / 2, title, nbgRank, null, imageFile);
		JLabel answer = new JLabel(" ", JLabel.CENTER);
		MouseAdapter click = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.isShiftDown()) return;
				String[] res = owner.addConstraint(rank, nbgRank, SwingUtilities.isRightMouseButton(e));
				answer.setText(res[0] + " < " + nbgRank + " > " + res[1]);
			}
		};
		// The image and its title take the clicks themselves, so each of them gets the listener.
		ip.addMouseListener(click);
		for (Component k : ip.getComponents())
			k.addMouseListener(click);
		p.add(ip, BorderLayout.CENTER);
		p.add(answer, BorderLayout.SOUTH);
		neighbors.add(p);
		add(p);
		revalidate();
	}

	public void removeLastNeighbor(int count) {
		for (int i = 0; i < count && !neighbors.isEmpty(); i++)
			remove(neighbors.remove(neighbors.size() - 1));
		revalidate();
		repaint();
	}
}
