package explorer.compute.tools;

import explorer.data.DataManager;
import explorer.display3D.DisplayExplorer;
import explorer.windows.w2D.icview.ICVAlongAxis;
import explorer.windows.w2D.utils.CaracTable;
import explorer.windows.w2D.utils.GView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;

import renroza.compute.tools.OutilsAlgebre;
import renroza.data.DescriptionData;
import renroza.international.Messages;
import renroza.w2d.ImageDisplayer;
import renroza.w2d.ImageDisplayerException;

/**
 * Cet outils gère l'affichage de deux observations sur un même axe.
 */
public class AlongAxisTool extends GViewTool implements Observer {
	/**
	 * The index, target and axis fields below are only valid after setAxes has been called, since
	 * every public method reads axes.
	 */
	private ICVAlongAxis axes;
	private int [] indices;
	private int [] targets;
	
	/**
	 * map qui garde en mémoire les données relevantes des divers axes.
	 */
	protected HashMap<Integer, AxisData> axesData;
	
	/**
	 * Le prochain identifiant à donner à un axe. 
	 */
	private static int idGen = 1;
	
	/**
	 * Les données descriptives liés aux données.
	 */
	private DescriptionData dd = DataManager.getSingleton().getCompAttr();

	/**
	 * Crée l'outils, l'ajoute en observeur des FView, et l'initialise maintenant.
	 */
	public AlongAxisTool() {
		super();
		init();
	}
	
	/**
	 * Lance l'initialisation de l'outils.
	 */
	private void init() {
		// Both arrays hold one entry per axis end; -1 means no observation chosen or no marker
		// placed.
		targets = new int [] {-1, -1};
		indices = new int [] {-1, -1};
		axesData = new HashMap<Integer, AxisData>();
	}
	
	/**
	 * Associe les contrôles dans l'afficheur de l'outils.
	 * @param tpg
	 */
	public void setAxes(ICVAlongAxis tpg) {
		axes = tpg;
		axes.maj();
	}

	/**
	 * Appelé pour mettre à jour la liste des axes.
	 */
	public void updateLists() {
		axes.maj();
	}
	
	/**
	 * Appelé pour mettre à jour la zone du cable directeur.
	 */
	public void buildAxis() {
		// createAxis reads these indices, so buildAxis must run first; with an index still at -1
		// the coordinate lookup throws.
		indices[0] = axes.getT1();
		indices[1] = axes.getT2();
		updateTargets(indices);
	}
	
	/**
	 * Créer un nouvel axe.
	 */
	public void createAxis() {
		// Détermine le nombre de points à représenter...
		int nbpts = axes.getNbPts();
		// Les coordonnées projetées.
		float projcoords[][] = f3d.getProjection().getCoordinates();
		// Création du suivi pour la droite.
		AxisData ad = this.new AxisData(indices[0], indices[1]);
		// The returned id is kept so dropAxis can remove this exact segment from the 3D scene.
		ad.segmentId = f3d.addLine(projcoords[indices[0]], projcoords[indices[1]]);
		// Trouve les points les plus proches.
		ad.nearests = pointsProches(projcoords[indices[0]], projcoords[indices[1]], projcoords, nbpts);
		// Affiche les images si otique.
		if(dd.isPictureAttrGiven()) {
			ImageDisplayer idImg = new ImageDisplayer(0,0);
			idImg.setTitle(Messages.getString("tpgpaxesobservations_images")+" "+ad.toString()); //$NON-NLS-1$ //$NON-NLS-2$
			idImg.setLocation(660, 0);
			ad.display = idImg;
		}
		else
			ad.display = null;
		// Must come after nearests and display are set: select walks nearests and adds images to
		// display.
		ad.setSelected(true);
		// Crée un tableau récapitulatif...
		ad.carTable = new CaracTable(ad.nearests, ad.toString());
		// Enregistre l'axe.
		axesData.put(ad.axisId, ad);
		
		// Composant graphique :
		axes.addAxis(ad.toString());
	}
	
	public void dropAxis(String id) {
		AxisData ad = axesData.get(extractId(id));
		ad.setSelected(false);
		ad.carTable.dispose();
		if(ad.display!=null)
			ad.display.dispose();
		f3d.removeObject(ad.segmentId);
		axes.removeAxis(ad.toString());
		axesData.remove(ad.axisId);
	}
	
	/**
	 * Fonction qui gère les paramètres liés à l'affichage d'un axe.
	 * @param id Le texte de l'axe à manipuler.
	 * @param display Si il faut montrer (true) ou non (false) l'axe.
	 */
	public void displayAxis(String id, boolean display) {
		AxisData ad = axesData.get(extractId(id));
		ad.setSelected(display);
		ad.carTable.setVisible(display);
		if(ad.display != null)
			ad.display.setVisible(display);
	}
	
	/**
	 * The label comes from AxisData.toString, e.g. "3 : 12 - 40" gives 3. A label without a space
	 * makes substring throw.
	 */
	private int extractId(String name) {
		return Integer.parseInt(name.substring(0, name.indexOf(' ')));
	}

	/**
	 * Met à jour tous les marqueurs de l'affichage 3d.
	 * @param indices
	 */
	private void updateTargets(int [] indices) {
		float [][] projcoord = f3d.getProjection().getCoordinates();
		for(int i=0;i<2;i++) {
			// Each end has at most one marker: the old one is removed before the new one is
			// placed, in that end's own color.
			if(targets[i]!=-1) {
				f3d.removeObject(targets[i]);
				targets[i] = -1;
			}
			if(indices[i]!=-1)
				targets[i] = f3d.setTarget(projcoord[indices[i]], DisplayExplorer.TARGET_COLORS[i]);
		}		
	}
	
	/**
	 * Renvoie le tableau des indices des points qui sont les plus proches de la droite.
	 * @param coord1 Première limite de la droite
	 * @param coord2 Deuxième limite de la droite
	 * @param points Les points à tester
	 * @param nb Nombre de pointsProches à récupérer.
	 * @return le tableau des indices des nb points qui sont les plus proches de la droite
	 */
	private int[] pointsProches(float[] coord1, float[] coord2, float[][] points, int nb)
	{
		ArrayList<Integer> pProches = new ArrayList<Integer>();
		TreeMap<Double, ArrayList<Integer>> listeDistance = new TreeMap<Double, ArrayList<Integer>>();
		double dAB = OutilsAlgebre.distance(coord1, coord2);
		// The squared length of AB, compared below with squared lengths.
		dAB *= dAB;
		// on ne garde que les points dont la projection sur la droite tombe entre les deux extremites,
		// classes selon leur distance a la droite
		for (int i = 0; i < points.length; i++) {
			double dPointDroite = OutilsAlgebre.distanceToABLine(coord1, coord2, points[i]);
			double dPointA = OutilsAlgebre.distance(coord1, points[i]);
			double dPointB = OutilsAlgebre.distance(points[i], coord2);
			// dAH and dBH are the squared distances from A and B to the foot H of the
			// perpendicular. Their sum is below AB² only when H lies strictly between A and B.
			// With AB = 10 and H at 3 from A: 9 + 49 = 58 < 100. With H at 12 from A: 144 + 4 =
			// 148, so the point is dropped.
			double dAH = dPointA*dPointA - dPointDroite*dPointDroite;
			double dBH = dPointB*dPointB - dPointDroite*dPointDroite;
			if((dAH + dBH) < dAB)
			{
				ajoutPointMap(listeDistance, dPointDroite, i);
			}			
		}
		// on supprime les points qui ont une distances superieure a l'etime point
		while(!listeDistance.isEmpty() && pProches.size() < nb)
		{
			// Whole groups of equal distance are taken, so ties can push the result past nb. With
			// fewer candidates, the result is shorter than nb.
			pProches.addAll(listeDistance.get(listeDistance.firstKey()));
			listeDistance.remove(listeDistance.firstKey());
		}
		// Second pass: the kept points are reordered by the position of their projection along the
		// line, measured from coord1.
		listeDistance = new TreeMap<Double, ArrayList<Integer>>();
		while(!pProches.isEmpty())
		{
			//On classe les points retenus selon la distance de leur projection sur la droite
			//au point coord1.
			double dPointDroite = OutilsAlgebre.distanceToABLine(coord1, coord2, points[pProches.get(0).intValue()]);
			double dPointA = OutilsAlgebre.distance(coord1, points[pProches.get(0).intValue()]);
			// abs keeps rounding from giving a slightly negative value to sqrt.
			double dAH = Math.sqrt(Math.abs(dPointA*dPointA - dPointDroite*dPointDroite));
			ajoutPointMap(listeDistance, dAH, pProches.remove(0).intValue());
		}
		while(!listeDistance.isEmpty())
		{
			pProches.addAll(listeDistance.get(listeDistance.firstKey()));
			listeDistance.remove(listeDistance.firstKey());
		}
		int[] nn = new int[pProches.size()];

		for(int i = 0 ; i < nn.length ; i++)
		{
			nn[i] = pProches.get(i).intValue();
		}
		
		return nn;
	}
	
	/**
	 * Points with exactly equal distances share one list, kept in the order they were added.
	 */
	private void ajoutPointMap(TreeMap<Double, ArrayList<Integer>> map, double distance, int point) {
		ArrayList<Integer> alF = map.get(distance);
		if(alF == null)
			alF = new ArrayList<Integer>();
		alF.add(point);
		map.put(distance, alF);
		
	}

	/**
	 * Marque ou démarque les points suivis par l'axe.
	 * @param ad
	 */
	private void select(AxisData ad, Boolean select) {
		// On deselection, a point stays marked if another selected axis also tracks it. ok is
		// reset for each point.
		boolean ok = true;
		for(int adobj : ad.nearests) {
			if(!select)	{
				// Si demande de déselection, vérifie qu'il n'existe pas un autre axe avec cette observation...
				for(AxisData adit : axesData.values()) {
					if(adit.axisId!=ad.axisId && adit.selected)	{
						for(int aditobj : adit.nearests) {
							if(aditobj == adobj) {
								ok = false;
								break;
							}
						}
					}
					if(!ok)
						break;
				}
			}
			if(ok) 
				f3d.setSelected(adobj, select);
			if(dd.isPictureAttrGiven() && select && ad.display != null) {
				// The observation's associated value is used as the image file name.
				String imgFile = (String)dd.getAssocDataValue(adobj);
				try {
					ad.display.addImage(imgFile, DataManager.getSingleton().getParams().getImagePath(), imgFile, adobj);
				} catch(ImageDisplayerException e) {
					e.printStackTrace();
				}
			}
			ok = true;
		}
	}
	
	/**
	 * Classe qui génère des données associées à l'axe créé.
	 * @category struct
	 */
	private class AxisData {
		public int axisId;
		public int objA, objB;
		public ImageDisplayer display = null;
		public CaracTable carTable = null;
		public int segmentId = -1;
		public boolean selected = false;
		public int [] nearests = null;
		
		public AxisData(int a, int b) {
			// idGen is static, so ids stay unique across instances and are never reused. They key
			// axesData.
			axisId = idGen++;
			objA = a;
			objB = b;
		}
		
		
		@Override
		public String toString() {
			return axisId+" : "+objA+" - "+objB; //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		public void setSelected(boolean sel) {
			selected = sel;
			select(this,sel);
		}
	}

	/**
	 * A chaque changement d'une vue, on met à jour les liens d'observation pour 
	 * le nouvel objet 3D.
	 */
	@Override
	public void activeViewChanged(GView gv) {
		super.activeViewChanged(gv);
		// Registers on each newly active 3D view so clicks there reach update.
		if(f3d!=null)
			f3d.addObserver(this);
	}


	/**
	 * Callback d'un déclic sur un objet de la scène 3D.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// arg must be the Integer index of the clicked object; any other type throws
		// ClassCastException.
		int index = ((Integer) arg).intValue();
		axes.clickedObject(index);		
	}
}
