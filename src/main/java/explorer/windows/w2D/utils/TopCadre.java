/*
 * Draws a small status diagram on a fixed 240x115 canvas: six rounded labels, a CROP box with a
 * counter, and grey connector lines. Each label is painted in active or inactive colours according
 * to a public boolean flag. dessine repaints everything by fetching its own Graphics, and it is
 * called from paint, init and every setter, so any flag change shows at once.
 */
package explorer.windows.w2D.utils;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

public class TopCadre extends Canvas {
   private static final long serialVersionUID = 1L;
   
	public boolean etatData,etatLang,etatMat,etatSim,etatDist,etatVisu,etatCrop;
		/**
		 * Each actif colour is used when a flag is true and its inactif twin when it is false.
		 */
		private Color inactifFond,actifFond,actifText,inactifText,actifBord,inactifBord;
			private int nbCrop;
	
	public TopCadre() {
		setSize(240,115);//definition
		setBackground(Color.white);//fond fenetre
		// Float components in 0..1; inactive labels get grey fill and border with light-blue text.
		inactifFond=new Color(0.8f,0.8f,0.8f);
		inactifBord=new Color(0.7f,0.7f,0.7f);
		inactifText=new Color(0.5f,0.5f,1.0f);
		actifFond=new Color(0.9f,0.1f,0.1f);
		actifBord=new Color(0.0f,0.0f,1.0f);
		actifText=new Color(1.0f,1.0f,1.0f);
		nbCrop=0;		
	}
   
//---------------------------------------------
private void place(String s,boolean actif,int x,int y) {
	Graphics g=getGraphics();
	g.setFont(new Font("Helvetica",Font.BOLD,10));
	g.setColor(actifFond);
	if (!actif) g.setColor(inactifFond);
	// Every label box is 80x15 with 8-pixel rounded corners, and the text baseline sits 12 pixels
	// below its top edge.
	g.fillRoundRect(x,y,80,15,8,8);
	g.setColor(actifBord);
	if (!actif) g.setColor(inactifBord);
	g.drawRoundRect(x,y,80,15,8,8);
	g.setColor(actifText);
	if (!actif) g.setColor(inactifText);
	g.drawString(s,x+4,y+12);
	g.dispose();
	}
//---------------------------------------------
private void CROP(boolean actif) {
	Graphics g=getGraphics();
	int x=170;int y=15;
	g.setFont(new Font("Arial",Font.BOLD,11));
	g.setColor(actifFond);
	if (!actif) g.setColor(Color.white);
	g.fillRect(x,y,40,35);
	g.setColor(actifBord);
	if (!actif) g.setColor(new Color(0.7f,0.7f,0.7f));
	g.drawRect(x,y,40,35);
	g.setColor(actifText);
	if (!actif) g.setColor(new Color(0.7f,0.7f,0.7f));
	g.drawString("CROP",x+3,y+15);
	// Shifts the number 8 pixels left for each digit past the first, so wider counts stay inside
	// the 40-pixel box: nbCrop=150 gives j=-16 and x=174.
	int j=0;
	if (nbCrop>9) j-=8;
	if (nbCrop>99) j-=8;
	if (nbCrop>999) j-=8;
	// The count is drawn only while CROP is active.
	if (actif) g.drawString(""+nbCrop,x+20+j,y+27);
	g.dispose();
	}
//---------------------------------------------
private void dessine() {
	// Etat Follow
	place("Specif Data",etatData,10,5);
	place("Spec Langage",etatLang,10,25);
	place("Mat Ind/Attr",etatMat,40,55);
	place("Mat Similarite",etatSim,10,75);
	place("Mat Distance",etatDist,40,95);
	place("    VISU 3D !",etatVisu,150,75);
	Graphics g=getGraphics();
	// CROP uses its own Graphics, so this one is used only for the connector lines.
	CROP(etatCrop);
	g.setColor(inactifBord);
	g.drawLine(90,13,105,13);//specdata
	g.drawLine(90,33,105,33);//specspec
	g.drawLine(105,55,105,13);// spec->specmat
	g.drawLine(120,63,150,83);
	g.drawLine(25,90,25,103); //mat
	g.drawLine(40,103,25,103);
	g.drawLine(120,103,150,83);//visu vers visu
	g.dispose();
	}
//----------------------------------------------------------------------------	
	public void init() {
		etatData=false;
		etatLang=false;
		etatMat=false;
		etatSim=false;
		etatDist=false;
		etatVisu=false;
		etatCrop=false;
		dessine();
		}
//----------------------------------------------------------------------------
	@Override
	public void paint(Graphics g) {
		dessine();
	}
//----------------------------------------------------------------------------
	public void setEtatVisu(boolean etat) {
		etatVisu=etat;
		dessine();
	}
//----------------------------------------------------------------------------
	public void setEtatMat(boolean etat) {
		etatMat=etat;
		// Clearing the later flags shows every step after the matrix as not yet done again.
		etatSim=false;
		etatDist=false;
		etatVisu=false;
		etatCrop=false;
		dessine();
	}
//----------------------------------------------------------------------------
	public void setCrop(boolean etat,int nb) {
		etatCrop=etat;
		nbCrop=nb;
		dessine();
	}
//----------------------------------------------------------------------------
}
