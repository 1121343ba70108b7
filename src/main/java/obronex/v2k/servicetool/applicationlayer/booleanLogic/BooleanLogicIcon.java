/*
 * Renders the square icons for a boolean-logic grid: the empty grid pattern, text blocks such as
 * operators and inputs, and connector pieces that route wires between cell edges. Every icon
 * starts from createEmptyImage's filled background; paintBorder then draws the block outline with
 * a dot for each connection point set in the layout byte, and either paintText fits a main label
 * plus a smaller sub label, or paintConnection draws wire paths. Layout bytes are bit sets of
 * BLBlockLayout values, tested with bitwise AND. All methods are static and share no state besides
 * the connector proportion.
 */
package obronex.v2k.servicetool.applicationlayer.booleanLogic;

import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCell;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.BLCellProperties;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.cellProperties.BLObjectReference;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockLayout;
import obronex.servicetool.businessLayer.ak2.booleanLogicModel.enumeration.BLBlockType;
import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class BooleanLogicIcon {
    /**
     * Fraction of icon height used as the connector dot diameter and the outline's inset; at
     * height 50 this gives (int)(0.18*50) = 9 pixels.
     */
    private static final double CONNECTOR_PROPORTION = 0.18;

    /**
     * Types not listed here, including connectors and EMPTY, fall through to an empty label. Input
     * and output variables share the label V, and subtraction, multiplication and greater-or-equal
     * use Unicode math signs.
     */
    public static String getBlockText(BLBlockType blockType){
        switch(blockType){
        case INPUT_MEASUREMENT_VALUE:	return "I";
        case INPUT_CONSTANT_CELL:		return "C";
        case INPUT_VARIABLE:			return "V";
        case OUTPUT_SET_POINT:			return "O";
        case OUTPUT_VARIABLE:			return "V";
        case FUNCTION_ADDITION:			return "+";
        case FUNCTION_SUBTRACTION:		return "\u2212";
        case FUNCTION_MULTIPLICATION:	return "\u00D7";
        case FUNCTION_DIVISION:			return "/";
        case FUNCTION_GREATER_THAN:		return ">";
        case FUNCTION_GREATER_THAN_OR_EQUAL:	return "\u2265";
        case FUNCTION_AND:				return "AND";
        case FUNCTION_OR:				return "OR";
        case FUNCTION_NOT:				return "NOT";
        case FUNCTION_DELAY:			return "DELAY";
        case FUNCTION_MINIMUM:			return "MIN";
        case FUNCTION_MAXIMUM:			return "MAX";
        case FUNCTION_AVERAGE:			return "AVG";
        }
        return "";
    }
    /**
     * Draws two vertical and two horizontal lines inset by a fifth of each dimension from opposite
     * edges, with no outline or text; for a 50×50 icon the lines fall at x=10, x=39, y=10 and
     * y=39.
     */
    public static Icon createGridIcon(int width, int height){
        BufferedImage image = createEmptyImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(CustomColors.gridBackgroundColor);
        int inlineWidth = width/5;
        g.drawLine(inlineWidth, 0, inlineWidth, height-1);
        g.drawLine(width-inlineWidth-1, 0, width-inlineWidth-1, height-1);
        int inlineHeight = height/5;
        g.drawLine(0, inlineHeight, width-1, inlineHeight);
        g.drawLine(0, height-inlineHeight-1, width-1, height-inlineHeight-1);
        return new ImageIcon(image);
    }
    public static Icon createIcon(BLBlockType blockType, int width, int height){
        // EMPTY cells get no icon at all, so callers receive null for them.
        if(blockType==BLBlockType.EMPTY)return null;

        // Connector types pass one layout byte per wire path, each byte ORing a start flag with an
        // end flag, while the block type's own layout supplies the border dots. CONNECT_SPLIT and
        // CONNECT_T draw two paths on one icon.
        switch(blockType){
        case CONNECT_LEFT_RIGHT:
            return new ImageIcon(createImage(new byte[]{(byte)(BLBlockLayout.A2.value()|BLBlockLayout.B2.value())}, blockType.getLayout(), width, height));
        case CONNECT_UP_DOWN:
            return new ImageIcon(createImage(new byte[]{(byte)(BLBlockLayout.C1.value()|BLBlockLayout.D1.value())}, blockType.getLayout(), width, height));
        case CONNECT_LEFT_DOWN:
            return new ImageIcon(createImage(new byte[]{(byte)(BLBlockLayout.A2.value()|BLBlockLayout.D1.value())}, blockType.getLayout(), width, height));
        case CONNECT_SPLIT:
            return new ImageIcon(createImage(new byte[]{(byte)(BLBlockLayout.A2.value()|BLBlockLayout.B3.value()), (byte)(BLBlockLayout.C1.value()|BLBlockLayout.B1.value())}, blockType.getLayout(), width, height));
        case CONNECT_T:
            return new ImageIcon(createImage(new byte[]{(byte)(BLBlockLayout.A2.value()|BLBlockLayout.B2.value()), (byte)(BLBlockLayout.A2.value()|BLBlockLayout.D1.value())}, blockType.getLayout(), width, height));
        case CONNECT_UP_RIGHT:
            return new ImageIcon(createImage(new byte[]{(byte)(BLBlockLayout.C1.value()|BLBlockLayout.B2.value())}, blockType.getLayout(), width, height));
        // Every other type, including any without a label, is drawn as a text block with an empty
        // sub label.
        default:
            String iconText = getBlockText(blockType);
            return new ImageIcon(createImage(iconText, "", blockType.getLayout(), width, height));
        }
    }
    /**
     * Object references show their type label with the object id as smaller sub text beside it,
     * e.g. an input variable with id 3 becomes V followed by a small 3.
     */
    public static Icon createIcon(BLObjectReference objectRef, int width, int height){
        BLBlockType blockType = objectRef.getObjectType();
        String iconText = getBlockText(blockType);
        if(iconText==null)return null;
        return new ImageIcon(createImage(iconText, Integer.toString(objectRef.getObjectId()), blockType.getLayout(), width, height));
    }
    public static Icon createIcon(BLCell cell, int width, int height){
        BLCellProperties cellProperties = cell.getProperties();
        BLBlockType blockType = cell.getBlockType();
        // For object references the reference's own object type picks the label, not the cell's
        // block type.
        if(cellProperties instanceof BLObjectReference){
            BLObjectReference objectRef = (BLObjectReference)cellProperties;
            return createIcon(objectRef, width, height);
        }
        return createIcon(blockType, width, height);
    }
    /**
     * Opaque RGB image pre-filled with the grid cell colour; every icon is painted onto this, so
     * unpainted areas match the grid.
     */
    private static BufferedImage createEmptyImage(int width, int height){
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(CustomColors.gridCellColor);
        g.fillRect(0, 0, width, height);
        return image;
    }
    private static Image createImage(String text, String subText, byte blockLayout, int width, int height){
        BufferedImage image = createEmptyImage(width, height);
        Graphics2D g = (Graphics2D)image.getGraphics();
        // Antialiasing smooths the round connector dots and the scaled text.
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        paintBorder(g, width, height, blockLayout);
        paintText(g, width, height, text, subText);
        return image;
    }
    private static Image createImage(byte[] connectLayouts, byte blockLayout, int width, int height){
        BufferedImage image = createEmptyImage(width, height);
        Graphics2D g = (Graphics2D)image.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        paintBorder(g, width, height, blockLayout);
        // Each byte is a separate path, so where several paths share segments they simply draw
        // over one another.
        for(byte connectLayout : connectLayouts)
            paintConnection(g, width, height, connectLayout);
        return image;
    }
    private static void paintBorder(Graphics g, int width, int height, byte blockLayout){
        g.setColor(CustomColors.gridIconTextColor);
        // Dot size follows the height only, even for icons that are not square.
        int connectorSize = (int)(CONNECTOR_PROPORTION*height);
        int [] x = new int[8];
        int [] y = new int[8];
        int n = 0;

        // Each set flag adds one dot centre: A on the left edge and B on the right edge at a
        // quarter, half or three quarters of the height, C at top centre, D at bottom centre.
        // Eight flags at most, so the arrays of eight cannot overflow.
        if((blockLayout&BLBlockLayout.A1.value())!=0){
            x[n] = 0;
            y[n] = height/4;
            n++;
        }
        if((blockLayout&BLBlockLayout.A2.value())!=0){
            x[n] = 0;
            y[n] = height/2;
            n++;
        }
        if((blockLayout&BLBlockLayout.A3.value())!=0){
            x[n] = 0;
            y[n] = 3*height/4;
            n++;
        }
        if((blockLayout&BLBlockLayout.B1.value())!=0){
            x[n] = width-1;
            y[n] = height/4;
            n++;
        }
        if((blockLayout&BLBlockLayout.B2.value())!=0){
            x[n] = width-1;
            y[n] = height/2;
            n++;
        }
        if((blockLayout&BLBlockLayout.B3.value())!=0){
            x[n] = width-1;
            y[n] = 3*height/4;
            n++;
        }
        if((blockLayout&BLBlockLayout.C1.value())!=0){
            x[n] = width/2;
            y[n] = 0;
            n++;
        }
        if((blockLayout&BLBlockLayout.D1.value())!=0){
            x[n] = width/2;
            y[n] = height-1;
            n++;
        }
        // Dots are centred on the image edge, so roughly half of each falls outside the image and
        // shows as a half disc.
        for(int i=0;i<n;i++){
            g.fillOval(x[i]-connectorSize/2, y[i]-connectorSize/2, connectorSize, connectorSize);
        }

        // The outline is inset by half a dot on every side; at 50×50 the dot is 9, the inset 4,
        // and drawRect(4, 4, 41, 41) spans pixels 4 to 45.
        int boxWidth = width-(connectorSize/2)*2-1;
        int boxHeight = height-(connectorSize/2)*2-1;
        g.drawRect(connectorSize/2, connectorSize/2, boxWidth, boxHeight);
    }
    private static void paintText(Graphics g, int width, int height, String text, String subText){
        int connectorSize = (int)(CONNECTOR_PROPORTION*height);
        // Measures at reference sizes 100 and 60 first, derives one scale factor, then rebuilds
        // both fonts so their 5:3 size ratio is kept.
        Font font1 = new Font(null, Font.PLAIN, 100);
        Font font2 = new Font(null, Font.PLAIN, 60);
        FontMetrics metrics1 = g.getFontMetrics(font1);
        FontMetrics metrics2 = g.getFontMetrics(font2);

        double scaleWidth;
        // Labels under four characters are sized by a count of M widths instead of their real
        // width, so narrow symbols such as / are not blown up: length/2*2+1 gives an odd count, 1
        // stays 1 while 2 and 3 both become 3.
        if(text.length()<4){
            int em1 = metrics1.stringWidth("M");
            int length1 = text.length()/2*2+1;
            int length2 = subText.length();
            // A one-digit sub label is measured as if it had two digits, so ids 1 to 9 render at
            // the same size as ids 10 to 99.
            if(length2==1)
                scaleWidth = (double)(width-connectorSize-4)/(em1*length1+metrics2.stringWidth("1"+subText));
            else
                scaleWidth = (double)(width-connectorSize-4)/(em1*length1+metrics2.stringWidth(subText));
        } else {
            // Longer labels such as DELAY are sized by their actual width.
            scaleWidth = (double)(width-connectorSize-4)/(metrics1.stringWidth(text)+metrics2.stringWidth(subText));
        }
        // The height needed is the main ascent and leading plus whichever reaches lower below the
        // baseline, the main descent or half the sub label's height, since the sub label is
        // centred on that baseline.
        double scaleHeight = (double)(height-connectorSize)/(metrics1.getLeading()+metrics1.getAscent()+Math.max(metrics1.getDescent(),metrics2.getHeight()/2));
        // The smaller factor wins so the labels fit both ways; the width budget removes the dot
        // size plus 4 pixels, e.g. 50 - 9 - 4 = 37 at 50×50.
        double scale = Math.min(scaleWidth,scaleHeight);

        int fontSize1 = (int)(scale*100);
        int fontSize2 = (int)(scale*60);

        font1 = new Font(null, Font.PLAIN, fontSize1);
        font2 = new Font(null, Font.PLAIN, fontSize2);
        metrics1 = g.getFontMetrics(font1);
        metrics2 = g.getFontMetrics(font2);

        int textWidth1 = metrics1.stringWidth(text);
        int textWidth2 = metrics2.stringWidth(subText);
        int textHeight1 = metrics1.getHeight();
        int textHeight2 = metrics2.getHeight();
        int fontAscent1 = metrics1.getAscent();
        int fontAscent2 = metrics2.getAscent();

        // The combined width of both labels is centred horizontally and the main line box
        // vertically; the sub label starts where the main text ends.
        int x1 = (width-textWidth1-textWidth2)/2;
        int y1 = (height-textHeight1)/2+fontAscent1;
        int x2 = x1+textWidth1;
        // Moving up by half the sub label's height centres its line box on the main baseline, so
        // it sits like a subscript.
        int y2 = y1-textHeight2/2+fontAscent2;

        g.setFont(font1);
        g.drawString(text, x1, y1);
        g.setFont(font2);
        g.drawString(subText, x2, y2);
    }
    private static void paintConnection(Graphics g, int width, int height, byte connectLayout){
        // Builds a four-point path: from the start point horizontally to the centre column, down
        // that column to the end point's row, then out to the end point.
        int n = 4;
        int [] x = new int[n];
        int [] y = new int[n];

        // Only the first matching start flag counts, left-edge flags before top; with none set the
        // start stays at 0,0.
        if((connectLayout & BLBlockLayout.A1.value())!=0){
            x[0] = 0;
            y[0] = height/4;
        } else if((connectLayout & BLBlockLayout.A2.value())!=0){
            x[0] = 0;
            y[0] = height/2;
        } else if((connectLayout & BLBlockLayout.A3.value())!=0){
            x[0] = 0;
            y[0] = 3*height/4;
        } else if((connectLayout & BLBlockLayout.C1.value())!=0){
            x[0] = width/2;
            y[0] = 0;
        }

        // A right-edge end uses x=width, one past the last pixel, so the wire reaches the edge; a
        // bottom end uses height-1. For A2|D1 at 50×50 the points are (0,25), (25,25), (25,49),
        // (25,49), an L shape.
        if((connectLayout & BLBlockLayout.B1.value())!=0){
            x[3] = width;
            y[3] = height/4;
        } else if((connectLayout & BLBlockLayout.B2.value())!=0){
            x[3] = width;
            y[3] = height/2;
        } else if((connectLayout & BLBlockLayout.B3.value())!=0){
            x[3] = width;
            y[3] = 3*height/4;
        } else if((connectLayout & BLBlockLayout.D1.value())!=0){
            x[3] = width/2;
            y[3] = height-1;
        }

        x[1] = width/2;
        y[1] = y[0];
        x[2] = x[1];
        y[2] = y[3];
        int [] x1 = new int [n];
        int [] y1 = new int [n];
        int [] x2 = new int [n];
        int [] y2 = new int [n];
        // Drawing the path twice, once shifted one pixel left and once one pixel up, gives a wire
        // two pixels thick.
        for(int i=0;i<n;i++){
            x1[i] = x[i]-1;
            y1[i] = y[i];

            x2[i] = x[i];
            y2[i] = y[i]-1;
        }
        g.setColor(Color.black);
        g.drawPolyline(x1, y1, n);
        g.drawPolyline(x2, y2, n);
    }
}
