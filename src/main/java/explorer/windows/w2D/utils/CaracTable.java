/*
 * Opens a resizable, sortable window listing, for each given point number, that point's attribute
 * values read from the shared DescriptionData. The constructor first reads the column count, then
 * builds the table model from listeToTab, a column model from the same headings, and finally wires
 * both with a row sorter into a JTable shown inside a scroll pane. Column 0 holds the point number
 * and column j holds attribute j-1 of that point.
 */
package explorer.windows.w2D.utils;

import explorer.data.DataManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import renroza.data.DescriptionData;
import renroza.international.Messages;

public class CaracTable extends JFrame {

	private TableRowSorter<TableModel> sorter;
	
	private AttributesTableModel model;
	private AttributesTableColumnModel tcModel;
	
	private JScrollPane scroller = null;
	private JTable table;
	private int nbColonnes;
	
	/**
	 * Read at field initialization, before the constructor body runs, so the constructor can
	 * already take the column count from it.
	 */
	private DescriptionData dd = DataManager.getSingleton().getCompAttr();	
	
	class AttributesTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private boolean selected[] = null;
		private boolean visible[] = null;
		private String columnNames[] = null;
		private Object data[][] = null;
		private int visibleCount = 0;
		/**
		 * Maps a displayed row to a data row; it starts as the identity, so getValueAt returns the
		 * rows in the order of the points array.
		 */
		private int visibleIndex[] = null;
		
		public AttributesTableModel(int[] points, String[] colnames) {
			columnNames = colnames;
			data = listeToTab(points);	
			visibleCount = data.length;
			selected = new boolean[data.length];
			visible = new boolean[data.length];
			visibleIndex = new int[data.length];
			for (int i = 0; i < selected.length; i++) {
				selected[i] = false;
				visible[i] = true;
				visibleIndex[i] = i;
			}
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		@Override
		public int getRowCount() {
			return visibleCount;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return data[visibleIndex[rowIndex]][columnIndex];
		}	
		
	}
	
	class AttributesTableColumnModel extends DefaultTableColumnModel {
		public AttributesTableColumnModel(String[] headings) {
			TableColumn tc;
			int i = 0;
			for (String s : headings) {
				tc = new TableColumn(i);
				tc.setHeaderValue(s);
				addColumn(tc);
				i++;
			}
		}	
	}
	
	public CaracTable(int[] points, String name) {	
		// Must be set before the model is built, because listeToTab sizes every row with
		// nbColonnes.
		nbColonnes = dd.getColNamesWithIndice().length;
		model = new AttributesTableModel(points, columnNames());
		tcModel = new AttributesTableColumnModel(model.columnNames);
		
		setLayout(new BorderLayout());
		setTitle(Messages.getString("carac_title") + " "  + name);
		setSize(400, 300);
		setLocation(275, 470);
		setResizable(true);	
		
		initTable();
						
		scroller = new JScrollPane(table);
		getContentPane().add(scroller, BorderLayout.CENTER);
				
		setVisible(true);
	}
	
	private void initTable() {
		sorter = new TableRowSorter<TableModel>(model);
		
		table = new JTable(model);
		// Replaces the JTable's automatic columns; column i reads model column i and is headed by
		// the i-th name.
		table.setColumnModel(tcModel);
		table.setRowSorter(sorter);
		table.setPreferredScrollableViewportSize(new Dimension(500, 70));
		table.setFillsViewportHeight(true);

	}
	
	private String[] columnNames() {
		String s[] = dd.getColNamesWithIndice();
		return s;
	}
		
	private Object[][] listeToTab(int[] points) {
		int nbpts = points.length;
		Object data[][] = new Object[nbpts][nbColonnes];

		for (int i = 0; i < nbpts; i++) {
			// For points {7, 3} with three headings, row 0 becomes [7, attribute 0 of 7, attribute
			// 1 of 7] and row 1 the same for point 3.
			data[i][0] = points[i];
			for (int j = 1; j < nbColonnes; j++) {
				data[i][j] = dd.getCompAttrValue(points[i], j-1);
			}	
		}
		
		return data;
	}
}
