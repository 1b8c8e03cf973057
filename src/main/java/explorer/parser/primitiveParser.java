package explorer.parser;

import explorer.data.VisuPrimitives;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

/**
 * Permet de parser un fichier de primitives. Ce fichier doit suivre un 
 * formalisme de création de scènes, puis de méthodes d'ajout de primitives utilisables par
 * l'utilisateur.
 *
 */


public class primitiveParser {

	/**
	 * Counts only the lines read while searching for the scene header, not the body lines. It is
	 * static and reset by each parseScene call, and it appears in the error message of
	 * parseExpression.
	 */
	public static int numero;
	
	/**
	 * Parse la scène en argument dans le fichier pour renvoyer l'objet
	 * VisuPrimitives contenant les informations relatives aux primitives.
	 * @param nomFichier
	 * @param numeroScene
	 * @return VisuPrimitives contenant les informations des primitives.
	 * @throws IOException
	 */
	public static VisuPrimitives parseScene(String nomFichier,int numeroScene) throws IOException{
		VisuPrimitives vp = new VisuPrimitives();

		BufferedReader br = null;

		String line = "";

		try {
			br = new BufferedReader(new FileReader(new File(nomFichier)));
		} catch (FileNotFoundException fe) {
			throw fe;
		}

		numero = 0;
		try {
		// The header must equal "scene " plus the number exactly, for example "scene 2", with
		// nothing trailing.
		do{
			numero++;
			line = br.readLine();
		} while(line != null && !line.equals("scene "+ numeroScene)); // Erreur si la scène n'a pas été trouvée
		if (line == null)
			throw new IOException("scene " + numeroScene + " introuvable dans " + nomFichier);


		// The body runs until the next line that starts with "scene " or the end of the file. Lines
		// of one character or less, and lines starting with "#", are skipped.
		while((line = br.readLine()) != null && line.startsWith("scene ") == false){

			if (line.length() > 1 && !line.startsWith("#")){
				parseExpression(line,vp);	
			}
		}

		} finally {
		try {
			br.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		}

		return vp;
	}


	/**
	 * Permet de parser une ligne présentant la syntaxe d'une méthode
	 * pour récupérer ses arguments.
	 * @param expression
	 * @param vp
	 */
	public static void parseExpression(String expression,VisuPrimitives vp){
		String nomMethode = "";
		String arguments = "";

		try {

			// "ajouter_cube(1,2,3,0.5)" gives the name "ajouter_cube" and the arguments
			// "1,2,3,0.5". The last character is dropped on the assumption that it is ")".
			nomMethode = expression.substring(0, expression.indexOf("("));
			arguments = expression.substring(nomMethode.length()+1, expression.length()-1);


			// An unknown name matches nothing and is silently ignored. The message below appears
			// only when there is no "(", or when parseCouleurObjet throws, because the other
			// handlers catch their own errors.
			if (nomMethode.equals("couleur_objet"))
				parseCouleurObjet(vp,arguments);		

			if (nomMethode.equals("ajouter_cube"))
				parseAjouterCube(vp,arguments);

			if (nomMethode.equals("ajouter_cone"))
				parseAjouterCone(vp,arguments);

			if (nomMethode.equals("ajouter_cone2"))
				parseAjouterCone2(vp,arguments);

			if (nomMethode.equals("ajouter_cylindre"))
				parseAjouterCylindre(vp,arguments);

			if(nomMethode.equals("ajouter_ellipse"))
				parseAjouterEllipse(vp,arguments);

			if (nomMethode.equals("ajouter_sphere"))
				parseAjouterSphere(vp,arguments);

			if (nomMethode.equals("ajouter_texte"))
				parseAjouterTexte(vp,arguments);

			if (nomMethode.equals("ajouter_ligne"))
				parseAjouterLigne(vp,arguments);

		} catch (Exception e) {
			System.out.println(expression +" n'est pas un nom de méthode autorisée (l."+numero+")");
		}

	}

	/**
	 * Gere la methode couleur_objet du fichier.
	 * @param vp
	 * @param arguments
	 */
	public static void parseCouleurObjet(VisuPrimitives vp,String arguments){
		StringTokenizer str = new StringTokenizer(arguments,",");

		// Integer.parseInt does not trim, so "1, 2" fails here. The float arguments elsewhere do
		// accept surrounding spaces.
		int numero = Integer.parseInt(str.nextToken());
		int rouge = Integer.parseInt(str.nextToken());
		int vert = Integer.parseInt(str.nextToken());
		int bleu = Integer.parseInt(str.nextToken());

		// Channels in 0 to 255 are scaled to 0 to 1. For example, 128 becomes about 0.502.
		vp.addColoration(numero, (float) rouge / 255 , (float) vert / 255, (float) bleu / 255);
	}

	/**
	 * Gere la methode ajouter_cube du fichier.
	 * Ajoute donc un cube d'une certaine taille à un
	 * objet point.
	 * @param vp
	 * @param arguments
	 */
	public static void parseAjouterCube(VisuPrimitives vp,String arguments){

		StringTokenizer str = new StringTokenizer(arguments,",");
		try {
			// Every token but the last is a coordinate, so the dimension is the token count minus
			// one. "1,2,3,0.5" gives the point {1,2,3} and size 0.5.
			float pt[] = getCoordonnees(str,str.countTokens()-1);
			float taille = Float.parseFloat(str.nextToken());
			vp.addCube(pt,taille);
		} catch (Exception e){
			System.out.println("Syntaxe : ajouter_cube(x1,...,xn,taille)");
		}



	}

	/**
	 * Gere la methode ajouter_cone sur
	 * un objet point.
	 * @param vp
	 * @param arguments
	 */
	public static void parseAjouterCone(VisuPrimitives vp,String arguments){

		StringTokenizer str = new StringTokenizer(arguments,",");
		try{
			float pt[] = getCoordonnees(str,str.countTokens()-1);
			float taille = Float.parseFloat(str.nextToken());
			vp.addCone(pt,taille);
		} catch(Exception e) {
			System.out.println("Syntaxe : ajouter_cone(x1,...,xn,taille)");
		}


	}

	/**
	 * Gere la methode ajouter_cylindre sur
	 * un objet point du fichier.
	 * @param vp
	 * @param arguments
	 */
	public static void parseAjouterCylindre(VisuPrimitives vp,String arguments){
		StringTokenizer str = new StringTokenizer(arguments,",");
		try{
			float pt[] = getCoordonnees(str, str.countTokens()-1);
			float taille = Float.parseFloat(str.nextToken());
			vp.addCylindre(pt,taille);
		} catch(Exception e){
			System.out.println("Syntaxe : ajouter_cylindre(x1,...,xn,taille)");
		}
	}

	/**
	 * Gere la methode ajouterSphere sur 
	 * un objet point du fichier.
	 * @param vp
	 * @param arguments
	 */
	public static void parseAjouterSphere(VisuPrimitives vp,String arguments){
		StringTokenizer str = new StringTokenizer(arguments,",");
		try{
			float pt[] = getCoordonnees(str,str.countTokens()-1);
			float taille = Float.parseFloat(str.nextToken());
			vp.addSphere(pt,taille);
		} catch(Exception e){
			System.out.println("Syntaxe : ajouter_sphere(x1,...,xn,taille)");
		}


	}

	/**
	 * Gere la methode Ajouter Texte sur un objet point
	 * du fichier.
	 * @param vp
	 * @param arguments
	 */
	public static void parseAjouterTexte(VisuPrimitives vp,String arguments){
		StringTokenizer str = new StringTokenizer(arguments,",");
		try {
			float pt[] = getCoordonnees(str, str.countTokens()-1);
			// The text is the last token, so it cannot contain a comma, and it is kept untrimmed.
			String taille = str.nextToken();
			vp.addTexte(pt,taille);
		} catch (Exception e){
			System.out.println("Syntaxe : ajouter_texte(x1,...,xn,texte)");
		}

	}

	/**
	 * Gere la methode Ajouter une ellipse sur
	 * un objet point du fichier.
	 * @param vp
	 * @param arguments
	 */
	public static void parseAjouterEllipse(VisuPrimitives vp,String arguments){
		StringTokenizer str = new StringTokenizer(arguments,",");
		try {
			// The tokens are split into three equal groups. Nine tokens give three coordinates
			// each. With ten or eleven tokens, the leftover tokens are never read.
			float centre[] = getCoordonnees(str, str.countTokens()/3);
			float axe1[] = getCoordonnees(str,centre.length);
			float axe2[] = getCoordonnees(str,centre.length);

			vp.addEllipse(centre, axe1, axe2);

		} catch(Exception e){
			System.out.println("Syntaxe : ajouter_ellipse(x1,...,xn,x'1,...,x'n,x\"1,...,x\"n,taille) où x est le centre, x' l'axe principal et x\"le second axe");
		}

	}

	/**
	 * Gere la methode Ajouter une ligne sur un objet 
	 * du fichier.
	 * @param vp
	 * @param arguments
	 */
	public static void parseAjouterLigne(VisuPrimitives vp,String arguments){
		StringTokenizer str = new StringTokenizer(arguments,",");
		try {
			// Six tokens give two points of three coordinates each. A seventh token is left
			// unread.
			float dep[] = getCoordonnees(str, str.countTokens()/2);
			float dest[] = getCoordonnees(str,dep.length);
			vp.addLigne(dep,dest);

		} catch(Exception e){
			System.out.println("Syntaxe : ajouter_ligne(x1,...,xn,x'1,...,x'n,taille) où x est le point de départ et x' la destination");
		}

	}

	/**
	 * Gere la methode ajouterCone2 sur 
	 * un objet point du fichier.
	 * @param vp
	 * @param arguments
	 */
	public static void parseAjouterCone2(VisuPrimitives vp,String arguments){
		StringTokenizer str = new StringTokenizer(arguments,",");
		try {
			// One token is reserved for the size. Seven tokens give two points of three
			// coordinates and then the size.
			float ptDep[] = getCoordonnees(str,(str.countTokens()-1)/2);
			float ptDest[] = getCoordonnees(str,ptDep.length);
			float taille = Float.parseFloat(str.nextToken());

			vp.addCone(ptDep, ptDest,taille);
		} catch(Exception e){
			System.out.println("Syntaxe : ajouter_cone2(x1,...,xn,x'1,...,x'n, taille) où x est le départ et x' la cible");
		}
	}

	/**
	 * Permet de récuperer les coordonnees de la primitive a partir
	 * du StringTokenizer.
	 * @param str
	 * @param nbDims
	 * @return (float[]) coordonnees primitive.
	 */
	public static float[] getCoordonnees(StringTokenizer str,int nbDims){

		// A negative count throws here, and the callers catch it and print their syntax message.
		float point[] = new float[nbDims];

		for (int i=0; i < nbDims; i++){
			point[i] = Float.parseFloat(str.nextToken());
		}
		return point;
	}
}
