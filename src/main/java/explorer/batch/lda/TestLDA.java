/*
 * Runs linear discriminant analysis on a data source, records per-axis and automatic-dimension
 * scores, then prints averaged results. setParameters or the four-argument constructor supplies
 * the data, centring flag, normalisation code and label. run builds a Conditioning from the last
 * two, asks PMFactory for a PMLDA, then trains, projects and tests it, storing the figures under
 * string keys in a new CentralResult. affiche rebuilds the same keys to read means and standard
 * deviations back from a merged CentralResult, so the key formats in both methods must stay
 * identical.
 */
package explorer.batch.lda;

import explorer.batch.CentralResult;
import explorer.batch.ResultDisplay;
import explorer.compute.compute.projection.PMFactory;
import explorer.compute.compute.projection.PMLDA;
import explorer.compute.compute.projection.conditionning.Conditioning;
import explorer.compute.compute.projection.conditionning.ConditioningFactory;
import explorer.data.DataManager;
import explorer.data.SourceAttrVal;

import java.io.PrintStream;

import renroza.data.DescriptionData;


public class TestLDA implements InterfaceTestLDA {

    private PMLDA lda;
    private int nbAttACP;
    private SourceAttrVal dt;
    private boolean centrage;
    private int normalisation;
    private String name;
    /**
     * Class description taken from the DataManager singleton when the object is built; its class
     * count caps how many axes are reported.
     */
    DescriptionData dd=DataManager.getSingleton().getCompAttr();
    /**
     * Display mode for affiche: 1 selects the detailed per-type view, any other value the compact
     * summary.
     */
    private int detailAff=0;
    public TestLDA(SourceAttrVal _dt,boolean _centrage, int _normalisation,String _name) {
        dt=_dt;
        nbAttACP=dt.getNbAttACP();
        centrage=_centrage;
        normalisation=_normalisation;
        name=_name;
    }
    /**
     * Leaves every field but dd unset, so setParameters must be called before run, which reads dt,
     * normalisation and centrage.
     */
    public TestLDA(){
    }

    /**
     * dt must not be null, since its attribute count is read at once and later bounds the per-axis
     * results.
     */
    public void setParameters(SourceAttrVal _dt, boolean _centrage, int _normalisation,String _name){
        dt=_dt;
        nbAttACP=dt.getNbAttACP();
        centrage=_centrage;
        normalisation=_normalisation;
        name=_name;
    }

    /**
     * Synchronized because each call replaces the shared lda field with a freshly built model.
     */
    public synchronized CentralResult run(int[] cross,int nbg,boolean affichage,int knn){
        long begin=System.currentTimeMillis();
        CentralResult resultats=new CentralResult();
        Conditioning c=ConditioningFactory.createConditioning(normalisation,centrage);
        lda=PMFactory.getSingleton().createPMLDA(dt,c);
        lda.setCrossValidation(cross,nbg);
        lda.calculer();
        lda.creerProjection();
        System.out.print("LDA  ");
        // test is given the same split again, with its display flag fixed to false and the
        // caller's knn value.
        lda.test(cross,nbg,false,knn);
        float ve[]=lda.getVarEx();
        long end=System.currentTimeMillis();
        // Elapsed milliseconds become seconds as a float, e.g. 2500 ms gives 2.5; the span covers
        // conditioning, training, projection and testing.
        float time=(end-begin)/1000f;
        // LDA yields at most classes-1 discriminant axes: with 5 attributes and 3 classes, borne
        // is 2 and axes 0 and 1 are stored.
        int borne=nbAttACP;
        if(borne>dd.getNbClasses()-1)
            borne=dd.getNbClasses()-1;
        for(int i=0;i<borne;i++)
        {
            // Keys look like ldaX(0) knn 3 for name X, axis 0 and knn 3; ve must hold at least
            // borne entries.
            resultats.addResult("lda"+name+"("+i+")"+" knn "+knn,"Taux",lda.getTauxCorrect(i));
            resultats.addResult("lda"+name+"("+i+")"+" knn "+knn,"VarEx",ve[i]);
            resultats.addResult("lda"+name+"("+i+")"+" knn "+knn,"VarInter",lda.getVarianceInter(i));
            resultats.addResult("lda"+name+"("+i+")"+" knn "+knn,"VarIntra",lda.getVarianceIntra(i));
        }

        // Whole-model figures use the key without an axis index, e.g. ldaX knn 3.
        resultats.addResult("lda"+name+" knn "+knn,"AutoDim",lda.getNbDimAutoDim());
        resultats.addResult("lda"+name+" knn "+knn,"TauxApp",lda.getTauxCorrectAppAutoDim());
        resultats.addResult("lda"+name+" knn "+knn,"TauxTest",lda.getTauxCorrectTestAutoDim());
        resultats.addResult("lda"+name+" knn "+knn,"Time",time);

        return resultats;
    }

    /**
     * Reads results, normally merged from several run calls, back through ResultDisplay; every key
     * string must match the one written in run.
     */
    public void affiche(CentralResult res,PrintStream psout,int verbose,int knn) {
        String out;
        ResultDisplay resultats= new ResultDisplay(res, psout, verbose);
        resultats.afficherln("-------------------------------------------------------", psout, verbose);
        if(detailAff==1){
        resultats.afficherln("LDA :",psout,verbose);
        resultats.afficher(" Taux : ",psout,verbose);
        int borne=nbAttACP;
        if(borne>dd.getNbClasses())
            borne=dd.getNbClasses();
        for(int i=0;i<borne;i++)
            resultats.afficheMoyenne("lda"+name+"("+i+")"+" knn "+knn,"Taux");
        resultats.afficherln(psout,verbose);
        resultats.afficheMethodeType("lda"+name+" knn "+knn,"AutoDim");
        resultats.afficheMethodeType("lda"+name+" knn "+knn,"TauxApp");
        resultats.afficheMethodeType("lda"+name+" knn "+knn,"TauxTest");
        resultats.afficheMethodeType("lda"+name+" knn "+knn,"Time");
        resultats.afficherln(psout,verbose);
        }
        else{
            // Compact view: mean test rate +/- its standard deviation, the training rate the same
            // way in parentheses, then the mean training time.
            out="Knn = "+knn+" ";
            out+="LDA :";
            resultats.afficher(out,psout,verbose);
            out=resultats.formatFloat(resultats.getMoyenne("lda"+name+" knn "+knn,"TauxTest"));
            out+=" +/- "+resultats.formatFloat(resultats.getEcartType("lda"+name+" knn "+knn,"TauxTest"));
            out+="  ( "+resultats.formatFloat(resultats.getMoyenne("lda"+name+" knn "+knn,"TauxApp"));
            out+=" +/- "+resultats.formatFloat(resultats.getEcartType("lda"+name+" knn "+knn,"TauxApp"))+" )";
            resultats.afficherln(out,psout,verbose);
            out="Training time : "+resultats.formatFloat(resultats.getMoyenne("lda"+name+" knn "+knn,"Time"));
            out+=" +/- "+resultats.formatFloat(resultats.getEcartType("lda"+name+" knn "+knn,"Time"));
            resultats.afficherln(out,psout,verbose);
        }
    }

}
