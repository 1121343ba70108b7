package obronex.v2k.servicetool.applicationlayer.customcontrols;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * <code>VerticalFlowLayout</code> stacks the visible components of a container from top to bottom,
 * giving each its preferred height and the full inner width of the container.
 */
public class VerticalFlowLayout implements LayoutManager
{
	/**
	 * If the layout manager uses a per-component string, adds the component comp to the layout, associating it with the string specified by name.
	 * 
	 * @param name Name of the component to be added, in the string
	 * @param comp Component to be added
	 */
	@Override
	public void addLayoutComponent(String name, Component comp)
	{
		// No need to implement because we don't maintain component objects
	}
	
	/**
	 * Removes the specified component from the layout.
	 * 
	 * @param comp Component to remove from the layout
	 */
	@Override
	public void removeLayoutComponent(Component comp)
	{
		// No need to implement because we don't maintain component objects
	}
	
	/**
	 * Calculates the preferred size dimensions for the specified container, given the components it contains.
	 * 
	 * @param parent Parent container to calculate the preferred size of
	 * @return Preferred size dimensions for this container
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		int maxWidth = 0;
		int height = insets.top + insets.bottom;
		// Hidden components take no space. Height is the sum of the preferred heights, and width
		// is the widest preferred width plus the insets.
		for (Component c : parent.getComponents())
		{
			if (c.isVisible())
			{
				Dimension dim = c.getPreferredSize();
				maxWidth = Math.max(maxWidth, dim.width);
				height += dim.height;
			}
		}
		return new Dimension(insets.left + maxWidth + insets.right, height);
	}
	
	/**
	 * Calculates the minimum size for this container, given the components it contains.
	 * 
	 * @param parent Parent container to calculate the minimum size of
	 * @return Minimum size dimensions for this container
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent)
	{
		Insets insets = parent.getInsets();
		int minWidth = 0;
		int height = insets.top + insets.bottom;
		for (Component c : parent.getComponents())
		{
			if (c.isVisible())
			{
				Dimension dim = c.getMinimumSize();
				minWidth = Math.max(minWidth, dim.width);
				height += dim.height;
			}
		}
		return new Dimension(insets.left + minWidth + insets.right, height);
	}
	
	/**
	 * Lays out the container when the specified component is resized.
	 * 
	 * @param parent Parent container to lay out
	 */
	@Override
	public void layoutContainer(Container parent)
	{
		Insets insets = parent.getInsets();
		int y = insets.top;
		for (Component c : parent.getComponents())
		{
			if (c.isVisible())
			{
				Dimension dim = c.getPreferredSize();
				// Every visible component gets the full inner width whatever its own preferred
				// width is. Components are stacked with no gaps, so the total height can go past
				// the container height.
				c.setBounds(insets.left, y, parent.getWidth() - insets.left - insets.right, dim.height);
				y += dim.height;
			}
		}
	}
}
