/*
 * Event hooks for clicks by button and modifier key, hover, collisions, and flat or circular zone
 * selection. The shown hover actions pass an int index, which Java autoboxes to an Integer for the
 * Object parameter.
 */
package renroza.display3D;

public interface DisplayCallBack {

	void clicLeft(Object obj);

	void clicRight(Object obj);
	
	void clicRight(Object obj, int x, int y);

	void clicCentral(Object obj);

	void altClicLeft(Object obj);

	void altClicRight(Object obj);

	void altClicCentral(Object obj);

	void shiftClicLeft(Object obj);

	void shiftClicRight(Object obj);

	void shiftClicCentral(Object obj);

	void controlClicLeft(Object obj);

	void controlClicRight(Object obj);

	void controlClicCentral(Object obj);

	void collision(Object obj, boolean b);

	void beginFlatSelection();

	void ulFlatSelection();

	void selectZone(int i, int j, int k, int l, boolean b);

	void selectZoneCircular(int x, int y, int radius);

	void onMouseOver(Object obj);

	void onMouseOut(Object obj);

}
