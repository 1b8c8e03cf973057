/*
 * Displays two random points, then adds two ellipsoids through the JavaFX display class and colors
 * each one by the index it returns. The casts throw ClassCastException if the factory returns
 * another Display type.
 */
package renroza.examples;

import java.util.Random;

import javafx.application.Application;
import javafx.scene.paint.Color;
import javafx.stage.Stage;

import renroza.data.Coordinates;
import renroza.data.DescriptionData;
import renroza.display3D.Display;
import renroza.display3D.DisplayFactory;
import renroza.display3D.javafx.DisplayJFX;

public class SampleEllipsoidJFX extends Application {

    public void start(Stage primaryStage) throws Exception {

        Random rand=new Random();
        // Each coordinate is rand.nextFloat()-0.5f, so both points fall in [-0.5, 0.5) on every
        // axis.
        float [][] pointsCoos = new float [2][3];
        for (int k=0;k<2;k++) {
            pointsCoos [k][0] = rand.nextFloat()-0.5f;
            pointsCoos [k][1] = rand.nextFloat()-0.5f;
            pointsCoos [k][2] = rand.nextFloat()-0.5f;
        }
        Coordinates d3d = new Coordinates (pointsCoos);

        DescriptionData dd = new DescriptionData ();

        Display disp = DisplayFactory.createDisplay(d3d, dd);
        disp.setLabelSize(0.5f);
        //on ajoute les ellipsoides, avec trois ou deux axes
        int el1 = ((DisplayJFX)disp).addEllipsoid(new float []{0f,0f,0f},new float []{0f,200f,0f}, new float []{100f,0f,0f}, new float []{0f,0f,50f});
        // The same call with only two axis vectors.
        int el2 = ((DisplayJFX)disp).addEllipsoid(new float []{50f,50f,0f},new float []{100f,100f,0f}, new float []{-10f,10f,0f});
        //on change la couleur
        ((DisplayJFX)disp).setObjectColor(el1, Color.GREEN);
        ((DisplayJFX)disp).setObjectColor(el2, Color.YELLOW);
    }

    public static void main (String [] args) {
        launch (args);
    }
}
