/*
 * Splits the rows of a parent table into several narrower tables, one per split element.
 * createObject keeps the parent GUITable as the source, and each GUISplitElement child registers
 * itself through addSplitElement. loadData then reads each element's lower and upper limit and
 * works out a table width and column widths from the source table's attributes. It adds a row of
 * titles and a row of tables to the container and moves each label and text field pair out of the
 * source into the table whose range holds the field's write value. refresh and update reach the
 * new tables only after loadData has finished.
 */
package obronex.v2k.servicetool.gui;

import com.sun.java.util.collections.HashMap;

import obronex.servicetool.businessLayer.helpers.PersistentData;
import obronex.v2k.servicetool.parser.AttributeConst;
import obronex.v2k.servicetool.parser.AttributeValueConst;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.viewSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Splits the rows of a source table into several tables, one per split element.
 *
 */
public class GUISplitPane extends GUIComponent implements AttributeConst,
		AttributeValueConst {
	private GUITable sourceTable;

	private Vector<GUISplitElement> splitElements = new Vector<GUISplitElement>();

	private Vector<GUITable> tables;

	/**
	 * Stays false, and tables stays null, until loadData completes, so refresh and update do
	 * nothing before then.
	 */
	private boolean ready;

	public void addSplitElement(GUISplitElement element) {

		splitElements.add(element);

	}

	public void refresh(boolean p_bEnabled) {
		if (ready) {

			for (GUITable table : tables) {
				table.refresh(p_bEnabled);

			}
		}
	}

	public void update() {
		if (ready) {

			for (GUITable table : tables) {
				table.update();
			}
		}
	}

	/**
	 * @return true
	 */
	public boolean handleAttributes() {
		return true;
	}

	/**
	 * @return true
	 */
	public boolean handleContent() {
		return true;
	}

	/**
	 * Remembers the parent table as source of the split.
	 * 
	 * @param parent
	 * @return true if the parent is a GUITable
	 */
	protected boolean createObject(GUIObject parent) {
		boolean status = false;

		if (parent instanceof GUITable) {
			sourceTable = (GUITable) parent;
			status = true;
		}

		return status;
	}

	/**
	 * Creates one label and one table per split element in the container and
	 * distributes the rows of the source table among them.
	 * 
	 * @param container
	 */
	public void loadData(GUIContainer container) {

		int count = splitElements.size();

		// With no split elements or no source table, nothing is created and ready stays false.
		if (count == 0)
			return;

		if (sourceTable == null)
			return;

		tables = new Vector<GUITable>();

		// This map is changed with put below, and that same map is given to every new label and
		// table.
		HashMap atts = sourceTable.getAttributes();
		Vector<Integer> lowerLimits = new Vector<Integer>();
		Vector<Integer> upperLimits = new Vector<Integer>();
		// loop through all splitElements and get lowerlimit and upperlimit
		for (int j = 0; j < splitElements.size(); j++) {
			String lowerLimitsString = splitElements.elementAt(j)
					.getAttributeValue("lowerlimit");
			String upperLimitsString = splitElements.elementAt(j)
					.getAttributeValue("upperlimit");
			if (lowerLimitsString != null) {
				// A missing limit is reported and kept as null, so later indices stay aligned; a
				// value that is not a number throws out of loadData.
				lowerLimits.add(j, Integer.parseInt(lowerLimitsString));
			}else{
				ErrorHandler.report(ErrorHandler.ERROR,"attribute lowerlimit not pressent","");
				lowerLimits.add(j, null);
			}
			if (upperLimitsString != null) {
				upperLimits.add(j, Integer.parseInt(upperLimitsString));
			}else{
				ErrorHandler.report(ErrorHandler.ERROR,"attribute upperlimit not pressent","");
				upperLimits.add(j, null);
			}
		}
		// A width that is missing or not a number leaves 0, which leads to the fallback width of
		// 118.
		int width = 0;
		if (atts.get("ak2:width") != null) {
			try {
			width = Integer.parseInt((String) atts.get("ak2:width"));
			} catch (Exception e) {
				
			}
		}

		int newWidth;
		// For example, width 600 with 3 elements gives 600 / 3 - 2 = 198 for each table.
		if (width > 0)
			newWidth = (width / count) - 2; // width/count minus 2 to get a gap,
											// to implement border
		else
			newWidth = 118;
		int colWidthL = 0;
		int colWidthR = 0;
		String colString = (String) atts.get("ak2:colwidths");
		String newColString = null;
		Double settingsWidth = viewSettings.width;

		// Expects the form "(L R)": for "(120 60)", L is 120 and R is 60, and the left share leftP
		// is 120 / 180 ≈ 0.667.
		if (colString != null && colString.startsWith("(")) {

			try {
				colWidthL = Integer
						.parseInt(colString.substring(1).split(" ")[0]);

				colWidthR = Integer.parseInt(colString.substring(1,
						colString.indexOf(")")).split(" ")[1]);

				double total = colWidthL + colWidthR;
				double leftP = (double) colWidthL / total;

				Vector<GUIComponent> vData = sourceTable.getChildren();
				Font font = null;
				if (PersistentData.isFontScalable) {
					font = new Font("SansSerif", Font.PLAIN, 9);
				} else {
					font = new Font("SansSerif", Font.PLAIN, 
							PersistentData.txtDefaultFontSize);
				}
				// An empty subclass is needed because FontMetrics is abstract; it only measures
				// the widest translated label in the source table.
				FontMetrics fontMetrics = new FontMetrics(font) {
				};
				Rectangle2D rectangle2d = null;
				double labelWidth = 0;
				for (GUIComponent comp : vData) {
					if (comp instanceof GUITableElementLabel) {
						String labelText = ((GUITableElementLabel) comp)
								.getContent();

						rectangle2d = fontMetrics.getStringBounds(
								LanguageManager.instance().simpleTranslate(
										labelText), null);
						if (labelWidth < rectangle2d.getWidth()) {
							labelWidth = rectangle2d.getWidth();
						}
					}
				}
				// If half the view width minus 75 exceeds the scaled label plus right width, the
				// left column is fitted to the widest label plus 10. Otherwise it shrinks from
				// newWidth: with 198 and leftP 0.667, a wide view gives L 92 and R 95, and a
				// narrow one gives 52 and 29.
				if ((settingsWidth - 75) / 2 > (labelWidth + colWidthR)
						* viewSettings.ratio) {
					colWidthL = (int) (labelWidth + 10);
					newColString = "(" + colWidthL + " " + colWidthR + ")";
				} else {
					if (newWidth * 2 + 75 > settingsWidth) {
						colWidthL = (int) (leftP * newWidth * 0.4);
						colWidthR = (int) ((newWidth - colWidthL) * 0.2);
					} else {
						colWidthL = (int) (leftP * newWidth * 0.7);
						colWidthR = (int) ((newWidth - colWidthL) * 0.9);
					}
					newColString = "(" + colWidthL + " " + colWidthR + ")";
				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		// Fallback split of two thirds and one third: a newWidth of 118 gives 39 and "(78 39)".
		if (newColString == null) {
			int ivalue = newWidth / 3;

			newColString = "(" + (ivalue * 2) + " " + ivalue + ")";
		}
		atts.put("ak2:fill", "HORIZONTAL");
		atts.put("ak2:weightx", "1");
		atts.put("ak2:width", newWidth + "");// unscables table witdh
		atts.put("ak2:gridx", "-1");
		atts.put("ak2:anchor", "23");
		atts.put("ak2:insets", "(0,25,0,25)");
		atts.put("ak2:colwidths", newColString);
		atts.put("ak2:ipadx", "-30");
		// A default font and row height are set only when the source names no split font.
		if (!atts.containsKey("ak2:splitfont")) {
			atts.put("ak2:splitfont", "SansSerif-PLAIN-9");
			atts.put("ak2:rowheight", "15");
		}

		// Each element's title gets its own label; after the first, the left inset is dropped, so
		// only the first title is indented on the left.
		for (int i = 0; i < count; i++) {
			GUILabel lable = new GUILabel();
			lable.createObject(this);

			lable.addAttributes(atts);
			lable.handleAttributes();
			lable.getLabel().setText(
					LanguageManager.instance().simpleTranslate(
							splitElements.get(i).getContent()));
			
			lable.getLabel().setFont(
					new Font(LanguageManager.instance()
							.getLanguageCompatibleFontName("SansSerif"),
							Font.PLAIN,
							(int) ((PersistentData.txtDefaultFontSize + 1) *
									viewSettings.ratio)
							)
							);
				
			container.addComponent(lable);
			atts.put("ak2:insets", "(0,0,0,25)");

		}
		// Tables go in the second grid row, and the insets are reset so the first table is
		// indented like the first label.
		atts.put("ak2:gridy", "2");
		Color colorTableBG = new Color(185, 225, 235);
		atts.put("ak2:insets", "(0,25,0,25)");

		for (int i = 0; i < count; i++) {

			try {
				GUITable tableobj = new GUITable();
				tableobj.createObject(this);
				tableobj.addAttributes(atts);
				tableobj.handleAttributes();
				tableobj.handleContent();

				tables.add(tableobj);
				container.addComponent(tableobj);
				tableobj.getComponent().setBackground(colorTableBG);
				tableobj.getTable().setGridLineColor(colorTableBG);
				atts.put("ak2:insets", "(0,0,0,25)");

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// to copy values from parent tables to newly created tables

		Vector<GUIComponent> vectorComp = sourceTable
				.getAndClearTableElements();

		// Remembers the latest label until a text field follows it.
		GUITableElementLabel label = null;

		GUITableElementTextField textField = null;

		for (GUIComponent component : vectorComp) {
			if (component instanceof GUITableElementLabel) {
				label = (GUITableElementLabel) component;
				label.setWritable(false);

			} else if (component instanceof GUITableElementTextField) {
				// a text field without a preceding label is skipped
				if (label != null) {
					textField = (GUITableElementTextField) component;
					int collumn = -1;
					try {
						for (int j = 0; j < splitElements.size(); j++) {

							// The first element whose inclusive range holds the write value wins,
							// and elements with a missing limit are skipped. With ranges 0–99 and
							// 100–199, a value of 150 goes to column 1; a value outside every
							// range drops the pair.
							if (lowerLimits.elementAt(j) != null
									&& upperLimits.elementAt(j) != null
									&& textField.getWrite() >= lowerLimits
									.elementAt(j)
									&& textField.getWrite() <= upperLimits
											.elementAt(j)) {
								collumn = j;
								break;
							}
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
					if (collumn != -1) {
						

						// One row per pair and two element counts, one for the label and one for
						// the field.
						tables.get(collumn).addRowCount();

						tables.get(collumn).addElementCount();
						tables.get(collumn).addElement(label);
						tables.get(collumn).addElementCount();
						tables.get(collumn).addElement(textField);

					}
					// Cleared so a label is used for at most one field; a label not followed by a
					// field is replaced by the next one.
					label = null;
					textField = null;

				}

			}
		}
		ready = true;
	}

	
}
