/*
 * Scatters one hundred random points, displays them, and draws as a polyhedron the convex envelope
 * computed from those same coordinates.
 */
package renroza.examples;

import java.util.Random;

import javafx.application.Application;
import javafx.stage.Stage;

import renroza.compute.tools.Envelope3D;
import renroza.data.Coordinates;
import renroza.data.DescriptionData;
import renroza.display3D.Display;
import renroza.display3D.DisplayFactory;

public class SampleEnvelopeJFX extends Application {

    public void start(Stage primaryStage) throws Exception {


        Random rand=new Random();
        // Rows are points and columns hold x, y and z, each in [-0.5, 0.5).
        float [][] pointsCoos = new float [100][3];
        for (int k=0;k<100;k++) {
            pointsCoos [k][0] = rand.nextFloat()-0.5f;
            pointsCoos [k][1] = rand.nextFloat()-0.5f;
            pointsCoos [k][2] = rand.nextFloat()-0.5f;
        }

        Coordinates d3d = new Coordinates (pointsCoos);

        DescriptionData dd = new DescriptionData ();

        Display disp = DisplayFactory.createDisplay(d3d, dd);
        disp.setLabelSize(0.5f);

        //l'enveloppe convexe
        Envelope3D env3d = new Envelope3D (d3d);
        // The envelope is built from d3d itself, so it encloses exactly the points shown.
        int [][] sides = env3d.getConvexEnvelope();
        disp.addPolyedron(sides, 0);

    }

    public static void main (String [] args) {
        launch (args);
    }
}
