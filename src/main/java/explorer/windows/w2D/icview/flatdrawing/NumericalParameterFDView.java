/*
 * Single-parameter flat-drawing view: a five-column text field takes an integer, and a draw button
 * runs the tool, which reads the value back through getParameter.
 */
package explorer.windows.w2D.icview.flatdrawing;

import explorer.compute.tools.flatdrawing.FlatDrawingTool;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

import renroza.international.Messages;

/**
 * A view with an edit box a button
 * used to control FlatDrawingTools that have only one parameter
 */
public class NumericalParameterFDView extends FlatDrawingView {

	private JTextField param;
	private JButton btnPlot2D;

	public NumericalParameterFDView(String s, FlatDrawingTool t) {
		super(s, t);
	}

	/**
	 * init runs inside the base constructor before this class's field initializers, so the widget
	 * fields must keep no initializers or the widgets would be reset.
	 */
	@Override
	public void init() {
		param=new JTextField(5);
		add(param);
		btnPlot2D=new JButton(Messages.getString("draw")); //$NON-NLS-1$
		btnPlot2D.setBackground(getBackground());
		btnPlot2D.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				control.execute();
			}
		});
		add(btnPlot2D);
	}

	/**
	 * Empty or non-numeric text gives -1, so a typed -1 looks the same as invalid input.
	 */
	public int getParameter() {
		try {
			int value=Integer.parseInt(param.getText());
			return value;
		}
		catch (NumberFormatException nfe) {
			return -1;
		}
	}
}
