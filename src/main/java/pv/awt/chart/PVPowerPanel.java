package pv.awt.chart;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JOptionPane;

import pv.awt.PVDataModel;
import pv.awt.PVDataModelEvent;
import pv.awt.PVImageButton;
import pv.awt.PVTable;
import pv.util.PVBorder;
import pv.util.PVImage;

/**
 *	This class can be used to show any pv chart and a selection of more
 *  components conveniently.
 */

public class PVPowerPanel extends Panel implements ActionListener, ItemListener {
    PVChart m_chart = null;
	PVTable m_table = null;
	Panel m_toolbar = null;
	PVChartKey m_key = null;
	Vector m_listener = new Vector();
	boolean m_deletable = false;
    PVChartToolFrame m_frame = null;
    boolean m_hasTable = false;
    boolean m_hasKey = false;
	int m_tableHeight = 120;
    int m_keySize = 110;
    FileDialog m_fd = null;
    public PVImageButton m_but3D = new PVImageButton();
    public PVImageButton m_butOrient = new PVImageButton();
    public PVImageButton m_butFrame = new PVImageButton();
    public PVImageButton m_butOpen = new PVImageButton();
    public PVImageButton m_butSave = new PVImageButton();
    public PVImageButton m_butZoom = new PVImageButton();
    public PVImageButton m_butRot = new PVImageButton();
    public PVImageButton m_butTrans = new PVImageButton();
    public PVImageButton m_butTbl = new PVImageButton();
    public PVImageButton m_butKey = new PVImageButton();
	public Choice m_combo = new Choice();
    boolean m_show3D = true;
    boolean m_showOrient = true;
    boolean m_showProp = true;
    boolean m_showOpen = true;
    boolean m_showSave = true;
    boolean m_showZoom = true;
    boolean m_showRot = true;
    boolean m_showTrans = true;
    boolean m_showTblBut = true;
	boolean m_showKey = true;
	boolean m_showCombo = true;
    transient boolean m_added = false;
    boolean m_demo = false;
	int m_iBodr = 13;
	Color m_cBo = null;
    int m_iShadow = 0;
    int m_iShadowW = 5;
	Color m_cSh = Color.gray;
	Color m_cToolB = null;
	Color m_cToolF = null;

/**
 * Constructs an instance of this class.
 */

	public PVPowerPanel() {
    }

/**
 * Called to toggle between the 2D and 3D presentation of the displayed data.
 */

	void act3D() {
		PVChart ch = null;
		// Type codes swap between the 2D and 3D form of one chart kind: 0..5 become 3D, 6..11
		// become 2D. Code 2 (pie) and unknown codes leave the chart unchanged.
		switch (m_chart.m_type) {
			case 0 : ch = new PVBarChart3D(); break;
			case 1 : ch = new PVColumnChart3D(); break;
			case 3 : ch = new PVAreaChart3D(); break;
			case 4 : ch = new PVSurfaceChart3D(); break;
			case 5 : ch = new PVLineChart3D(); break;
			case 6 : ch = new PVBarChart(); break;
			case 7 : ch = new PVColumnChart(); break;
			case 8 : ch = new PVAreaChart(); break;
			case 10 : ch = new PVSurfaceChart(); break;
			case 11 : ch = new PVLineChart(); break;
			// Bubble and scatter charts are rebuilt with columns 0, 1 and 2 as the X, Y and Z
			// data, so the toggle only recreates them and never changes dimension.
			case 12 :
				ch = new PVBubbleChart();
				((PVBubbleChart)ch).setUseVectorDataArrangement(true);
				((PVBubbleChart)ch).setVectorDataXColumn(0);
				((PVBubbleChart)ch).setVectorDataYColumn(1);
				((PVBubbleChart)ch).setVectorDataZColumn(2);
				break;
			case 13 :
				ch = new PVScatterChart();
				((PVScatterChart)ch).setUseVectorDataArrangement(true);
				((PVScatterChart)ch).setVectorDataXColumn(0);
				((PVScatterChart)ch).setVectorDataYColumn(1);
				((PVScatterChart)ch).setVectorDataZColumn(2);
				break;
			default : return;
		}
		// The new chart takes its settings from the old one before it replaces it, so data and
		// appearance carry over across the 2D/3D switch.
		ch.copy(m_chart);
		setChart(ch);
	}

/**
 * Called to show the chart tools, i.e. the corresponding frame window.
 */

    void actFrame() {
        m_frame = m_chart.showTools();
	}

/**
 * Called to load a diagram.
 */

	void actOpen() {
		// The parent is cast to Frame, so this panel must sit directly inside a Frame when open or
		// save is used.
		m_fd = new FileDialog((Frame)getParent(), "Load Chart");
		m_fd.setMode(FileDialog.LOAD);
		m_fd.show();
		try {
			String s = m_fd.getDirectory() + m_fd.getFile();
			// A cancelled dialog yields a null directory or file. The string concatenation above
			// has already run, so the checks must use the getters and not s.
			if ((m_fd.getDirectory() == null) || (m_fd.getFile() == null)) {
				return;
			}
			File file = new File(s);
			FileInputStream fin = new FileInputStream(file);
			ObjectInputStream in = new ObjectInputStream(fin);
			PVChart ch = null;
			// The file starts with an int type code that picks the chart class. The rest of the
			// stream is read by that chart, so this order must match what writeStream produces.
			int type = in.readInt();
			switch (type) {
				case 0 : ch = new PVBarChart(); break;
				case 1 : ch = new PVColumnChart(); break;
				case 2 : ch = new PVPieChart(); break;
				case 3 : ch = new PVAreaChart(); break;
				case 4 : ch = new PVSurfaceChart(); break;
				case 5 : ch = new PVLineChart(); break;
				case 6 : ch = new PVBarChart3D(); break;
				case 7 : ch = new PVColumnChart3D(); break;
				case 8 : ch = new PVAreaChart3D(); break;
				case 10 : ch = new PVSurfaceChart3D(); break;
				case 11 : ch = new PVLineChart3D(); break;
				case 12 :
					ch = new PVBubbleChart();
					((PVBubbleChart)ch).setUseVectorDataArrangement(true);
					((PVBubbleChart)ch).setVectorDataXColumn(0);
					((PVBubbleChart)ch).setVectorDataYColumn(1);
					((PVBubbleChart)ch).setVectorDataZColumn(2);
					break;
				case 13 :
					ch = new PVScatterChart();
					((PVScatterChart)ch).setUseVectorDataArrangement(true);
					((PVScatterChart)ch).setVectorDataXColumn(0);
					((PVScatterChart)ch).setVectorDataYColumn(1);
					((PVScatterChart)ch).setVectorDataZColumn(2);
					break;
			}
			// An unknown type code leaves ch null. The stream is still closed, and the current
			// chart stays.
			if (ch != null) {
				ch.readStream(in);
			}
			in.close();
			if (ch != null) {
				setChart(ch);
			}
		}
		catch (Exception e) {
		}
	}

/**
 * Called to switch the orientation of data.
 */

	void actOrient() {
		m_chart.setRowCentric(!m_chart.getRowCentric());
		m_chart.dataChanged();
		m_chart.repaint();
	}

/**
 * Called to activate the 3D rotation as current effect.
 */

	void actRot() {
		// Zoom, rotate and translate are exclusive. Pressing one releases the other two buttons
		// and turns off their modes on the chart. The cast assumes a 3D chart, which holds because
		// these buttons are enabled only in 3D mode.
		if ( !m_butRot.getPressed() ) {
        	((PVChart3D)m_chart).setRotating( false );
        } else {
        	m_butZoom.setPressed( false );
			m_butTrans.setPressed( false );
        	((PVChart3D)m_chart).setZooming( false );
        	((PVChart3D)m_chart).setRotating( true );
        	((PVChart3D)m_chart).setTranslating( false );
        }
	}

/**
 * Called to save the current chart.
 */

	void actSave() {
		m_fd = new FileDialog((Frame)getParent(), "Save Chart");
		m_fd.setMode(FileDialog.SAVE);
		m_fd.show();
        String s = m_fd.getDirectory() + m_fd.getFile();
		if ((m_fd.getDirectory() == null) || (m_fd.getFile() == null)) {
		    return;
		}
		try {
			File file = new File(s);
			FileOutputStream fout = new FileOutputStream(file);
			ObjectOutputStream out = new ObjectOutputStream(fout);
			m_chart.writeStream(out);
			out.close();
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.toString(), "Save Chart", JOptionPane.ERROR_MESSAGE);
		}
	}

/**
 * Called to activate the 3D translation as current effect.
 */

	void actTrans() {
		if ( !m_butTrans.getPressed() ) {
            ((PVChart3D)m_chart).setTranslating( false );
        } else {
        	m_butZoom.setPressed( false );
			m_butRot.setPressed( false );
            ((PVChart3D)m_chart).setZooming( false );
            ((PVChart3D)m_chart).setRotating( false );
            ((PVChart3D)m_chart).setTranslating( true );
        }
	}

/**
 * Called to activate the 3D zooming as current effect.
 */

	void actZoom() {
		if ( !m_butZoom.getPressed() ) {
            ((PVChart3D)m_chart).setZooming( false );
        } else {
        	m_butRot.setPressed( false );
			m_butTrans.setPressed( false );
            ((PVChart3D)m_chart).setZooming( true );
            ((PVChart3D)m_chart).setRotating( false );
            ((PVChart3D)m_chart).setTranslating( false );
        }
	}

/**
 * Called to perform an action.
 * @param event event.
 */

	public void actionPerformed(ActionEvent event) {
        if (m_chart == null)
            return;
        Object o = event.getSource();
        if ( o == m_but3D ) {
            act3D();
		} else if ( o == m_butOrient ) {
            actOrient();
		} else if ( o == m_butFrame ) {
            actFrame();
		} else if ( o == m_butZoom ) {
            actZoom();
		} else if ( o == m_butRot ) {
            actRot();
		} else if ( o == m_butTrans ) {
            actTrans();
		} else if ( o == m_butTbl ) {
            setShowTable(m_butTbl.getPressed());
		} else if ( o == m_butKey ) {
            setShowKey(m_butKey.getPressed());
		} else if ( o == m_butSave ) {
            actSave();
		} else if ( o == m_butOpen ) {
            actOpen();
		}
		// Besides button clicks, this listener receives the data model's events, registered in
		// setChart. Only PVDataModelEvent goes past this point.
		if ( !(event instanceof PVDataModelEvent) ) {
            return;
		}
        PVDataModelEvent e = (PVDataModelEvent)event;
		switch (e.getID()) {
			// Event 256 turns the delete key back on once more than one row exists, but only if it
			// was on before event 257 turned it off.
			case 256 :
				if ((m_table.getDataModel().getRowCount() > 1) && m_deletable) {
					m_table.setEnableDeleteKey(true);
				}
				break;
			case 257 :
				// keep the last row from being deleted
				if (m_table.getDataModel().getRowCount() == 1) {
					// The table's delete-key state is saved before it is turned off, so event 256
					// can restore it later.
					m_deletable = m_table.getEnableDeleteKey();
					m_table.setEnableDeleteKey(false);
				}
				break;
		}
	}

/**
 * Adds the specified chart listener to receive chart events from this chart.
 * @param l the chart listener.
 */

	public void addChartListener(PVChartListener l) {
		// Listeners are kept here as well as on the chart, so fireChartChanged can move them to
		// each new chart.
		m_listener.addElement(l);
		if (m_chart != null) {
        	m_chart.addChartListener(l);
		}
	}

/**
 * Notifies this container to let it setup things.
 */

    public void addNotify() {
        super.addNotify();
        // addNotify can run more than once, for example after the panel is removed and added
        // again. The flag makes the toolbar and listeners get built only once. It is transient, so
        // a deserialized panel builds them again.
        if (m_added)
            return;
        m_added = true;
        setLayout(null);
		// The toolbar fills its top 30 pixels with the panel's background before painting its
		// children, so that strip matches the panel.
		m_toolbar = new Panel() {
			public void paint(Graphics g) {
				g.setColor(PVPowerPanel.this.getBackground());
				g.fillRect(0, 0, getSize().width, 30);
				super.paint(g);
			}
		};
		m_toolbar.setLayout(null);
		add(m_toolbar);
        m_but3D.setCanKeepPressed(true);
        m_butZoom.setCanKeepPressed(true);
        m_butRot.setCanKeepPressed(true);
        m_butTrans.setCanKeepPressed(true);
        m_butTbl.setCanKeepPressed(true);
		m_butKey.setCanKeepPressed(true);
        m_but3D.setSize(25, 25);
        m_butOrient.setSize(25, 25);
        m_butFrame.setSize(25, 25);
        m_butOpen.setSize(25, 25);
        m_butSave.setSize(25, 25);
        m_butZoom.setSize(25, 25);
        m_butRot.setSize(25, 25);
        m_butTrans.setSize(25, 25);
        m_butTbl.setSize(25, 25);
        m_butKey.setSize(25, 25);
		m_combo.setSize(100, 25);
		// The order of these items is the selector index used by itemStateChanged and setChart: 0
		// Bar, 1 Column, 2 Pie, 3 Area, 4 Surface, 5 Line, 6 Bubble, 7 Scatter.
		m_combo.addItem("Bar");
		m_combo.addItem("Column");
		m_combo.addItem("Pie");
		m_combo.addItem("Area");
		m_combo.addItem("Surface");
		m_combo.addItem("Line");
		m_combo.addItem("Bubble");
		m_combo.addItem("Scatter");
		// Image slot 0 is drawn normally and slot 3 holds the image for the pressed state of
		// toggle buttons.
		m_but3D.setImageAt(PVImage.file11(this, "3D"), 0);
		m_but3D.setImageAt(PVImage.file11(this, "3D_"), 3);
		m_butOrient.setImageAt(PVImage.file11(this, "Centric"), 0);
		m_butFrame.setImageAt(PVImage.file11(this, "Tools"), 0);
		m_butOpen.setImageAt(PVImage.file11(this, "Open"), 0);
		m_butSave.setImageAt(PVImage.file11(this, "Save"), 0);
		m_butZoom.setImageAt(PVImage.file11(this, "Zoom"), 0);
		m_butZoom.setImageAt(PVImage.file11(this, "Zoom_"), 3);
		m_butRot.setImageAt(PVImage.file11(this, "Rotate"), 0);
		m_butRot.setImageAt(PVImage.file11(this, "Rotate_"), 3);
		m_butTrans.setImageAt(PVImage.file11(this, "Trans"), 0);
		m_butTrans.setImageAt(PVImage.file11(this, "Trans_"), 3);
		m_butTbl.setImageAt(PVImage.file11(this, "Table"), 0);
		m_butKey.setImageAt(PVImage.file11(this, "Key"), 0);
		m_combo.addItemListener(this);
        m_but3D.addActionListener(this);
		m_butOrient.addActionListener(this);
        m_butFrame.addActionListener(this);
        m_butZoom.addActionListener(this);
        m_butRot.addActionListener(this);
        m_butTrans.addActionListener(this);
        m_butTbl.addActionListener(this);
        m_butKey.addActionListener(this);
        m_butSave.addActionListener(this);
        m_butOpen.addActionListener(this);
        reBounds();
        refreshButtons();
    }

/**
 * Notifies all registered chart listeners about a chart change.
 * @param id chart event id.
 * @param newChart new chart reference.
 * @param oldChart old chart reference.
 */

	void fireChartChanged(int id, PVChart newChart, PVChart oldChart) {
        // The first chart takes the listeners added before it, without an event.
        if (m_chart == null && newChart != null) {
            for (int i = 0; i < m_listener.size(); i++)
                newChart.addChartListener((PVChartListener)m_listener.elementAt(i));
        }
        if (m_chart == null || newChart == null) {
			return;
		}
		// This reads the selection of the current chart. setChart calls this before replacing
		// m_chart, so the event carries the old chart's selection.
		PVChartEvent e = new PVChartEvent(this, id, newChart, oldChart, m_chart.m_selectedRow,
            m_chart.m_selectedColumn);
		for (int i = 0; i < m_listener.size(); i++) {
			// Id 0 means the chart was replaced, so every listener moves from the old chart to the
			// new one before it is notified. Neither chart may be null here. That holds because
			// the null checks above return early on the first setChart and on setChart(null).
			if (id == 0) {
				newChart.addChartListener((PVChartListener)m_listener.elementAt(i));
				oldChart.removeChartListener((PVChartListener)m_listener.elementAt(i));
			}
			((PVChartListener)m_listener.elementAt(i)).actionPerformed(e);
		}
	}

/**
 * Returns the color of borders.
 * @return color, or the background if none is set.
 */

	public Color getBorderColor() {
		return m_cBo == null ? getBackground() : m_cBo;
	}

/**
 * Returns the style of borders.
 * @return style.
 */

	public int getBorderStyle() {
		return m_iBodr;
	}

/**
 * Returns the color of buttons.
 * @return color.
 */

	public Color getButtonColor() {
		return m_but3D.getBackground();
	}

/**
 * Returns the current chart.
 * @return chart.
 */

    public PVChart getChart() {
        return m_chart;
    }

/**
 * Returns true, if demo data have been applied to the chart.
 * @return data property.
 * @see #setDemoData
 */

    public boolean getDemoData() {
        return m_demo;
    }

/**
 * Returns the current chart key.
 * @return key.
 */

	public PVChartKey getKey() {
		return m_key;
    }

/**
 * Returns the width of the chart key.
 * @return width.
 */

	public int getKeyWidth() {
		return m_keySize;
	}

/**
 * Returns the preferred size of this component.
 * @return size.
 */

	public Dimension getPreferredSize() {
		Dimension d = getSize();
		// Before layout gives the panel a real size, it reports 330 by 250.
		if (d.width < 2) {
			d.width = 330;
		}
		if (d.height < 2) {
			d.height = 250;
		}
		return d;
	}

/**
 * Returns the border shadow style.
 * @return style.
 */

	public int getShadow() {
		return m_iShadow;
	}

/**
 * Returns the color of shadows.
 * @return color, or gray if none is set.
 */

	public Color getShadowColor() {
		return m_cSh == null ? Color.gray : m_cSh;
	}

/**
 * Returns the width of shadows.
 * @return width.
 */

	public int getShadowWidth() {
		return m_iShadowW;
	}

/**
 * Returns if the chart selector is visible.
 * @return visibility.
 */

	public boolean getShowChartSelector() {
		return m_showCombo;
	}

/**
 * Returns if the chart key is visible.
 * @return visibility.
 */

	public boolean getShowKey() {
		return m_hasKey;
	}

/**
 * Returns if the chart key button is visible.
 * @return visibility.
 */

	public boolean getShowKeyButton() {
		return m_showKey;
	}

/**
 * Returns if the open button is visible.
 * @return visibility.
 * @see #getShowSaveButton
 */

	public boolean getShowOpenButton() {
		return m_showOpen;
	}

/**
 * Returns if the orientation button is visible.
 * @return visibility.
 */

	public boolean getShowOrientationButton() {
		return m_showOrient;
	}

/**
 * Returns if the property button is visible.
 * @return visibility.
 */

	public boolean getShowPropertyButton() {
		return m_showProp;
	}

/**
 * Returns if the rotate button is visible.
 * @return visibility.
 */

	public boolean getShowRotateButton() {
		return m_showRot;
	}

/**
 * Returns if the save button is visible.
 * @return visibility.
 * @see #getShowOpenButton
 */

	public boolean getShowSaveButton() {
		return m_showSave;
	}

/**
 * Returns if the table is visible.
 * @return visibility.
 */

	public boolean getShowTable() {
		return m_hasTable;
	}

/**
 * Returns if the table button is visible.
 * @return visibility.
 */

	public boolean getShowTableButton() {
		return m_showTblBut;
	}

/**
 * Returns if the 3D button is visible.
 * @return visibility.
 */

	public boolean getShowThreeDButton() {
		return m_show3D;
	}

/**
 * Returns if the translate button is visible.
 * @return visibility.
 */

	public boolean getShowTranslateButton() {
		return m_showTrans;
	}

/**
 * Returns if the zoom button is visible.
 * @return visibility.
 */

	public boolean getShowZoomButton() {
		return m_showZoom;
	}

/**
 * Returns the current chart table.
 * @return table.
 */

	public PVTable getTable() {
		return m_table;
	}

/**
 * Returns the height of the chart table.
 * @return height.
 */

	public int getTableHeight() {
		return m_tableHeight;
	}

/**
 * Returns the background color of the chart tool frame.
 * @return color.
 */

	public Color getToolBackground() {
		// The default tool frame color is a light lavender, with full alpha in the top byte.
		return m_cToolB == null ? new Color(0xFFC0C0F0) : m_cToolB;
	}

/**
 * Returns the foreground color of the chart tool frame.
 * @return color.
 */

	public Color getToolForeground() {
		return m_cToolF == null ? Color.black : m_cToolF;
	}

/**
 * Called to invalidate this panel.
 */

    public void invalidate() {
		// Every invalidation relays out the children. Without the m_added guard in reBounds, this
		// would fail before addNotify.
		super.invalidate();
		reBounds();
	}

/**
 * Called if the chart item is changed.
 * @param e item event.
 */

	public void itemStateChanged(ItemEvent e) {
        if (m_chart == null)
            return;
        PVChart chart = null;
        // 3D types are kept when the current chart is 3D. Pie, bubble and scatter exist only in
        // 2D, so the 3D button is released for them.
        switch (m_combo.getSelectedIndex()) {
			case 0 :
                if (m_chart.is3D()) {
    				chart = new PVBarChart3D();
                } else {
                    chart = new PVBarChart();
                }
                break;
			case 1 :
                if (m_chart.is3D()) {
    				chart = new PVColumnChart3D();
                } else {
                    chart = new PVColumnChart();
                }
                break;
			case 2 : chart = new PVPieChart(); m_but3D.setPressed(false); break;
			case 3 :
                if (m_chart.is3D()) {
    				chart = new PVAreaChart3D();
                } else {
                    chart = new PVAreaChart();
                }
                break;
			case 4 :
                if (m_chart.is3D()) {
    				chart = new PVSurfaceChart3D();
                } else {
                    chart = new PVSurfaceChart();
                }
                break;
			case 5 :
                if (m_chart.is3D()) {
    				chart = new PVLineChart3D();
                } else {
                    chart = new PVLineChart();
                }
                break;
			case 6 :
				chart = new PVBubbleChart();
				((PVBubbleChart)chart).setUseVectorDataArrangement(true);
				((PVBubbleChart)chart).setVectorDataXColumn(0);
				((PVBubbleChart)chart).setVectorDataYColumn(1);
				((PVBubbleChart)chart).setVectorDataZColumn(2);
				m_but3D.setPressed(false);
				break;
			case 7 :
				chart = new PVScatterChart();
				((PVScatterChart)chart).setUseVectorDataArrangement(true);
				((PVScatterChart)chart).setVectorDataXColumn(0);
				((PVScatterChart)chart).setVectorDataYColumn(1);
				((PVScatterChart)chart).setVectorDataZColumn(2);
				m_but3D.setPressed(false);
				break;
			default : return;
		}
		// Picking the kind already shown does nothing, which avoids a needless rebuild and copy.
		if (chart.m_type == m_chart.m_type) {
			return;
		}
		chart.copy(m_chart);
		setChart(chart);
	}

/**
 * Called to paint on this panel.
 * @param g graphics context.
 */

	public void paint(Graphics g) {
		Rectangle r = new Rectangle(getSize());
		PVBorder.shadow(g, r, getShadowColor(), getParent() == null ? Color.lightGray : getParent().getBackground(),
			m_iShadow, m_iShadowW);
		PVBorder.draw(g, r, m_iBodr, getBorderColor());
		g.setColor(getBackground());
		g.fillRect(r.x, r.y, r.width, r.height);
		super.paint(g);
	}

/**
 * Called to calculate all bounds with relation to the panel size.
 */

	void reBounds() {
		if (!m_added) {
			return;
		}
		Rectangle r = new Rectangle(getSize());
		// Passing a null Graphics only shrinks r by the shadow and border insets. Both calls must
		// match paint, or children would overlap the frame.
		PVBorder.shadow(null, r, null, null, m_iShadow, m_iShadowW);
		PVBorder.draw(null, r, m_iBodr, null);
		int top = r.y;
		int left = r.x;
		int w = r.width;
		int h = r.height;
		// The toolbar takes a 29-pixel strip at the top. The rest goes to the table at the bottom,
		// the key at the right, and the chart.
		m_toolbar.setBounds(left, top, w, 29);
		top += 29;
		h -= 29;
		m_butTbl.setPressed(m_hasTable);
		if (m_hasTable) {
			int i = h;
			// The table gets m_tableHeight pixels when they fit. Otherwise it takes the whole
			// remaining height and the chart height becomes 0. For example, with h=100 and a table
			// of 120, the table is 100 high and the chart gets 0.
			if ((h -= m_tableHeight) < 0) {
				h = 0;
			} else {
				i = m_tableHeight;
			}
			m_table.setBounds(left, top + h, w, i);
		}
		m_butKey.setPressed(m_hasKey);
		if (m_hasKey) {
			int i = w;
			// The same clamping applies to width. For example, with w=300 and a key of 110, the
			// key sits at x=left+190 and is 110 wide.
			if ((w -= m_keySize) < 0) {
				w = 0;
			} else {
				i = m_keySize;
			}
			m_key.setBounds(left + w, top, i, h);
			m_key.setHorizontalAllignment(false);
        }
        if (m_chart != null) {
            m_chart.setBounds(left, top, w < 0 ? 0 : w, h < 0 ? 0 : h);
    		// Each relayout clears any active zoom, rotate or translate mode on the chart. The 3D
    		// button is enabled unless the chart is a pie (type 2); the buttons below only while the
    		// chart is 3D.
    		if (m_chart.is3D()) {
                ((PVChart3D)m_chart).setZooming( false );
                ((PVChart3D)m_chart).setRotating( false );
                ((PVChart3D)m_chart).setTranslating( false );
            }
            m_but3D.setEnabled(m_chart.m_type != 2);
            boolean b = m_chart.is3D();
            m_butZoom.setEnabled(b);
            m_butRot.setEnabled(b);
            m_butTrans.setEnabled(b);
            m_chart.dataChanged();
		    m_chart.repaint();
        }
	}

/**
 * Called to place all visible toolbar buttons.
 */

    void refreshButtons() {
        if (!m_added) {
            return;
        }
        // The toolbar is cleared and refilled every time, so the visibility flags alone decide
        // which controls appear.
        m_toolbar.removeAll();
        // Buttons are 25 pixels apart, starting at x=4. Groups are separated by 7 pixels, and the
        // selector adds 2 pixels before itself and 5 after. Hidden buttons take no space.
        int pos = 4;
        if (m_showOpen) {
            m_toolbar.add(m_butOpen);
            m_butOpen.setLocation(pos, 2);
            pos += 25;
        }
        if (m_showSave) {
            m_toolbar.add(m_butSave);
            m_butSave.setLocation(pos, 2);
            pos += 25;
        }
        pos += 7;
        if (m_show3D) {
            m_toolbar.add(m_but3D);
            // This only presses the 3D button. It is never released here when the chart is 2D.
            if ((m_chart != null) && m_chart.is3D()) {
	            m_but3D.setPressed(true);
            }
            m_but3D.setLocation(pos, 2);
            pos += 25;
        }
        if (m_showOrient) {
            m_toolbar.add(m_butOrient);
            m_butOrient.setLocation(pos, 2);
            pos += 25;
        }
        if (m_showProp) {
            m_toolbar.add(m_butFrame);
            m_butFrame.setLocation(pos, 2);
            pos += 25;
        }
		if (m_showCombo) {
			m_toolbar.add(m_combo);
			m_combo.setLocation(pos += 2, 2);
			pos += 100;
		}
 		pos += 5;
        if (m_showTblBut) {
            m_toolbar.add(m_butTbl);
            if (m_hasTable) {
	            m_butTbl.setPressed(true);
            }
            m_butTbl.setLocation(pos, 2);
            pos += 25;
        }
 		if (m_showKey) {
			m_toolbar.add(m_butKey);
        	if (m_hasKey) {
            	m_butKey.setPressed(true);
        	}
			m_butKey.setLocation(pos, 2);
        	pos += 25;
		}
        pos += 7;
        if (m_showZoom) {
            m_toolbar.add(m_butZoom);
            m_butZoom.setLocation(pos, 2);
            pos += 25;
        }
        if (m_showRot) {
            m_toolbar.add(m_butRot);
            m_butRot.setLocation(pos, 2);
            pos += 25;
        }
        if (m_showTrans) {
            m_toolbar.add(m_butTrans);
            m_butTrans.setLocation(pos, 2);
            pos += 25;
        }
    }

/**
 * Removes the specified chart listener so that it no longer receives chart events from this chart.
 * @param l the chart listener.
 */

	public void removeChartListener(PVChartListener l) {
		m_listener.removeElement(l);
	}

/**
 * Sets the color of borders, or null for background.
 * @param color color.
 */

	public void setBorderColor(Color color) {
		m_cBo = color;
		repaint();
	}

/**
 * Sets the style of borders to the specified value.
 * @param style style.
 */

	public void setBorderStyle(int style) {
		m_iBodr = style;
		reBounds();
	}

/**
 * Sets the color of buttons.
 * @param color color.
 */

	public void setButtonColor(Color color) {
        m_but3D.setBackground(color);
        m_butOrient.setBackground(color);
        m_butFrame.setBackground(color);
        m_butOpen.setBackground(color);
        m_butSave.setBackground(color);
        m_butZoom.setBackground(color);
        m_butRot.setBackground(color);
        m_butTrans.setBackground(color);
        m_butTbl.setBackground(color);
		m_butKey.setBackground(color);
	}

/**
 * Sets the currently viewed chart.
 * @param chart reference.
 */

	public void setChart(PVChart chart) {
        // The tool frame belongs to the previous chart, so it is hidden before the switch.
        if (m_frame != null)
            m_frame.setVisible(false);
        if (m_chart != null) {
            // Both the old chart and this panel stop listening to the old model. Failures are
            // ignored, for example when the model is null.
            try {
                m_chart.getModel().removeActionListener(m_chart);
            }
            catch (Exception e) {
            }
            try {
                m_chart.getModel().removeActionListener(this);
            }
            catch (Exception e) {
            }
            remove(m_chart);
        }
        // This must run while m_chart is still the old chart, because fireChartChanged reads the
        // selection from it and moves the listeners.
        fireChartChanged(0, chart, m_chart);
        m_chart = chart;
        if (chart == null)
            return;
		if (m_cToolB != null) {
			m_chart.m_toolBackground = m_cToolB;
		}
		if (m_cToolF != null) {
			m_chart.m_toolForeground = m_cToolF;
		}
        int i = m_chart.m_type;
		// Codes 6..11 are the 3D forms of 0..5, except 8, the 3D area, which maps to 3. Code 9 and
		// bubble/scatter (12 and 13) leave the selector unchanged.
		if ((i >= 0) && (i <= 11) && (i != 9)) {
			// map 3D chart types onto the selector entries
			if (i > 5) {
				m_but3D.setPressed(true);
				if (i == 8) {
					i = 3;
				} else {
					i -= 6;
				}
			}
	        if (i < m_combo.getItemCount()) {
			    m_combo.select(i);
	        }
		}
        add(m_chart);
        // The table and key are created once, on the first chart, and reused for later charts.
        if (m_table == null) {
	        m_table = new PVTable();
            m_table.setSortOnColumnClick(false);
        }
        m_table.setDataModel(m_chart.getModel());
        m_table.autoConfigure();
		if (m_key == null) {
			m_key = new PVChartKey();
	        // The key is registered as a chart listener, so fireChartChanged moves it to every new
	        // chart.
	        addChartListener(m_key);
        }
		m_key.copy(m_chart);
        m_chart.getModel().addActionListener(this);
        reBounds();
	}

/**
 * Sets the chart to demo data visualization.
 * @param enable property.
 * @see #getDemoData
 */

    public void setDemoData( boolean enable ) {
        m_demo = enable;
        if (enable) {
            // The demo chart is built apart, so setChart still sees the shown chart as the old one
            // and removes it.
            PVChart ch = new PVColumnChart3D();
            ch.setDemoData(true);
            setChart(ch);
        }
    }

/**
 * Sets the desired width of the chart key in pixels.
 * @param width size.
 */

	public void setKeyWidth(int width) {
		m_keySize = width;
		reBounds();
	}

/**
 * Sets the current chart model and configure dependent views.
 * @param model reference.
 */

	public void setModel(PVDataModel model) {
        if (m_chart != null) {
            m_chart.setModel(model);
            if (m_table != null) {
                m_table.setDataModel(model);
                m_table.autoConfigure();
            }
			if (m_key != null) {
				m_key.setModel(model);
            }
        }
	}

/**
 * Sets the border shadow style to the specified value.
 * @param style style.
 */

	public void setShadow(int style) {
		m_iShadow = style;
		reBounds();
	}

/**
 * Sets the color of shadows, or null for default.
 * @param color color.
 */

	public void setShadowColor(Color color) {
		m_cSh = color;
		repaint();
	}

/**
 * Sets the width of shadows.
 * @param width size.
 */

	public void setShadowWidth(int width) {
		m_iShadowW = width;
		reBounds();
	}

/**
 * Specifies whether the chart selector is to be shown.
 * @param show if true the chart selector is shown, otherwise it is not shown.
 */

	public void setShowChartSelector(boolean show) {
		m_showCombo = show;
		refreshButtons();
	}

/**
 * Specifies whether the chart key is to be shown.
 * @param show if true the chart key is shown, otherwise it is not shown.
 */

	public void setShowKey(boolean show) {
		// This has no effect while no chart is set or the state is unchanged, so the key is never
		// added twice.
		if ((show != m_hasKey) && (m_chart != null)) {
			m_hasKey = show;
			m_butKey.setPressed(show);
			if (show) {
            	add(m_key);
			} else {
            	remove(m_key);
        	}
        	reBounds();
		}
	}

/**
 * Specifies whether the chart key button is to be shown.
 * @param show if true the chart key button is shown, otherwise it is not shown.
 */

	public void setShowKeyButton(boolean show) {
		m_showKey = show;
		refreshButtons();
	}

/**
 * Specifies whether the open button is to be shown.
 * @param show if true the open button is shown, otherwise it is not shown.
 */

	public void setShowOpenButton(boolean show) {
		m_showOpen = show;
		refreshButtons();
	}

/**
 * Specifies whether the orientation button is to be shown.
 * @param show if true the orientation button is shown, otherwise it is not shown.
 */

	public void setShowOrientationButton(boolean show) {
		m_showOrient = show;
		refreshButtons();
	}

/**
 * Specifies whether the property button is to be shown.
 * @param show if true the property button is shown, otherwise it is not shown.
 */

	public void setShowPropertyButton(boolean show) {
		m_showProp = show;
		refreshButtons();
	}

/**
 * Specifies whether the rotate button is to be shown.
 * @param show if true the rotate button is shown, otherwise it is not shown.
 */

	public void setShowRotateButton(boolean show) {
		m_showRot = show;
		refreshButtons();
	}

/**
 * Specifies whether the save button is to be shown.
 * @param show if true the save button is shown, otherwise it is not shown.
 */

	public void setShowSaveButton(boolean show) {
		m_showSave = show;
		refreshButtons();
	}

/**
 * Specifies whether the table is to be shown.
 * @param show if true the table is shown, otherwise it is not shown.
 */

	public void setShowTable(boolean show) {
		// Without a table, which is created only with the first chart, the table cannot be shown.
		if (m_table == null) {
			show = false;
		}
		if ((show != m_hasTable) && (m_chart != null)) {
			m_hasTable = show;
			m_butTbl.setPressed(show);
			if (show) {
            	add(m_table);
            	m_table.repaint();
			} else {
            	remove(m_table);
        	}
        	reBounds();
		}
	}

/**
 * Specifies whether the table button is to be shown.
 * @param show if true the table button is shown, otherwise it is not shown.
 */

	public void setShowTableButton(boolean show) {
		m_showTblBut = show;
		refreshButtons();
	}

/**
 * Specifies whether the 3D button is to be shown.
 * @param show if true the 3D button is shown, otherwise it is not shown.
 */

	public void setShowThreeDButton(boolean show) {
		m_show3D = show;
		refreshButtons();
	}

/**
 * Specifies whether the translate button is to be shown.
 * @param show if true the translate button is shown, otherwise it is not shown.
 */

	public void setShowTranslateButton(boolean show) {
		m_showTrans = show;
		refreshButtons();
	}

/**
 * Specifies whether the zoom button is to be shown.
 * @param show if true the zoom button is shown, otherwise it is not shown.
 */

	public void setShowZoomButton(boolean show) {
		m_showZoom = show;
		refreshButtons();
	}

/**
 * Sets the desired height of the chart table in pixels.
 * @param height size.
 */

	public void setTableHeight(int height) {
		m_tableHeight = height;
		reBounds();
	}

/**
 * Sets the background color of the chart tool frame.
 * @param color color.
 */

	public void setToolBackground(Color color) {
		m_cToolB = color;
		// A null color is stored, but the chart keeps its last tool color until the next setChart.
		if ((m_chart != null) && (color != null)) {
			m_chart.m_toolBackground = color;
		}
	}

/**
 * Sets the foreground color of the chart tool frame.
 * @param color color.
 */

	public void setToolForeground(Color color) {
		m_cToolF = color;
		if ((m_chart != null) && (color != null)) {
			m_chart.m_toolForeground = color;
		}
	}

}
