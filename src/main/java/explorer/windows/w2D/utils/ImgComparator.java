package explorer.windows.w2D.utils;

import explorer.data.Common;
import explorer.data.DataManager;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.Timer;

import renroza.data.DatasetParams;
import renroza.international.Messages;

/**
 * Zoom window of the subset explorer: shows at full size the last image shift-clicked (the
 * dragged component), from the high quality folder when there is one.
 */
public class ImgComparator extends JFrame {
	private static final long serialVersionUID = 1L;

	private JLabel image = new JLabel();
	private String shown = null;
	private Timer timer = new Timer(300, this::refresh);

	public ImgComparator() {
		super(Messages.getString("subset_zoom"));
		add(new JScrollPane(image));
		setSize(500, 500);
		timer.start();
	}

	private void refresh(ActionEvent e) {
		Object o = Common.getSingleton().getDraggedComponent();
		if (o instanceof DragableImagePanel && !((DragableImagePanel) o).getFileName().equals(shown)) {
			shown = ((DragableImagePanel) o).getFileName();
			DatasetParams p = DataManager.getSingleton().getParams();
			URL u = p.getHqImagePath() != null ? p.getInHqImagePath(shown) : p.getInImagePath(shown);
			image.setIcon(new ImageIcon(u));
		}
	}

	@Override
	public void dispose() {
		timer.stop();
		super.dispose();
	}
}
