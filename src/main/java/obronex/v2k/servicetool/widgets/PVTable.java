/*
 * Extends the library table so that a cell with an image is drawn as that image, aligned by its
 * column and centred vertically, with grid lines drawn over it. Cells without an image are painted
 * by the superclass. The last image painted is kept in a field so disposeObject can flush it.
 */
package obronex.v2k.servicetool.widgets;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import pv.awt.PVColumn;
import pv.awt.PVRow;

public class PVTable extends pv.awt.PVTable {
  /**
   * Holds whichever cell image was painted last. paintCell overwrites it and disposeObject flushes
   * it.
   */
  private transient Image m_img = null;
    
  
	/**
	 * Sends one colour to three places: the component background, the library's back colour and
	 * the scroll colour.
	 */
	public void setBackground(Color c) {
		super.setBackground(c);
		super.setBackColor(c);
		m_scrollColor=c;
		
	}
  
  /**
   * Flushes the cached image, then calls getCell for every row and column of the model. Any
   * exception is printed, not thrown.
   */
  public void disposeObject() {
		try {
			if (m_img!=null)
				m_img.flush();
			int rowcount = m_model.getRowCount();
			int colcount = m_model.getColumnCount();
			for (int i=0; i<rowcount; i++) {
				for (int u=0; u<colcount; u++) {
					getCell(i,u);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
  
	/**
	 * Exceptions are printed and swallowed, so a failing cell leaves the rest of the table
	 * painting.
	 */
	protected void paintCell(Graphics g, Rectangle r, int iRow, int iCol) {
		try {
			if (!isCellVisible(iRow, iCol)) {
				return;
			}
			PVColumn col = m_model.getColumn(iCol);
			PVRow row = m_model.getRow(iRow);
			if (row==null || col==null)
				return;
			m_img = getCell(iRow, iCol).getImage();		
			if (m_img!=null) {
				int imageH = m_img.getHeight(null);
				int imageW = m_img.getWidth(null);
				// The cell size is clamped to at least 1 for the alignment maths. For example, a
				// cell 20 high with an image 16 high gives a y offset of (20-16)/2 = 2.
				int drawH = (r.height>1) ? r.height : 1;
				int drawW = (r.width>1) ? r.width : 1;
	
				//paint background
				g.setColor(getBackground());
				g.fillRect(r.x,r.y, r.width, r.height);
	
				//paint image
				Rectangle old = g.getClipBounds();
				// Clipping to the cell cuts off any part of an image that is larger than the cell.
				// The old clip is put back after drawing.
				g.setClip(r);
				switch (col.getAlignment())
				{
					case PVColumn.COLUMN_LEFT : {
					g.drawImage(m_img, r.x, r.y + (drawH - imageH)/2, null, null);
				break;
			}
					case PVColumn.COLUMN_CENTER: {
						// For example, r.x = 10, a cell 100 wide and an image 20 wide give x = 10
						// + 50 - 10 = 50.
						g.drawImage(m_img, r.x + drawW/2 - imageW/2, r.y + (drawH - imageH)/2, null, null);
				break;
			}
					case PVColumn.COLUMN_RIGHT: {
						g.drawImage(m_img, r.x + drawW - imageW, r.y + (drawH - imageH)/2, null, null);
						break;
					}
					default : {
						// Any other alignment value draws the image left-aligned, like
						// COLUMN_LEFT, but with the three-argument drawImage.
						g.drawImage(m_img, r.x, r.y + (drawH - imageH)/2, null);
					}
				}
				g.setClip(old);
				//paint grids
				g.setColor(getGridLineColor());
				// The rectangle passed in is shrunk by one pixel so the grid line falls on the
				// cell's last column or row. This changes the caller's Rectangle.
				if (getVertGridLines()) {
					r.width-=1;
				}
				if (getHorzGridLines()) {
					r.height-=1;
				}
				int iW = r.x + r.width;
				int iH = r.y + r.height;
				if (getVertGridLines()) {
					g.drawLine(iW, r.y, iW, iH);
				}
				if (getHorzGridLines()) {
					g.drawLine(r.x, iH, iW, iH);
				}
			}
			else {
				//paint original
				super.paintCell(g, r, iRow, iCol);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
