package renroza.examples;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javafx.application.Application;
import javafx.stage.Stage;

import renroza.data.Coordinates;
import renroza.data.DatasetParams;
import renroza.data.DescriptionData;
import renroza.display3D.Display;
import renroza.display3D.DisplayFactory;

public class SampleDisplayJFX2 extends Application {

    public void start(Stage primaryStage) throws Exception {
        // Set number of data items
        int nbObj=10;
        Random rand = new Random();

        // Create random coordinates
        float [][] cds = new float [nbObj][3];
        for (int i=0; i<nbObj; i++) {
            // nextFloat is in [0,1), so subtracting 0.5 centres each coordinate in [-0.5,0.5).
            cds[i][0] = rand.nextFloat() - 0.5f;
            cds[i][1] = rand.nextFloat() - 0.5f;
            cds[i][2] = rand.nextFloat() - 0.5f;
        }

        Coordinates d3d = new Coordinates (cds);

        //on ajoute des categories uniquement.
        //la couleur et la forme se baseront dessus
        float [][] data = new float [1][nbObj];
        // Data is laid out as [dimension][object]. nextInt(4) gives 0 to 3, one value per entry of
        // the four-category list below, so the list must keep at least four entries.
        for (int i=0; i<nbObj; i++) data[0][i] = rand.nextInt(4);

        //on ajoute les symboles correspondant aux categories, dans une seule dimension
        List<List<Object>> symb = new ArrayList<>();
        List<Object> categories = new ArrayList<>();
        categories.add ("ouvrier");
        categories.add ("employé");
        categories.add ("cadre");
        categories.add ("cadre sup");
        symb.add (categories);

        //on cree des parametres de description qui indiquent que la couleur se base sur la premiere dimension parmi categorie
        //la meme chose pour la forme
        DatasetParams params = new DatasetParams();
        // Colour and form both read dimension 0, the only row in data.
        params.setColorCol(0);
        params.setFormCol(0);
        DescriptionData dd = new DescriptionData (data, symb, params);

        Display disp = DisplayFactory.createDisplay (d3d, dd);

        // Comment out for no labels
        disp.setLabelsVisible(true);
    }

    public static void main (String [] args) {
        Application.launch (args);
    }
}
