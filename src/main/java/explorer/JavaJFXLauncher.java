package explorer;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

public class JavaJFXLauncher extends Application {

	@Override
	public void start(Stage primaryStage) throws Exception {
		// JavaFX stays up when the last 3D window closes, so later loads can open new ones.
		Platform.setImplicitExit(false);
		// start runs on the JavaFX application thread; the Swing frame is built on the event
		// dispatch thread instead.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() { 
				new Explorer3D();
			}
		});
	}

}
