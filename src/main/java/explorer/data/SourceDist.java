package explorer.data;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import renroza.data.Source;
import renroza.data.SourceImpl;
import renroza.international.Messages;

/** Source se contentant uniquement d'une matrice de distances.
 * Elle résulte soit de la lecture d'un fichier, soit d'un croppage (permet l'affichage
 * individuel par symbole, et les tris, qui sont gérés par Source et Vues).
 */

public class SourceDist extends SourceImpl {

    /**
     * Square matrix, nbObjects by nbObjects. Triangular loading and cropping leave it symmetric,
     * while a complete file is kept as read.
     */
    protected float matDist[][]=null; // objet,objet

    /** Fournit la marque du fichier lu : complet, ou minorant. */

    private boolean complete;


    /** Source vide, sans objets. */

    public SourceDist(){
        type=10;
        nbObjects=0;
    }


    /** Point d'entrée de la construction par URL : lecture ASCII, avec
     * contrôle de cohérence réalisée par Exception (on considère qu'un
     * échec ne doit pas se traduire par un fonctionnement partiel).
     * @param u         URL du fichier à charger.
     * @throws LoadException exception uniquement lancée pour signaler une anomalie de lecture.
     */

    public SourceDist(URL u) throws LoadException{
        this();
        url=u;
        loadFromUrl(url,Common.getSingleton());// les exceptions sont envoyées sur le constructeur
    }

    /** Constructeur par cropping.
     * @param parent    Source parente
     * @param crop      Objets à retenir parmi ceux de {@code parent}
     */

    public SourceDist(SourceDist parent,int crop[]){
        this();
        url=parent.getUrl();
        this.parent=parent;
        nbObjects=crop.length;
        // derivation de l'index des objets locaux vers les originaux
        realIndex=crop.clone();
        matDist=new float[nbObjects][nbObjects];
        for (int i=0;i<nbObjects;i++){
          for (int j=0;j<nbObjects;j++){
            // Both cells get the same value, and the later pass over a pair overwrites the earlier
            // one. The result is symmetric even for an asymmetric parent, taking the parent cell
            // whose row comes later in crop.
            matDist[i][j]=matDist[j][i]=parent.matDist[parent.getLocalIndex(crop[i])][parent.getLocalIndex(crop[j])];
          }
        }
    }

    public Source crop(int[] crop) {
      return new SourceDist(this,crop);
    }

    /** Prépare les coordonnées de chaque objet par rapport au centre du nuage,
     * auxquels les objets ont été translatés.
     *
     */

    public float[] distOrigine() {
        double som=0;
        float[] tab=new float[nbObjects];
    int i;

    for(i=0;i<nbObjects;i++){
        for (int j=0;j<nbObjects;j++){
            som=som+matDist[i][j];
          }
    }
    // Grand mean of all cells, combined with each row mean as d(i,i) - 2*mean(row i) + grand mean.
    // For [[0,2],[2,0]] all means are 1, so each entry is 0 - 2 + 1 = -1.
    som=som/(double)(nbObjects*nbObjects);

        for(i=0;i<nbObjects;i++){
            double som2=0;
            for (int j=0;j<nbObjects;j++){
                som2=som2+matDist[i][j];
            }
            som2=som2/(double)nbObjects;
            tab[i]=(float)(matDist[i][i]-2*som2+som);
        }
        return tab;
    }


    /** Renvoie la distance. */

    public float distance(int i, int j) {
        return matDist[i][j];
    }



    /** Fournit la distance entre 2 points de la matrice.
     *
     * @param i     Premier objet
     * @param j     Second objet
     * @return      Distance i-j
     */

    public float getValue(int i,int j){
            return matDist[i][j];
    }

    /** Fournit la matrice des distances. */

    public float[][] getMatrix(){
        return matDist;
    }

    /**
     * File layout: a first line "n" or "n complete", then n full rows or n-1 rows where row i
     * gives distances to objects i+1 to n-1. Then come an optional attribute line and one value
     * line per object.
     */
    private void loadFromUrl(URL u, Common c) throws LoadException{
        BufferedReader br=null;
        int nbatt=0, nb_elem_line1=0, nbterme=0,nbtot=0;
        complete=false;
        int numline=0;
        int[] ranks=null;
        String sep=" ";
        try{
            br = new BufferedReader(new InputStreamReader(u.openStream()));
        }
        catch(FileNotFoundException fe){
            throw new NoFileException();
        }
        catch(IOException e){
            throw new NoFileException();
        }
        // Premier chargement en table 2D
        try{
            String line=br.readLine();
            numline++;
            StringTokenizer lu=new StringTokenizer(line);
            nb_elem_line1=lu.countTokens();
            line=lu.nextToken();
            nbtot=Integer.parseInt(line);
            if (!DataManager.getSingleton().controlNbObjects(nbtot))
                 throw new LoadException(0);
            // "complete" is matched case-insensitively as the second token; any other second token
            // means a triangular file.
            if ((nb_elem_line1> 1)&&(lu.nextToken().toLowerCase().equals("complete"))) complete=true;
            matDist=new float[nbtot][nbtot];
            c.subtaskSetOn(Messages.getString("common_fileread")+Messages.getString("ldots"),nbtot);
            try{
                if(complete){
                    for(int i=0;i<nbtot;i++){
                        c.subtaskSetVal(i);
                        line=br.readLine();
                        numline++;
                        lu=new StringTokenizer(line);
                        for (int j=0;j<nbtot;j++){
                            matDist[i][j]=Float.parseFloat(lu.nextToken());
                        }
                    }
                }
                else{
                    // matrice triangulaire : la ligne i donne les distances vers les objets suivants
                    int i=0;
                    matDist[i][i]=0;
                    for(;i<nbtot-1;i++){
                        c.subtaskSetVal(i);
                        line=br.readLine();
                        numline++;
                        lu=new StringTokenizer(line);
                        for (int j=(i+1);j<nbtot;j++){
                            // Each value is written to both cells, so the triangular form yields a
                            // symmetric matrix. The last object has no line of its own.
                            matDist[j][i]=Float.parseFloat(lu.nextToken());
                            matDist[i][j]=matDist[j][i];
                        }
                    }
                }
                c.subtaskSetOff();
            }
            catch(Exception ioe){
                  throw new LoadException(numline);
            } // catch
            // Noms éventuels des attributs
            line=br.readLine();
            numline++;
            // With no further line, nbatt stays 0 and no attribute values are read.
            if ( line != null ) {
                try{
                    String elems[]=line.split(" ");
                    // A leading integer counts the attributes, whose names are generated, and a
                    // one-character second token becomes the separator for value lines. Otherwise
                    // the line holds the names, and values are split on spaces.
                    nbatt=Integer.parseInt(elems[0]);
                    ranks=this.initCompAttrNames(nbatt);
                    if (elems.length>1 && elems[1].length()==1) sep=elems[1];
                }
                catch (NumberFormatException nfe){
                     lu=new StringTokenizer(line);
                     nbatt=lu.countTokens();
                     ranks=this.readCompAttrNames(lu);
                }
            }
        }
        catch(Exception ioe){
                    try { br.close(); } catch (IOException e) {}
                    throw new LoadException(numline);
        }
        nbObjects=nbtot;
        initRealIndex();
        if (nbatt>0) readCompAttrValues(br,ranks,numline,sep);
        // readCompAttrValues already closes the reader, and closing a BufferedReader a second time
        // has no effect.
        try { br.close();}
          catch (IOException e){
            throw new LoadException(numline);
        }
    }

    /** Lecture de la partie facultative du fichier, les valeurs des
     * attributs, auquel correspond les n° de colonne ranks.
     * @param br    Parcours du fichier en lecture
     */

    public void readCompAttrValues(BufferedReader br, int[] ranks,int numline,String sep) throws LoadException{

        try{
            for( int i=0;i<nbObjects;i++ ){
              String line=br.readLine();
              numline++;
              // numline continues from the caller's count, so a failure reports the file line.
              // Line i of this section goes to object i, in file order.
              StringTokenizer lu=new StringTokenizer(line,sep);
              readCompAttrs(i,lu,ranks);
            }
            br.close();
        }
        catch(Exception ioe){
            try { br.close(); } catch (IOException e) {}
            throw new LoadException(numline);
        } // catch
    }

    /** Indique si le fichier fournissait la matrice complète
     * (sinon, seule la partie triangulaire a été lue).
     */

    public boolean isComplete() {
        return complete;
    }

}
