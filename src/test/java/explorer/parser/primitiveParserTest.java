package explorer.parser;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import explorer.data.VisuPrimitives;

/**
 * A scene runs from its "scene N" line to the next one or to the end of the file; comments,
 * unknown names and bad arguments add nothing.
 */
public class primitiveParserTest {

	@Test
	public void sceneBodiesUpToNextSceneOrEndOfFile(@TempDir Path dir) throws Exception {
		String f = Files.writeString(dir.resolve("p.txt"), "scene 1\najouter_cube(1,2,3,0.5)\n# ajouter_sphere(1,1,1,1)\n"
				+ "tourner(1,2)\najouter_sphere(x,1,1,1)\nscene 2\najouter_ligne(1,2,3,4,5,6)\najouter_texte(0,0,0,a b)\n").toString();
		VisuPrimitives one = primitiveParser.parseScene(f, 1);
		assertEquals(1, one.centreCube.size());
		assertArrayEquals(new float[] { 1, 2, 3 }, one.centreCube.get(0));
		assertEquals(0.5f, one.tailleCube.get(0));
		assertEquals(0, one.centreSphere.size());
		assertEquals(0, one.departLigne.size());

		VisuPrimitives last = primitiveParser.parseScene(f, 2);
		assertArrayEquals(new float[] { 4, 5, 6 }, last.destinationLigne.get(0));
		assertEquals("a b", last.contenuTexte.get(0));

		assertThrows(Exception.class, () -> primitiveParser.parseScene(f, 3));
	}
}
