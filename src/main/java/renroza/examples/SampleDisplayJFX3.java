package renroza.examples;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Application;
import javafx.stage.Stage;

import renroza.data.Coordinates;
import renroza.data.DatasetParams;
import renroza.data.DescriptionData;
import renroza.display3D.Display;
import renroza.display3D.DisplayFactory;

public class SampleDisplayJFX3 extends Application {

    public void start(Stage primaryStage) throws Exception {
        //on cree 5 points sans information
        float [][] pointsCoos = new float [5][3];
        // k/4 - 0.5 spaces the five points at -0.5, -0.25, 0, 0.25 and 0.5 on each axis.
        for (int k=0;k<5;k++) pointsCoos [k][2] = pointsCoos [k][1] = pointsCoos [k][0] = k/4f-0.5f;
        Coordinates d3d = new Coordinates (pointsCoos);

        //on cree 5 donnees en trois dimensions
        //(et la couleur servira d'information "classe")
        float [][] data = new float [3][5];
        // Row 1 values index the five names (0 to 4) and row 2 values index the four categories (0
        // to 3), so edits must stay within those ranges.
        data [0][0] = 13; data [1][0] = 0; data[2][0] = 0;
        data [0][1] = 25; data [1][1] = 2; data[2][1] = 1;
        data [0][2] = 33; data [1][2] = 3; data[2][2] = 2;
        data [0][3] = 82; data [1][3] = 2; data[2][3] = 3;
        data [0][4] = 64; data [1][4] = 4; data[2][4] = 0;

        //on ajoute les symboles correspondant aux categories
        List<List<Object>> symb = new ArrayList<>();
        //cette premiere colonne ne correspond pas a des categories
        symb.add(null);

        //on ajoute les noms associes a la deuxieme dimension
        //(ils serviront pour les labels)
        List<Object> categories = new ArrayList<>();
        categories.add("Sylvie");
        categories.add("Alfred");
        categories.add("Valerie");
        categories.add("Andre");
        categories.add("Gary");
        // symb entries match data rows by position; the null placeholder keeps this name list at
        // index 1 and the categories at index 2.
        symb.add(categories);

        //on ajoute les categories associee a la troisieme dimension
        categories = new ArrayList<>();
        categories.add("ouvrier");
        categories.add("employé");
        categories.add("cadre");
        categories.add("cadre sup");
        symb.add(categories);

        //on cree des parametres de description
        DatasetParams params = new DatasetParams();
        //la couleur se base sur la troisieme dimension parmi categorie
        params.setColorCol(2);
        //les classes se basent sur la troisieme variable
        params.setClassCol(2);
        //la forme se base sur la troisieme dimension
        params.setFormCol(2);
        //les labels se baseront sur la deuxieme dimension (les dimensions numerotees a partir de zero)
        params.setLabelCol(1);

        DescriptionData dd = new DescriptionData (data, symb, params);

        Display disp = DisplayFactory.createDisplay(d3d, dd);

        disp.setLabelSize(0.5f);

        // Comment out for no labels
        disp.setLabelsVisible(true);

    }

    public static void main (String [] args) {
        launch (args);
    }
}
