/*
 * Measures how wide text renders in a given font, adding a fixed 27-pixel margin to each result.
 * The first two methods translate the text through LanguageManager before measuring, while
 * stringWidthWOTranslate measures it as given.
 */
package obronex.v2k.servicetool.gui;

import obronex.v2k.servicetool.util.LanguageManager;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.Rectangle2D;

public class CustomStringUtilities
{
	public static int stringWidthInPixels(Font font, String computeTheWidth)
	{		
		FontMetrics metrics = new FontMetrics(font) {};
		String width = LanguageManager.instance().simpleTranslateJAVA(computeTheWidth);
		Rectangle2D bounds = metrics.getStringBounds(width,null);
		int widthInPixels = (int) bounds.getWidth();
		widthInPixels = widthInPixels + 27;
		return widthInPixels;
	}
	
	/**
	 * Returns the widest entry plus 27, or 0 for an empty array. If an entry throws, the widest
	 * width found so far is returned, or 25 when none was found yet.
	 */
	public static int stringWidthInPixels(Font font, Object[] computeTheWidth)
	{
		FontMetrics metrics;
		String text = null;
		int widthInPixels = 0;
		int maxWidth = 0;
		
		try
		{
			metrics = new FontMetrics(font) {};
			for(int index = 0; index < computeTheWidth.length; index++)
			{
				text = computeTheWidth[index].toString();
				text = LanguageManager.instance().simpleTranslateJAVA(text);
				Rectangle2D bounds = metrics.getStringBounds(text, null);
				widthInPixels = (int) bounds.getWidth();
				
				widthInPixels = widthInPixels + 27;
				if(maxWidth < widthInPixels)
					maxWidth = widthInPixels;
			}
		}
		catch ( Exception e )
		{
			if ( maxWidth != 0 )
				return maxWidth;
			
			maxWidth += 25;
		}
		
		return maxWidth;
	}

	public static int stringWidthWOTranslate(Font font, String computeTheWidth)
	{
		FontMetrics metrics = new FontMetrics(font) {};
		String width = computeTheWidth;
		Rectangle2D bounds = metrics.getStringBounds(width,null);
		int widthInPixels = (int) bounds.getWidth();
		widthInPixels = widthInPixels + 27;
		return widthInPixels;
	}

}
