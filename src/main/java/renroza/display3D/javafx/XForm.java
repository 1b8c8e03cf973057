package renroza.display3D.javafx;

import javafx.scene.Group;
import javafx.scene.transform.Rotate;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Translate;

/**
 * Group with its own transform chain t.rz.ry.rx.s: a point is scaled, turned about X, then Y,
 * then Z, then translated. Separate from the Node's own translate and rotate properties.
 */
public class XForm extends Group {

	public Translate t = new Translate();
	public Rotate rx = new Rotate(0, Rotate.X_AXIS);
	public Rotate ry = new Rotate(0, Rotate.Y_AXIS);
	public Rotate rz = new Rotate(0, Rotate.Z_AXIS);
	public Scale s = new Scale();

	public XForm() {
		super();
		getTransforms().addAll(t, rz, ry, rx, s);
	}

	public void setTranslate(double x, double y, double z) {
		t.setX(x);
		t.setY(y);
		t.setZ(z);
	}

	public void setTx(double x) { t.setX(x); }
	public void setTy(double y) { t.setY(y); }
	public void setTz(double z) { t.setZ(z); }

	public double getTx() { return t.getX(); }
	public double getTy() { return t.getY(); }
	public double getTz() { return t.getZ(); }

	public void setScale(double x, double y, double z) {
		s.setX(x);
		s.setY(y);
		s.setZ(z);
	}

	public double getSx() { return s.getX(); }
	public double getSy() { return s.getY(); }
	public double getSz() { return s.getZ(); }

	public void setRotateX(double x) { rx.setAngle(x); }
	public void setRotateY(double y) { ry.setAngle(y); }
	public void setRotateZ(double z) { rz.setAngle(z); }
}
