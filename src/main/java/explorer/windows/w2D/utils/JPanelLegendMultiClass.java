package explorer.windows.w2D.utils;

import explorer.data.ViewManager;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.display3D.javafx.JFXSwingUtils;
import renroza.display3D.javafx.objects.RichPrimitiveFactoryJFX;
import renroza.international.Messages;
import renroza.w2d.BoxTransp;
import renroza.w2d.JPanelLegendStandard;
import renroza.w2d.LDMouseAdapter;
import renroza.w2d.LegendSquare;
import renroza.w2d.Legendable;

public class JPanelLegendMultiClass extends JPanelLegendStandard {
	Vector<Object> cats;
	JPanel jpMulti;
	JCheckBox jcbMulti;
	JLabel jlMulti;
	JSlider jsMulti;
	//stocke la liste des centres de gravité
	BoxTransp[] boxCenters=null;
	//liste des coordonnées des centres
	float[][] centers;
	
	public JPanelLegendMultiClass(Vector<Object> cats,float[][] centers,Legendable f3d) {
		super(new GridBagLayout());
		this.cats=cats;
		this.centers=centers;
		Color[] colors=JFXSwingUtils.toAwtColors(RichPrimitiveFactoryJFX.getFactory().getTabColor());
		init(colors, cats, f3d);
	}


	protected void init(Color[] colors, Vector<Object> cats, Legendable f3d) {
		parent=f3d;
		JLabel jlVisu=new JLabel(Messages.getString("legend_view"));
		super.add(jlVisu,0,0,3);
		//On crée une colonne vide (utile pour décaler)
		super.add(new JLabel("      "),3,0,1,cats.size()+2);
		JLabel jlAttr=new JLabel(Messages.getString("legend_attr"));
		super.add(jlAttr,4,0,2);
		
		LDMouseAdapter ldma=new LDMouseAdapter(this);
		EnvelopeListener el=new EnvelopeListener();
		//On initialise le tableau de cellules pour stocker les clouds visibles
		boxPoints = new BoxTransp[getNbClasses()];
		boxEnvelopes=new BoxTransp[getNbClasses()];
		boxCenters= new BoxTransp[getNbClasses()];
             
		add(new JLabel(Messages.getString("legend_view_classes")),0,1);
		add(new JLabel(Messages.getString("legend_view_envelope")),1,1);
		add(new JLabel(Messages.getString("legend_view_center")),2,1);
		add(new JLabel(Messages.getString("legend_color")),3,1);
		add(new JLabel(Messages.getString("legend_attr_val")),5,1);
		add(new JLabel(Messages.getString("legend_attr_card")),6,1);
             
             
		//On crée toutes les lignes de la légende, une par une, en ajoutant à chaque fois
		//- une case à cocher
		//- une case colorée
		//- un label affichant un texte
		for (int i=0; i<cats.size(); i++) 		{
			BoxTransp box = new BoxTransp(i,BoxTransp.BT_CLASS);
			box.addActionListener(el);
			add(box,0,i+2);
			boxPoints[i] = box;

			BoxTransp box3 = new BoxTransp(i,BoxTransp.BT_ENVELOP,false);
			box3.addActionListener(el);
			add(box3,1,i+2);
			boxEnvelopes[i] = box3;

			BoxTransp box4 = new BoxTransp(i,BoxTransp.BT_CENTER,false);
			box4.addActionListener(el);
			add(box4,2,i+2);
			boxCenters[i] = box4;

			LegendSquare jlc = new LegendSquare(i,colors[i]);
			add(jlc,3,i+2);
			jlc.addMouseListener(ldma);
			
			JLabel jlName = new JLabel(cats.elementAt(i).toString());
			add(jlName,5,i+2);
			
			JLabel jlCard = new JLabel("-");
			add(jlCard,6,i+2);
		}
		jpMulti=new JPanel(new GridLayout(2, 2));
		jlMulti=new JLabel("Activer les enveloppes convexes");
		jpMulti.add(jlMulti);
		jcbMulti=new JCheckBox();
		jcbMulti.addActionListener(new MultiMouseListener());
		jpMulti.add(jcbMulti);
		
		jsMulti=new JSlider();
		jsMulti.setMinorTickSpacing(10);
		jsMulti.setPaintTicks(true);
		jsMulti.setEnabled(false);
		jsMulti.addChangeListener(new JsListener());
		jpMulti.add(jsMulti);
		// Placed on the first row after the last class, across all seven columns.
		add(jpMulti,0,cats.size()+2,7,2);
	}

	public int getNbClasses() {
		return cats.size();
	}
	
	//On décoche les cases à cocher des enveloppes et des centres
	@Override
	public void cleanBoxes() {
		// doClick fires EnvelopeListener, which removes the drawn envelope or center and resets
		// its object to -1.
		for(BoxTransp box : boxEnvelopes) {
				if(box.isSelected()) {
					box.doClick(1);;
				}
		}
		for(BoxTransp box : boxCenters) {
			if(box.isSelected()) {
				box.doClick(1);;
			}
		}

	}
	@Override
	public void updateColor(int r,Color c) {
		parent.setGroupColor(r, JFXSwingUtils.toJFXColor(c));
		if(jcbMulti.isSelected()) {
			// The two calls leave the checkbox selected as before; they send no action event, so
			// MultiMouseListener does not run.
			jcbMulti.setSelected(false);
			jcbMulti.setSelected(true);
		}
	}
	
	//On affiche toutes les enveloppes en fonction du rapport visuel sélectionné
	protected void drawEnvelopes() {
		// With the slider's 0..100 range the ratio is 0 to 1, for example 50 gives 0.5.
		float thres=(float)jsMulti.getValue()/100;
		for(int i=0; i<cats.size(); i++)
			drawEnvelope(i, thres);
	}
	
	//On affiche l'enveloppe correspondant à l'indice en fonction du rapport visuel
	protected void drawEnvelope(int i,float thres) {
		if(boxEnvelopes[i].isSelected()) {
			// An associated object of -1 means nothing is drawn. The old envelope is removed first
			// so each class keeps at most one.
			if(boxEnvelopes[i].getAssociatedObject()!=-1) {
				parent.desurround(boxEnvelopes[i].getAssociatedObject());
				boxEnvelopes[i].setAssociatedObject(-1);
			}
			
			boxEnvelopes[i].setAssociatedObject(((ViewManager)parent).surroundGroup(i,1,thres));
		}
	
	}
	
	//On simule le clic utilisateur en fonction du script
	@Override
	public void setFunctionScript(String nomFonction,String[] lesParametres) {
		//On traite le cas de l'évènement concernant les enveloppes convexes
		if(nomFonction.equals("isEnveloppeActivated")) {
			// Swing's setSelected fires no action event, so MultiMouseListener never
			// runs here; this branch enables the slider and draws or removes the envelopes itself.
			boolean isActivate=Boolean.parseBoolean(lesParametres[0]); //On stocke le premier paramètre indiquant si on est actif ou non
			//si le panneau multi-classes est actif
			if(isActivate && !jcbMulti.isSelected()) {
				jcbMulti.setSelected(true);
				jsMulti.setEnabled(true);
				drawEnvelopes(); //On affiche toutes les classes d'après le bouton radio courant
				// Set after drawing, so a changed value fires JsListener and redraws every
				// envelope at the scripted ratio; an unchanged value fires nothing.
				jsMulti.setValue(Integer.parseInt(lesParametres[1])); //on stocke le deuxième paramètre indiquant le rapport visuel
			}
			//sinon, si le panneau multi-classes n'est plus actif
			else if(!isActivate && jcbMulti.isSelected()) {
				jcbMulti.setSelected(false);
				jsMulti.setEnabled(false);
				for(int i=0; i<cats.size(); i++) {
					if(boxEnvelopes[i].isSelected()) { //on supprime les enveloppes de toutes les classes
						parent.desurround(boxEnvelopes[i].getAssociatedObject());
						boxEnvelopes[i].setAssociatedObject(-1);
					}
				}
			}
		}
		//sinon, on traite le cas où l'on clique sur les classes ou non
		else {
			// Script class numbers start at 1: "1" gives index 0. A number outside
			// 1..getNbClasses() throws on the box arrays below.
			int index=Integer.parseInt(lesParametres[0])-1; //le premier paramètre correspond à l'indice de la classe cliquée
			boolean isSelected=Boolean.parseBoolean(lesParametres[1]); //le deuxième paramètre indique si la classe est cliquée (sélectionnée) ou non
			//on regarde pour quel bouton radio un clic s'est produit : 
			//si cela concerne les points appartenant à une classe
			if(nomFonction.substring(3).equals(Messages.getString("legend_view_classes"))) {
				//si le doClick correspond bien à l'insertion ou à la suppression de points
				if((boxPoints[index].isSelected() && !isSelected) || (!boxPoints[index].isSelected() && isSelected))
					boxPoints[index].doClick();
			}
			//sinon, si cela concerne l'affichage des enveloppes convexes
			else if(nomFonction.substring(3).equals(Messages.getString("legend_view_envelope"))) {
				//si le doClick correspond bien à l'affichage ou à la suppression d'une enveloppe
				if((boxEnvelopes[index].isSelected() && !isSelected) || (!boxEnvelopes[index].isSelected() && isSelected))
					boxEnvelopes[index].doClick();
			}
			//sinon, si cela concerne l'affichage du centre de gravité
			else if(nomFonction.substring(3).equals(Messages.getString("legend_view_center"))) {
				//si le doClick correspond bien à l'affichage ou à la suppression d'un centre de gravité
				if((boxCenters[index].isSelected() && !isSelected) || (!boxCenters[index].isSelected() && isSelected))
						boxCenters[index].doClick();
			}
		}
	}

	//Classes gérant les interactions utilisateurs
	class EnvelopeListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			Object src = e.getSource();
			BoxTransp square = (BoxTransp) src;
			switch (square.getType()) {
				case BoxTransp.BT_CLASS: {
					setGroupTransparency(square.getRank(), square.isSelected());
					break;
				} case BoxTransp.BT_ENVELOP: {
					// Envelopes are drawn only while the multi-class checkbox is on; otherwise the
					// box just changes state. Centers below do not depend on it.
					if(jcbMulti.isSelected()) {
						float thres=(float)jsMulti.getValue()/100;
						int cat = square.getRank();
						if (square.isSelected()) {
							square.setAssociatedObject(((ViewManager)parent).surroundGroup(cat,1,thres));
						}
						else {
							parent.desurround(square.getAssociatedObject());
							square.setAssociatedObject(-1);
						}
					}
					break; 
				} case BoxTransp.BT_CENTER: {
					int cat = square.getRank();
					if (square.isSelected()) {
						square.setAssociatedObject(((ViewManager)parent).drawCenter(cat));
					}
					else {
						parent.desurround(square.getAssociatedObject());
						square.setAssociatedObject(-1);
					}
					break; 
				}
				
			}
		}
	}
	
	class MultiMouseListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if(e.getSource()==jcbMulti) {
				// When actionPerformed runs, the checkbox has already toggled, so isSelected gives
				// the new state.
				if(!jcbMulti.isSelected()) {
					jsMulti.setEnabled(false);
					for(int i=0; i<cats.size(); i++) {
						if(boxEnvelopes[i].isSelected()) {
							parent.desurround(boxEnvelopes[i].getAssociatedObject());
							boxEnvelopes[i].setAssociatedObject(-1);
						}
					}
				}
				else {
					jsMulti.setEnabled(true);
					drawEnvelopes();
				}
			}
		}
		
	}
	
	class JsListener implements ChangeListener {

		@Override
		public void stateChanged(ChangeEvent e) {
			drawEnvelopes();
		}
		
		
	}
}
