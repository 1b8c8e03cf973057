/*
 * Box crop tool: the box centre (x, y, z) and half-extents (mx, my, mz) live in fields that are
 * kept in step with integer slider values in boxMgr. setICView must run first, since icview and
 * boxMgr are the same object and start out unset. getCoord or creerCrop fills the fields. moveCrop
 * and resizeCrop later refresh them from the sliders, and isInCrop tests against them.
 */
package explorer.compute.tools;

import explorer.data.BoxParameters;
import explorer.windows.w2D.icview.ICVCropBox;

import java.util.List;

public class OutilsCropBox extends OutilsCrop {

	/*-----Attributs-----*/
	// Crop
	private BoxParameters	boxMgr;
	private ICVCropBox		icview	= null;

	/*-----Constructeurs------*/
	public OutilsCropBox() {
		super();
		name = "Crop";
	}

	public void setICView(ICVCropBox t) {
		icview = t;
		boxMgr = t;
	}

	/**
	 * Centre and half-extents in display units. Centre sliders hold (coord + 0.5) * 100 and length
	 * sliders hold half-extent * 50.
	 */
	float x, y, z, mx, my, mz;

	// Met à jour les curseurs et renvoie le centre et les demi-dimensions du Crop
	public float[] getCoord(boolean bouge) {
		// Slider listening is switched off while fields and sliders are rewritten, and switched
		// back on afterwards.
		icview.setSlidersChangeListener(false);
		if ((f3d.countSelected() > 0) && (!bouge)) {
			float minX = f3d.getMinSelected(0), minY = f3d.getMinSelected(1), minZ = f3d.getMinSelected(2);
			float maxX = f3d.getMaxSelected(0), maxY = f3d.getMaxSelected(1), maxZ = f3d.getMaxSelected(2);
			x = (minX + maxX) / 2;
			y = (minY + maxY) / 2;
			z = (minZ + maxZ) / 2;
			mx = (maxX - minX) / 2 + 0.05f;
			my = (maxY - minY) / 2 + 0.05f;
			mz = (maxZ - minZ) / 2 + 0.05f;
			// An axis where the selection has no extent gets a half-extent of 0.1 instead of 0.05.
			if (mx == 0.05f) mx = 0.1f;
			if (my == 0.05f) my = 0.1f;
			if (mz == 0.05f) mz = 0.1f;

			boxMgr.setCX((int) ((x + 0.5f) * 100));
			boxMgr.setCY((int) ((y + 0.5f) * 100));
			boxMgr.setCZ((int) ((z + 0.5f) * 100));
			boxMgr.setLX((int) (mx * 50));
			boxMgr.setLY((int) (my * 50));
			boxMgr.setLZ((int) (mz * 50));
		} else {
			x = (boxMgr.getCX() - 50) / 100f;
			y = (boxMgr.getCY() - 50) / 100f;
			z = (boxMgr.getCZ() - 50) / 100f;
			mx = boxMgr.getLX() / 50f;
			my = boxMgr.getLY() / 50f;
			mz = boxMgr.getLZ() / 50f;
		}
		icview.setSlidersChangeListener(true);
		float[] coord = { x, y, z, mx, my, mz };
		return coord;
	}

	@Override
	public boolean isCropVisible() {
		return f3d.isCropDisplayed();
	}

	@Override
	public List<Integer> inCropIndices() {
		return f3d.inCropIndices();
	}

	@Override
	public boolean isInCrop(int i) {
		return f3d.isInCrop(i, x, y, z, mx, my, mz);
	}

	@Override
	public void creerCrop() {
		icview.resetSliders();
		if (f3d != null) {
			getCoord(false);
			f3d.createCropCube(x, y, z, mx, my, mz);
		}
	}

	@Override
	public void effacerCrop() {
		if ((f3d != null) && (isCropVisible())) {
			f3d.removeCubeCrop();
		}
	}

	@Override
	public void moveCrop() {
		x = (boxMgr.getCX() - 50) / 100f;
		y = (boxMgr.getCY() - 50) / 100f;
		z = (boxMgr.getCZ() - 50) / 100f;
		if (f3d != null) {
			f3d.moveCropCube(x, y, z);
		}
	}

	@Override
	public void resizeCrop() {
		mx = boxMgr.getLX() / 50f;
		my = boxMgr.getLY() / 50f;
		mz = boxMgr.getLZ() / 50f;
		if (f3d != null) {
			f3d.resizeCropCube(mx, my, mz);
		}
	}

}
