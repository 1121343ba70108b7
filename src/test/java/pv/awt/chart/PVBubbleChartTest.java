/*
 * Paints a bubble chart off screen into a 300x200 image and compares every pixel to check that
 * shifting all points below zero on both axes does not change the drawing.
 */
package pv.awt.chart;

import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Test;

import pv.awt.PVDataModel;

/** Needs a display (xvfb-run): the chart holds an AWT editor. */
public class PVBubbleChartTest
{
    @Test
    public void negativeAxesAreScaledLikePositiveOnes()
    {
        // the same points moved by +4 on both axes must give the same picture
        int[] moved = pixels(new Object[][] {{1.0, 2.0, 2.0, "a"}, {3.0, 3.0, 4.0, "b"}});
        // Each point is shifted by -4 on x and y, so (1,2) becomes (-3,-2) and (3,3) becomes
        // (-1,-1). The z values (bubble sizes) and labels stay the same.
        int[] negative = pixels(new Object[][] {{-3.0, -2.0, 2.0, "a"}, {-1.0, -1.0, 4.0, "b"}});
        assertTrue(Arrays.equals(moved, negative));
    }

    private static int[] pixels(Object[][] xyz)
    {
        PVDataModel m = new PVDataModel();
        m.addColumns(new String[] {"x", "y", "z", "name"});
        m.setData(xyz);
        PVBubbleChart c = new PVBubbleChart();
        c.setModel(m);
        c.addRows(0, 1);
        c.addColumns(0, 2);
        // With vector arrangement, each row gives one point, with x, y and z taken from columns 0
        // to 2 and the label from column 3.
        c.setUseVectorDataArrangement(true);
        c.setVectorDataXColumn(0);
        c.setVectorDataYColumn(1);
        c.setVectorDataZColumn(2);
        c.setRowLabelsColumn(3);
        // The chart is given the same size as the image, so the compared pixels cover the whole
        // drawing.
        c.setSize(300, 200);
        BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        c.paint(g);
        g.dispose();
        // Returns the image's 60000 pixels row by row, with a scan width of 300.
        return img.getRGB(0, 0, 300, 200, null, 0, 300);
    }
}
