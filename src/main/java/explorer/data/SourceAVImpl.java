package explorer.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import renroza.compute.compute.ComputeInfo;
import renroza.data.Source;
import renroza.data.SourceImpl;
import renroza.international.Messages;

/** Source stockant des objets suivant un modèle "attributs-valeurs".
 * Elle résulte soit de la lecture d'un fichier, soit d'un croppage (permet l'affichage
 * individuel par symbole, et les tris, qui sont gérés par Source et Vues).
 */

public class SourceAVImpl  extends SourceImpl implements SourceAttrVal{

    /** Noms des composantes, restreints à attnum. */

    protected String  attrNames[] =null;

    /** coordonnees des objet en ACP. */

    protected float  avMatrix[][] =null; // objet,composante

    /**
     * Column count after symbolic attributes are expanded into indicator columns. Once loading
     * ends it equals attrNames.length and the row length of avMatrix.
     */
    protected int nbAttr; // Nb composantes retenues décomptées suivant attr/valeurs

    /** Source vide, sans attributs. */

    public SourceAVImpl() {
            type=0;
            nbAttr=0;
    }


    /** Point d'entrée de la construction par URL : lecture ASCII, avec
     * contrôle de cohérence réalisée par Exception (on considère qu'un
     * échec ne doit pas se traduire par un fonctionnement partiel).
     * @param u         URL du fichier à charger.
     * @throws LoadException exception uniquement lancée pour signaler une anomalie de lecture.
     */

    public SourceAVImpl(URL u) throws LoadException{
        this();
        url=u;
        loadFromUrl(url,Common.getSingleton()); // les exceptions sont envoyées sur le constructeur
    }

    /** Constructeur par cropping.
     * @param parent    Source parente
     * @param crop      Objets à retenir parmi ceux de {@code parent}
     */

    public SourceAVImpl(SourceAttrVal parent,int crop[]){
        this();
        url=parent.getUrl();
        this.parent=parent;
        nbObjects=crop.length;
        // derivation de l'index des objets locaux vers les originaux
        realIndex=crop.clone();
        // The cast assumes the parent is a SourceAVImpl; any other SourceAttrVal throws
        // ClassCastException here.
        attrNames=((SourceAVImpl)parent).attrNames.clone();
        nbAttr=((SourceAVImpl)parent).nbAttr;
        avMatrix=new float[nbObjects][];
        for (int i=0;i<nbObjects;i++){
            // crop holds original object numbers, and getLocalIndex maps each one back to the
            // parent's row. Each row is cloned, so writing to a cropped row leaves the parent
            // unchanged.
            avMatrix[i]=(float[])((SourceAVImpl)parent).avMatrix[parent.getLocalIndex(realIndex[i])].clone();
        }
    }

    public SourceAVImpl(float[][] table)
    {
	this();
	// clone copies only the outer array, so the rows stay shared with the caller's table.
	avMatrix=(float[][])table.clone();
	// The column count comes from the first row, so an empty table throws here. Every row is
	// expected to have that length.
	nbAttr=avMatrix[0].length;
	nbObjects=avMatrix.length;
	// Columns are named by their position: "0", "1", and so on.
	attrNames=new String[nbAttr];
	for(int i=0;i<nbAttr;i++)
	    attrNames[i]=""+i;
            DataManager.getSingleton().controlNbObjects(nbObjects);
        initRealIndex();
    }

    public Source crop(int[] crop) {
        return new SourceAVImpl(this,crop);
    }

    /** Renvoie un vecteur de distances à l'origine */

    public float[] distOrigine() {
        double som;
        float[] tab=new float[nbObjects];
        for (int i=0;i<nbObjects;i++){
             // Euclidean norm of each row over nbAttr columns, summed in double. For example, row
             // (3, 4) gives 5.
             som=0d;for (int j=0;j<nbAttr;j++) som+=avMatrix[i][j]*avMatrix[i][j];
             tab[i]=(float)Math.sqrt(som);
        }
        return tab;
    }


    /** Renvoie la distance géométrique, prenant en compte toutes les composantes disponibles. */

    public float distance(int i, int j) {
        int compteur;
        float d=0;
        for(compteur=0;compteur<nbAttr;compteur++){
                try{
                        // Squared differences are summed in float. A column missing from the
                        // shorter row throws and is skipped, so only shared columns count: (1,2,3)
                        // and (4,6) give sqrt(9+16) = 5.
                        d=d+((float)avMatrix[i][compteur]-(float)avMatrix[j][compteur])*((float)avMatrix[i][compteur]-(float)avMatrix[j][compteur]);
                }
                catch(ArrayIndexOutOfBoundsException e){
                        // composante absente : ignorée
                }
        }
        return (float)Math.sqrt(d);
    }

    // ==================================
    // Méthode de SourceAttrVal.
    // ==================================


    /** Fournit l'effectif des composantes. */

    public int getNbAttACP(){return nbAttr;}

    /** Fournit la valeur d'un attribut numérique */

    public float getAttrValue(int obj,int col){return avMatrix[obj][col];}

    /** Fournit tous les attributs d'un individu */

    public float[] getAttrValues(int obj){return avMatrix[obj];}


    /** Lecture des noms de composantes au sein d'une ligne, et de ceux qui pourraient
     * suivre immédiatement (pas les lignes qui suivent).
     *
     * @param s     Chaine à lire
     * @param attnum        Nombre d'attributs
     * @return      Ordre des attributs s'ils étaient plus nombreux que nbAtt.
     */

    public int[] lireNomsACP(String s, int attnum){
      return lireNomsACP(new StringTokenizer(s," "),attnum);
    }

    /** Lecture des noms de composantes au sein d'un flux, et de ceux qui pourraient
     *  suivre immédiatement (pas les lignes qui suivent).
     *
     * @param st    Stringtokenizer à lire
     * @param attnum        Nombre d'attributs
     * @return      Ordre des attributs s'ils étaient plus nombreux que nbAtt.
     */

    public int[] lireNomsACP(StringTokenizer st,int attnum){
      // Tokens are counted before any is consumed, so w covers the names plus any that follow
      // them.
      int w=st.countTokens();
      attrNames=new String[attnum];
      for ( int i=0;i<attnum;i++){
          // A line with fewer than attnum tokens makes nextToken throw NoSuchElementException.
          attrNames[i]=st.nextToken();
      }
      // Tokens after the first attnum name the complementary attributes, and readCompAttrNames
      // returns their order. When there are none, the result is null.
      if (w>attnum) return readCompAttrNames(st);
      return null;
    }

    public int[] initNomsACP(int attnum,int att){
        attrNames=new String[attnum];
          for ( int i=0;i<attnum;i++){
              // Generated names are "X0", "X1", and so on. Attributes beyond attnum are created
              // with count att-attnum; for example, attnum 3 and att 5 gives 2.
              attrNames[i]="X"+i;
          }
          if (att>attnum) return initCompAttrNames(att-attnum);
          return null;
    }

    /** A partir d'une URL, ouvre le fichier et lance cette lecture.
     * @param u         URL du fichier à charger.
     * @param c         Intervenant pour le réglage des progressions
     * @throws LoadException Lance une exception en cas de problèmes de lecture du fichier
     */

    private void loadFromUrl(URL u,Common c) throws LoadException{
        BufferedReader br=null;
        try{
            br = new BufferedReader(new InputStreamReader(u.openStream()));
        }
        catch(IOException ioe){
            // Any failure to open the URL becomes NoFileException, and the IOException detail is
            // dropped.
            throw new NoFileException();
        }
        try{
            lectureFichierACP(br,c);
        }
        finally{
            try{ br.close(); } catch(IOException ioe){}
        }
    }

    /** Effectue la lecture suivant le format texte, matrice numérique
     * au départ. <p>
     * L'algorithme traite les cas de variables symboliques, les transformant en disjonctifs.
     * Le tableau ainsi nouveau fait partie intégrante de la source. Tout se prépare à partir
     * d'une table "fille" à 2 dimensions.
     *
     * @param br    Parcours du fichier en lecture
     * @param c     Intervenant pour le réglage des progressions
     * @throws LoadException Lance une exception en cas de problèmes de lecture du fichier
     */

    private void lectureFichierACP(BufferedReader br, ComputeInfo c) throws LoadException{
        String line;
        boolean subset=false;
        int offset=0;
        boolean afficheControle=false; // verbosité
        int nbterme=0; // var numériques
        int nbtot=0; // obs
        int numline=0;
        String delim=" ";
        int[] rank=null;
        // Premier chargement en table 2D
        try{
            // Header layout: an optional "SUBSET" line (whose "START WITH n" gives an offset), the
            // object count, the numeric attribute count, an optional separator line, then either
            // an integer or a line of names. An empty file leaves line null and fails here at line
            // 0.
            line=br.readLine();
            if (line.startsWith("SUBSET")){
                subset=true;
                if (line.indexOf("START WITH ")!=-1){
                    // The offset is the text after "START WITH " parsed as an integer, so any
                    // trailing spaces or text make the header fail.
                    offset=Integer.parseInt(line.substring((line.indexOf("START WITH ")+"START WITH ".length())));
                }
                else offset=0;
                line=br.readLine();
            }
            numline++;
            nbtot=Integer.parseInt(line);
            // The object-count check is skipped for subset files.
            if (!subset && !DataManager.getSingleton().controlNbObjects(nbtot))
                 throw new LoadException(0);
            line=br.readLine();
            numline++;
            nbterme=Integer.parseInt(line);
            line=br.readLine();
            numline++;
            if (isSeparator(line)){
                delim=line;
                line=br.readLine();
                numline++;
            }
            try{
                // An integer here means the file has no name line. Names are then generated, and
                // this integer counts the complementary attributes.
                int nbatt=Integer.parseInt(line);
                initNomsACP(nbterme,nbatt);
            }
            catch (NumberFormatException nfe){
                StringTokenizer st=new StringTokenizer(line,delim);
                st.countTokens();
                // Otherwise the line holds nbterme names split on delim, followed by any
                // complementary attribute names; rank gives their column order.
                rank=lireNomsACP(st,nbterme); // lecture noms éventuels des composantes, s'ils existent
            }
            if (nbterme==0) type=30; // nbterme=0 -> simple fichier de noms
        }
        catch(Exception e){
                // Any header error, including a missing line, shows the warning with the line
                // count reached and aborts the load.
                JOptionPane.showMessageDialog(null,Messages.getString("errorload")+""+numline+"\n", Messages.getString("warning"), JOptionPane.WARNING_MESSAGE);
                throw new LoadException(numline);
        }
        // Rows are sized from the header counts before any data line is read.
        avMatrix=new float[nbtot][nbterme];
        nbObjects=nbtot;
        initRealIndex();
        if (c!=null) c.subtaskSetOn(Messages.getString("common_fileread")+Messages.getString("ldots"),nbtot);
        // Recherche si présence d'attributs symboliques (radical.Sxxx, facilite la saisie de disjonctifs)
        boolean[] isNum=new boolean[nbterme];
        String[] radical=new String[nbterme];
        Values[] vals=new Values[nbterme];
        boolean allNumTerms=true;
        int suffix;
        for(int i=0;i<nbterme;i++){
            // A name containing ".S" marks a symbolic column, and its radical is the text before
            // the last ".S"; "couleur.S" gives "couleur". ".N" is stripped the same way from
            // numeric names.
            if ((suffix=attrNames[i].lastIndexOf(".S"))!=-1){
                isNum[i]=false;
                radical[i]=attrNames[i].substring(0,suffix);
                vals[i]=new Values();
                allNumTerms=false;
            }
            else{
                isNum[i]=true;
                vals[i]=null;
                if((suffix=attrNames[i].lastIndexOf(".N"))!=-1)
                        radical[i]=attrNames[i].substring(0,suffix);
                else
                        radical[i]=attrNames[i];
            }
        }
        int i;
            // lecture matrice de données
            int modulo=(nbObjects>=100)?nbObjects/100:1;
            if (c!=null) c.subtaskSetMinMax(0,nbObjects);
            try{
                for(i=0;i<nbObjects;i++){
                    line=br.readLine();
                    numline++;
                    StringTokenizer stz=new StringTokenizer(line,delim);
                    // In subset files each line starts with the original object number, and the
                    // offset is subtracted from it. For example, number 101 with START WITH 100
                    // gives 1.
                    if (subset) realIndex[i]=Integer.parseInt(stz.nextToken())-offset;
                    if (allNumTerms){
                            for (int j=0;j<nbterme;j++) avMatrix[i][j]=Float.parseFloat(stz.nextToken());
                    }
                    else
                        for (int j=0;j<nbterme;j++) if (isNum[j]) avMatrix[i][j]=Float.parseFloat(stz.nextToken());
                        else avMatrix[i][j]=vals[j].getRank(stz.nextToken());
                    // The tokens left after the nbterme values are that object's complementary
                    // attribute values. rank is null when the header named none.
                    readCompAttrs(realIndex[i],stz,rank);
                }
                // Only subset files get their complementary attributes completed.
                if (subset) completeCompAttrs(rank);
                lectureFichierApresMatrice(br);
                br.close();
            } //try
            catch(Exception ioe){
                 // Only a number format error shows the offending line. Other errors, such as a
                 // missing line or token, abort silently with the line count.
                 if (ioe instanceof NumberFormatException) {
                    JOptionPane.showMessageDialog(null,Messages.getString("errorload")+""+numline+"\n"+line, Messages.getString("warning"), JOptionPane.WARNING_MESSAGE);
                }
                throw new LoadException(numline);
            } // catch
        if (afficheControle){
            for(i=0;i<nbterme;i++) System.out.print(attrNames[i]+" ");
            System.out.println();
            for(i=0;i<nbObjects;i++){
                    for (int j=0;j<nbterme;j++) System.out.print(avMatrix[i][j]+" ");
                    System.out.println();
            }
        } // Fin chargement standard de la table 2D
        if (c!=null) c.taskSetText("symbolique >> numerique");
        // Remplacement des attributs symboliques par des colonnes disjonctives
        int cumul=0;
        for(i=0;i<nbterme;i++){
            if (isNum[i]) cumul++;
            else cumul+=vals[i].size();
        }
        String[] newNom=new String[cumul];
        cumul=0;
        Iterator it;
        for(i=0;i<nbterme;i++){
            if(!isNum[i]){
                it=vals[i].iterator();
                while(it.hasNext()) newNom[cumul++]=radical[i]+"$"+(String)it.next();
            }
            else newNom[cumul++]=radical[i];
        }
        attrNames=newNom;
        float[][] newMat=new float[nbObjects][attrNames.length];
        for(i=0;i<nbObjects;i++){
            cumul=0;
            for (int j=0;j<nbterme;j++){
                if (isNum[j]) newMat[i][cumul++]=avMatrix[i][j];
                else{
                    // The new matrix starts at zero, and only the column of the object's value is
                    // set to 1. For example, vert with rank 1 sets column cumul+1.
                    newMat[i][cumul+(int)avMatrix[i][j]]=1;
                    cumul+=vals[j].size();
                }
            }
        }
        avMatrix=newMat;
        nbterme=attrNames.length;
        if (afficheControle){
            for(i=0;i<nbterme;i++) System.out.print(attrNames[i]+" ");
            System.out.println();
            for(i=0;i<nbObjects;i++){
                    for (int j=0;j<nbterme;j++) System.out.print(avMatrix[i][j]+" ");
                    System.out.println();
            }
            System.out.println();
        }
        // nbAttr is set only after the expansion, so it counts the indicator columns.
        nbAttr=nbterme;
        if (c!=null){
            c.subtaskSetOff();
            c.subtaskSetText("Fin de lecture");
        }
    }

    /** Vérifie l'en-tête d'un fichier destiné à lectureFichierACP.
     *
     *  Code de retour : "Fin lecture" si l'en-tête est conforme, le cas échéant message
     * indiquant la cause.
     *
     * @param vlist Vecteur de chaines, correspondant à un fichier chargé et segmenté ligne par ligne.
     */

    public static String check(Vector<String> vlist){
        String line;
        boolean afficheControle=false; // verbosité
        int nbterme=0; // var numériques
        int nbtot=0; // obs
        int numline=0;
        String delim=" ";
        int[] rank=null;
        // Premier chargement en table 2D
        Iterator<String> it=vlist.iterator();
        // Only the header is checked, starting with the object count, so a SUBSET first line is
        // not accepted. The result is "Fin lecture" or a message naming the failing line.
        if (!it.hasNext()) return "Ligne 1 : fichier vide";
        line=it.next();
        numline++;
        try{
            Integer.parseInt(line);
        }
        catch(NumberFormatException nfe){
            return "Ligne 1 : fournir un entier = nombre d'objets (sans espaces avant ni après)";
        }
        if (!it.hasNext()) return "Ligne 2 : fournir un entier = nombre d'attributs numériques (ligne absente)";
        line=it.next();
        numline++;
        try{
            nbterme=Integer.parseInt(line);
        }
        catch(NumberFormatException nfe){
            return "Ligne 2 : fournir un entier = nombre d'attributs numériques (sans espaces avant ni après)";
        }
        if (!it.hasNext()) return "Ligne 3 : ligne absente (entier ou noms des attributs attendus)";
        line=it.next();
        numline++;
        if (isSeparator(line)){
            delim=line;
            if (!it.hasNext()) return "Ligne 4 : ligne absente (entier ou noms des attributs attendus)";
            line=it.next();
            numline++;
        }
        try{
            Integer.parseInt(line);
        }
        catch(NumberFormatException nfe){
            // The name line is only tokenized; its name count is not compared with nbterme.
            StringTokenizer st=new StringTokenizer(line,delim);
            st.countTokens();
        }
        return "Fin lecture";
    }



    /** Lecture d'une table des vecteurs propres (lue, non conservée).
     * @param br    Parcours du fichier en lecture
     */

    private void lectureFichierApresMatrice(BufferedReader br) throws IOException{
        String ligne;
        StringTokenizer stz;
        LinkedList<float[]> list=new LinkedList<float[]>();
        int i;

        // Any error in this section, including end of file before the empty line, is ignored, so
        // this section never fails the load.
        try{
            ligne=br.readLine();
            if (ligne==null) return;
            // The optional "vecteurs_propres" section follows the data with one vector per line
            // and ends at the first empty line.
            if (ligne.equals("vecteurs_propres")){
                ligne=br.readLine();
                while(!ligne.equals("")){
                    stz=new StringTokenizer(ligne," ");
                    float[] vecteurCourant=new float[stz.countTokens()];
                    for(i=0;i<vecteurCourant.length;i++){
                        vecteurCourant[i]=Float.parseFloat(stz.nextToken());
                    }
                    list.addLast(vecteurCourant);
                    ligne=br.readLine();
                }
            }
        }
        catch(Exception ioe){}
    }

    public float[][] getTable() {
    // The internal matrix itself is returned, so writes through it change this source.
    return avMatrix;
    }

    /** Regroupe un ensemble de valeurs attribuées à une rubrique. La méthode
     *  getRank permet de retourner le numéro de la valeur, ou l'alloue si
     *  nécessaire.
     */

    private class Values{
        /**
         * Maps each distinct string to its rank. seq is the next rank to give, and so also the
         * number of distinct values.
         */
        Map<String,Integer> symbs;
        int seq;

        public Values(){
            super();
            // ordre d'insertion = ordre des rangs, pour l'itération des noms
            symbs=new LinkedHashMap<String,Integer>();
            seq=0;
        }

        public int getRank(String chaine){
            Integer r;
            // For example, "a", "b", "a" get ranks 0, 1, 0, leaving size 2.
            if ((r=symbs.get(chaine))!=null) return r.intValue();
            symbs.put(chaine,Integer.valueOf(seq));
            return seq++;
        }

        public int size(){
            return seq;
        }

        public Iterator<String> iterator(){
            return symbs.keySet().iterator();
        }

    }


}
