/*
 * Shows five diagonal points colored by a continuous value. A background task then opens a Swing
 * color legend, waits one second, sets the shared color mapping to a new range, recolors the
 * points and updates the legend. Swing widgets are built on the Swing event thread through
 * invokeAndWait and invokeLater, and the pause runs on its own thread, so the JavaFX thread is not
 * held.
 */
package renroza.examples;

import javafx.application.Application;
import javafx.concurrent.Task;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import renroza.data.Coordinates;
import renroza.data.DescriptionData;
import renroza.data.Options;
import renroza.display3D.Display;
import renroza.display3D.DisplayFactory;
import renroza.display3D.javafx.objects.RichPrimitiveFactoryJFX;
import renroza.w2d.JPanelContinuousLegend;

public class SampleDisplayJFX4 extends Application {

    public void start(Stage primaryStage) throws Exception {

        float [][] pointsCoos = new float [5][3];
        // k/4f-0.5f spreads k=0..4 over -0.5, -0.25, 0, 0.25 and 0.5 on every axis.
        for (int k=0;k<5;k++) pointsCoos [k][2] = pointsCoos [k][1] = pointsCoos [k][0]=k/4f-0.5f;
        Coordinates d3d = new Coordinates (pointsCoos);

        DescriptionData dd = new DescriptionData ();

        Options o = new Options();
        Display disp = DisplayFactory.createDisplay(d3d, dd, o, true, 10f,true);

        // The values follow i/5f, so the five points get 0, 0.2, 0.4, 0.6 and 0.8.
        for (int i=0;i<5;i++) disp.setObjectColor (i, i/5f);

        Task<Integer> roupillon = new Task<Integer>() {
            @Override
            protected Integer call () throws Exception {

                //creation de la legende des couleurs
                float [] minmax = new float [] { 0, 1};
                //bien specifier un nom qui sera affiche
                final JPanelContinuousLegend [] legende = new JPanelContinuousLegend [1];
                // invokeAndWait blocks until the legend exists, so legende[0] is set before it is
                // read below; the one-element array lets the lambda pass that result out.
                SwingUtilities.invokeAndWait (() -> {
                    legende [0] = new JPanelContinuousLegend (minmax, "test");

                    //On affiche la legende des couleurs
                    JFrame jdpc = legende [0].createDialog();
                    jdpc.setVisible (true);
                });
                JPanelContinuousLegend jpcl = legende [0];

                //on attend un peu avant de changer les couleurs
                Thread.currentThread().sleep (1000);

                //on change les couleurs et leur effet sur les objets
                RichPrimitiveFactoryJFX.getFactory().setContinuous(-0.7f, 0.7f, Color.CYAN, Color.MAGENTA);
                // These are the same values as before, now mapped through the -0.7 to 0.7 range
                // set just above, so the points change color.
                for (int i=0;i<5;i++) disp.setObjectColor (i, i/5f);

                //et la legende des couleurs
                SwingUtilities.invokeLater (() -> jpcl.reset (-0.7f, 0.7f, "test2"));

                return 1;
            }
        };

        Thread th = new Thread (roupillon);
        th.start();
    }

    public static void main (String [] args) {
        launch (args);
    }
}
