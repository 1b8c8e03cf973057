/*
 * Presents a chosen subset of a SourceAttrVal's objects as a source of its own, mapping each local
 * object number through indices to the parent's number. Attribute reads and distances go to the
 * parent, while distOrigine computes norms directly from the parent's matrix.
 */
package explorer.data;

import renroza.data.Source;
import renroza.data.SourceImpl;

public class VirtualSourceAttrVal extends SourceImpl {
	SourceAttrVal parent;
	int[] indices;
	
	public VirtualSourceAttrVal(SourceAttrVal source, int[] selection) {
		this.parent = source;
		// Cloned so that later changes to the caller's array do not move this subset; object i
		// here is parent object indices[i].
		this.indices = selection.clone();
		this.nbObjects = this.indices.length;
	}
	
	@Override
	public String toString()
	{
		return parent.toString();
	}
	
	public float getAttrValue(int obj, int col)
	{
		return parent.getAttrValue(this.indices[obj], col);
	}
	
	public float[] getAttrValues(int obj)
	{
		return parent.getAttrValues(this.indices[obj]);
	}
	
	
	@Override
	public float[] distOrigine(){
		double som;
		float tab[] = new float[this.nbObjects];
		int nbAttr = this.parent.getNbAttACP();
		// Requires the parent to be a SourceAVImpl. Each norm is the Euclidean length over the
		// first getNbAttACP columns; for example, a row starting 3, 4 with two such columns gives
		// 5.
		float avMatrix[][] = ((SourceAVImpl)parent).avMatrix;
		for(int i=0; i<this.nbObjects; i++){
			som = 0;
			for(int j=0; j<nbAttr; j++)
				som += avMatrix[this.indices[i]][j] * avMatrix[this.indices[i]][j];
			tab[i] = (float)Math.sqrt(som);
		}
		return tab;
	}
	
	@Override
	public float distance(int i, int j){
		return this.parent.distance(this.indices[i], this.indices[j]);
	}
	
	@Override
	public Source crop(int[] tabRes) {
        return null;
    }
}
