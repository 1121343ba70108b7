/*
 * Draws a 3D area chart inside a unit cube centred on the origin, and lets the user edit a cell's
 * value on it. dataChanged turns each table cell into two vertices, at the left and right edges of
 * a strip, with the height taken from the value divided by m_maxVal. paint projects those vertices
 * with the shared scales, rotation and zoom into an offscreen image, and rebuilds that image only
 * when m_img is null. Faces are painted from the z = -0.5 end toward z = 0.5, so nearer faces
 * cover farther ones. m_rowCentric decides whether rows or columns form the strips, and every
 * method indexes m_verts to match. A double click selects the cell nearest the pointer, a drag
 * sets a pending value, paint outlines that value over the cached image, and a second double click
 * accepts or rejects it.
 */
package pv.awt.chart;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Area surface drawn in a unit cube; the selection, edit field, scales, rotation and translation
 * fields it reads are inherited.
 */
public class PVAreaChart3D extends PVChart3D {
  /**
   * When true, drawPlane only outlines each face in m_outlineColor instead of filling it with the
   * cell colour.
   */
  boolean m_wireframe = false;
  /**
   * Eight cube corners, set by the constructor; paint projects them on every call and picks walls,
   * grid lines and label anchors by corner index.
   */
  transient Vertex[] m_backgroundVerts = new Vertex[8];
  /**
   * Two vertices per strip for each cell along it. In row-centric mode [row*2][column] and
   * [row*2+1][column] are the left and right edges of that row's strip; otherwise the layout is
   * [column*2][row] and [column*2+1][row]. Null until dataChanged fills it.
   */
  transient Vertex[][] m_verts;

  /**
   * Strip width along x and spacing between successive cells along z, in cube units; set by
   * dataChanged and reused for label positions in paint.
   */
  double m_sizeX = 0;
  double m_sizeZ = 0;
  /**
   * atan of the projected slopes of two floor edges, updated when the offscreen image is rebuilt
   * and the slope is defined.
   */
  double m_ang1 = 0;
  double m_ang2 = 0;

  public PVAreaChart3D() {
    super();
    m_type = 8;

    // Corners 0-3 go round the z = -0.5 face and 4-7 round the z = 0.5 face, so the pairs 0-7,
    // 1-6, 2-5 and 3-4 are the edges running along z; paint relies on this order when it picks
    // faces and grid lines.
    m_backgroundVerts[0] = new Vertex(-0.5, -0.5, -0.5);
    m_backgroundVerts[1] = new Vertex( 0.5, -0.5, -0.5);
    m_backgroundVerts[2] = new Vertex( 0.5,  0.5, -0.5);
    m_backgroundVerts[3] = new Vertex(-0.5,  0.5, -0.5);
    m_backgroundVerts[4] = new Vertex(-0.5,  0.5,  0.5);
    m_backgroundVerts[5] = new Vertex( 0.5,  0.5,  0.5);
    m_backgroundVerts[6] = new Vertex( 0.5, -0.5,  0.5);
    m_backgroundVerts[7] = new Vertex(-0.5, -0.5,  0.5);
  }
  
  /**
   * Rebuilds m_verts from the current table and clears the cached image so the next paint redraws
   * it. A value of 0 maps to the floor at y = -0.5 and m_maxVal maps to the top at y = 0.5. If
   * ok() fails, nothing changes. Any exception after that is swallowed before m_img is cleared, so
   * the old image stays cached.
   */
  void dataChanged() {
    super.dataChanged();

    try {
      if (!ok()) {
        return;  // sanity
      }
  
      // get maximums
      double mult = m_maxVal;
  
      // Row-centric: each row is a strip across x, and its columns run along z from column 0 at z
      // = 0.5 to the last column at z = -0.5. Example: 3 rows, 5 columns and m_maxVal 100 give
      // m_sizeX 1/3 and m_sizeZ 0.25; row 1, column 2 with value 50 yields edge vertices at x =
      // -0.167 and x = 0.167, both at y = 0 and z = 0.
      if (m_rowCentric) {
        m_sizeX = 1.0/m_rows.size();
        m_sizeZ = 1.0/(m_columns.size()-1);
        m_verts = new Vertex[m_rows.size()*2][m_columns.size()];
        for(int i=0; i<m_rows.size(); i++) {
          for(int j=0;j<m_columns.size();j++) {
            double val = 0;
            try {
              // A cell whose lookup throws is drawn at height 0 instead of aborting the whole
              // rebuild.
              val = getValue(i,j);
            } catch (Exception e) {}
            m_verts[i*2][j] = this.new Vertex((m_sizeX*i)-0.5,(val/mult)-0.5,(m_sizeZ*(m_columns.size()-1-j))-0.5);
            m_verts[i*2+1][j] = this.new Vertex((m_sizeX*(i+1))-0.5,(val/mult)-0.5,(m_sizeZ*(m_columns.size()-1-j))-0.5);
          }
        }
      } else {
        // Column mode: each column is a strip across x, and its rows run along z from row 0 at z =
        // -0.5 to the last row at z = 0.5, the reverse of the column order above.
        m_sizeX = 1.0/m_columns.size();
        m_sizeZ = 1.0/(m_rows.size()-1);
        m_verts = new Vertex[m_columns.size()*2][m_rows.size()];
        for (int i=0; i<m_columns.size(); i++) {
          for(int j=0;j<m_rows.size();j++) {
            int col = m_rows.size()-1-i;
            col = i;
            double val = 0;
            try {
              val = getValue(j,i);
            } catch (Exception e) {}
            // The strip's left edge is at col*m_sizeX - 0.5 and its right edge is one strip width
            // further.
            m_verts[i*2][j] = this.new Vertex((m_sizeX*col)-0.5,(val/mult)-0.5,(m_sizeZ*j)-0.5);
            m_verts[i*2+1][j] = this.new Vertex((m_sizeX*(col+1))-0.5,(val/mult)-0.5,(m_sizeZ*j)-0.5);
          }
        }
      }
      // Reached only when every vertex was built, so the next paint rebuilds the image from the
      // new geometry.
      m_img = null;
    } catch (Exception e) {}  // sanity
  }
  
  /**
   * With no selection, selects the cell whose projected edge vertex lies closest to the click,
   * within a squared distance under 2500 (a 50-pixel radius); a miss leaves the chart unselected.
   * With a selection, a left double click calls acceptSet and a right one calls rejectSet. The
   * projection matches paint: scale, rotateY, rotateX, then x and y multiplied by m_transZ.
   */
  void dblClick(int x, int y, boolean right) {
    if (!m_selected) {
      m_selectedRow = -1;
      m_selectedColumn = -1;
      double dist = 2500;
      // Vertices are projected around the origin, so the click is moved into the same frame.
      // Example: a click at (110, 80) with translation (100, 60) becomes (10, 20); a vertex
      // projected to (40, 60) is then at squared distance 900 + 1600 = 2500 and is not picked,
      // because the test is strict.
      x -= (int)m_transX;
      y -= (int)m_transY;
      if (m_rowCentric) {
        for(int i=0; i < m_rows.size() * 2; i++) {
          for(int j=0; j<m_columns.size(); j++) {
            Vertex v1 = m_verts[i][j].scale(m_scaleX,m_scaleY,m_scaleZ);
            v1 = v1.rotateY(cY,sY);
            v1 = v1.rotateX(cX,sX);
            v1.x *= m_transZ;
            v1.y *= m_transZ;             
            double d = ((x - v1.x)*(x - v1.x)) + ((y - v1.y)*(y - v1.y));
            if (d < dist) {
              dist = d;
              // Both edge vertices of a strip map back to the same row, hence i/2; when two
              // distances are equal, the first vertex found wins.
              m_selectedRow = i/2;
              m_selectedColumn = j;
            }
          }
        }
      } else {
        // Column mode: the outer loop runs over rows, so a tie goes to the lower row.
        for(int j=0; j < m_rows.size(); j++) {
          for(int i=0; i<m_columns.size() * 2; i++) {
            Vertex v2 = m_verts[i][j].scale(m_scaleX,m_scaleY,m_scaleZ);
            v2 = v2.rotateY(cY,sY);
            v2 = v2.rotateX(cX,sX);
            v2.x *= m_transZ;
            v2.y *= m_transZ;             
            double d = ((x - v2.x)*(x - v2.x)) + ((y - v2.y)*(y - v2.y));
            if (d < dist) {
              dist = d;
              m_selectedRow = j;
              m_selectedColumn = i/2;
            }
          }
        }
      } 
      // Only on a hit: calls fireChartChanged(1), clears the cache so the rebuilt image leaves out
      // the selected segments, and loads the cell's value into the edit field, which is shown and
      // focused only when editing is allowed.
      if (m_selectedRow != -1) {
        m_selected = true;
        fireChartChanged(1);
        m_img = null;
        m_edit.setDouble(getValue(m_selectedRow,m_selectedColumn));
        if (m_allowEditing) {
          m_edit.setVisible(true);
          m_edit.requestFocus();
        } else {
          m_edit.setVisible(false);
        }
        repaint();
      }
    } else {
      if (!right) {
        acceptSet();
      } else {
        rejectSet();
      }
    }
  }
  
  /**
   * Routes a mouse drag either to view control or to value editing. Unless a value drag is under
   * way, an active zoom, rotate or translate mode or any modifier key sends the event to
   * PVChart3D.drag and drops the cached image so the next paint rebuilds it. Otherwise, with a
   * selection and editing allowed, the drag starts only near the selected segment. From then on
   * each move stores the pointer, relative to the translation, in m_dragX and m_dragY for paint to
   * turn into a value.
   */
  void drag(MouseEvent e) {
    if (!m_dragging && (m_zooming || m_rotating || m_translating || e.isAltDown() || 
        e.isControlDown() || e.isMetaDown() || e.isShiftDown())) {
      m_img = null;
      super.drag(e);
    } else if (m_selected && m_allowEditing) {
      if (m_dragging) {  // we're already setting y
        m_dragX = e.getX() - ((int)m_transX);
        m_dragY = e.getY() - ((int)m_transY);
        repaint();
      } else { // start dragging only if the mouse is over the selected segment
        Vertex v1, v2;
        if (m_rowCentric) {
          // The selected cell's left and right edge vertices, indexed according to the current
          // mode.
          v1 = m_verts[m_selectedRow*2][m_selectedColumn];
          v2 = m_verts[m_selectedRow*2+1][m_selectedColumn];
        } else {
          v1 = m_verts[m_selectedColumn*2][m_selectedRow];
          v2 = m_verts[m_selectedColumn*2+1][m_selectedRow];
        }
        v1 = v1.scale(m_scaleX,m_scaleY,m_scaleZ);
        v2 = v2.scale(m_scaleX,m_scaleY,m_scaleZ);
        v1 = v1.rotateY(cY,sY);
        v1 = v1.rotateX(cX,sX);
        v2 = v2.rotateY(cY,sY);
        v2 = v2.rotateX(cX,sX);
        v1.x *= m_transZ;
        v1.y *= m_transZ;
        v2.x *= m_transZ;
        v2.y *= m_transZ;
        // Only x is tested, so the pointer may be at any height. Example: edges projected to x =
        // 20 and x = 60 accept pointer x from 15 to 65, relative to the translation.
        if (((Math.min(v1.x,v2.x)-5) <= (e.getX()-m_transX))
            && ((Math.max(v1.x,v2.x)+5) >= (e.getX()-m_transX)))
        {
          m_dragX = e.getX() - ((int)m_transX);
          m_dragY = e.getY() - ((int)m_transY);
          m_dragging = true;
          repaint();
        }
      }
    }
  }
  
  /**
   * Draws one quad from four projected points, truncated to whole pixels. It fills the quad with
   * getCellColor(row, col) and outlines it in m_outlineColor when m_drawOutlines is set; in
   * wireframe mode only the outline is drawn. Points must come in order round the quad, as every
   * caller passes them, or the polygon crosses itself.
   */
  void drawPlane(Graphics g, double x1, double y1, double z1, double x2, double y2, double z2, 
      double x3, double y3, double z3, double x4, double y4, double z4, int row, int col) {
    int[] x = { (int)x1, (int)x2, (int)x3, (int)x4 };
    int[] y = { (int)y1, (int)y2, (int)y3, (int)y4 };

    if (m_wireframe) {
      g.setColor(m_outlineColor);
      g.drawPolygon(x,y,4);
    } else {
      if (m_rowCentric) {
        g.setColor(getCellColor(row,col));
      } else {
        g.setColor(getCellColor(row,col));
      }
      g.fillPolygon(x,y,4);
  
      if (m_drawOutlines) {
        g.setColor(m_outlineColor);
        g.drawPolygon(x,y,4);
      }
    }
  }

  /**
   * Outline only, in m_selectedColor; paint calls this on the live Graphics, so the outline lies
   * on top of the cached image.
   */
  void drawPlaneSelected(Graphics g, double x1, double y1, double z1, double x2, double y2, double z2, 
      double x3, double y3, double z3, double x4, double y4, double z4, int row, int col) {
    int[] x = { (int)x1, (int)x2, (int)x3, (int)x4 };
    int[] y = { (int)y1, (int)y2, (int)y3, (int)y4 };

    g.setColor(m_selectedColor);
    g.drawPolygon(x,y,4);
  }

  public boolean getWireframe() {
    return m_wireframe;
  }

  public void paint(Graphics g) {
    // Scales come from the component size by integer division. Example: 400x300 gives m_scaleX 50,
    // m_scaleY -37 (-300/8 truncated) and m_scaleZ (50 + 37)/2 = 43.5. The negative y scale makes
    // cube-space up become screen up.
    m_scaleX = getSize().width/8;
    m_scaleY = -getSize().height/8;
    m_scaleZ = (m_scaleX-m_scaleY)/2.0;
    super.paint(g);
    
    try {
      if (!ok()) {
        return;  // sanity
      }
  
      // get maximums
      double mult = m_maxVal;
  
      // The eight corners projected to pixel offsets from the translation; used for the walls,
      // grid, units label and the drag-to-value ratio below.
      Vertex[] v = new Vertex[8];
      for(int i=0;i<8;i++) {
        v[i] = m_backgroundVerts[i];
      }
  
      for(int i=0;i<8;i++) {
        v[i] = v[i].scale(m_scaleX,m_scaleY,m_scaleZ);
        v[i] = v[i].rotateY(cY,sY);
        v[i] = v[i].rotateX(cX,sX);
        v[i].x *= m_transZ;
        v[i].y *= m_transZ;
      }
  
      // Everything up to paintLabels goes into the cached image, which is rebuilt only when m_img
      // is null; dataChanged, dblClick and view-changing drags clear it.
      if(m_img==null) {
        m_img = createImage(getSize().width,getSize().height);
        Graphics gg = m_img.getGraphics();
        // clear the buffer
        gg.setColor(getBackground());
        gg.fillRect(0,0,getSize().width,getSize().height);
        // The clear above uses an untranslated context. This fresh context is clipped to the image
        // and shifted by the translation, so the cube can be drawn around the origin.
        gg = m_img.getGraphics();
        gg.setClip(0,0,getSize().width,getSize().height);
        gg.translate((int)m_transX,(int)m_transY);
  
        // draw background faces
        Double test = new Double(Math.atan((v[6].y-v[7].y)/(v[6].x-v[7].x)));
        if(!test.isNaN()) m_ang1 = test.doubleValue();
        test = new Double(Math.atan((v[1].y-v[6].y)/(v[1].x-v[6].x)));
        if((!test.isNaN())&&(test!=Math.PI/2)) m_ang2 = test.doubleValue();
  
        int[] x = new int[4];
        int[] y = new int[4];
        // Only one x-side wall is drawn. It is the left wall (corners 0, 3, 4, 7) when its top
        // edge 3-4 has a smaller summed rotated z than the right wall's top edge 2-5; otherwise it
        // is the right wall (1, 2, 5, 6).
        if (v[3].z+v[4].z < v[2].z+v[5].z) {
          x[0] = (int)v[0].x; x[1] = (int)v[3].x; x[2] = (int)v[4].x; x[3] = (int)v[7].x;
          y[0] = (int)v[0].y; y[1] = (int)v[3].y; y[2] = (int)v[4].y; y[3] = (int)v[7].y;
          gg.setColor(m_chartBackground);
          gg.fillPolygon(x,y,4);
          gg.setColor(getForeground());
          gg.drawPolygon(x,y,4);
        } else {
          x[0] = (int)v[1].x; x[1] = (int)v[2].x; x[2] = (int)v[5].x; x[3] = (int)v[6].x;
          y[0] = (int)v[1].y; y[1] = (int)v[2].y; y[2] = (int)v[5].y; y[3] = (int)v[6].y;
          gg.setColor(m_chartBackground);
          gg.fillPolygon(x,y,4);
          gg.setColor(getForeground());
          gg.drawPolygon(x,y,4);
        }
        // The z = -0.5 back wall and the y = -0.5 floor are always drawn, after the side wall.
        x[0] = (int)v[0].x; x[1] = (int)v[3].x; x[2] = (int)v[2].x; x[3] = (int)v[1].x;
        y[0] = (int)v[0].y; y[1] = (int)v[3].y; y[2] = (int)v[2].y; y[3] = (int)v[1].y;
        gg.setColor(m_chartBackground);
        gg.fillPolygon(x,y,4);
        gg.setColor(getForeground());
        gg.drawPolygon(x,y,4);
        x[0] = (int)v[0].x; x[1] = (int)v[1].x; x[2] = (int)v[6].x; x[3] = (int)v[7].x;
        y[0] = (int)v[0].y; y[1] = (int)v[1].y; y[2] = (int)v[6].y; y[3] = (int)v[7].y;
        gg.setColor(m_chartBackground);
        gg.fillPolygon(x,y,4);
        gg.setColor(getForeground());
        gg.drawPolygon(x,y,4);
  
        // draw labels and grid
        if (m_interval>0) { // make sure not 0
          int h = 0;
          // Pixels per unit of value along the back-left vertical edge, from corner 0 at the floor
          // to corner 3 at the top; subtracting ystep*i from a floor point lifts it to value i.
          double ystep = (v[0].y-v[3].y)/mult;
  
          // text
          gg.setColor(getForeground()); 
          int maxUnitW = 0;
          // Fonts scale with the zoom: at m_transZ 3.5 they keep their configured size, and at 7
          // they double.
          double scale = m_transZ/3.5;
          Font xf0 = new Font(getFont().getName(),getFont().getStyle(),(int)(getFont().getSize()*scale));
          gg.setFont(xf0);	
          // Marks interval multiples strictly below mult - 1. Example: m_maxVal 100 and m_interval
          // 25 give lines and labels at 25, 50 and 75 but none at 100, and the labels print as
          // doubles such as "25.0".
          for(double i=m_interval;i<(mult-1);i+=m_interval) {

            if (m_useGridLines) {  // grid
              gg.setColor(m_gridColor);
              // One line across the back wall at value i, plus one on the side wall chosen by the
              // sign of m_rotY.
              gg.drawLine((int)v[0].x,(int)(v[0].y-(ystep*i)),(int)v[1].x,(int)(v[1].y-(ystep*i)));
              if (m_rotY < 0) {
                gg.drawLine((int)v[7].x,(int)(v[7].y-(ystep*i)),(int)v[0].x,(int)(v[0].y-(ystep*i)));
              } else {
                gg.drawLine((int)v[1].x,(int)(v[1].y-(ystep*i)),(int)v[6].x,(int)(v[6].y-(ystep*i)));
              }
            }

            gg.setColor(getForeground());
            if (m_useIntervalLabels) {
              int w = strWidth(xf0, String.valueOf(i));
              // Widest label plus a 5-pixel gap, used below to keep the units label clear of the
              // numbers.
              if (w + 5 > maxUnitW) {
                maxUnitW = w + 5;
              }              
              
              // Labels go on both sides: left of one vertical edge, right-aligned by subtracting
              // w, and right of the opposite edge; the pair of edges depends on the sign of
              // m_rotY.
              if (m_rotY < 0) {
                gg.drawString(String.valueOf(i),(int)v[7].x-5-w,(int)(v[7].y-(ystep*i))+h/2);
                gg.drawString(String.valueOf(i),(int)v[1].x+5,(int)(v[1].y-(ystep*i))+h/2);
              } else {
                gg.drawString(String.valueOf(i),(int)v[0].x-5-w,(int)(v[0].y-(ystep*i))+h/2);
                gg.drawString(String.valueOf(i),(int)v[6].x+5,(int)(v[6].y-(ystep*i))+h/2);
              }
            }
          }  
          if (m_unitsLabel.length() != 0) { 
            gg.setColor(getForeground());
            scale = m_transZ/3.5;
            xf0 = new Font(m_unitsLabelFont.getName(), m_unitsLabelFont.getStyle(), (int)(m_unitsLabelFont.getSize()*scale));
            gg.setFont(xf0);
            h = xf0.getSize();
            if (m_rotY < 0) {
              // Vertical units label, placed maxUnitW + 2 pixels left of the axis and centred on
              // the wall's mid-height, assuming each character takes h pixels of height.
              vertText(gg, m_unitsLabel, xf0, (int)v[4].x - maxUnitW - 2, (int)((v[4].y + ((v[7].y-v[4].y)/2.0)) 
                  - (h * m_unitsLabel.length() / 2)), true);
            } else {
              vertText(gg, m_unitsLabel, xf0, (int)v[0].x - maxUnitW - 2, (int)((v[3].y + ((v[0].y-v[3].y)/2.0)) 
                  - (h * m_unitsLabel.length() / 2)), true);
            }
          }
        }
  
        // draw each set of squares. from back to the front, to get right depth cueing effect.
        if (m_verts != null) {
          // Row-centric data: v1 holds the projected tops and v2 the same x and z dropped to the
          // floor, so each side or end face is a quad between matching v1 and v2 points.
          if (m_rowCentric) {
            Vertex[][] v1 = new Vertex[m_rows.size()*2][m_columns.size()];
            Vertex[][] v2 = new Vertex[m_rows.size()*2][m_columns.size()];
            for(int i=0;i<m_rows.size()*2;i++) {
            	for (int j=0;j<m_columns.size();j++) {
            		v1[i][j] = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
            		v1[i][j] = v1[i][j].rotateY(cY, sY);
            		v1[i][j] = v1[i][j].rotateX(cX, sX);
            		v1[i][j].x *= m_transZ;
            		v1[i][j].y *= m_transZ;
            		v2[i][j] = new Vertex(m_verts[i][j].x,-0.5,m_verts[i][j].z);
            		v2[i][j] = v2[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
            		v2[i][j] = v2[i][j].rotateY(cY, sY);
            		v2[i][j] = v2[i][j].rotateX(cX, sX);
            		v2[i][j].x *= m_transZ;
            		v2[i][j].y *= m_transZ;
            	}
            }
            // Segments run from the last column (z = -0.5) toward column 0 (z = 0.5), with rows in
            // an order set by the sign of m_rotY, so nearer faces are painted over farther ones.
            for(int j=m_columns.size()-2;j>=0;j--) {
              if (m_rotY < 0) {
                for(int i2=0;i2<m_rows.size();i2++) {
                	int i = i2*2;
                	// The two segments meeting at the selected cell are left out of the cached
                	// image, leaving a gap that the selection overlay outlines with the pending
                	// value.
                	if ((i2!=m_selectedRow) || ((j!=m_selectedColumn)&&(j+1!=m_selectedColumn))) {
                    // Top face of the segment between columns j and j+1; the next call draws its
                    // right side (the i+1 edge) down to the floor.
                    drawPlane(gg,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                        v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                        v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                        v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, i / 2, j);
                    drawPlane(gg,v2[i+1][j].x,v2[i+1][j].y,m_verts[i+1][j].y,
                        v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                        v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                        v2[i+1][j+1].x,v2[i+1][j+1].y,m_verts[i+1][j+1].y, i / 2, j);
      
                    // End cap at column j, where nothing nearer covers the strip: at column 0, or
                    // on the segment just before the gap left by a selected cell in this row.
                    // Example: with column 3 selected, segments 3 and 2 are skipped, so segment 4
                    // draws its cap at column 4.
                    if ((j==0) || ((i2==m_selectedRow) && (j-1==m_selectedColumn))) {
                      drawPlane(gg,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                          v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                          v2[i+1][j].x,v2[i+1][j].y,m_verts[i+1][j].y,
                          v2[i][j].x,v2[i][j].y,m_verts[i][j].y, i / 2, j);
                    }
                	}
                }
              } else {
                for(int i2=m_rows.size()-1;i2>=0;i2--) {
                	int i = i2*2;
                	if ((i2!=m_selectedRow) || ((j!=m_selectedColumn)&&(j+1!=m_selectedColumn))) {
                    drawPlane(gg,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                        v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                        v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                        v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, i / 2, j);
                    // When m_rotY is not negative, the left side (the i edge) is drawn instead of
                    // the right.
                    drawPlane(gg,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                        v2[i][j].x,v2[i][j].y,m_verts[i][j].y,
                        v2[i][j+1].x,v2[i][j+1].y,m_verts[i][j+1].y,
                        v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, i / 2, j);
                    if ((j==0) || ((i2==m_selectedRow) && (j-1==m_selectedColumn))) {
                      drawPlane(gg,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                          v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                          v2[i+1][j].x,v2[i+1][j].y,m_verts[i+1][j].y,
                          v2[i][j].x,v2[i][j].y,m_verts[i][j].y, i / 2, j);
                    }
                	}
                }
              }
            }
          } else {
            // Column mode uses the same projection, with indices [column*2][row].
            Vertex[][] v1 = new Vertex[m_columns.size()*2][m_rows.size()];
            Vertex[][] v2 = new Vertex[m_columns.size()*2][m_rows.size()];
            for(int j=0;j<m_rows.size();j++) {
            	for (int i=0;i<m_columns.size()*2;i++) {
            		v1[i][j] = m_verts[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
            		v1[i][j] = v1[i][j].rotateY(cY, sY);
            		v1[i][j] = v1[i][j].rotateX(cX, sX);
            		v1[i][j].x *= m_transZ;
            		v1[i][j].y *= m_transZ;
            		v2[i][j] = new Vertex(m_verts[i][j].x,-0.5,m_verts[i][j].z);
            		v2[i][j] = v2[i][j].scale(m_scaleX, m_scaleY, m_scaleZ);
            		v2[i][j] = v2[i][j].rotateY(cY, sY);
            		v2[i][j] = v2[i][j].rotateX(cX, sX);
            		v2[i][j].x *= m_transZ;
            		v2[i][j].y *= m_transZ;
            	}
            }
            // Rows run from row 0 (z = -0.5) toward the last row (z = 0.5), so again the far end
            // is drawn first.
            for(int j=0;j<m_rows.size()-1;j++) {
              if (m_rotY < 0) {
                for(int i2=0;i2<m_columns.size();i2++) {
                	int i = i2*2;
                	// && binds tighter than ||, so a segment is drawn unless it touches the
                	// selected row (as row j or j+1) and also lies in the selected column.
                	if ((j!=m_selectedRow) && (j+1!=m_selectedRow) || (i2!=m_selectedColumn)) {
                    drawPlane(gg,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                        v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                        v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                        v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
                    drawPlane(gg,v2[i+1][j].x,v2[i+1][j].y,m_verts[i+1][j].y,
                        v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                        v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                        v2[i+1][j+1].x,v2[i+1][j+1].y,m_verts[i+1][j+1].y, j, i / 2);
                    // End cap at row j+1, the z = 0.5 end of the segment. It is drawn for the last
                    // segment, or before the gap when row j+2 is selected, because segments j+1
                    // and j+2 are then skipped.
                    if ((j==m_rows.size()-2) || ((i2==m_selectedColumn) && (j+2==m_selectedRow))) {
                      drawPlane(gg,v2[i][j+1].x,v2[i][j+1].y,m_verts[i][j+1].y,
                          v2[i+1][j+1].x,v2[i+1][j+1].y,m_verts[i+1][j+1].y,
                          v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                          v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
                    }
                	}
                }
              } else  {
                for(int i2=m_columns.size()-1;i2>=0;i2--) {
                	int i = i2*2;
                	if ((j!=m_selectedRow) && (j+1!=m_selectedRow) || (i2!=m_selectedColumn)) {
                    drawPlane(gg,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                        v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                        v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                        v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
                    drawPlane(gg,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                        v2[i][j].x,v2[i][j].y,m_verts[i][j].y,
                        v2[i][j+1].x,v2[i][j+1].y,m_verts[i][j+1].y,
                        v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
                    if ((j==m_rows.size()-2) || ((i2==m_selectedColumn) && (j+2==m_selectedRow))) {
                      drawPlane(gg,v2[i][j+1].x,v2[i][j+1].y,m_verts[i][j+1].y,
                          v2[i+1][j+1].x,v2[i+1][j+1].y,m_verts[i+1][j+1].y,
                          v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                          v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
                    }
                	}
                }
              }
            }
          }
  
          // axis labels
          int maxW = 0;
          // Axis labels go into the cache after the data so they sit on top. Strip labels sit at
          // the centre of each strip, just outside the z = 0.5 face. Labels along z go outside the
          // left edge, right-aligned, when m_rotY is positive, and outside the right edge
          // otherwise.
          if (m_rowCentric) {
            if (m_useRowLabels) {
              gg.setColor(getForeground());
              double scale = m_transZ/3.5;
              Font xf0 = new Font(m_rowLabelsFont.getName(),m_rowLabelsFont.getStyle(),(int)(m_rowLabelsFont.getSize()*scale));
              gg.setFont(xf0);
              for(int i=0;i<m_rowLabels.size();i++) { 
                // The 0.51 and -0.51 offsets place labels 0.01 cube units outside the faces.
                Vertex vert = new Vertex(m_sizeX*i-0.51+(m_sizeX/2.0),-0.5,0.51);
                vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                vert = vert.rotateY(cY, sY);
                vert = vert.rotateX(cX, sX);
                vertText(gg, (String)m_rowLabels.elementAt(i), xf0, (int)(vert.x*m_transZ), (int)(vert.y*m_transZ), false);  
              }
            }
            maxW = 0;
            if (m_useColumnLabels) {
              gg.setColor(getForeground()); 
              double scale = m_transZ/3.5;
              Font xf1 = new Font(m_columnLabelsFont.getName(),m_columnLabelsFont.getStyle(),(int)(m_columnLabelsFont.getSize()*scale));
              gg.setFont(xf1);
              for(int i=0;i<m_columnLabels.size();i++) { 								
                if (m_rotY > 0) {
                  Vertex vert = new Vertex(-0.51,-0.5,m_sizeZ*i-0.51);
                  vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                  vert = vert.rotateY(cY, sY);
                  vert = vert.rotateX(cX, sX);
                  // Label slot i runs upward from z = -0.51, while column j sits at z =
                  // m_sizeZ*(columns-1-j) - 0.5, so the column labels are read in reverse.
                  drawStringRight(gg, (String)m_columnLabels.elementAt(m_columnLabels.size()-1-i), (int)(vert.x*m_transZ)-10, (int)(vert.y*m_transZ));
                } else {
                  Vertex vert = new Vertex(0.51,-0.5,m_sizeZ*i-0.51);
                  vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                  // The 2.0 is added after scaling, so it is in scaled units, not cube units.
                  vert.z += 2.0;
                  vert = vert.rotateY(cY, sY);
                  vert = vert.rotateX(cX, sX);
                  gg.drawString((String)m_columnLabels.elementAt(m_columnLabels.size()-1-i), (int)(vert.x*m_transZ)+10, (int)(vert.y*m_transZ));
                }
              }
            }
          } else {
            maxW = 0;
            if (m_useColumnLabels) { 
              gg.setColor(getForeground());
              double scale = m_transZ/3.5;
              Font xf0 = new Font(m_columnLabelsFont.getName(),m_columnLabelsFont.getStyle(),(int)(m_columnLabelsFont.getSize()*scale));
              gg.setFont(xf0);
              for(int i=0;i<m_columnLabels.size();i++) { 
                Vertex vert = new Vertex(m_sizeX*i-0.51+(m_sizeX/2.0),-0.5,0.51);
                vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                vert = vert.rotateY(cY, sY);
                vert = vert.rotateX(cX, sX);
                vertText(gg, (String)m_columnLabels.elementAt(i), xf0, (int)(vert.x*m_transZ), (int)(vert.y*m_transZ), false);
              }
            }
            maxW = 0;
            if (m_useRowLabels) {
              gg.setColor(getForeground());
              double scale = m_transZ/3.5;
              Font xf1 = new Font(m_rowLabelsFont.getName(),m_rowLabelsFont.getStyle(),(int)(m_rowLabelsFont.getSize()*scale));
              gg.setFont(xf1);
              for(int i=0;i<m_rowLabels.size();i++) { 
                if (m_rotY > 0) {
                  Vertex vert = new Vertex(-0.51,-0.5,m_sizeZ*i-0.51);
                  vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                  vert = vert.rotateY(cY, sY);
                  vert = vert.rotateX(cX, sX);
                  // Row j sits at z = m_sizeZ*j - 0.5, so row labels are read in order.
                  drawStringRight(gg, (String)m_rowLabels.elementAt(i), (int)(vert.x*m_transZ)-10, (int)(vert.y*m_transZ));
                } else {
                  Vertex vert = new Vertex(0.51,-0.5,m_sizeZ*i-0.51);
                  vert = vert.scale(m_scaleX, m_scaleY, m_scaleZ);
                  vert.z += 2.0;
                  vert = vert.rotateY(cY, sY);
                  vert = vert.rotateX(cX, sX);
                  gg.drawString((String)m_rowLabels.elementAt(i), (int)(vert.x*m_transZ)+10, (int)(vert.y*m_transZ));
                }
              }
            }
          }
  
          // Front grid, drawn after the data so it overlays it: the two front vertical edges,
          // lines across the z = 0.5 face at each interval, and a line on the side opposite the
          // one used by the background grid.
          if ((m_gridLinesInForeground) && (m_useGridLines) && (m_interval>0)) { // draw gridlines
            double ystep = (v[7].y-v[4].y)/mult;
            gg.setColor(m_gridColor);
            gg.drawLine((int)v[7].x,(int)v[7].y,(int)v[4].x,(int)v[4].y);
            gg.drawLine((int)v[6].x,(int)v[6].y,(int)v[5].x,(int)v[5].y);
            for(double i=m_interval;i<(mult-1);i+=m_interval) { 
              gg.drawLine((int)v[7].x,(int)(v[7].y-(ystep*i)),(int)v[6].x,(int)(v[6].y-(ystep*i)));
              if (m_rotY < 0) {
                gg.drawLine((int)v[6].x,(int)(v[6].y-(ystep*i)),(int)v[1].x,(int)(v[1].y-(ystep*i)));
              } else {
                gg.drawLine((int)v[7].x,(int)(v[7].y-(ystep*i)),(int)v[0].x,(int)(v[0].y-(ystep*i)));
              }
            }
          }
        }
  
        // paintLabels runs inside the rebuild, so its output is cached with the rest.
        paintLabels(gg);
      }
      // Drawn on every paint; the title and selection are drawn directly on g afterwards, so they
      // change without a rebuild.
      g.drawImage(m_img,0,0,this);

      // title
      if (m_title.length() != 0) {
        g.setFont(m_titleFont);
        g.setColor(getForeground());
        double h1 = m_titleFont.getSize();
        double w1 = strWidth(m_titleFont, m_title);
        // Title centred across the full width, with its baseline at the font size plus 2 pixels
        // from the top.
        g.drawString(m_title, (int)((getSize().width/2)-(w1/2.0)), (int)(h1+2.0));   
      }
  
      // selected item, draw on top of image
      g.translate((int)m_transX,(int)m_transY);  // translate
      if (m_selected) {
        // During a drag, the edit value is recomputed from how far the pointer sits above the
        // stored top of the selected cell's left edge. That distance is converted with the pixels
        // per unit of the front-right vertical edge and added to the stored value.
        if (m_dragging) { // set by mouse drag -> update edit value
          Vertex vert;
          if (m_rowCentric) {
            vert = m_verts[m_selectedRow*2][m_selectedColumn];
          } else {
            vert = m_verts[m_selectedColumn*2][m_selectedRow];
          }
          vert = vert.scale(m_scaleX,m_scaleY,m_scaleZ);
          vert = vert.rotateY(cY,sY);
          vert = vert.rotateX(cX,sX);
          // Here z is zoomed as well, but only y is read.
          vert = vert.scale(m_transZ,m_transZ,m_transZ);
          if (m_round > 0) {
            // Adds half a step and truncates, rounding to a multiple of m_round. Example: stored
            // 40, a drag worth 7.3 and m_round 5 give (47.3 + 2.5)/5 = 9.96, truncated to 9, so
            // 45.
            m_edit.setDouble(((int)(((-(vert.y-m_dragY)/((v[5].y-v[6].y)/mult))+getValue(m_selectedRow,m_selectedColumn)+m_round/2.0)/m_round))*m_round);
          } else {
            m_edit.setDouble((-(vert.y-m_dragY)/((v[5].y-v[6].y)/mult))+getValue(m_selectedRow,m_selectedColumn));
          }
        }
        // Pending value in cube units, mapped the same way as in dataChanged.
        double val = m_edit.getDouble()/m_maxVal-0.5;
        if (m_rowCentric) {
          // Only a window around the selection is projected: the selected strip's two edges plus
          // one neighbour edge, and columns from two before to one after. Other entries stay null
          // and are never read below.
          int startRow = Math.max(0,m_selectedRow*2-1);
          int stopRow = Math.min(m_rows.size()*2-1,m_selectedRow*2+1);
          int startColumn = Math.max(0,m_selectedColumn-2);
          int stopColumn = Math.min(m_columns.size()-1,m_selectedColumn+1);
          Vertex[][] v1 = new Vertex[m_rows.size()*2][m_columns.size()];
          Vertex[][] v2 = new Vertex[m_rows.size()*2][m_columns.size()];
          for (int i=startRow;i<=stopRow;i++) {
            for (int j=startColumn;j<=stopColumn;j++) {
            	// The selected cell's two edge vertices are copied before their height is set, so
            	// m_verts is not modified; neighbours keep their stored height, so the outlined
            	// segments slope to the new value.
            	if((j==m_selectedColumn) && ((i==m_selectedRow*2) || (i-1==m_selectedRow*2))) {
            		v1[i][j] = new Vertex(m_verts[i][j].x,m_verts[i][j].y,m_verts[i][j].z);
            		v1[i][j].y = val;
            		v1[i][j] = v1[i][j].scale(m_scaleX,m_scaleY,m_scaleZ);
            	} else {
            		v1[i][j] = m_verts[i][j].scale(m_scaleX,m_scaleY,m_scaleZ);
            	}
            	v1[i][j] = v1[i][j].rotateY(cY,sY);
            	v1[i][j] = v1[i][j].rotateX(cX,sX);
            	v1[i][j].x *= m_transZ;
            	v1[i][j].y *= m_transZ;
            	v2[i][j] = new Vertex(m_verts[i][j].x,-0.5,m_verts[i][j].z);
            	v2[i][j] = v2[i][j].scale(m_scaleX,m_scaleY,m_scaleZ);
            	v2[i][j] = v2[i][j].rotateY(cY,sY);
            	v2[i][j] = v2[i][j].rotateX(cX,sX);
            	v2[i][j].x *= m_transZ;
            	v2[i][j].y *= m_transZ;
            }
          }
          int i=m_selectedRow*2;
          int j=m_selectedColumn;
          
          // The edit field follows the selected top point, 10 pixels to its right, in component
          // coordinates.
          m_edit.setLocation((int)v1[i][j].x+(int)m_transX+10,(int)v1[i][j].y+(int)m_transY);
          m_edit.requestFocus();
          // Outlines the top, both sides and the end cap of the segment toward the next column
          // when that column exists; after j-- the segment from the previous column gets the same
          // outlines.
          if ((i+1<m_rows.size()*2) && (j<m_columns.size()-1)) {
            drawPlaneSelected(g,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, i / 2, j);
            drawPlaneSelected(g,v2[i+1][j].x,v2[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                v2[i+1][j+1].x,v2[i+1][j+1].y,m_verts[i+1][j+1].y, i / 2, j);
            drawPlaneSelected(g,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                v2[i+1][j].x,v2[i+1][j].y,m_verts[i+1][j].y,
                v2[i][j].x,v2[i][j].y,m_verts[i][j].y, i / 2, j);
            drawPlaneSelected(g,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                v2[i][j].x,v2[i][j].y,m_verts[i][j].y,
                v2[i][j+1].x,v2[i][j+1].y,m_verts[i][j+1].y,
                v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, i / 2, j);
          }
          j--;
          if ((i+1<m_rows.size()*2) && (j>=0)) {
            drawPlaneSelected(g,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, i / 2, j);
            drawPlaneSelected(g,v2[i+1][j].x,v2[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                v2[i+1][j+1].x,v2[i+1][j+1].y,m_verts[i+1][j+1].y, i / 2, j);
            drawPlaneSelected(g,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                v2[i+1][j].x,v2[i+1][j].y,m_verts[i+1][j].y,
                v2[i][j].x,v2[i][j].y,m_verts[i][j].y, i / 2, j);
            drawPlaneSelected(g,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                v2[i][j].x,v2[i][j].y,m_verts[i][j].y,
                v2[i][j+1].x,v2[i][j+1].y,m_verts[i][j+1].y,
                v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, i / 2, j);
          }
        } else {
          // Column mode mirrors this, with the window over rows sel-2 to sel+1 and the selected
          // column's edges.
          int startRow = Math.max(0,m_selectedRow-2);
          int stopRow = Math.min(m_rows.size()-1,m_selectedRow+1);
          int startColumn = Math.max(0,m_selectedColumn*2-1);
          int stopColumn = Math.min(m_columns.size()*2-1,m_selectedColumn*2+1);
          Vertex[][] v1 = new Vertex[m_columns.size()*2][m_rows.size()];
          Vertex[][] v2 = new Vertex[m_columns.size()*2][m_rows.size()];
          for (int j=startRow;j<=stopRow;j++) {
            for (int i=startColumn;i<=stopColumn;i++) {
            	if((j==m_selectedRow) && ((i==m_selectedColumn*2) || (i-1==m_selectedColumn*2))) {
            		v1[i][j]=new Vertex(m_verts[i][j].x,m_verts[i][j].y,m_verts[i][j].z);
            		v1[i][j].y = val;
            		v1[i][j]=v1[i][j].scale(m_scaleX,m_scaleY,m_scaleZ);
            	} else {
            		v1[i][j] = m_verts[i][j].scale(m_scaleX,m_scaleY,m_scaleZ);
            	}
            	v1[i][j] = v1[i][j].rotateY(cY,sY);
            	v1[i][j] = v1[i][j].rotateX(cX,sX);
            	v1[i][j].x *= m_transZ;
            	v1[i][j].y *= m_transZ;
            	v2[i][j] = new Vertex(m_verts[i][j].x,-0.5,m_verts[i][j].z);
            	v2[i][j] = v2[i][j].scale(m_scaleX,m_scaleY,m_scaleZ);
            	v2[i][j] = v2[i][j].rotateY(cY,sY);
            	v2[i][j] = v2[i][j].rotateX(cX,sX);
            	v2[i][j].x *= m_transZ;
            	v2[i][j].y *= m_transZ;
            }
          }
          int i=m_selectedColumn*2;
          int j=m_selectedRow;
          
          m_edit.setLocation((int)v1[i][j].x+(int)m_transX+10,(int)v1[i][j].y+(int)m_transY);
          m_edit.requestFocus();
          // The segment toward the next row, and after j-- the one from the previous row, are each
          // outlined on top, on both sides and at the z = 0.5 end cap.
          if ((i+1<m_columns.size()*2) && (j+1<m_rows.size())) {
            drawPlaneSelected(g,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
            drawPlaneSelected(g,v2[i+1][j].x,v2[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                v2[i+1][j+1].x,v2[i+1][j+1].y,m_verts[i+1][j+1].y, j, i / 2);
            drawPlaneSelected(g,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                v2[i][j].x,v2[i][j].y,m_verts[i][j].y,
                v2[i][j+1].x,v2[i][j+1].y,m_verts[i][j+1].y,
                v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
            drawPlaneSelected(g,v2[i][j+1].x,v2[i][j+1].y,m_verts[i][j+1].y,
                v2[i+1][j+1].x,v2[i+1][j+1].y,m_verts[i+1][j+1].y,
                v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
          }
          j--;
          if ((i+1<m_columns.size()*2) && (j>=0)) {
            drawPlaneSelected(g,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
            drawPlaneSelected(g,v2[i+1][j].x,v2[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j].x,v1[i+1][j].y,m_verts[i+1][j].y,
                v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                v2[i+1][j+1].x,v2[i+1][j+1].y,m_verts[i+1][j+1].y, j, i / 2);
            drawPlaneSelected(g,v1[i][j].x,v1[i][j].y,m_verts[i][j].y,
                v2[i][j].x,v2[i][j].y,m_verts[i][j].y,
                v2[i][j+1].x,v2[i][j+1].y,m_verts[i][j+1].y,
                v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
            drawPlaneSelected(g,v2[i][j+1].x,v2[i][j+1].y,m_verts[i][j+1].y,
                v2[i+1][j+1].x,v2[i+1][j+1].y,m_verts[i+1][j+1].y,
                v1[i+1][j+1].x,v1[i+1][j+1].y,m_verts[i+1][j+1].y,
                v1[i][j+1].x,v1[i][j+1].y,m_verts[i][j+1].y, j, i / 2);
          }
        }
        // Undoes the translation applied above.
        g.translate(-(int)m_transX,-(int)m_transY);  // translate
      }
    } catch (Exception e) {}  // sanity
  }

  /**
   * m_img is not cleared here, so a cached image keeps its old style until something else triggers
   * a rebuild.
   */
  public void setWireframe(boolean wireframe) {
    m_wireframe = wireframe;
  }

  /**
   * Extends the inherited tool frame with an "Area 3D" panel bound to this chart and returns the
   * same frame.
   */
  public PVChartToolFrame showTools() {
    PVChartToolFrame frame = super.showTools();
    PVArea3DToolPanel tool = new PVArea3DToolPanel();
    tool.setChart(this);
    frame.addPanel("Area 3D", tool);
    return frame;
  }
}
