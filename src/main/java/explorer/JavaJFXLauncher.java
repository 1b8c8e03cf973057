package explorer;

import javafx.application.Application;
import javafx.stage.Stage;

import javax.swing.SwingUtilities;

public class JavaJFXLauncher extends Application {

	@Override
	public void start(Stage primaryStage) throws Exception {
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
