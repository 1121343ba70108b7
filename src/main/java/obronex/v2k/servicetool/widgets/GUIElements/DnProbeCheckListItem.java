/*
 * Paints a check list item normally, then adds a legend sample for its dataset: a short line in
 * the dataset's color with its point marker at the center. The color and marker come from one of
 * two graph managers, chosen by the type of the parent list.
 */
package obronex.v2k.servicetool.widgets.GUIElements;

import obronex.v2k.servicetool.widgets.Chart.GraphManager;
import obronex.v2k.servicetool.widgets.Chart.GraphManagerSM;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;

public class DnProbeCheckListItem extends DnCheckListItem {
    
    private String m_dataset = "";

    public DnProbeCheckListItem(int index, int alignment, int style, String dataset) {
        super(index, alignment, style);
        m_dataset = dataset;
    }

    public void setDataset(String dataset) {
    	m_dataset = dataset;
    }

    public void paint(Graphics g)
    {
        super.paint(g); // paint super class
        drawProbeColorIndicator(g); // draw own additions
    }

    private void drawProbeColorIndicator(Graphics g)
    {
    	Color linecolor;
    	Shape pointshape;
    	// The classic chart's list (DnProbeCheckList) takes GraphManager, a log group's list
    	// (DnProbeCheckListSM) GraphManagerSM.
    	if(getParent() instanceof DnProbeCheckList){
    		linecolor = GraphManager.instance().getColorForDataset(m_dataset);
    		pointshape = GraphManager.instance().getShapeForDataset(m_dataset);
    	}
    	else{
    		linecolor = GraphManagerSM.instance().getColorForDataset(m_dataset);
    		pointshape = GraphManagerSM.instance().getShapeForDataset(m_dataset);
    	}
    	// Only items whose data state is true get a sample. It sits 50 to 20 pixels from the
    	// right, at mid height: width 200, x 0 and height 20 give a line from 150 to 180 at y 10,
    	// with the marker centered at 165.
    	if(m_dataState){
            int y = getBounds().height / 2;
            int x1 = getBounds().width - getBounds().x - 50;
            int x2 = getBounds().width - getBounds().x - 20;

            g.setColor(linecolor);
            
            g.drawLine(x1, y, x2, y);
            
            if(pointshape != null){
            	int mid = x1 + ((x2 - x1) / 2);
            	// The marker shape is defined around the origin, so the translate centers it on
            	// the line's midpoint.
            	g.translate(mid, y);
            	((Graphics2D)g).draw(pointshape);
            	((Graphics2D)g).fill(pointshape);
            	
            }
    	}
    }
}
