/*
 * Collects 3D drawing primitives described in data coordinates, which AffichagePrimitives draws
 * later. Each shape kind is kept in parallel lists, and each add method appends one element to
 * every list of its kind, so index i in those lists describes the same shape. Filling the lists
 * through these methods keeps them aligned. Arrays are stored by reference, so a caller that
 * reuses an array changes shapes already added.
 */
package explorer.data;

import java.util.ArrayList;

import javafx.scene.paint.Color;

public class VisuPrimitives {
	/**
	 * Paired with indiceColorations by position; AffichagePrimitives subtracts 1 from each number,
	 * so the numbers count objects from 1.
	 */
	public ArrayList<Color> colorations = new ArrayList<Color>();
	public ArrayList<Integer> indiceColorations = new ArrayList<Integer>();
    
    public ArrayList<float[]> centreCube = new ArrayList<float[]>();    
    public ArrayList<Float> tailleCube = new ArrayList<Float>();
    
    public ArrayList<float[]> centreSphere = new ArrayList<float[]>();
    public ArrayList<Float> tailleSphere = new ArrayList<Float>();
    
    public ArrayList<float[]> centreCylindre = new ArrayList<float[]>();
    public ArrayList<Float> tailleCylindre = new ArrayList<Float>();
    
    public ArrayList<float[]> centreCone = new ArrayList<float[]>();
    public ArrayList<Float> tailleCone = new ArrayList<Float>();

    /**
     * Cones given by a base point and a target point, kept apart from the single-point cones above
     * and filled by the three-argument addCone.
     */
    public ArrayList<float[]> centreCone2 = new ArrayList<float[]>();
    public ArrayList<float[]> cibleCone2 = new ArrayList<float[]>();
    public ArrayList<Float> tailleCone2 = new ArrayList<Float>();
    
    public ArrayList<float[]> centreTexte = new ArrayList<float[]>();
    public ArrayList<String> contenuTexte = new ArrayList<String>();
    
    public ArrayList<float[]> centreEllipse = new ArrayList<float[]>();
    public ArrayList<float[]> longueurEllipse = new ArrayList<float[]>();
    public ArrayList<float[]> largeurEllipse = new ArrayList<float[]>();
    
    public ArrayList<float[]> departLigne = new ArrayList<float[]>();
    public ArrayList<float[]> destinationLigne = new ArrayList<float[]>();
    
    public VisuPrimitives() {
        
    }
    
    public void addColoration(int numero, float rouge, float vert, float bleu) {
        indiceColorations.add(numero);
        // JavaFX Color requires each component in the range 0 to 1 and throws
        // IllegalArgumentException otherwise; alpha is fixed at fully opaque.
        colorations.add(new Color(rouge, vert, bleu, 1));
    }
    
    public void addCube(float[] centre, float taille) {
        centreCube.add(centre);
        tailleCube.add(taille);
    }
    
    public void addSphere(float[] centre, float taille) {
        centreSphere.add(centre);
        tailleSphere.add(taille);
    }
    
    public void addCylindre(float[] centre, float taille) {
        centreCylindre.add(centre);
        tailleCylindre.add(taille);
    }
    
    public void addCone(float[] centre, float taille) {
        centreCone.add(centre);
        tailleCone.add(taille);
    }
    
    public void addCone(float[] centre, float[] cible, float taille) {
        this.centreCone2.add(centre);
        this.cibleCone2.add(cible);
        this.tailleCone2.add(taille);
    }
    
    public void addTexte(float[] centre, String texte) {        
        centreTexte.add(centre);
        contenuTexte.add(texte);
    }
    
    public void addEllipse(float[] centre, float[] longueur, float[] largeur) {
        centreEllipse.add(centre);
        longueurEllipse.add(longueur);
        largeurEllipse.add(largeur);        
    }
    
    public void addLigne(float[] depart, float[] destination) {
        departLigne.add(depart);
        destinationLigne.add(destination);
    }
}
