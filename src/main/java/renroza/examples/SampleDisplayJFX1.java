/*
 * Places eleven points on the main diagonal in a display built from empty description data, then
 * shrinks the labels and adds a cylinder; the stage that start receives is unused.
 */
package renroza.examples;

import javafx.application.Application;
import javafx.stage.Stage;

import renroza.data.Coordinates;
import renroza.data.DescriptionData;
import renroza.display3D.Display;
import renroza.display3D.DisplayFactory;

public class SampleDisplayJFX1 extends Application {


    @Override
    public void start(Stage primaryStage) throws Exception {

        //on cree 11 points alignes sur la diagonale, sur l'intervalle [-5,5]
        float [][] pointsCoos = new float [11][3];
        // The chained assignment gives x, y and z the same value k-5, so k=3 yields the point
        // (-2,-2,-2).
        for (int k=0;k<11;k++) pointsCoos [k][2] = pointsCoos [k][1] = pointsCoos [k][0] = k-5;
        Coordinates d3d = new Coordinates (pointsCoos);

        DescriptionData dd = new DescriptionData ();

        Display disp = DisplayFactory.createDisplay (d3d, dd);

        disp.setLabelSize(0.5f);

        disp.addCylinder(new float[]{-2f,-2f,0f}, 1f);

    }

    public static void main (String [] args) {
        launch (args);
    }
}
