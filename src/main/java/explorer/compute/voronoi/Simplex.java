package explorer.compute.voronoi;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Immutable triangle seen as the set of its vertices. Equality and hash code follow set
 * semantics, so the same three points in any order give equal simplices.
 */
public class Simplex extends AbstractSet<Pnt> {

	private final List<Pnt> vertices;
	private final int hash;

	public Simplex(Pnt... vertices) {
		if(vertices.length != 3 || vertices[0].equals(vertices[1])
				|| vertices[0].equals(vertices[2]) || vertices[1].equals(vertices[2])) {
			throw new IllegalArgumentException("A simplex needs 3 distinct vertices: "+Arrays.toString(vertices));
		}
		this.vertices = Collections.unmodifiableList(Arrays.asList(vertices.clone()));
		this.hash = super.hashCode();
	}

	@Override
	public Iterator<Pnt> iterator() {
		return vertices.iterator();
	}

	@Override
	public int size() {
		return 3;
	}

	@Override
	public int hashCode() {
		return hash;
	}
}
