package explorer.data;

import static explorer.TestProgram.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import javafx.scene.shape.Sphere;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With automatic object size off in ./.options, the 3D window draws its objects at the object size
 * of the options.
 */
public class CommonObjectSizeTest {

	@AfterEach
	public void dropOptionsFile() throws Exception {
		Files.deleteIfExists(Path.of(".options"));
	}

	@Test
	public void objectSizeOfTheOptionsWhenNotAutomatic(@TempDir Path dir) throws Exception {
		open(write(dir, "av.txt", IMAGE_NAMES), "{\"dynamicobjectsize\":false,\"objectsize\":1.5}");
		int sized = 0;
		for (Sphere s : shown(Sphere.class))
			if (s.getScaleX() == 1.5) sized++;
		assertEquals(8, sized);
	}
}
