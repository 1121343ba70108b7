/*
 * Draws small black filled triangles, pointing left or right, onto transparent ARGB images of the
 * requested size. A margin of a tenth of each side is left around the triangle.
 */
package obronex.v2k.servicetool.applicationlayer.customcontrols;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class CustomImageCreator {

	/**
	 * Margin fraction, truncated to whole pixels: a 20 by 10 image gets a 2 pixel horizontal and a
	 * 1 pixel vertical border.
	 */
	private static final double BORDER_PCT = 0.1;

	private static Image createCanvas(int width, int height) {
		// A new ARGB image starts fully transparent, so only the triangle is visible.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) image.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		return image;
	}

	public static Image createLeftArrow(int width, int height) {
		Image image = createCanvas(width, height);
		Graphics g = image.getGraphics();
		g.setColor(Color.black);
		Polygon triangle = new Polygon();
		Dimension border = new Dimension((int)(width * BORDER_PCT), (int)(height * BORDER_PCT));
		// The tip sits at the left margin at mid-height, and the base lies on the right inset. For
		// 20 by 10 the points are (2,5), (17,1) and (17,8).
		triangle.addPoint(border.width, height / 2);
		triangle.addPoint(width - 1 - border.width, border.height);
		triangle.addPoint(width - 1 - border.width, height - 1 - border.height);
		g.fillPolygon(triangle);
		return image;
	}

	public static Image createRightArrow(int width, int height) {
		Image image = createCanvas(width, height);
		Graphics g = image.getGraphics();
		g.setColor(Color.black);
		Polygon triangle = new Polygon();
		Dimension border = new Dimension((int)(width * BORDER_PCT), (int)(height * BORDER_PCT));
		// Mirror of createLeftArrow: for 20 by 10 the tip is at (17,5) and the base runs from
		// (2,1) to (2,8).
		triangle.addPoint(width - 1 - border.width, height / 2);
		triangle.addPoint(border.width, border.height);
		triangle.addPoint(border.width, height - 1 - border.height);
		g.fillPolygon(triangle);
		return image;
	}
}
