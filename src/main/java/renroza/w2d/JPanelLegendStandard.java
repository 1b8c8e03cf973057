package renroza.w2d;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;

import renroza.data.DescriptionData;
import renroza.display3D.javafx.JFXSwingUtils;
import renroza.display3D.javafx.objects.RichPrimitiveFactoryJFX;
import renroza.international.Messages;

/**
 * This class displays a window legend with : 
 * <ul>
 * <li>Category name + the number of elements in the category </li>
 * <li>Visibility of elements defined by category membership: as points, ellipses and envelopes </li>
 * <li>Square colors of the category</li>
 * </ul>
 */
public class JPanelLegendStandard extends JPanelLegend implements Scrollable {
	
	/**
	 * Maximum viewport height in pixels; a taller legend scrolls vertically.
	 */
	private static int SCROLLHEIGHT = 500;
	
	// the location of the panel in the window
	protected Point location;
	// view where the groups are displayed
	protected Legendable parent;
	// one check box by category to show/hide points of the category
	protected BoxTransp[] boxPoints;
	// one check box by category to show/hide the ellipsoid of the category
	protected BoxTransp[] boxEllipses;  
	// one check box by category to show/hide the envelope of the category
	protected BoxTransp[] boxEnvelopes;
	// category names
	protected String[] jlNames;
	// number of the element of the category
	protected int[] jlCards;
	// number of chart classes
	protected int nbcats = 0;

	private JLabel jlTitleName, jlTitleCard;

	
	private List<List<JComponent>> lines;

	DescriptionData dd;
	
	private JCheckBox jcbPointsAll, jcbEllipsesAll, jcbEnvelopesAll;
	private LegendSquare[] legendSquares;
	private RichPrimitiveFactoryJFX rpf = RichPrimitiveFactoryJFX.getFactory();
	
	/**
	 * Colors and textures are indexed by category rank. Textures are loaded only when the factory
	 * has them switched on.
	 */
	public JPanelLegendStandard(List<Object> cats, Legendable f3d, DescriptionData dd) {
		this(new GridBagLayout());
		
		Color[] colors = JFXSwingUtils.toAwtColors(rpf.getTabColor());
				
		BufferedImage[] textures = null;
		if (rpf.isTexturesOn()) {
			textures = JFXSwingUtils.toAwtImages(rpf.getTextures());
		}
		init(colors, cats, f3d, dd, textures);
	}

	public JPanelLegendStandard(LayoutManager layout) {
		super(layout);
	}

	public void reset(List<Object> cats, Legendable f3d, DescriptionData dd) {
		// The old ellipsoid and envelope boxes are unchecked before removal, so their listeners
		// hide those outlines in the view.
		lines = null;
		cleanBoxes();
		removeAll();
		Color[] colors = JFXSwingUtils.toAwtColors(rpf.getTabColor());
		
		BufferedImage[] textures = null;
		if (rpf.isTexturesOn()) {
			textures = JFXSwingUtils.toAwtImages(rpf.getTextures());
		}
		
		init(colors, cats, f3d, dd, textures);
		
		// Repack so the frame fits the new number of rows.
		if (jdialog != null)
			jdialog.pack();
		
	}
	
	/**
	 * Grid rows: 0 holds the section headers, 1 the column titles, 2 the show/hide-all boxes, and
	 * category i sits on row i + 3. colors, and textures when given, need at least cats.size()
	 * entries.
	 */
	protected void init(Color[] colors, List<Object> cats, Legendable f3d, DescriptionData dd, BufferedImage[] textures) {
		parent = f3d;
		this.dd = dd;
		
		
		// Check boxes and colors
		nbcats = cats.size();

		JLabel jlVisu = new JLabel(Messages.getString("legend_view"));
		add(jlVisu, 0, 0, 3);
		add(new JLabel("      "), 4, 0, 1, nbcats+2);
		JLabel jlAttr = new JLabel(Messages.getString("legend_attr"));
		add(jlAttr, 5, 0, 2);

		LDMouseAdapter ldma = new LDMouseAdapter(this);
		LegendSquareListener ftr = new LegendSquareListener(this, this);
		boxPoints = new BoxTransp[nbcats];
		boxEllipses = new BoxTransp[nbcats];
		boxEnvelopes = new BoxTransp[nbcats];
		legendSquares = new LegendSquare[nbcats];
		jlNames = new String[nbcats];
		jlCards = new int[nbcats];
		
		lines = new ArrayList<>();
		
		add(new JLabel(Messages.getString("legend_view_classes")), 0, 1);
		add(new JLabel(Messages.getString("legend_view_ellipsoid")), 1, 1);
		add(new JLabel(Messages.getString("legend_view_envelope")), 2, 1);
		add(new JLabel(Messages.getString("legend_color")), 3, 1);		
		add(jlTitleName=new JLabel(Messages.getString("legend_attr_val")), 5, 1);
		add(jlTitleCard=new JLabel(Messages.getString("legend_attr_card")), 6, 1);
		ReorderMouseListener rml = new ReorderMouseListener();
		jlTitleName.addMouseListener(rml);
		jlTitleCard.addMouseListener(rml);
		
		ShowHideActionListener shal = new ShowHideActionListener(); 
		jcbPointsAll = new JCheckBox();
		jcbPointsAll.setToolTipText(Messages.getString("legend_show_hide_all"));
		jcbPointsAll.setBackground(Color.BLUE);
		jcbPointsAll.setSelected(true);
		jcbPointsAll.addActionListener(shal);
		add(jcbPointsAll, 0, 2);
		
		jcbEllipsesAll = new JCheckBox();
		jcbEllipsesAll.setToolTipText(Messages.getString("legend_show_hide_all"));
		jcbEllipsesAll.setBackground(Color.BLUE);
		jcbEllipsesAll.setSelected(false);
		jcbEllipsesAll.addActionListener(shal);
		add(jcbEllipsesAll, 1, 2);
		
		jcbEnvelopesAll = new JCheckBox();
		jcbEnvelopesAll.setToolTipText(Messages.getString("legend_show_hide_all"));
		jcbEnvelopesAll.setBackground(Color.BLUE);
		jcbEnvelopesAll.setSelected(false);
		jcbEnvelopesAll.addActionListener(shal);
		add(jcbEnvelopesAll, 2, 2);
		
		for (int i = 0; i < nbcats; i++) {
			List<JComponent> lineComp = new ArrayList<>();
			int line = i + 3;

			// constructs the points checkbox (kind 0)
			BoxTransp box = new BoxTransp(i, BoxTransp.BT_CLASS);
			box.addActionListener(ftr);
			add(box, 0, line);			
			boxPoints[i] = box;
			// Row components are kept in a fixed order (points, ellipsoid, envelope, square, name,
			// count); ReorderMouseListener relies on indices 0 to 5.
			lineComp.add(box);

			// constructs the ellipsoids checkbox (kind 1)
			BoxTransp box2 = new BoxTransp(i, BoxTransp.BT_ELLIPSOID, false);
			box2.addActionListener(ftr);
			add(box2, 1, line);
			boxEllipses[i] = box2;
			lineComp.add(box2);
			
			// constructs the envelope checkbox (kind 2)
			BoxTransp box3 = new BoxTransp(i, BoxTransp.BT_ENVELOP, false);
			box3.addActionListener(ftr);
			add(box3, 2, line);
			boxEnvelopes[i] = box3;
			lineComp.add(box3);
			
			LegendSquare jlc = textures == null ? new LegendSquare(i, colors[i]) : new LegendSquare(i, colors[i], textures[i]);
			add(jlc, 3, line);
			jlc.addMouseListener(ldma);
			legendSquares[i] = jlc;
			lineComp.add(jlc);

			JLabel jlName = new JLabel(cats.get(i).toString());
			add(jlName, 5, line);
			lineComp.add(jlName);
			// Names and counts are also kept in arrays so the rows can be sorted later.
			jlNames[i] = cats.get(i).toString();
			JLabel jlCard = new JLabel(Integer.toString(dd.getGroupCardinality(1, i)));
			add(jlCard, 6, line);
			lineComp.add(jlCard);
			jlCards[i] = dd.getGroupCardinality(1, i);
			
			lines.add(lineComp);
		}		
	}
	
	@Override
	protected JFrame createDialog(String title) {
		jdialog = new DelayedJFrame();

		jdialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		jdialog.setTitle(title);
		
		// No horizontal scrollbar; together with getScrollableTracksViewportWidth returning true,
		// the width follows the viewport and only height scrolls.
		JScrollPane jsp = new JScrollPane(this, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		jdialog.add(jsp);
						
		jdialog.pack();
		return jdialog;
	}
	
  /**
   * Modifies legend visibility.<br>
   * @param b true or false
   *
   */
	@Override
	public void setVisible(boolean b) {
		// Hiding first unchecks the outlines, shows all points again and deselects the groups in
		// the view, before the frame is hidden.
		if (!b) {
			cleanBoxes();
			dispose();
		}
		
		super.setVisible(b);
	}
	
	
	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// Only the height is capped, for example 300x800 becomes 300x500.
		Dimension d = getPreferredSize();
		if (d.height > SCROLLHEIGHT)
			d.height = SCROLLHEIGHT;
		return d;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		return true;
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return 10;
	}
    
    /**
     * Automatically unchecks ellipsoid and envelope boxes.<br>
     *
     */
	public void cleanBoxes() {
		// doClick fires the box listeners, so the outlines are hidden in the view, not only the
		// check marks.
		for (BoxTransp box: boxEllipses)
			if (box.isSelected())
				box.doClick(1);
		
		for (BoxTransp box: boxEnvelopes)
			if (box.isSelected())
				box.doClick(1);
	}
	
	/**
	* Command on the destruction of the window legend.<br>
	* it will display back the points and de-select all groups in 3D.<br>
	* @see #cleanBoxes()
	* 
    */
	   protected void dispose()
	   {
	      // restores the view on elements after validation
	      parent.setAllVisible(true);
	      
	      //de-select all the groups in 3D
	      parent.desuroundAll();
	   }
	   
	   /**
	    * Stores the new color in the factory and applies it to the group in the view.
	    */
	   public void updateColor(int r, Color c) {	
		   rpf.setAppearance(r, JFXSwingUtils.toJFXColor(c));
		   parent.setGroupColor(r, JFXSwingUtils.toJFXColor(c));

		   // clicking twice redraws the displayed outlines with the new color
		   if (boxEllipses[r].isSelected()) {
				  boxEllipses[r].doClick(1);
				  boxEllipses[r].doClick(1);
			  }
			  
			  if (boxEnvelopes[r].isSelected()) {
				  boxEnvelopes[r].doClick(1);
				  boxEnvelopes[r].doClick(1);
			  }		   
	   }
	   
	   /** 
	    * Changes the transparency of the point groups <br>
	    * @param r rank of the group
	 	* @param transp true or false
	 	* 		  
	    */
	   public void setGroupTransparency(int r, boolean transp) {
		   parent.setGroupVisible(r, transp);
	   }

	   /**
	    ** Displays or hides the ellipsoid r<br>
	    * @param r index of class<br>
	    * @param visible true or false
	    *  
	    */
	   public void setEllipseAfficher(int r, boolean visible) {
		   // A click happens only when the state differs, so the listener runs once for each real
		   // change.
		   if (boxEllipses[r].isSelected() != visible)
			   boxEllipses[r].doClick();
	   }

	   /** 
	    * Displays or hides the points of class r<br>
	    * @param r index of the class <br>
	    * @param visible true or false
	    */
	   public void setPointsAfficher(int r, boolean visible) {
		   if (boxPoints[r].isSelected() != visible)
			   boxPoints[r].doClick();
	   }

	   /**
	    * Removes only the category rows; header rows stay. The order of lines itself is left
	    * unchanged.
	    */
	   protected void clean() {
		   for(List<JComponent> l: lines)
			   for(JComponent c: l)
				   remove(c);
	   }
	   
		/**
		 * Each cell gets 5 px of internal padding in both directions.
		 */
		protected void add(Component c, int x, int y) {
			GridBagConstraints g = new GridBagConstraints();
			g.gridx = x;
			g.gridy = y;
			g.ipadx = 5;
			g.ipady = 5;
			add(c, g);
		}			   
	
		protected void add(Component c, int x, int y, int width) {
			GridBagConstraints g = new GridBagConstraints();
			g.gridx = x;
			g.gridy = y;
			g.gridwidth = width;
			g.ipadx = 5;
			g.ipady = 5;
			add(c, g);
		}			   
		
		protected void add(Component c, int x, int y, int width, int height) {
			GridBagConstraints g = new GridBagConstraints();
			g.gridx = x;
			g.gridy = y;
			g.gridwidth = width;
			g.gridheight = height;
			g.ipadx = 5;
			g.ipady = 5;
			add(c, g);
		}
		
		/**
		 * Executes a method that has for arguments an integer and a boolean that it applies to all elements of the group numbered with an integer defined in the corresponding legend.
		 * The method receives the name of the method and two parameters : the class rank numbered from 1 and a boolean option.
		 * @param nomFonction Method name
		 * @param lesParametres List of parameters
		 */
		public void setFunctionScript(String nomFonction, String[] lesParametres) {
			// nomFonction : nom de méthode sans signature 
			// lesParametres[0] : rang de classe numéroté à partir de 1
			// lesParametres[1] : option booléenne activée ("true") ou désactivée ("false")
			int index = Integer.parseInt(lesParametres[0]) - 1;
			// Anything other than "true", ignoring case, gives false. A non-numeric rank throws
			// NumberFormatException; for example "5" becomes index 4.
			boolean isSelected = Boolean.parseBoolean(lesParametres[1]);
			
			// The first three characters of the name are dropped before comparing to the localized
			// column labels. A name shorter than three characters throws, and a name matching no
			// label is ignored.
			if(nomFonction.substring(3).equals(Messages.getString("legend_view_classes"))){
				// Clicks only when the current state differs from the requested one.
				if(boxPoints[index].isSelected() && !isSelected || !boxPoints[index].isSelected() && isSelected)
					boxPoints[index].doClick();
			}
				
			else if(nomFonction.substring(3).equals(Messages.getString("legend_view_ellipsoid"))){
				if(boxEllipses[index].isSelected() && !isSelected || !boxEllipses[index].isSelected() && isSelected)
					boxEllipses[index].doClick();
			}
				
			else if(nomFonction.substring(3).equals(Messages.getString("legend_view_envelope"))) {
				if(boxEnvelopes[index].isSelected() && !isSelected || !boxEnvelopes[index].isSelected() && isSelected)
					boxEnvelopes[index].doClick();
			}
		}

		/**
		 * A show/hide-all box pushes its new state to every box in its column through doClick, so
		 * the per-category listeners update the view.
		 */
		class ShowHideActionListener implements ActionListener {

			public void actionPerformed(ActionEvent e) {
				BoxTransp[] boxTab = null;
				Object source = e.getSource();
				if (source.equals(jcbPointsAll))
					boxTab = boxPoints;
				else if (source.equals(jcbEllipsesAll))
					boxTab = boxEllipses;
				else if (source.equals(jcbEnvelopesAll))
					boxTab = boxEnvelopes;
				else return;
				
				boolean newstate = ((JCheckBox) source).isSelected();
				for(BoxTransp bt: boxTab) {
					if (bt.isSelected()!=newstate)
						bt.doClick();
				}
			}
		}


		/**
		 * Clicking the name or count title re-lays the rows in ascending order. order[k] is the
		 * original rank shown at position k.
		 */
		class ReorderMouseListener extends MouseAdapter {

			@Override
			public void mouseClicked(MouseEvent e) {
				int[] order = new int[nbcats];
				
				if (e.getSource().equals(jlTitleName)) {
					List<String> names = new ArrayList<>();
					for(int i=0; i<nbcats; i++)
						names.add(jlNames[i]);
					Collections.sort(names);
					for(int j=0; j<nbcats; j++)
						for(int cptorder=0; cptorder<names.size(); cptorder++)
							if (jlNames[j]==names.get(cptorder)) {
								order[cptorder] = j;
								names.set(cptorder, null);
								break;
							}
				} 
				else if (e.getSource().equals(jlTitleCard)) {
					List<Integer> cards = new ArrayList<>();
					for(int i=0; i<nbcats; i++)
						cards.add(jlCards[i]);
					Collections.sort(cards);
					for(int j=0; j<nbcats; j++)
						for(int cptorder=0; cptorder<cards.size(); cptorder++)
							if (jlCards[j]==cards.get(cptorder)) {
								order[cptorder] = j;
								cards.set(cptorder, -1);
								break;
							}
				}
				
				// Rows are removed and re-added at their new grid rows; lines still uses the
				// original ranks, which order indexes into.
				clean();
				
				for(int i=0; i<nbcats; i++) {
					int nl = i + 3;
					List<JComponent> l = lines.get(order[i]);
					add(l.get(0), 0, nl);
					add(l.get(1), 1, nl);
					add(l.get(2), 2, nl);
					add(l.get(3), 3, nl);
					// Column 4 stays empty, as it is in init.
					add(l.get(4), 5, nl);
					add(l.get(5), 6, nl);
					
				}
				if (jdialog!=null)
					jdialog.pack();
				
				repaint();
			}
		}
		
		public void updateTexture(int rank, int txtidx) {
			rpf.setTexture(rank, txtidx);			
		}
		
		/**
		 * Refreshes each square's icon from the factory textures, indexed by category rank.
		 */
		public void switchToTexture() {
			if (rpf.isTexturesOn()) {
				BufferedImage[] textures = JFXSwingUtils.toAwtImages(rpf.getTextures());
				for(int i=0; i<nbcats; i++) {
					legendSquares[i].setIcon(textures[i]);
				}
			}
		}

		/**
		 * With the icon cleared, the square shows its background color again, and a click opens
		 * the color chooser instead.
		 */
		public void switchToColors() {
			if (!rpf.isTexturesOn()) {
				for(int i=0; i<nbcats; i++)
					legendSquares[i].setIcon((Icon)null);
			}				
		}
}
