package renroza.w2d;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renroza.international.Messages;

/**
 * That dialog allow to choose a texture ...
 *
 */
public class TextureChooser extends JDialog {


	/**
	 *
	 * Class for mouse listeners
	 *
	 */
	private class TCMouseAdapter extends MouseAdapter {

		/**
		 * Only the texture labels carry this listener, so the current-image label with index -1
		 * cannot set a value.
		 */
		public void mouseClicked(MouseEvent e) {
			IndexedJLabel src = (IndexedJLabel) e.getSource();
			TextureChooser.this.value = src.index;
			// Hiding the modal dialog releases the blocked setVisible(true) call in showDialog.
			TextureChooser.this.setVisible(false);
		}

	}

	/**
	 * That class has an index ...
	 *
	 */
	private class IndexedJLabel extends JLabel {

		public IndexedJLabel(ImageIcon ii, int n) {
			super(ii);
			this.index = n;
			this.setPreferredSize(new Dimension(30, 30));
		}

		private int index;

	}


	/**
	 *
	 * Default constructor
	 */
	public TextureChooser(BufferedImage[] img, ImageIcon currImg) {
		super();
		// Modality makes setVisible(true) in showDialog block until a texture is clicked, Cancel
		// is pressed or the window is closed.
		this.setModal(true);
		this.setTitle(Messages.getString("texturechooser_title")); //$NON-NLS-1$
		this.setLayout(new BorderLayout());

		// first panel for the current icon
		JPanel jpCurrent = new JPanel();
		jpCurrent.setLayout(new FlowLayout());
		jpCurrent.add(new JLabel(Messages.getString("texturechooser_current")));//$NON-NLS-1$
		jpCurrent.add(new IndexedJLabel(currImg, -1));
		this.add(jpCurrent, BorderLayout.NORTH);

		JPanel jpTextures = new JPanel();
		jpTextures.setLayout(new FlowLayout());
		MouseListener ml = new TCMouseAdapter();
		for (int i = 0; i < img.length; i++) {
			// Each label index equals its position in img. An empty array shows no choices, so
			// only -1 can result.
			JLabel jl = new IndexedJLabel(new ImageIcon(img[i]), i);
			jl.addMouseListener(ml);
			jpTextures.add(jl);
		}
		this.add(jpTextures, BorderLayout.CENTER);

		JButton jbCancel = new JButton(Messages.getString("cancel"));//$NON-NLS-1$
		jbCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Cancelling leaves value untouched, so getValue still returns -1.
				TextureChooser.this.setVisible(false);
			}
		});
		this.add(jbCancel, BorderLayout.SOUTH);

		this.pack();

	}

	/**
	 *
	 * This method return the selected value or -1
	 */
	public int getValue() {
		return value;
	}


	/**
	 * Stays -1 unless a texture label is clicked, including when the window is closed directly.
	 */
	private int value = -1;

	/**
	 * That method show the dialog and return the texture index
	 * This index value is -1 if no texture was chosen
	 */
	public static int showDialog(BufferedImage[] img, ImageIcon currImg) {
		TextureChooser tc = new TextureChooser(img, currImg);
		tc.setVisible(true);
		int result = tc.getValue();
		tc.dispose();
		return result;
	}

}
