/*
 * Edits a chart's text settings through an AWT form: the titles, the row and column label options,
 * per-element font sizes and the foreground color. The constructor only places widgets at fixed
 * coordinates. setChart then copies the chart's current values into them and registers this panel
 * as their listener, so every handler runs only after a chart is bound. Text and font fields are
 * applied both on Enter and on losing focus, and checkboxes through item events. Each change ends
 * with dataChanged followed by repaint on the chart. A font size change builds a new font that
 * keeps the old font's name and style.
 */
package pv.awt.chart;

import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import pv.awt.PVColor;

/**
 * PVChartTextToolPanel sets titles, labels, font sizes and the text color of a PVChart.
 */
public class PVChartTextToolPanel extends Panel
	implements ActionListener, ItemListener, FocusListener
{
	/**
	 * Chart being edited; null until setChart, which is also the only place listeners are
	 * attached, so handlers can rely on it being set.
	 */
	PVChart			m_chart;
	/**
	 * Color source checked in actionPerformed: its CHANGED and CLOSED events copy a non-null color
	 * to the chart, and CLOSED also drops this reference.
	 */
	PVColor			m_cc;
	int				m_color = -1;
	Checkbox		m_useRowLabels = new Checkbox("Use Row Labels");
	Checkbox		m_useColumnLabels = new Checkbox("Use Column Labels");
	Checkbox		m_useRowLabel = new Checkbox("Use Rows Title");
	Checkbox		m_useColumnLabel = new Checkbox("Use Columns Title");
	Label			jLabel1 = new Label("Font Size");
	TextField		m_rowsFontSize = new TextField();
	TextField		m_columnsFontSize = new TextField();
	Label			jLabel2 = new Label("Font Size");
	TextField		m_rowFontSize = new TextField();
	Label			jLabel3 = new Label("Font Size");
	TextField		m_columnFontSize = new TextField();
	Label			jLabel4 = new Label("Font Size");
	Label			jLabel5 = new Label("Row Labels Column");
	TextField		m_rowLabel = new TextField();
	Label			jLabel6 = new Label("Rows Title");
	Label			jLabel7 = new Label("Columns Title");
	TextField		m_columnLabel = new TextField();
	TextField		m_rowLabelsColumn = new TextField();
	Label			jLabel8 = new Label("Chart Title");
	TextField		m_title = new TextField();
	Label			jLabel9 = new Label("Font Size");
	TextField		m_titleFontSize = new TextField();
	Label			jLabel10 = new Label("Units Label");
	TextField		m_unitsLabel = new TextField();
	Label			jLabel11 = new Label("Font Size");
	TextField		m_unitsFontSize = new TextField();
	TextField		m_defaultFontSize = new TextField();
	Label			jLabel12 = new Label("Default Font Size");
	/**
	 * Text color control; setChart loads it with the chart's foreground, and its action event
	 * writes the chosen color back to the chart.
	 */
	PVColor			m_foreground = new PVColor();

	/**
	 * Constructor for PVChartTextToolPanel.
	 */
	public PVChartTextToolPanel()
	{
		super();
		// Null layout: every child is positioned with absolute setBounds, and paint draws group
		// frames at matching coordinates, so moving a widget means moving its frame in paint as
		// well.
		setLayout(null);

		// Row labels group, drawn inside the frame paint places at (5,100); the column labels
		// group sits in the frame at (180,100).
		m_useRowLabels.setBounds(10, 115, 132, 28);
		m_rowsFontSize.setBounds(130, 145, 39, 22);
		m_rowLabelsColumn.setBounds(130, 175, 41, 22);

		jLabel1.setBounds(64, 145, 60, 22);
		jLabel5.setBounds(10, 175, 114, 22);

		m_foreground.setText("Text Color");
		m_foreground.setForeground(Color.black);

		m_useColumnLabels.setBounds(192, 112, 150, 28);
		m_columnsFontSize.setBounds(255, 142, 39, 22);
		jLabel2.setBounds(189, 143, 60, 22);

		m_useRowLabel.setBounds(17, 218, 132, 28);
		m_rowFontSize.setBounds(78, 249, 39, 22);
		m_rowLabel.setBounds(78, 279, 91, 22);
		jLabel3.setBounds(19, 248, 60, 22);
		jLabel6.setBounds(19, 278, 60, 22);
	
		m_useColumnLabel.setBounds(189, 219, 137, 22);
		m_columnFontSize.setBounds(269, 249, 39, 22);
		m_columnLabel.setBounds(269, 279, 79, 22);
		jLabel4.setBounds(215, 249, 54, 22);
		jLabel7.setBounds(189, 279, 86, 22);

		// Title group at the top, inside the wide frame paint draws at (5,15).
		jLabel8.setBounds(18, 29, 62, 22);
		m_title.setBounds(80, 28, 273, 22);
		jLabel9.setBounds(21, 60, 55, 22);
		m_titleFontSize.setBounds(81, 60, 39, 22);
	
		jLabel10.setBounds(10, 325, 69, 22);
		m_unitsLabel.setBounds(79, 326, 98, 22);
		jLabel11.setBounds(10, 353, 60, 22);
		m_unitsFontSize.setBounds(78, 354, 39, 22);

		m_defaultFontSize.setBounds(297, 404, 39, 22);
		jLabel12.setBounds(195, 405, 99, 22);
		// Placed left of the color swatch that paint draws at (120,392), so the swatch shows the
		// current text color beside this control.
		m_foreground.setBounds(7, 394, 97, 40);

		add(m_foreground);

		add(jLabel12);
		add(m_defaultFontSize);

		add(m_useColumnLabel);	
		add(jLabel4);
		add(m_columnFontSize);
		add(m_columnLabel);
		add(jLabel7);

		add(m_useRowLabel);
		add(m_rowLabel);
		add(jLabel6);
		add(jLabel3);
		add(m_rowFontSize);

		add(m_useColumnLabels);
		add(m_columnsFontSize);
		add(jLabel2);

		add(m_useRowLabels);
		add(jLabel5);
		add(m_rowLabelsColumn);
		add(m_rowsFontSize);
		add(jLabel1);

		add(m_title);
		add(m_titleFontSize);
		add(jLabel9);
		add(jLabel8);

		add(jLabel10);
		add(m_unitsLabel);
		add(m_unitsFontSize);
		add(jLabel11);
	}
	/**
	 * Handles Enter in the text fields and events from the color controls. Font size fields accept
	 * decimals and truncate, e.g. "13.8" becomes 13. Unparseable text throws inside the try, is
	 * ignored, and the field is then rewritten from the chart, so it always shows the size
	 * actually in effect.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object obj = e.getSource();

		if(obj == m_rowsFontSize)
		{
			try {
				int val = (int) Float.valueOf(m_rowsFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getRowLabelsFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), val);
				m_chart.setRowLabelsFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			// Runs whether or not the update succeeded, so bad input such as "abc" reverts to the
			// chart's current size.
			m_rowsFontSize.setText(String.valueOf(m_chart.getRowLabelsFont().getSize()));
		}
		else if(obj == m_rowLabelsColumn)
		{
			try {
				// Integer.parseInt, unlike the font size fields, rejects "2.5", so such input
				// leaves the chart unchanged and reverts the field to the current column.
				int val = Integer.parseInt(m_rowLabelsColumn.getText());
				m_chart.setRowLabelsColumn(val);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_rowLabelsColumn.setText(String.valueOf(m_chart.getRowLabelsColumn()));
		}
		else if(obj == m_columnsFontSize)
		{
			try {
				float val = Float.valueOf(m_columnsFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getColumnLabelsFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), (int) val);
				m_chart.setColumnLabelsFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_columnsFontSize.setText(String.valueOf(m_chart.getColumnLabelsFont().getSize()));
		}
		else if(obj == m_rowLabel)
		{
			// Label and title text is passed through as typed, including an empty string, with no
			// parsing or revert step.
			m_chart.setRowLabel(m_rowLabel.getText());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_columnLabel)
		{
			m_chart.setColumnLabel(m_columnLabel.getText());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_title)
		{
			m_chart.setTitle(m_title.getText());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_rowFontSize)
		{
			try {
				int val = (int) Float.valueOf(m_rowFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getRowLabelFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), val);
				m_chart.setRowLabelFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_rowFontSize.setText(String.valueOf(m_chart.getRowLabelFont().getSize()));
		}
		else if(obj == m_columnFontSize)
		{
			try {
				float val = Float.valueOf(m_columnFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getColumnLabelFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), (int) val);
				m_chart.setColumnLabelFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_columnFontSize.setText(String.valueOf(m_chart.getColumnLabelFont().getSize()));
		}
		else if(obj == m_titleFontSize)
		{
			try {
				float val = Float.valueOf(m_titleFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getTitleFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), (int) val);
				m_chart.setTitleFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_titleFontSize.setText(String.valueOf(m_chart.getTitleFont().getSize()));
		}
		else if(obj == m_unitsLabel)
		{
			m_chart.setUnitsLabel(m_unitsLabel.getText());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_unitsFontSize)
		{
			try {
				float val = Float.valueOf(m_unitsFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getUnitsLabelFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), (int) val);
				m_chart.setUnitsLabelFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_unitsFontSize.setText(String.valueOf(m_chart.getUnitsLabelFont().getSize()));
		}
		else if(obj == m_defaultFontSize)
		{
			try {
				float val = Float.valueOf(m_defaultFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), (int) val);
				m_chart.setFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_defaultFontSize.setText(String.valueOf(m_chart.getFont().getSize()));
		}
		else if(obj == m_cc)
		{
			// Only a non-null color is applied; repainting this panel refreshes the swatch that
			// paint fills with the chart's foreground.
			if((e.getID() == PVColor.CHANGED
				|| e.getID() == PVColor.CLOSED) && m_cc.getColor() != null)
			{
				m_chart.setForeground(m_cc.getColor());
				repaint(); m_chart.dataChanged(); m_chart.repaint();
			}
			// After CLOSED the reference is cleared, so later events from that source no longer
			// match this branch.
			if(e.getID() == PVColor.CLOSED)
				m_cc = null;
		}
		else if(obj == m_foreground)
		{
			// Direct path from the Text Color control: its current color becomes the chart's
			// foreground.
			m_chart.setForeground(m_foreground.getColor());
			m_chart.dataChanged(); m_chart.repaint();
		}
		
	}
	/**
	 * Nothing to do on focus gain; edits are committed in focusLost.
	 */
	public void focusGained(FocusEvent e) {}

	/**
	 * Implementation of FocusListener.focusLost
	 */
	public void focusLost(FocusEvent e)
	{
		// Mirrors actionPerformed so that tabbing or clicking away commits the same edits as
		// pressing Enter, with the same truncation and revert rules; the color controls have no
		// case here.
		Object obj = e.getSource();

		if(obj == m_rowsFontSize)
		{
			try {
				int val = (int) Float.valueOf(m_rowsFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getRowLabelsFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), val);
				m_chart.setRowLabelsFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_rowsFontSize.setText(String.valueOf(m_chart.getRowLabelsFont().getSize()));
		}
		else if(obj == m_rowLabelsColumn)
		{
			try {
				int val = Integer.parseInt(m_rowLabelsColumn.getText());
				m_chart.setRowLabelsColumn(val);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_rowLabelsColumn.setText(String.valueOf(m_chart.getRowLabelsColumn()));
		}
		else if(obj == m_columnsFontSize)
		{
			try {
				float val = Float.valueOf(m_columnsFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getColumnLabelsFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), (int) val);
				m_chart.setColumnLabelsFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_columnsFontSize.setText(String.valueOf(m_chart.getColumnLabelsFont().getSize()));
		}
		else if(obj == m_rowLabel)
		{
			m_chart.setRowLabel(m_rowLabel.getText());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_columnLabel)
		{
			m_chart.setColumnLabel(m_columnLabel.getText());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_title)
		{
			m_chart.setTitle(m_title.getText());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_rowFontSize)
		{
			try {
				int val = (int) Float.valueOf(m_rowFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getRowLabelFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), val);
				m_chart.setRowLabelFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_rowFontSize.setText(String.valueOf(m_chart.getRowLabelFont().getSize()));
		}
		else if(obj == m_columnFontSize)
		{
			try {
				float val = Float.valueOf(m_columnFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getColumnLabelFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), (int) val);
				m_chart.setColumnLabelFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_columnFontSize.setText(String.valueOf(m_chart.getColumnLabelFont().getSize()));
		}
		else if(obj == m_titleFontSize)
		{
			try {
				float val = Float.valueOf(m_titleFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getTitleFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), (int) val);
				m_chart.setTitleFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_titleFontSize.setText(String.valueOf(m_chart.getTitleFont().getSize()));
		}
		else if(obj == m_unitsLabel)
		{
			m_chart.setUnitsLabel(m_unitsLabel.getText());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_unitsFontSize)
		{
			try {
				float val = Float.valueOf(m_unitsFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getUnitsLabelFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), (int) val);
				m_chart.setUnitsLabelFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_unitsFontSize.setText(String.valueOf(m_chart.getUnitsLabelFont().getSize()));
		}
		else if(obj == m_defaultFontSize)
		{
			try {
				float val = Float.valueOf(m_defaultFontSize.getText()).floatValue();
				java.awt.Font f1 = m_chart.getFont();
				java.awt.Font f = new java.awt.Font(f1.getName(), f1.getStyle(), (int) val);
				m_chart.setFont(f);
				m_chart.dataChanged(); m_chart.repaint();
			} catch(Exception ex) {}
			m_defaultFontSize.setText(String.valueOf(m_chart.getFont().getSize()));
		}
		
	}
	/**
	 * Implementation of ItemListener.itemStateChanged
	 * @param e ItemEvent
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// Each checkbox sets the matching chart flag from its new state, then the chart recomputes
		// and redraws.
		Object obj = e.getSource();

		if(obj == m_useRowLabels)
		{
			m_chart.setUseRowLabels(m_useRowLabels.getState());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_useColumnLabels)
		{
			m_chart.setUseColumnLabels(m_useColumnLabels.getState());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_useRowLabel)
		{
			m_chart.setUseRowLabel(m_useRowLabel.getState());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_rowLabel)
		{
			m_chart.setRowLabel(m_rowLabel.getText());
			m_chart.dataChanged(); m_chart.repaint();
		}
		else if(obj == m_useColumnLabel)
		{
			m_chart.setUseColumnLabel(m_useColumnLabel.getState());
			m_chart.dataChanged(); m_chart.repaint();
		}
	}

	/**
	 * Implementation of Component.paint
	 * @param g Graphics
	 */
	public void paint(Graphics g)
	{
		// The whole body is guarded, so a failure while painting is dropped rather than escaping
		// the paint call.
		try {
			
			g.setColor(getBackground());
			// Clears a fixed 365 by 490 area rather than the panel's actual size.
			g.fillRect(0, 0, 365, 490);
			g.setColor(Color.black);
			// Swatch border; its inside is filled with the chart's foreground once a chart is set,
			// so it follows color changes on the next repaint.
			g.drawRect(120, 392, 40, 40);
			if ( m_chart != null )
			{
				g.setColor( m_chart.getForeground() );
				g.fillRect(122, 394, 37, 37);
			}
			g.setColor(Color.darkGray);
			// Group frames: title at the top, row and column label groups in two rows of two, then
			// the units group.
			g.drawRect(5, 15, 350, 75);
			g.drawRect(5, 100, 175, 100);
			g.drawRect(180, 100, 175, 100);
			g.drawRect(5, 210, 175, 100);
			g.drawRect(180, 210, 175, 100);
			g.drawRect(5, 320, 175, 65);
		} catch(Exception e) {}
	}
	/**
	 * Specifies the PVChart bean for which the user wishes to set property values
	 * @param chart PVChart
	 */
	public void setChart(PVChart chart)
	{
		// The chart must be non-null, since the following lines dereference it immediately.
		m_chart = chart;
		m_foreground.setColor( m_chart.getForeground() );

		m_useRowLabels.setState(m_chart.getUseRowLabels());
		m_rowsFontSize.setText(String.valueOf(m_chart.getRowLabelsFont().getSize()));
		m_rowLabelsColumn.setText(String.valueOf(m_chart.getRowLabelsColumn()));

		m_useColumnLabels.setState(m_chart.getUseColumnLabels());
		m_columnsFontSize.setText(String.valueOf(m_chart.getColumnLabelsFont().getSize()));

		m_useRowLabel.setState(m_chart.getUseRowLabel());
		m_rowFontSize.setText(String.valueOf(m_chart.getRowLabelFont().getSize()));
		m_rowLabel.setText(m_chart.getRowLabel());

		m_useColumnLabel.setState(m_chart.getUseColumnLabel());
		m_columnFontSize.setText(String.valueOf(m_chart.getColumnLabelFont().getSize()));
		m_columnLabel.setText(m_chart.getColumnLabel());

		m_title.setText(m_chart.getTitle());
		m_titleFontSize.setText(String.valueOf(m_chart.getTitleFont().getSize()));

		m_unitsLabel.setText(m_chart.getUnitsLabel());
		m_unitsFontSize.setText(String.valueOf(m_chart.getUnitsLabelFont().getSize()));

		m_defaultFontSize.setText(String.valueOf(m_chart.getFont().getSize()));

		// Repaints so the swatch shows the newly bound chart's foreground.
		repaint();

		// Listeners are registered here, not in the constructor, which guarantees m_chart is set
		// before any handler can run.
		m_useRowLabels.addItemListener(this);
		m_rowsFontSize.addActionListener(this);
		m_rowLabelsColumn.addActionListener(this);

		m_rowsFontSize.addFocusListener(this);
		m_rowLabelsColumn.addFocusListener(this);

		m_useColumnLabels.addItemListener(this);
		m_columnsFontSize.addActionListener(this);

		m_columnsFontSize.addFocusListener(this);

		m_useRowLabel.addItemListener(this);
		m_rowFontSize.addActionListener(this);
		m_rowLabel.addActionListener(this);

		m_rowFontSize.addFocusListener(this);
		m_rowLabel.addFocusListener(this);

		m_useColumnLabel.addItemListener(this);
		m_columnFontSize.addActionListener(this);
		m_columnLabel.addActionListener(this);

		m_columnFontSize.addFocusListener(this);
		m_columnLabel.addFocusListener(this);

		m_title.addActionListener(this);
		m_titleFontSize.addActionListener(this);

		m_unitsLabel.addActionListener(this);
		m_unitsFontSize.addActionListener(this);

		m_defaultFontSize.addActionListener(this);

		m_title.addFocusListener(this);
		m_titleFontSize.addFocusListener(this);
	
		m_unitsLabel.addFocusListener(this);
		m_unitsFontSize.addFocusListener(this);

		m_defaultFontSize.addFocusListener(this);

		// The color control reports through actionPerformed only, not through item or focus
		// events.
		m_foreground.addActionListener(this);
	}
}
