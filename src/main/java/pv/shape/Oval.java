/*
 * Draws nested polygons or ellipses from the outer layer inward, coloring them either as a
 * gradient between two colors or from a shifting bit pattern. draw computes one outline around the
 * origin, rotated by angle. For every layer it shrinks that outline, moves its middle in the
 * direction given by shiftX and shiftY, then outlines it and optionally fills it, so inner layers
 * paint over outer ones.
 */
package pv.shape;

import java.awt.Color;
import java.awt.Graphics;

public class Oval extends Shape
{
  // public
  public  int     ratio1   = 0;          // horizontal radius change in percent
  public  int     ratio2   = 0;          // vertical radius change in percent
  public  int     points   = 15;         // 3(Triangle) 4(Rectangle) 5(Pentagon) ... 20(Icosagon)  more:smooth_ellipse
  public  int     layers   = 30;         // number of ellipses
  public  int     center   = 0;          // smallness ( 0.center 50.half 100.same )
  public  int     pattern  = 0;          // 0:continuous_gradation  else:changing_several_colors_periodically
  public  int     shiftX   = 0;          // horizontal shift of the inner layers
  public  int     shiftY   = 0;          // vertical shift of the inner layers
  public  boolean lines    = false;      // true:lines_only
  public  int     color1   = 0x0f07c0;   // color of the inner layers
  public  int     color2   = 0x07077f;   // color of the outer layers
  public  double  angle    = 0;
  public  double  angle0   = 0;          // initial angle for polygon

  public Oval()
  {
    ;
  }

  public Oval( int width, int height, Color background )
  {
    this.width      = width;
    this.height     = height;
    this.background = background;
  }

  protected void draw( Graphics g )
  {
    super.draw( g );

    while( angle < 0 ){ angle += PI2; }
    while( angle > PI2 ){ angle -= PI2; }
    while( angle0 < 0 ){ angle0 += PI2; }
    while( angle0 > PI2 ){ angle0 -= PI2; }

    double width  = (double)this.width  / 2;
    double height = (double)this.height / 2;
    // Fewer than 3 points become a triangle. More than 20 give a smooth ellipse whose point count
    // grows with size: a 60x60 area gives 24 + 8*(120>>8) = 24 points, and a 300x300 area gives
    // 40.
    int points = this.points;
    if( points < 3 )
      points = 3;
    if( points > 20 )
      points = 24 + 8 * (this.width + this.height >> 8);
    double c1 = width  * (1.0 + (double)ratio1 / 100) - 0.5;
    double c2 = height * (1.0 + (double)ratio2 / 100) - 0.5;
    double c3 = 0;
    double c4 = 0;
    double ang = 0;
    double[] x = new double[points+1], y = new double[points+1];
    ang = points > 20? 0 : angle0;
    // a smooth ellipse is symmetric, so only half of its points are computed
    int last = points - 1;
    if( points > 20 )
      last >>= 1;
    // With 24 points, last is 11: indexes 0 to 11 are computed and each is mirrored into index i +
    // 12. Smooth counts are always even, so the two halves meet.
    for( int i = 0; i <= last; i++ )
    {
      // The ellipse point (c1 cos ang, c2 sin ang) is put in polar form. atan gives its direction
      // within -PI/2..PI/2, and dividing by the sine gives a signed radius, negative on the left
      // half, which puts the point on the correct side once it is rotated by angle.
      ang += PI2 / points;
      c3   = c2 * sin( ang );
      c4   = Shape.atan( c3 / (c1 * Shape.cos( ang )) );
      c3  /= Shape.sin( c4 );
      x[i] = c3 * Shape.cos( c4 + angle );
      y[i] = c3 * Shape.sin( c4 + angle );
      if( points > 20 )
      {
        x[ i + (points >>> 1) ] = -x[i];
        y[ i + (points >>> 1) ] = -y[i];
      }
    }
    x[points] = x[0];
    y[points] = y[0];

    double cx, cy;
    // These tiny nonzero defaults keep cy/cx and the division by the sine finite when a shift is
    // 0.
    cx = cy = 0.00000001;
    if( shiftX != 0 )
      cx = shiftX / 100.0;
    if( shiftY != 0 )
      cy = shiftY / 100.0;
    ang = height / width;
    c4  = Shape.atan( ang * cy / cx );
    c3  = cy / Shape.sin( c4 );
    cx  = c3 * Shape.cos( c4 + angle ) * ang;
    cy  = c3 * Shape.sin( c4 + angle );

    int    xo[] = new int[points+1], yo[] = new int[points+1];

    int    nLayers = layers - 1;
    long   b = 0;
    float  f[] = null;
    int    bc[] = null;
    // Each channel steps from color2 toward color1: layer 0 gets color2, and the last layer, n =
    // layers-1, stops one step short of color1.
    if( pattern == 0 )
    {
      f = new float[3];
      f[0] = (float)( ( color1 & 0xff ) - ( color2 & 0xff ) ) / (float)layers;
      f[1] = (float)( ( ( color1 >>> 8 ) & 0xff ) - ( ( color2 >>> 8 ) & 0xff ) ) / (float)layers;
      f[2] = (float)( ( ( color1 >>> 16 ) & 0xff ) - ( ( color2 >>> 16 ) & 0xff ) ) / (float)layers;
      bc = new int[3];
      bc[0] = ( color2 & 0xff );
      bc[1] = ( ( color2 >>> 8 ) & 0xff );
      bc[2] = ( ( color2 >>> 16 ) & 0xff );
    }
    else
    {
      // color2's low 16 bits, color1 and color2 are packed into one long. Each layer takes these
      // bits shifted right by pattern*n, and because a long shift count wraps modulo 64, the
      // colors repeat.
      b = (long)( color2 & 0xffff ) << 48 | (long)color1 << 24 | (long)color2;
    }
    int xOff = 0, yOff = 0;
    if( image == null )
    {
      xOff = this.x;
      yOff = this.y;
    }
    double w1, h1, h2, k, z;
    w1 = h1 = h2 = k = z = 0;
    // k runs from 0 to (w+h)/(w+h+1.3), so with half sides of 30 and center 0 the innermost layer
    // keeps 1 - 60/61.3, about 0.02, of the outline. One layer draws only the full outline, and
    // fewer than one draw nothing.
    z  = nLayers == 0? 1.0 : nLayers * (width + height + 1.3) / (width + height);

    for( int n = 0; n <= nLayers; n++ )
    {
      k = n / z;
      h2 = k * (100.0 - center) / 100;
      w1 = width  * (1.0 + k * cx);
      h1 = height * (1.0 + k * cy);
      for( int j = 0; j <= points; j++ )
      {
        xo[j] = (int)( x[j] * (1.0 - h2) + w1 + 0.5 ) + xOff;
        yo[j] = (int)( y[j] * (1.0 - h2) + h1 + 0.5 ) + yOff;
      }
      int     c = 0;
      if( pattern == 0 )
        c = (int)( f[2] * n ) + bc[2] << 16
          | (int)( f[1] * n ) + bc[1] << 8
          | (int)( f[0] * n ) + bc[0];
      else
        c = (int)( b >>> ( pattern * n ) );
      g.setColor( new Color( c ) );
      g.drawPolygon( xo, yo, points+1 );
      if( !lines )
      {
        g.fillPolygon( xo, yo, points+1 );
      }
    }
  }
}
