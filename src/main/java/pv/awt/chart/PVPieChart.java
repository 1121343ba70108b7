/*
 * Draws a grid of tilted, three-dimensional pie charts: one pie per row when m_rowCentric is set
 * (slices are that row's columns), otherwise one pie per column (slices are rows), with
 * m_piesAcross pies in each line of the grid. dataChanged computes the cell and pie geometry that
 * paint, dblClick and drag all depend on, so it has to run before them. paint caches the
 * unselected pies in the off-screen image m_img, rebuilding it only when m_img is null, and draws
 * the selected slice live on top of it. A double-click selects a slice by its angle. Dragging then
 * resizes that slice and feeds the implied value into m_edit; with Control held and no editing,
 * dragging rotates and tilts the pies. The setters only store values and neither clear m_img nor
 * recompute the layout.
 */
package pv.awt.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class PVPieChart extends PVChart{
	
	/**
	 * m_graphTop is the height of the title band, and the pie image is drawn below it; m_graphW
	 * and m_graphH are the size of that image.
	 */
	int m_graphTop=0,m_graphW=0,m_graphH=0;
	/**
	 * The effective number of pies per grid line, which dataChanged clamps to the number of pies;
	 * m_piesAcrossSetting keeps the requested value.
	 */
	int m_piesAcross=3;
	private int m_piesAcrossSetting=3;
	boolean m_labelsBelow=false;
	boolean m_showPercent=true;
	int m_rotate=0;
	/**
	 * Kept in [0,1] by setTilt and by the Control-drag. The ellipse height is m_pieW*(1-tilt) and
	 * the side depth is m_height*tilt pixels, so tilt .5 with height 20 gives 10 pixels of depth.
	 */
	double m_tilt=.5;
	int m_height=20;
	/**
	 * Pixel offset of each slice index (columns when row-centric, rows otherwise), stored as
	 * Integer; missing entries are padded with 0.
	 */
	Vector m_expand=new Vector();
	Color m_slicePercentColor=Color.darkGray;

	boolean m_useSlicePercentColorOpposites=false;
	Font m_percentFont=new Font("SansSerif",Font.BOLD,12);
	/**
	 * Step for rounding percent labels, so .25 gives quarter percents; zero or a negative value
	 * prints the unrounded percentage.
	 */
	double m_percentRound=.25;
	
	int m_pieW=0,m_pieH=0;
	int m_pieLeft=0,m_pieRight=0;
	int m_pieTop=0,m_pieBottom=0;
	int m_pieAreaW=0,m_pieAreaH=0;
	/**
	 * Extent in degrees of the selected slice, or of the slice being dragged; m_startAng is its
	 * start angle with the rotation included. Both are set when a slice is selected.
	 */
	double m_dragAng=-1;
	double m_startAng=-1;
	/**
	 * Largest value in m_expand; dataChanged reserves it as a margin on every side of each pie so
	 * exploded slices stay inside their cell.
	 */
	int m_maxExpand=0;
	
	public PVPieChart() {
		super();
		m_type=2;
	}
	
	void dataChanged(){
		super.dataChanged();
		try{
			// Without valid data the previous layout is left unchanged.
			if(!ok())
				return;
			m_graphTop=m_titleFont.getSize()+4;
			
			if(m_rowCentric){
				// With 5 rows and a setting of 3 this gives 3 across and ceil(5/3)=2 lines, so
				// each cell is half the height below the title.
				m_piesAcross=Math.min(m_piesAcrossSetting,m_rows.size());
				// Pads m_expand so every slice index has an entry before paint reads it.
				if(m_expand.size()<m_columns.size())
					for(int i=m_expand.size(); i<m_columns.size(); i++)
						m_expand.addElement(new Integer(0));
				m_pieAreaH=(getSize().height-m_graphTop)/(int)Math.ceil((float)m_rows.size()/m_piesAcross);
			}else{
				m_piesAcross=Math.min(m_piesAcrossSetting,m_columns.size());
				if(m_expand.size()<m_rows.size())
					for(int i=m_expand.size(); i<m_rows.size(); i++)
						m_expand.addElement(new Integer(0));
				m_pieAreaH=(getSize().height-m_graphTop)/(int)Math.ceil((float)m_columns.size()/m_piesAcross);
			}
			// If there are no pies, m_piesAcross is 0, this integer division throws, and the catch
			// below leaves the remaining fields unchanged.
			m_pieAreaW=getSize().width/m_piesAcross;
			
			m_pieLeft=m_maxExpand;
			m_pieRight=m_maxExpand;
			m_pieTop=m_maxExpand;
			m_pieBottom=m_maxExpand;
			// Side depth in pixels, reserved below the pie.
			int height=(int)(m_height*m_tilt);
			m_pieBottom+=height;
			if(m_rowCentric){
				if(m_useRowLabel)
					m_pieTop+=m_rowLabelsFont.getSize();
			}else if(m_useColumnLabel)
				m_pieTop+=m_columnLabelsFont.getSize();
			// The diameter is the smaller free width or height, minus 4. For a 200x150 cell with
			// no expansion, a 12-pixel label and 10 pixels of depth, this is min(200,128)-4=124,
			// and tilt .5 makes m_pieH 62.
			m_pieW=Math.min(m_pieAreaW-m_pieLeft-m_pieRight, m_pieAreaH-m_pieTop-m_pieBottom)-4;
			m_pieH=(int)(m_pieW*(1-m_tilt));
			
			m_graphW=getSize().width;
			m_graphH=getSize().height-m_graphTop;
			// Forces paint to rebuild the cached image with the new geometry.
			m_img=null;
		}catch(Exception e){}
	}
	
	void dblClick(int x,int y,boolean right){
		// With no selection a double-click selects a slice; with a selection, a left double-click
		// accepts the edit and a right one rejects it.
		if(!m_selected){
			if(m_rowCentric){
				int x2=x;
				int y2=y-m_graphTop;
				x2/=m_pieAreaW;
				y2/=m_pieAreaH;
				m_selectedRow=(y2*m_piesAcross)+x2;
				if(m_rows.size()>m_selectedRow && m_selectedRow>=0){
					// position of the click relative to the pie's center
					double x3=x%m_pieAreaW;
					x3=x3-m_pieAreaW/2;
					
					// Vertical offset from the pie's center; atan2 gets -y3 because screen y grows
					// downward.
					double y3=y%m_pieAreaH-m_graphTop-m_pieTop;
					y3+=m_pieBottom;
					y3=y3-m_pieAreaH/2;
						
					// Angle counterclockwise from three o'clock, the convention fillArc uses,
					// minus the rotation; adding 720 keeps it positive before %360. For example,
					// -30 degrees with rotate 45 gives 645%360=285.
					int ang2=(int)(720+toDegrees(Math.atan2(-y3,x3))-m_rotate)%360;
					double lastAng=0;
					m_selectedColumn=-1;
					double sum=getSumRowValue(m_selectedRow);
					// Walks the cumulative slice angles. The +1 tolerance absorbs rounding, and
					// because the loop never breaks, a click on a boundary picks the later slice.
					for(int i=0; i<m_columns.size(); i++){
						double ang=lastAng+ 360* getValue(m_selectedRow,i)/sum;
						if(ang2>=lastAng && ang2<=ang+1){
							m_selectedColumn=i;
							m_startAng=lastAng+m_rotate;
							m_dragAng=ang-lastAng;
						}
						lastAng=ang;
					}
					if(m_columns.size()>m_selectedColumn && m_selectedColumn>=0){
						m_selected=true;
						fireChartChanged(1);
						m_img=null;
						// The editor appears only when editing is allowed, since drag only changes
						// slices in that case.
						if(m_allowEditing){
							m_edit.setVisible(true);
							m_edit.requestFocus();
						}else{
							m_edit.setVisible(false);
						}
						repaint();
					}else{
						// A click outside every slice clears the selection completely.
						m_selectedRow=m_selectedColumn=-1;
						m_selected=false;
					}
				}else{
					m_selectedRow=m_selectedColumn=-1;
					m_selected=false;
				}
			}else{
				int x2=x;
				int y2=y-m_graphTop;
				x2/=m_pieAreaW;
				y2/=m_pieAreaH;
				m_selectedColumn=(y2*m_piesAcross)+x2;
				if(m_columns.size()>m_selectedColumn && m_selectedColumn>=0){
					// position of the click relative to the pie's center
					double x3=x%m_pieAreaW;
					x3=x3-m_pieAreaW/2;
					
					double y3=y%m_pieAreaH-m_graphTop-m_pieTop;
					y3+=m_pieBottom;
					y3=y3-m_pieAreaH/2;
						
					int ang2=(int)(720+toDegrees(Math.atan2(-y3,x3))-m_rotate)%360;
					double lastAng=0;
					m_selectedRow=-1;
					double sum=getSumColumnValue(m_selectedColumn);
					for(int i=0; i<m_rows.size(); i++){
						double ang=lastAng+ 360* getValue(i,m_selectedColumn)/sum;
						if(ang2>=lastAng && ang2<=ang+1){
							m_selectedRow=i;
							m_startAng=lastAng+m_rotate;
							m_dragAng=ang-lastAng;
						}
						lastAng=ang;
					}
					if(m_rows.size()>m_selectedRow && m_selectedRow>=0){
						m_selected=true;
						fireChartChanged(1);
						m_img=null;
						if(m_allowEditing){
							m_edit.setVisible(true);
							m_edit.requestFocus();
						}else{
							m_edit.setVisible(false);
						}
						repaint();
					}else{
						m_selectedRow=m_selectedColumn=-1;
						m_selected=false;
					}
				}else{
					m_selectedRow=m_selectedColumn=-1;
					m_selected=false;
				}
			}
		}else{
			if(!right)
				acceptSet();
			else
				rejectSet();
		}
	}
	
	void drag(MouseEvent e){
		// The first drag event only sets m_dragging. Later ones set m_dragAng to the pointer angle
		// measured from the slice start, so a start of 90 and a pointer at 180 give
		// (720+180-90)%360=90.
		if(m_selected && m_allowEditing){
			if(m_dragging){
				double x3=e.getX()%m_pieAreaW;
				x3=x3-m_pieAreaW/2;
				
				double y3=e.getY()%m_pieAreaH-m_graphTop-m_pieTop;
				y3+=m_pieBottom;
				y3=y3-m_pieAreaH/2;
					
				m_dragAng=(int)(720+toDegrees(Math.atan2(-y3,x3))-m_startAng)%360;
				m_dragAng=Math.max(0,m_dragAng);
				m_dragAng=Math.min(360,m_dragAng);
				
				repaint();
			}else{
				m_dragging=true;
				repaint();
			}
		}else{
			// control-drag rotates (horizontal) and tilts (vertical) the pies
			if(e.isControlDown()){
				// The first Control-drag event only records an anchor; later events apply the
				// movement since the previous event.
				if(m_dragX==-1){
					m_dragX=e.getX();
					m_dragY=e.getY();
				}else{
					// Each pixel of horizontal movement rotates by one degree; Java's % keeps the
					// sign, so the rotation can be negative.
					m_rotate-=(m_dragX-e.getX());
					m_rotate%=360;
					if(e.getY()-m_dragY!=0){
						// Vertical movement changes the tilt in proportion to the component
						// height: dragging up 50 pixels on a 500-pixel chart adds 0.1. The ellipse
						// height is kept at 5 or more.
						m_tilt+=(m_dragY-e.getY())/Double.valueOf((double)getSize().height);m_tilt=Math.min(m_tilt,1);
						m_tilt=Math.max(m_tilt,0);
						m_pieH=(int)(m_pieW*(1-m_tilt));
						m_pieH=Math.max(m_pieH,5);
					}
					m_img=null;
					repaint();
					m_dragX=e.getX();
					m_dragY=e.getY();
				}
			}else{
				// Releasing Control resets the anchor, so the next Control-drag does not jump.
				m_dragX=-1;
				m_dragY=-1;
			}
		}
	}
	
	public boolean getAutoColorPercent(){
		return m_useSlicePercentColorOpposites;
	}
	/**
	 * Vector.elementAt throws for an index that has never been padded or set.
	 */
	public int getExpand(int j){
		return ((Integer)m_expand.elementAt(j)).intValue();
	}
	public boolean getLabelsBelow(){
		return m_labelsBelow;
	}
	public Font getPercentFont(){
		return m_percentFont;
	}
	public double getPercentRound(){
		return m_percentRound;
	}
	public int getPieHeight(){
		return m_height;
	}
	public int getPiesAcross(){
		// Returns the requested count, not the clamped one used for layout.
		return m_piesAcrossSetting;
	}
	public int getRotate(){
		return m_rotate;
	}
	public boolean getShowPercent(){
		return m_showPercent;
	}
	public Color getSlicePercentColor(){
		return m_slicePercentColor;
	}
	public double getTilt(){
		return m_tilt;
	}
	public boolean getUseSlicePercentColorOpposites(){
		return m_useSlicePercentColorOpposites;
	}
	public void paint(Graphics g){
		super.paint(g);
		try{
		if(!ok())
			return;
		m_minVal=0;
		
		g.setColor(getBackground());
		g.fillRect(0,0,getSize().width,getSize().height);
		if(m_title.length()!=0){
			g.setFont(m_titleFont);
			g.setColor(getForeground());
			double h1=m_titleFont.getSize();
			double w1=strWidth(m_titleFont,m_title);
			g.drawString(m_title,(int)(getSize().width/2-w1/2),(int)h1+2);
		}
		// With no rows or columns only the title is drawn.
		if(m_rows.size()==0 || m_columns.size()==0)
			return;
		
		if(m_rowCentric){
			// The cached image holds every pie except the selected one, so a drag only repaints
			// the overlay.
			if(m_img==null){
				m_img=createImage(m_graphW,m_graphH);
				Graphics back=m_img.getGraphics();
				back.setColor(m_chartBackground);
				back.fillRect(0,0,m_graphW,m_graphH);
				int height=(int)(m_height*m_tilt);
				for(int j=0 ; j<m_rows.size(); j++){
					// Half of the leftover space in the cell, so the pie is centered in it.
					int centerX=(m_pieAreaW-m_pieW-m_pieLeft-m_pieRight)/2;
					int centerY=(m_pieAreaH-m_pieH-m_pieTop-m_pieBottom)/2;
					
					if(m_useRowLabels){
						back.setColor(getForeground());
						back.setFont(m_rowLabelsFont);
						int w=strWidth(m_rowLabelsFont,(String)m_rowLabels.elementAt(j));
						w=m_pieAreaW/2-w/2;
						// Labels go either at the foot of the cell or just above the pie, inset by
						// m_maxExpand.
						if(m_labelsBelow)
							back.drawString((String)m_rowLabels.elementAt(j),m_pieAreaW*(j%m_piesAcross)+w,m_pieAreaH*(j/m_piesAcross+1)-3-m_maxExpand);
						else
							back.drawString((String)m_rowLabels.elementAt(j),m_pieAreaW*(j%m_piesAcross)+w,m_pieAreaH*(j/m_piesAcross)-3+m_pieTop-m_maxExpand+centerY);
					}
					
					// The selected pie is left out here and drawn live below.
					if(!m_selected || m_selectedRow!=j){
						// Degrees per unit of value: with a sum of 40, a value of 10 takes 90
						// degrees.
						double mult=360/getSumRowValue(j);
						// stacked layers give the pie its depth; the top layer uses the plain color
						for(int k=0 ; k<=height ; k++){	
							double ang=0;
							// Starts one degree early, and non-expanded slices get one extra
							// degree, so neighbours overlap and integer truncation leaves no gaps.
							double lastAng=m_rotate-1;
							for(int i=0 ; i<m_columns.size() ; i++){
								back.setColor((getCellColor(j,i)));
								try{
									ang=getValue(j,i)*mult;
									
									int expX=0;
									int expY=0;
									// An expanded slice moves along its bisector. The y shift is
									// scaled by (1-tilt) to follow the flattened ellipse and
									// negated because screen y points down.
									int exp=((Integer)m_expand.elementAt(i)).intValue();
									if(exp>0){
										double ang2=lastAng+ang/2;
										expX=(int)(Math.cos(toRadians(ang2))*exp);
										expY=-(int)(Math.sin(toRadians(ang2))*exp*(1-m_tilt));
									}
									back.setColor(getCellColor(j,i).darker());
									if(i!=m_columns.size()-1){
										if(k==height)
											back.setColor(getCellColor(j,i));
										if(exp<=0)
											back.fillArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
													  m_pieAreaH*(j/m_piesAcross)+m_pieTop+height-k+expY+centerY,
													  m_pieW,
													  m_pieH,
													  (int)lastAng,
													  (int)(ang)+1);
										else
											back.fillArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
													  m_pieAreaH*(j/m_piesAcross)+m_pieTop+height-k+expY+centerY,
													  m_pieW,
													  m_pieH,
													  (int)lastAng,
													  (int)(ang));
									}else{
										// the last slice closes the circle
										ang=360+m_rotate-lastAng;
										if(k==height)
											back.setColor(getCellColor(j,i));
										back.fillArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
													  m_pieAreaH*(j/m_piesAcross)+m_pieTop+height-k+expY+centerY,
													  m_pieW,
													  m_pieH,
													  (int)lastAng,
													  ((int)ang));
									}
									// Fills the slice again one degree later with one extra
									// degree, in the current color, to cover seams between arcs.
									back.fillArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
											  m_pieAreaH*(j/m_piesAcross)+m_pieTop+height-k+expY+centerY,
											  m_pieW,
											  m_pieH,
											  ((int)lastAng)+1,
											  ((int)(ang))+1);
									lastAng+=ang;
								}catch(Exception ex){}
							}
						}
					}
					// Percent labels go at 70% of the ellipse radius along each slice's bisector,
					// and only for positive values; the angle here starts exactly at m_rotate.
					if(m_showPercent && j!=m_selectedRow){
						try{
							double lastAng=m_rotate;
							for(int i=0 ; i<m_columns.size() ; i++){
								double ang=360*getValue(j,i)/getSumRowValue(j);
								if(getValue(j,i)>0){
									int expX=0;
									int expY=0;
									int exp=((Integer)m_expand.elementAt(i)).intValue();
									if(exp>0){
										double ang2=lastAng+ang/2;
										expX=(int)(Math.cos(toRadians(ang2))*exp);
										expY=-(int)(Math.sin(toRadians(ang2))*exp*(1-m_tilt));
									}
									String percent;
									if(m_percentRound>0)
										percent=((int)((ang*100/360+m_percentRound/2)/m_percentRound)*m_percentRound)+"%";
									else
										percent=(ang*100/360)+"%";
									
									int h=m_columnLabelsFont.getSize();
									int w=strWidth(m_columnLabelsFont,percent);
									// The negated angle turns math orientation into screen
									// coordinates; -w/4 and +h/4 roughly center the text using the
									// label font's size.
									int x=(int)(Math.cos(toRadians(-(lastAng+ang/2)))*(m_pieW/2*.7))+expX-w/4;
									int y=(int)(Math.sin(toRadians(-(lastAng+ang/2)))*(m_pieH/2*.7))+expY+h/4;
									back.setFont(m_percentFont);
									if(m_useSlicePercentColorOpposites){
										Color clr=getCellColor(j,i);
										// Uses the RGB complement of the slice color so the label
										// contrasts with it.
										back.setColor(new Color(255-clr.getRed(),255-clr.getGreen(),255-clr.getBlue()));
									}else{
										back.setColor(m_slicePercentColor);
									}
									back.drawString(percent,(m_pieAreaW*(j%m_piesAcross))+m_pieLeft+centerX+(m_pieW/2)+x,(m_pieAreaH*(j/m_piesAcross))+m_pieTop+centerY+m_pieH/2+y);
								}
								lastAng+=ang;
							}
						}catch(Exception ex){}
					}
				}
			}
			// The image is drawn again on every paint, and the selection is then drawn over it
			// directly.
			g.drawImage(m_img,0,m_graphTop,this);
			if(m_selected){
				// Without editing, the selected slice always shows its actual data angle instead
				// of a dragged one.
				if(!m_allowEditing){
					double mult=360/getSumRowValue(m_selectedRow);
					m_dragAng=getValue(m_selectedRow,m_selectedColumn)*mult;

				}
				int j=m_selectedRow;
				double mult=360/getSumRowValue(j);
				int centerX=(m_pieAreaW-m_pieW-m_pieLeft-m_pieRight)/2;
				int centerY=(m_pieAreaH-m_pieH-m_pieTop-m_pieBottom)/2;
				int height=(int)(m_height*m_tilt);
				
				g.setColor(m_selectedColor);
				// Outlines the top and the bottom of the selected pie's depth in the selection
				// color.
				g.drawOval(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft,
					m_pieAreaH*(j/m_piesAcross)+m_pieTop+centerY+m_graphTop,
					m_pieW,
					m_pieH);

				g.drawOval(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft,
					m_pieAreaH*(j/m_piesAcross)+m_pieTop+centerY+m_graphTop+height,
					m_pieW,
					m_pieH);
				
				int expX=0;
				int expY=0;
				int exp=((Integer)m_expand.elementAt(m_selectedColumn)).intValue();
				if(exp>0){
					double ang2=m_startAng+m_dragAng/2;
					expX=(int)(Math.cos(toRadians(ang2))*exp);
					expY=-(int)(Math.sin(toRadians(ang2))*exp*(1-m_tilt));
				}
				g.setColor(getCellColor(m_selectedRow,m_selectedColumn).darker());

				// Draws the dragged slice as a dark edge at the bottom, then fills it at the top.
				g.drawArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
					m_pieAreaH*(j/m_piesAcross)+m_pieTop+expY+centerY+m_graphTop+height,
					m_pieW,
					m_pieH,
					(int)m_startAng,
					(int)m_dragAng);
				g.setColor(getCellColor(m_selectedRow,m_selectedColumn));
				g.fillArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
					m_pieAreaH*(j/m_piesAcross)+m_pieTop+expY+centerY+m_graphTop,
					m_pieW,
					m_pieH,
					(int)m_startAng,
					(int)m_dragAng);

				double ang=m_dragAng;
				
				expX=0;
				expY=0;
				exp=((Integer)m_expand.elementAt(m_selectedColumn)).intValue();
				double ang2=m_startAng+ang/2;
				if(exp>0){
					expX=(int)(Math.cos(toRadians(ang2))*exp);
					expY=-(int)(Math.sin(toRadians(ang2))*exp*(1-m_tilt));
				}
				String percent;
				if(m_percentRound>0)
					percent=((int)((ang*100/360+m_percentRound/2)/m_percentRound)*m_percentRound)+"%";
				else
					percent=(ang*100/360)+"%";
				
				int h=m_columnLabelsFont.getSize();
				int w=strWidth(m_columnLabelsFont,percent);

				int x=(int)(Math.cos(toRadians(-(ang2)))*(m_pieW/2*.7))+expX-w/4;
				int y=(int)(Math.sin(toRadians(-(ang2)))*(m_pieH/2*.7))+expY+h/4;
				g.setFont(m_percentFont);
				if(m_useSlicePercentColorOpposites){
					Color clr=getCellColor(j,m_selectedColumn);
					g.setColor(new Color(255-clr.getRed(),255-clr.getGreen(),255-clr.getBlue()));
				}else{
					g.setColor(m_slicePercentColor);
				}
				g.drawString(percent,(m_pieAreaW*(j%m_piesAcross))+m_pieLeft+centerX+(m_pieW/2)+x,(m_pieAreaH*(j/m_piesAcross))+m_pieTop+centerY+m_pieH/2+y+m_graphTop);
				
				// value the selected slice would need to cover the dragged angle
				try{
					// val is the sum of the other slices, and the edit value is the v that makes
					// v/(val+v) equal dragAng/360. With others summing to 30 and a drag of 90
					// degrees: 30*100/75-30=10, which is 25% of 40. m_round snaps the result to
					// its nearest multiple.
					double val=getSumRowValue(m_selectedRow)-getValue(m_selectedRow,m_selectedColumn);
					if(m_round>0)
						m_edit.setDouble((int)((val*(100/(100-m_dragAng*100/360))-val+(m_round/2))/m_round)*m_round);
					else
						m_edit.setDouble(val*(100/(100-m_dragAng*100/360))-val);
				}catch(Exception ex){}
				// Puts the editor at the top-left corner of the selected pie's cell.
				m_edit.setLocation(m_pieAreaW*(m_selectedRow%m_piesAcross),m_graphTop+m_pieAreaH*(m_selectedRow/m_piesAcross));
				m_edit.requestFocus();
			}
		}else{
			// Mirrors the row-centric branch with roles swapped: one pie per column, with rows as
			// slices and as indexes into m_expand.
			if(m_img==null){
				m_img=createImage(m_graphW,m_graphH);
				Graphics back=m_img.getGraphics();			
				back.setColor(m_chartBackground);
				back.fillRect(0,0,m_graphW,m_graphH);
				
				int height=(int)(m_height*m_tilt);
				for(int j=0 ; j<m_columns.size(); j++){
					int centerX=(m_pieAreaW-m_pieW-m_pieLeft-m_pieRight)/2;
					int centerY=(m_pieAreaH-m_pieH-m_pieTop-m_pieBottom)/2;
					
					if(m_useColumnLabels){
						back.setColor(getForeground());
						back.setFont(m_columnLabelsFont);
						int w=strWidth(m_columnLabelsFont,(String)m_columnLabels.elementAt(j));
						w=m_pieAreaW/2-w/2;
						if(m_labelsBelow)
							back.drawString((String)m_columnLabels.elementAt(j),m_pieAreaW*(j%m_piesAcross)+w,m_pieAreaH*(j/m_piesAcross+1)-3-m_maxExpand);
						else
							back.drawString((String)m_columnLabels.elementAt(j),m_pieAreaW*(j%m_piesAcross)+w,m_pieAreaH*(j/m_piesAcross)-3+m_pieTop-m_maxExpand+centerY);
					}
					
					if(!m_selected || m_selectedColumn!=j){
						double mult=360/getSumColumnValue(j);
						// stacked layers give the pie its depth; the top layer uses the plain color
						for(int k=0 ; k<=height ; k++){	
							double ang=0;
							double lastAng=m_rotate-1;
							for(int i=0 ; i<m_rows.size() ; i++){
								back.setColor((getCellColor(i,j)));
								try{
									ang=getValue(i,j)*mult;
									
									int expX=0;
									int expY=0;
									// Expansion is looked up by row, because rows are the slices
									// here.
									int exp=((Integer)m_expand.elementAt(i)).intValue();
									if(exp>0){
										double ang2=lastAng+ang/2;
										expX=(int)(Math.cos(toRadians(ang2))*exp);
										expY=-(int)(Math.sin(toRadians(ang2))*exp*(1-m_tilt));
									}
									back.setColor(getCellColor(i,j).darker());
									if(i!=m_rows.size()-1){
										if(k==height)
											back.setColor((getCellColor(i,j)));
										if(exp<=0)
											back.fillArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
													  m_pieAreaH*(j/m_piesAcross)+m_pieTop+height-k+expY+centerY,
													  m_pieW,
													  m_pieH,
													  (int)lastAng,
													  ((int)(ang))+1);
										else
											back.fillArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
													  m_pieAreaH*(j/m_piesAcross)+m_pieTop+height-k+expY+centerY,
													  m_pieW,
													  m_pieH,
													  (int)lastAng,
													  ((int)ang));
									}else{
										// the last slice closes the circle
										ang=360+m_rotate-lastAng;
										if(k==height)
											back.setColor((getCellColor(i,j)));
										back.fillArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
											  m_pieAreaH*(j/m_piesAcross)+m_pieTop+height-k+expY+centerY,
											  m_pieW,
											  m_pieH,
											  (int)lastAng,
											  ((int)ang));
									}
									lastAng+=ang;
								}catch(Exception ex){}
							}
						}
					}
					if(m_showPercent && j!=m_selectedColumn){
						try{
							double lastAng=m_rotate;
							for(int i=0 ; i<m_rows.size() ; i++){
								double ang=360*getValue(i,j)/getSumColumnValue(j);
								if(getValue(i,j)>0){
									int expX=0;
									int expY=0;
									int exp=((Integer)m_expand.elementAt(i)).intValue();
									if(exp>0){
										double ang2=lastAng+ang/2;
										expX=(int)(Math.cos(toRadians(ang2))*exp);
										expY=-(int)(Math.sin(toRadians(ang2))*exp*(1-m_tilt));
									}
									String percent;
									if(m_percentRound>0)
										percent=((int)((ang*100/360+m_percentRound/2)/m_percentRound)*m_percentRound)+"%";
									else
										percent=(ang*100/360)+"%";
									
									// The row label font sizes the percent text in this
									// orientation.
									int h=m_rowLabelsFont.getSize();
									int w=strWidth(m_rowLabelsFont,percent);
									int x=(int)(Math.cos(toRadians(-(lastAng+ang/2)))*(m_pieW/2*.7))+expX-w/4;
									int y=(int)(Math.sin(toRadians(-(lastAng+ang/2)))*(m_pieH/2*.7))+expY+h/4;
									back.setFont(m_percentFont);
									if(m_useSlicePercentColorOpposites){
										Color clr=getCellColor(i,j);
										back.setColor(new Color(255-clr.getRed(),255-clr.getGreen(),255-clr.getBlue()));
									}else{
										back.setColor(m_slicePercentColor);
									}
									back.drawString(percent,(m_pieAreaW*(j%m_piesAcross))+m_pieLeft+centerX+(m_pieW/2)+x,(m_pieAreaH*(j/m_piesAcross))+m_pieTop+centerY+m_pieH/2+y);
								}
								lastAng+=ang;
							}
						}catch(Exception ex){}
					}
				}
			}
			g.drawImage(m_img,0,m_graphTop,this);
			if(m_selected){
				// Without editing, the selected slice shows its real data angle.
				if(!m_allowEditing){
					double mult=360/getSumColumnValue(m_selectedColumn);
					m_dragAng=getValue(m_selectedRow,m_selectedColumn)*mult;
				}
				int j=m_selectedColumn;
				double mult=360/getSumColumnValue(j);
				int centerX=(m_pieAreaW-m_pieW-m_pieLeft-m_pieRight)/2;
				int centerY=(m_pieAreaH-m_pieH-m_pieTop-m_pieBottom)/2;
				int height=(int)(m_height*m_tilt);
				
				g.setColor(m_selectedColor);
				g.drawOval(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft,
					m_pieAreaH*(j/m_piesAcross)+m_pieTop+centerY+m_graphTop,
					m_pieW,
					m_pieH);

				g.drawOval(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft,
					m_pieAreaH*(j/m_piesAcross)+m_pieTop+centerY+m_graphTop+height,
					m_pieW,
					m_pieH);
				
				int expX=0;
				int expY=0;
				int exp=((Integer)m_expand.elementAt(m_selectedRow)).intValue();
				if(exp>0){
					double ang2=m_startAng+m_dragAng/2;
					expX=(int)(Math.cos(toRadians(ang2))*exp);
					expY=-(int)(Math.sin(toRadians(ang2))*exp*(1-m_tilt));
				}
				g.setColor(getCellColor(m_selectedRow,m_selectedColumn).darker());

				g.drawArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
					m_pieAreaH*(j/m_piesAcross)+m_pieTop+expY+centerY+m_graphTop+height,
					m_pieW,
					m_pieH,
					(int)m_startAng,
					(int)m_dragAng);
				g.setColor(getCellColor(m_selectedRow,m_selectedColumn));
				g.fillArc(centerX+m_pieAreaW*(j%m_piesAcross)+m_pieLeft+expX,
					m_pieAreaH*(j/m_piesAcross)+m_pieTop+expY+centerY+m_graphTop,
					m_pieW,
					m_pieH,
					(int)m_startAng,
					(int)m_dragAng);

				double ang=m_dragAng;
				
				expX=0;
				expY=0;
				exp=((Integer)m_expand.elementAt(m_selectedRow)).intValue();
				double ang2=m_startAng+ang/2;
				if(exp>0){
					expX=(int)(Math.cos(toRadians(ang2))*exp);
					expY=-(int)(Math.sin(toRadians(ang2))*exp*(1-m_tilt));
				}
				String percent;
				if(m_percentRound>0)
					percent=((int)((ang*100/360+m_percentRound/2)/m_percentRound)*m_percentRound)+"%";
				else
					percent=(ang*100/360)+"%";
				
				int h=m_rowLabelsFont.getSize();
				int w=strWidth(m_rowLabelsFont,percent);
				int x=(int)(Math.cos(toRadians(-(ang2)))*(m_pieW/2*.7))+expX-w/4;
				int y=(int)(Math.sin(toRadians(-(ang2)))*(m_pieH/2*.7))+expY+h/4;
				g.setFont(m_percentFont);
				if(m_useSlicePercentColorOpposites){
					Color clr=getCellColor(m_selectedRow,j);
					g.setColor(new Color(255-clr.getRed(),255-clr.getGreen(),255-clr.getBlue()));
				}else{
					g.setColor(m_slicePercentColor);
				}
				g.drawString(percent,(m_pieAreaW*(j%m_piesAcross))+m_pieLeft+centerX+(m_pieW/2)+x,(m_pieAreaH*(j/m_piesAcross))+m_pieTop+centerY+m_pieH/2+y+m_graphTop);
				
				// value the selected slice would need to cover the dragged angle
				try{
					// Same inversion as for rows: the value that would make the selected slice
					// fill m_dragAng of the circle.
					double val=getSumColumnValue(m_selectedColumn)-getValue(m_selectedRow,m_selectedColumn);
					if(m_round>0)
						m_edit.setDouble((int)((val*(100/(100-m_dragAng*100/360))-val+(m_round/2))/m_round)*m_round);
					else
						m_edit.setDouble(val*(100/(100-m_dragAng*100/360))-val);
				}catch(Exception ex){}
				
				m_edit.setLocation(m_pieAreaW*(j%m_piesAcross),m_graphTop+m_pieAreaH*(j/m_piesAcross));
				m_edit.requestFocus();
			}
		
		}
		// Runs after all the pies; any exception earlier in paint skips it because of the outer
		// catch.
		paintLabels(g);
		}catch(Exception e){}
	}
	public void setAutoColorPercent(boolean bool){
		m_useSlicePercentColorOpposites=bool;
	}
	/**
	 * Pads with zeros up to piece, then recomputes the maximum over all entries. The margins only
	 * change at the next dataChanged.
	 */
	public void setExpand(int amount,int piece){
		if(m_expand.size()<=piece)
			for(int i=m_expand.size(); i<=piece; i++)
				m_expand.addElement(new Integer(0));
		m_expand.setElementAt(new Integer(amount),piece);
		m_maxExpand=0;
		for(int i=0 ; i<m_expand.size(); i++)
			if(m_maxExpand<((Integer)m_expand.elementAt(i)).intValue())
				m_maxExpand=((Integer)m_expand.elementAt(i)).intValue();
	}
	public void setLabelsBelow(boolean bool){
		m_labelsBelow=bool;
	}
	public void setPercentFont(Font val){
		m_percentFont=val;
	}
	public void setPercentRound(double val){
		m_percentRound=val;
	}
	public void setPieHeight(int height){
		m_height=height;
	}
	/**
	 * The effective count is clamped again by the next dataChanged.
	 */
	public void setPiesAcross(int number){
		m_piesAcrossSetting=number;
		m_piesAcross=number;
	}
	public void setRotate(int rot){
		m_rotate=rot;
	}
	public void setShowPercent(boolean bool){
		m_showPercent=bool;
	}
	public void setSlicePercentColor(Color clr){
		m_slicePercentColor=clr;
	}
	/**
	 * Clamps to [0,1], the range the pie height formula expects.
	 */
	public void setTilt(double tilt){
		tilt=Math.max(0,tilt);
		m_tilt=Math.min(1,tilt);
	}
	public void setUseSlicePercentColorOpposites(boolean val){
		m_useSlicePercentColorOpposites=val;
	}
	/**
	 * Adds a "Pie Chart" tab holding a PVPieToolPanel bound to this chart to the frame built by
	 * the parent class.
	 */
	public PVChartToolFrame showTools(){
		PVChartToolFrame frame=super.showTools();
		PVPieToolPanel tool=new PVPieToolPanel();
		tool.setChart(this);
		frame.addPanel("Pie Chart",tool);
		return frame;
	}
	/**
	 * Radians to degrees, used with atan2 in dblClick and drag.
	 */
	double toDegrees(double rad){
		return rad/(Math.PI/180);
	}
	double toRadians(double deg){
		return deg * (Math.PI/180);
	}
}
