/*
 * Draws a cube in parallel projection, filling three faces in per-face colors, shading them by one
 * of seven lighting modes and optionally outlining them. draw paints the background, then
 * calculate projects the eight corners around the origin into m_p. rotate then shifts the corners
 * to the middle of the area, lets calcSet pick the visible faces and fills each one. calculate has
 * to run first, because it normalizes the angles and clamps the ratios that calcSet and rotate
 * read.
 */
package pv.shape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

public class Cube extends Shape
{
  // public
  public  Color lines    = null;  // effective if not null
  public  int   colorN   = 0xfff08080;
  public  int   colorS   = 0xff0000f0;
  public  int   colorW   = 0xffe0c000;
  public  int   colorE   = 0xff00c0ff;
  public  int   colorT   = 0xffd000d0;
  public  int   colorB   = 0xff80d080;

  public  int   ratio1   = 0;     // thickness  (-90 .. 90)
  public  int   ratio2   = 0;     // slant      (-90 .. 90)
  public  int   lighting = 0;     // 0:real     1:flat1   2:flat2   3:top   4:center   5:colorful   6:tower 
  public  int   size     = 0;     // enlargement ( 0: radius is half the smaller side )

  public  double  angleZ = 0;     // 0:upside  PI/2:right-hand side  PI:upside-down  3*PI/2:left-hand side   PI*2:upside
  public  double  angleY = 0.25;  // 0:front   PI/2:left             PI:back         3*PI/2:right           PI*2:front
  public  double  angleX = 0;     // 0:north   PI/2:west             PI:south        3*PI/2:east            PI*2:north

  /**
   * calculate fills corners 0 to 3 and mirrors each through the origin into its opposite (0 and 5,
   * 1 and 4, 2 and 7, 3 and 6); rotate then shifts all eight in place, and the next calculate
   * rewrites them.
   */
  Polygon m_p    = new Polygon( new int[8], new int[8], 8 );
  int     m_iRad = 0;

  public Cube()
  {
    ;
  }

  public Cube( int width, int height, Color background )
  {
    this.width      = width;
    this.height     = height;
    this.background = background;
  }

  /**
   * angleX picks a quadrant 0..3, a view from behind (angleY between PI/2 and 3PI/2) turns it by
   * two, and angleY below PI maps it to 7 minus the quadrant. For angleX 0 and angleY 0.25 the set
   * goes from 1 to 6, giving 0x02430345, whose lowest nibbles draw T, N and E in that order.
   * rotate reads only three nibbles.
   */
  private int calcSet()
  {
    int set = 2;

    if( angleX < PI05 )
      set = 1;
    else if( angleX < Math.PI )
      set = 0;
    else if( angleX < Math.PI * 1.5 )
      set = 3;
    if( angleY > PI05 && angleY < Math.PI * 1.5 )
      set = set + 2 & 3;
    if( angleY < Math.PI )
      set = 3 - set + 4;

    // faces to draw, one per nibble from the lowest (1:W 2:S 3:E 4:N 5:T 6:B)
    switch( set )
    {
    case  0 : return 0x24650146;
    case  1 : return 0x35740145;
    case  2 : return 0x04670125;
    case  3 : return 0x15760126;
    case  4 : return 0x02610236;
    case  5 : return 0x13700235;
    case  6 : return 0x02430345;
    case  7 : return 0x13520346;
    }
    return 0;
  }

  private void calculate()
  {
    // Half the smaller side scaled by size percent: a 60x80 area gives 60*100/200 = 30 at size 0
    // and 60 at size 100.
    m_iRad = (width > height? height : width) * (size + 100) / 200;

    while( angleX < 0 ){ angleX += Shape.PI2; }
    while( angleX > Shape.PI2 ){ angleX -= Shape.PI2; }
    while( angleY < 0 ){ angleY += Shape.PI2; }
    while( angleY > Shape.PI2 ){ angleY -= Shape.PI2; }
    while( angleZ < 0 ){ angleZ += Shape.PI2; }
    while( angleZ > Shape.PI2 ){ angleZ -= Shape.PI2; }

    if( ratio1 > 90  ){ ratio1 = 90; }
    else
    if( ratio1 < -90 ){ ratio1 = -90; }

    if( ratio2 > 90  ){ ratio2 = 90; }
    else
    if( ratio2 < -90 ){ ratio2 = -90; }

    // ratio1 moves this tilt toward PI/2 by its percent when positive and toward 0 when negative;
    // ratio1 50 gives 0.9555 + 0.6153*0.5, about 1.263.
    double a = 0.9555;  //  about 54.7 degrees
    if( ratio1 > 0 )
      a += (PI05 - a) * ratio1 / 100;
    else
      a += a * ratio1 / 100;

    double cA = Shape.cos( a );
    double sA = Shape.sin( a );

    double cZ = Shape.cos( angleZ );
    double sZ = Shape.sin( angleZ );
    double cY = Shape.cos( angleY );
    double sY = Shape.sin( angleY );

    // At ratio2 0 this is PI/4, which places the four computed corners at angleX plus 45, 135, 225
    // and 315 degrees; ratio2 narrows or widens that spread.
    double f1 = Math.PI * 0.25 * (1.0 + (double)ratio2 / 100);
    double f2 = f1 + angleX;
    double sc = sA * Shape.sin( f2 );
    double xx = cA * cY - sA * Shape.cos( f2 ) * sY;
    // Each corner lies on a circle tilted by a and turned by angleY, and is then rotated by angleZ
    // in the screen plane; adding 0.5 before the cast rounds positive values.
    m_p.xpoints[0] = (int)( m_iRad * ( xx * cZ + sc * sZ ) + 0.5 );
    m_p.xpoints[5] = -m_p.xpoints[0];
    m_p.ypoints[0] = (int)( m_iRad * ( xx * sZ - sc * cZ ) + 0.5 );
    m_p.ypoints[5] = -m_p.ypoints[0];

    f2 = angleX + Math.PI - f1;
    sc = sA * Shape.sin( f2 );
    xx = cA * cY - sA * Shape.cos( f2 ) * sY;
    m_p.xpoints[1] = (int)( m_iRad * ( xx * cZ + sc * sZ ) + 0.5 );
    m_p.xpoints[4] = -m_p.xpoints[1];
    m_p.ypoints[1] = (int)( m_iRad * ( xx * sZ - sc * cZ ) + 0.5 );
    m_p.ypoints[4] = -m_p.ypoints[1];

    f2 = angleX + Math.PI + f1;
    sc = sA * Shape.sin( f2 );
    xx = cA * cY - sA * Shape.cos( f2 ) * sY;
    m_p.xpoints[2] = (int)( m_iRad * ( xx * cZ + sc * sZ ) + 0.5 );
    m_p.xpoints[7] = -m_p.xpoints[2];
    m_p.ypoints[2] = (int)( m_iRad * ( xx * sZ - sc * cZ ) + 0.5 );
    m_p.ypoints[7] = -m_p.ypoints[2];

    f2 = - f1 + angleX;
    sc = sA * Shape.sin( f2 );
    xx = cA * cY - sA * Shape.cos( f2 ) * sY;
    m_p.xpoints[3] = (int)( m_iRad * ( xx * cZ + sc * sZ ) + 0.5 );
    m_p.xpoints[6] = -m_p.xpoints[3];
    m_p.ypoints[3] = (int)( m_iRad * ( xx * sZ - sc * cZ ) + 0.5 );
    m_p.ypoints[6] = -m_p.ypoints[3];
  }

  protected void draw( Graphics g )
  {
    super.draw( g );

    calculate();
    rotate( g );
  }

  private void rotate( Graphics g )
  {
    int i;
    int width  = this.width  / 2;
    int height = this.height / 2;
    for( i = 0; i < 8; i++ )
    {
      m_p.xpoints[i] += width;
      m_p.ypoints[i] += height;
    }

    Polygon p = new Polygon( new int[5], new int[5], 5 );
    short rgb[] = new short[3];
    int c = 0;
    // Positive ratio1 is quartered for the brightness falloff below. The W and E faces flip its
    // sign and halve a positive result, and that change carries into the faces drawn after them.
    int rat = ratio1 > 0? ratio1 >>> 2 : ratio1;
    int set1 = calcSet();

    for( i = 0; i < 3; i++,set1 >>>= 4 )
    {
      switch( set1 & 0xf )
      {
      case 1 :
        p.xpoints[0] = m_p.xpoints[0];
        p.ypoints[0] = m_p.ypoints[0];
        p.xpoints[1] = m_p.xpoints[1];
        p.ypoints[1] = m_p.ypoints[1];
        p.xpoints[2] = m_p.xpoints[2];
        p.ypoints[2] = m_p.ypoints[2];
        p.xpoints[3] = m_p.xpoints[3];
        p.ypoints[3] = m_p.ypoints[3];
        rat = -rat;
        if( rat > 0 )
          rat >>= 1;
        c = colorW;
        break;
      case 2 :
        p.xpoints[0] = m_p.xpoints[2];
        p.ypoints[0] = m_p.ypoints[2];
        p.xpoints[1] = m_p.xpoints[3];
        p.ypoints[1] = m_p.ypoints[3];
        p.xpoints[2] = m_p.xpoints[4];
        p.ypoints[2] = m_p.ypoints[4];
        p.xpoints[3] = m_p.xpoints[5];
        p.ypoints[3] = m_p.ypoints[5];
        c = colorS;
        break;
      case 3 :
        p.xpoints[0] = m_p.xpoints[4];
        p.ypoints[0] = m_p.ypoints[4];
        p.xpoints[1] = m_p.xpoints[5];
        p.ypoints[1] = m_p.ypoints[5];
        p.xpoints[2] = m_p.xpoints[6];
        p.ypoints[2] = m_p.ypoints[6];
        p.xpoints[3] = m_p.xpoints[7];
        p.ypoints[3] = m_p.ypoints[7];
        rat = -rat;
        if( rat > 0 )
          rat >>= 1;
        c = colorE;
        break;
      case 4 :
        p.xpoints[0] = m_p.xpoints[0];
        p.ypoints[0] = m_p.ypoints[0];
        p.xpoints[1] = m_p.xpoints[1];
        p.ypoints[1] = m_p.ypoints[1];
        p.xpoints[2] = m_p.xpoints[6];
        p.ypoints[2] = m_p.ypoints[6];
        p.xpoints[3] = m_p.xpoints[7];
        p.ypoints[3] = m_p.ypoints[7];
        c = colorN;
        break;
      case 5 :
        p.xpoints[0] = m_p.xpoints[1];
        p.ypoints[0] = m_p.ypoints[1];
        p.xpoints[1] = m_p.xpoints[2];
        p.ypoints[1] = m_p.ypoints[2];
        p.xpoints[2] = m_p.xpoints[5];
        p.ypoints[2] = m_p.ypoints[5];
        p.xpoints[3] = m_p.xpoints[6];
        p.ypoints[3] = m_p.ypoints[6];
        c = colorT;
        break;
      case 6 :
        p.xpoints[0] = m_p.xpoints[0];
        p.ypoints[0] = m_p.ypoints[0];
        p.xpoints[1] = m_p.xpoints[3];
        p.ypoints[1] = m_p.ypoints[3];
        p.xpoints[2] = m_p.xpoints[4];
        p.ypoints[2] = m_p.ypoints[4];
        p.xpoints[3] = m_p.xpoints[7];
        p.ypoints[3] = m_p.ypoints[7];
        c = colorB;
        break;
      }
      p.xpoints[4] = p.xpoints[0];
      p.ypoints[4] = p.ypoints[0];

      // offset of the face's center from the middle
      width  = (p.xpoints[0] + p.xpoints[1] + p.xpoints[2] + p.xpoints[3] + 3) >> 2;
      height = (p.ypoints[0] + p.ypoints[1] + p.ypoints[2] + p.ypoints[3] + 3) >> 2;
      width -= this.width / 2;
      height -= this.height / 2;
      // ang is the approximate distance of the face center from the middle and is at least 0.01,
      // so dividing by it stays finite; xx is the horizontal share of that distance, from 0 to
      // about 1.
      double ang = Shape.sqrt( width, height );
      double xx = (width > 0? width : -width) / ang;
      int ival;

      // rgb is mixed from ival toward c by xx. top and center start from black or white depending
      // on whether the face center lies below or above the middle. colorful and tower pick the W/E
      // and S/N colors by side, and the other modes make rgb equal to c.
      switch( lighting )
      {
      case 3:  // top
        ival = height > 0? 0 : 0xffffff;
        xx = (0.5 + xx) / 1.5;
        break;
      case 4:  // center
        ival = height < 0? 0 : 0xffffff;
        xx = (0.5 + xx) / 1.5;
        break;
      case 5:  // colorful
      case 6:  // tower
        c    = width  > 0? colorW : colorE;
        ival = height > 0? colorS : colorN;
        break;
      default:
        ival = c;
        break;
      }
      for( int l = 0; l < 3; l++ )
      {
        int cc = ival >> ( l * 8 ) & 0xff;
        rgb[l] = (short)(int)( cc + ( ( c >> ( l * 8 ) & 0xff ) - cc ) * xx );
      }

      // With rat 0, a face center 15 pixels out on a radius of 30 gives 15*250/150/30, about 0.83;
      // the result is then clamped to 0..1.
      xx = ang * ((250 - rat * 2) / 150.0 / m_iRad);
      if( xx < 0 )
        xx = 0;
      if( xx > 0.99 )
        xx = 1;

      // The final color runs from ival at weight 0 to rgb at weight 1. real keeps the face color,
      // colorful keeps rgb, flat1 fades from white, and flat2 fades from black while keeping at
      // least half of rgb.
      switch( lighting )
      {
      case 1:  // flat1
        ival = 0xffffff;
        break;
      case 2:  // flat2
        ival = 0;
        xx = (1.0 + xx) / 2;
        break;
      case 3:  // top
      case 4:  // center
        xx = (0.5 + xx) / 1.7;
        ival = c;
        break;
      case 5:  // colorful
        xx = 1;
        break;
      case 6:  // tower
        ival = colorT;
        break;
      default:
        xx = 0;
        break;
      }

      // blend towards rgb and round each component to a multiple of 5
      c = 0xff000000;
      for( int l = 0; l < 3; l++ )
      {
        int cc = ival >> ( l * 8 ) & 0xff;
        // Adding 3 before the division keeps each component within 255: 252 gives 255 and 251
        // gives 250.
        c |= ( cc + 3 + (int)( ( rgb[l] - cc ) * xx ) ) / 5 * 5 << ( l * 8 );
      }

      g.setColor( new Color( c ) );
      // Inside an image the faces stay at the image's origin; drawn straight onto the caller's
      // graphics, they are moved to the shape's position.
      if( image == null )
        for( int j = -1; ++j < 5; )
        {
          p.xpoints[j] += x;
          p.ypoints[j] += y;
        }
      g.fillPolygon( p );
      if( lines != null )
      {
        g.setColor( lines );
        g.drawPolygon( p );
      }
    }
  }
}
