/*
 * Declares integer getters and setters for six values, CX, CY, CZ, LX, LY and LZ, one C value and
 * one L value per axis.
 */
package explorer.data;

public interface BoxParameters {
	
	public void setCX(int cx);
	
	public void setCY(int cy);
	
	public void setCZ(int cz);
	
	public int getCX();
	
	public int getCY();
	
	public int getCZ();
	
	public void setLX(int lx);
	
	public void setLY(int ly);
	
	public void setLZ(int lz);
	
	public int getLX();
	
	public int getLY();
	
	public int getLZ();
	

}
