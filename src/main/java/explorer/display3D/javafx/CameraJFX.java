package explorer.display3D.javafx;

/**
 * Stereo camera settings edited by PanneauInformation: eye offsets, vanishing point and
 * rotations in degrees.
 */
public class CameraJFX {
	public int ecartX;
	public int ecartY;
	public int ecartZ;
	public int pointdefuite;
	public int degrerotX;
	public int degrerotY;
}
