package renroza.display3D.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.geometry.Point3D;

import org.junit.jupiter.api.Test;

public class XFormTest {

	/**
	 * A point is scaled, turned about X, then about Y, then translated.
	 */
	@Test
	public void scaleThenRotateXThenYThenTranslate() {
		XForm x = new XForm();
		x.setScale(2, 2, 2);
		x.setRotateX(90);
		x.setRotateY(90);
		x.setTranslate(10, 0, 0);
		// (0,1,0) -> scale (0,2,0) -> Rx 90 (0,0,2) -> Ry 90 (2,0,0) -> translate (12,0,0)
		Point3D p = x.localToParent(0, 1, 0);
		assertEquals(12, p.getX(), 1e-9);
		assertEquals(0, p.getY(), 1e-9);
		assertEquals(0, p.getZ(), 1e-9);
		assertEquals(12, x.getTx() + x.getSx(), 1e-9);
	}
}
