/*
 * Sphere crop tool: the centre and radius are held in fields that isInCrop tests against. The
 * radius comes from the sphere parameters, and the centre comes from setCenter.
 */
package explorer.compute.tools;

import explorer.data.SphereParameters;

import java.util.List;

public class OutilsCropSphere extends OutilsCrop {

	/*-----Attributs-----*/
	// Centre et rayon de la sphère
	private float				x, y, z, r;
	private SphereParameters	sphereMgr	= null;

	public OutilsCropSphere() {
		super();
		name = "Crop";
	}

	public void setSphereMgr(SphereParameters mgr) {
		sphereMgr = mgr;
		// The radius is read here only if f3d is already set; otherwise r keeps its previous
		// value.
		resizeCrop();
	}

	public SphereParameters getSphereMgr() {
		return sphereMgr;
	}

	public void setCenter(float[] center) {
		x = center[0];
		y = center[1];
		z = center[2];
	}

	@Override
	public boolean isCropVisible() {
		return f3d.isCropSphereAffiche();
	}

	@Override
	public List<Integer> inCropIndices() {
		return f3d.inCropIndices();
	}

	@Override
	public boolean isInCrop(int i) {
		return f3d.isInCrop(i, x, y, z, r);
	}

	@Override
	public void creerCrop() {
		// The sphere is drawn through the cube call, with r as all three half-extents.
		f3d.createCropCube(x, y, z, r, r, r);
	}

	@Override
	public void effacerCrop() {
		if (isCropVisible()) {
			f3d.removeCubeCrop();
		}
	}

	@Override
	public void moveCrop() {
		if (f3d != null) f3d.moveCropCube(x, y, z);
	}

	@Override
	public void resizeCrop() {
		if (f3d != null) {
			// Radius slider in hundredths, so 25 gives 0.25.
			r = sphereMgr.getRadius() / 100f;
			f3d.resizeCropSphere(r);
		}
	}

}
