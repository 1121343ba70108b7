/*
 * Builds a two-column JTable from the given rows, where the first column is read-only and the
 * second is edited through a combo box filled with the given strings. The combo box is wrapped in
 * a DefaultCellEditor and registered with an EachRowEditor at index 0, and that EachRowEditor
 * becomes the second column's editor. setBackgroundColor then installs a renderer that sets colour
 * and alignment by column.
 */
package obronex.v2k.servicetool.widgets.ServiceToolSetup;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class DropDownTest {

	public JTable table;
	Object[][] data;
	public JComboBox comboBox;

	
	public DropDownTest(Object[][] data, String[] strings) {

		this.data = data;
		// The model copies the rows into vectors and pads or trims each one to these two columns.
		DefaultTableModel dm =new DefaultTableModel();
        dm.setDataVector(data,new Object[] {"Column1","Column2"});
        
		
		table = new JTable(dm) {
			public boolean isCellEditable(int row, int column) {

				if(column == 0)
				{
					return false;
				}
				else
				{
					return true;

				}

			}
		};

		table.setRowHeight(22);
		table.getColumnModel().getColumn(1).setPreferredWidth(1);
		
		comboBox = new JComboBox<>();
		
		Font font = new Font(LanguageManager.instance().getLanguageCompatibleFontName("Verdana"), Font.PLAIN, 11);
		comboBox.setFont(font);

		for (String string : strings) {
			comboBox.addItem(string);
		}

		// When the combo box is shown, focus is requested through invokeLater, so the request runs
		// after the current event has been handled.
		comboBox.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				final JComponent c = (JComponent) e.getSource();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						c.requestFocus();

						if (c instanceof JComboBox) {
							System.out.println("a");

						}

					}
				});
			}

		});

		
		EachRowEditor rowEditor = new EachRowEditor(table);

		rowEditor.setEditorAt(0, new DefaultCellEditor(
				comboBox));

		table.getColumnModel().getColumn(1).setCellEditor(rowEditor);
		// Must come after the table is built, because it installs the renderer on it.
		setBackgroundColor();
	}

	public void setBackgroundColor()
	{
		// Registered for Object.class, which DefaultTableModel reports for every column, so it
		// draws all cells.
		table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

	        @Override
	        public Component getTableCellRendererComponent(JTable table, 
	                Object value, 
	                boolean isSelected,
	                boolean hasFocus, 
	                int row, 
	                int column)
	        {
	        	
	            // super returns this same renderer, so c and this are one component and the
	            // changes below affect both.
	            Component c = super.getTableCellRendererComponent(table,  value, isSelected, hasFocus, row, column);
	            

	             
	                // Whether or not there is a selection, column 1 is drawn centered on the
	                // darker blue and focusable, and other columns left-aligned on the lighter
	                // blue and not focusable; only the selected case also replaces the border.
	                if (comboBox.getSelectedItem() != null) {
	                	String str= comboBox.getSelectedItem().toString();
	                	
						if (str.toString().equalsIgnoreCase(str) && column == 1) {
							this.setHorizontalAlignment(JLabel.CENTER);
	
						    c.setBackground(new Color(123,198,222));
							
							c.setFocusable(true);
							
							
						} else {
							this.setHorizontalAlignment(JLabel.LEFT);
							
						    c.setBackground(new Color(206,242,255));
							
							c.setFocusable(false);
							
						}
	                
	                   // Zero insets replace any focus border set by super, so a focused cell
	                   // shows no outline.
	                   Border noFocusBorder = new EmptyBorder (0, 0, 0, 0);
		               setBorder(noFocusBorder);
		          
	                }
	                
	               
	                else
	                {
	                
	                	if (column == 1) {
							this.setHorizontalAlignment(JLabel.CENTER);
	
						    c.setBackground(new Color(123,198,222));
							
							c.setFocusable(true);
							
							
						} else {
							this.setHorizontalAlignment(JLabel.LEFT);
							
						    c.setBackground(new Color(206,242,255));
							
							c.setFocusable(false);
							
						}
	                	
	                }
	                 
	        return this;
	            
	           
	        }
	    });
		
	}

}
