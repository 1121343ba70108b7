/*
 * Renders cells of the parameter list table in the customized overview font. The parameter name
 * column is left-aligned, the value column right-aligned and every other column centred.
 */
package obronex.v2k.servicetool.applicationlayer.CustomizedOverview;

import obronex.v2k.servicetool.util.CustomizedOverviewSettings;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ParameterListTableCellRenderer extends DefaultTableCellRenderer 
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) 
	{
		Component componentRenderer = 
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		componentRenderer.setFont(CustomizedOverviewSettings.defaultFont);
		
		// Alignment is set only when the superclass returns a JLabel. Any other component would
		// get the font but keep its own alignment.
		if(componentRenderer instanceof JLabel)
		{
			JLabel lableRenderer = (JLabel)componentRenderer;
			//Justify the text position.
			if(column==ParameterListTableModel.PARAM_NAME_COL)
			{
				lableRenderer.setHorizontalAlignment(JLabel.LEFT);
			}
			else if(column==ParameterListTableModel.VALUE_COL)
			{
				lableRenderer.setHorizontalAlignment(JLabel.RIGHT);
			}
			else
			{
				lableRenderer.setHorizontalAlignment(JLabel.CENTER);
			}
		}
		return componentRenderer;
     }

}
