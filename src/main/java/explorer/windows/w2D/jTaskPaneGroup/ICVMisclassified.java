/*
 * Builds a one-column panel whose controls drive the object returned by Common.getTMalPlaces: a
 * shape combo, a neighbour-count combo, error and ellipse check boxes, next and previous buttons,
 * two zoom buttons, a density slider and a cubes button. Each control is wired to a small inner
 * listener that forwards to that object or to the panel's own fields. The public methods let other
 * code set values, or press buttons through doClick so the same listeners run as for a user.
 */
package explorer.windows.w2D.jTaskPaneGroup;

import explorer.data.Common;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renroza.international.Messages;

@SuppressWarnings({"serial"})
public class ICVMisclassified extends JPanel {

	protected JCheckBox afficherBtn, ellipseBtn;
	protected JButton btnSuiv, btnPred, btnCrop, btnCropErr;
	protected JSlider sDensite;
	protected JLabel affDensite;
	protected JButton btnCubes;
	// actionSlider gates the slider's change listener; methods that move the slider from code
	// clear it so the density is not pushed to getTMalPlaces.
	protected boolean actionSlider = true;
	protected JComboBox cbForme, cbNbVoisins;



	public ICVMisclassified(Common c) {
		super();


		// One LancerCalcul instance serves both check boxes, so toggling either one redraws using
		// the current state of both.
		LancerCalcul lc = new LancerCalcul(c,this);
		PpvActionListener tPgPpvAL = new PpvActionListener(c);

		setName(Messages.getString("tpgppv_title"));

		// GridLayout(0, 1) puts every component in its own row of equal height.
		setLayout(new GridLayout(0, 1));

		Vector<String> v4 = new Vector<String>();
		v4.add(Messages.getString("tpgppv_cone"));
		v4.add(Messages.getString("tpgppv_lightning"));
		cbForme = new JComboBox(v4);
		cbForme.setSelectedIndex(0);
		add(cbForme);

		Vector<String> vnbppv = new Vector<String>();
		// The items are strings; ModifyNbV parses the selected one to an int and setNbVoisins
		// matches by string, so a value missing from this list, such as "2", cannot be chosen.
		vnbppv.add("1");
		vnbppv.add("3");
		vnbppv.add("4");
		vnbppv.add("5");
		vnbppv.add("6");

		// Only this combo has a listener; the shape combo is read only when LancerCalcul runs.
		cbNbVoisins = new JComboBox(vnbppv);
		cbNbVoisins.setSelectedIndex(0);
		cbNbVoisins.addActionListener( new ModifyNbV(c,this));
		add(cbNbVoisins);


		afficherBtn = new JCheckBox(Messages.getString("tpgppv_show_errs"));
		afficherBtn.setSelected(false);
		afficherBtn.addActionListener(lc);
		afficherBtn.setBackground(getBackground());
		add(afficherBtn);

		ellipseBtn = new JCheckBox(Messages.getString("tpgppv_show_ellipsoid"));
		ellipseBtn.setSelected(false);
		ellipseBtn.addActionListener(lc);
		ellipseBtn.setBackground(getBackground());
		add(ellipseBtn);

		btnSuiv = new JButton(Messages.getString("tpgppv_nextell"));
		btnSuiv.setBackground(getBackground());
		btnSuiv.addActionListener(new BtnSuivClicked(c,this));
		add(btnSuiv);

		btnPred = new JButton(Messages.getString("tpgppv_prevell"));
		btnPred.setBackground(getBackground());
		btnPred.addActionListener(new BtnPredClicked(c,this));
		add(btnPred);

		btnCrop = new JButton(Messages.getString("tpgppv_zoom"));
		btnCrop.setBackground(getBackground());
		btnCrop.addActionListener(new BtnZoomMalPlaces(c,this));
		add(btnCrop);

		btnCropErr = new JButton(Messages.getString("tpgppv_zoom_errs"));
		btnCropErr.setBackground(getBackground());
		btnCropErr.addActionListener(new BtnZoomMalPlaces(c,this));
		add(btnCropErr);

		affDensite = new JLabel(Messages.getString("tpgppv_density"));
		add(affDensite);

		// The slider spans 1 to 1000 and starts at 5, and its value is divided by 10 before use,
		// so the starting density is 0.5 and the range is 0.1 to 100.
		sDensite = new JSlider(1, 1000, 5);
		sDensite.setBackground(getBackground());
		sDensite.addChangeListener(new ChangeListenerTPGProcheVoisinCrop(this,c));
		add(sDensite);

		btnCubes = new JButton(Messages.getString("tpgppv_cubes_show"));
		btnCubes.addActionListener(tPgPpvAL);
		add(btnCubes);


		
	}

	class ModifyNbV implements ActionListener {
		Common c;
		ICVMisclassified t;

		ModifyNbV(Common c,ICVMisclassified t) {
			this.t=t;
			this.c = c;
		}

		public void actionPerformed(ActionEvent e) {
			// The parse succeeds for every item added in the constructor, since each one is a
			// numeric string.
			c.getTMalPlaces().setNbVoisins(Integer.parseInt((String) t.cbNbVoisins.getSelectedItem()));
		}


	}

	final class LancerCalcul implements ActionListener{

		Common c;
		ICVMisclassified t;

		public LancerCalcul(Common c,ICVMisclassified t){
			this.t=t;
			this.c=c;
		}

		public void actionPerformed(ActionEvent e) {

			// Showing errors needs a class column: when getClassCol is -1 and the box is checked,
			// the box is unchecked, a warning dialog appears and showVisu runs instead of the
			// draw.
			if (c.param.getClassCol() == -1
					&& t.isAfficheCoche()) {
				t.RAZ();
				JOptionPane.showMessageDialog(null, Messages.getString("warning_classattr"), Messages.getString("warning"),JOptionPane.WARNING_MESSAGE);
				c.showVisu();
			} else {
				// Otherwise the draw receives the shape index and both box states, then the count
				// and the confusion matrix are printed to standard output.
				c.getTMalPlaces().afficherPointsMalPlaces(t.getFormeIndex(),t.isAfficheCoche(), t.isAfficherEllipsesCoche());
				System.out.println("nb mal classes : " + c.getTMalPlaces().getNbMalClasses());
				c.getTMalPlaces().confusionMatrix(System.out);
			}
		}
	}

	final class PpvActionListener implements ActionListener {
		private Common c;
		boolean cubesOn = false;

		public PpvActionListener(Common c ) {
			this.c = c;

		}

		public void actionPerformed(ActionEvent e) {

			// Only the cubes button is wired to this listener, and it only prints a fixed console
			// message.
			if (e.getSource() == btnCubes) {
				System.out.println("Tracé cubes désactivé");
			}
		}
	}

	final class BtnZoomMalPlaces implements ActionListener {
		Common c;
		ICVMisclassified t;

		public BtnZoomMalPlaces(Common c,ICVMisclassified t) {
			this.t=t;
			this.c = c;
		}

		public void actionPerformed(ActionEvent e) {
			// The ellipse zoom unchecks show-errors only when getTMalPlaces reports ellipses
			// drawn, while the errors zoom always unchecks it; setSelected fires no action event,
			// so LancerCalcul does not run.
			if (e.getSource() == btnCrop) {
				if(c.getTMalPlaces().isEllipsesTracees()){
					t.afficherBtn.setSelected(false);
				}
			} else{
				t.afficherBtn.setSelected(false);
			}
		}


	}


	final class BtnSuivClicked implements ActionListener {
		Common c;
		ICVMisclassified t;

		public BtnSuivClicked(Common c,ICVMisclassified t) {
			this.t=t;
			this.c = c;
		}

		public void actionPerformed(ActionEvent e) {
			c.getTMalPlaces().choisirEllipseSuivante();
		}
	}

	final class BtnPredClicked implements ActionListener {
		Common c;
		ICVMisclassified t;

		public BtnPredClicked(Common c,ICVMisclassified t) {
			this.t=t;
			this.c = c;
		}

		public void actionPerformed(ActionEvent e) {
			c.getTMalPlaces().choisirEllipsePrecedente();
		}
	}

	class ChangeListenerTPGProcheVoisinCrop implements ChangeListener {

		ICVMisclassified t;
		Common c;

		ChangeListenerTPGProcheVoisinCrop(ICVMisclassified t,Common c) {
			this.t=t;
			this.c=c;
		}

		public void stateChanged(ChangeEvent e) {
			// A slider value of 25 becomes a density of 2.5; changes made while actionSlider is
			// false are ignored.
			if (actionSlider) {
				c.getTMalPlaces().setDensite((float) t.getDensiteValue()/(float) 10);

			}
		}
	}





	public int getFormeIndex() {
		return cbForme.getSelectedIndex();
	}

	public void setAfficherSelected(boolean b){
		// doClick is used instead of setSelected so LancerCalcul runs as it would for a user
		// click; nothing happens when the state already matches.
		if(afficherBtn.isSelected()!=b) afficherBtn.doClick();
	}

	public void setAfficherEllipsesSelected(boolean b){
		if(ellipseBtn.isSelected()!=b) ellipseBtn.doClick();
	}

	public boolean isPredSelected(){
		return btnPred.isSelected();
	}

	public void setMaximumSlider(int max) {
		// The maximum is scaled by 10 to match the division in the change listener, and the
		// listener is muted because lowering the maximum can move the value and fire a change.
		actionSlider = false;
		sDensite.setMaximum(max * 10);
		actionSlider = true;
	}

	public void setValueSlider(int value) {
		// Unlike setJDensiteValue, this scales by 10 and leaves actionSlider set, so the listener
		// forwards the value; for example, 3 moves the slider to 30 and sets a density of 3.0.
		sDensite.setValue(value * 10);
	}

	public int getDensiteValue() {
		return sDensite.getValue();
	}

	public void setJDensiteValue(int i) {
		// Takes a raw, unscaled slider value and keeps the listener from forwarding it.
		actionSlider = false;
		sDensite.setValue(i);
		actionSlider = true;
	}

	public boolean isSuivSelected(){
		return btnSuiv.isSelected();
	}

	public boolean isAfficherEllipsesCoche()
	{
		return ellipseBtn.isSelected();
	}
	
	
	public void RAZ() {
		afficherBtn.setSelected(false);
	}
	
	public boolean isAfficheCoche() {
		return afficherBtn.isSelected();
	}


	public void setLabelDensite(String label) {
		affDensite.setText(label);
	}
	
	public void setForme(String nomParametre) {
		// Matches against the same localized strings the combo was filled with; any other name
		// leaves the selection unchanged.
		if(nomParametre.equals(Messages.getString("tpgppv_cone"))) {
			cbForme.setSelectedIndex(0);
		}else if(nomParametre.equals(Messages.getString("tpgppv_lightning"))) {
			cbForme.setSelectedIndex(1);
		}
	}
	
	public void setNbVoisins(String nomParametre) {
		// Setting the index fires ModifyNbV, so a match also updates the neighbour count; a name
		// not in the list changes nothing.
		for(int compteur=0;compteur<cbNbVoisins.getItemCount();compteur++) {
			if(nomParametre.equals(cbNbVoisins.getItemAt(compteur))) {
				cbNbVoisins.setSelectedIndex(compteur);
			}
		}
	}
	
	public void setDensité(int nomParametre) {
			// Takes a raw slider value with actionSlider left set, so the listener forwards
			// value/10; the slider's model clamps values outside 1 to its maximum.
			this.sDensite.setValue(nomParametre);
	}
	
	public void next() {
		// Pressing the button through doClick runs BtnSuivClicked exactly as a user click would.
		btnSuiv.doClick();
	}
	public void previous() {
		btnPred.doClick();
	}
	
	public void ZoomEllipsoïde() {
		// Runs BtnZoomMalPlaces with btnCrop as the source, taking the ellipse-zoom branch.
		btnCrop.doClick();
	}
	
	public void ZoomMalClassés() {
		// Runs BtnZoomMalPlaces with btnCropErr as the source, which always unchecks show-errors.
		btnCropErr.doClick();
	}
	
	public void Cube() {
		btnCubes.doClick();
	}
}
