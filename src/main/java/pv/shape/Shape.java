/*
 * Base for the drawable shapes: holds the area, position, background and optional offscreen image,
 * and supplies fast sine, cosine, arctangent and vector-length approximations. When image is set,
 * paint takes the image's size, draws into the image and copies it to x, y; otherwise it draws
 * directly onto the given graphics. Subclasses call this draw first for the background and add x,
 * y themselves only when there is no image.
 */
package pv.shape;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

public class Shape
{
  // public
  public Color background = null;
  public Image image      = null;
  public int   width      = 60;
  public int   height     = 60;
  public int   x          = 0;
  public int   y          = 0;
  public int   i          = 5;

  public static final double PI05 = Math.PI * 0.5;
  public static final double PI2  = Math.PI * 2.0;

  // fast rational approximation of the arctangent
  public static double atan( double x )
  {
    // The fit works on |x| and multiplies by the signed x1, so atan(-x) = -atan(x). The size of
    // |x| picks one of five rational fits; for large x the first tends to 0.37/0.23555, about
    // 1.5708, which is PI/2.
    double x1 = x;
    if( x < 0 )
      x = -x;
    if( x > 8 )
      return x1 * ( 1.0 + x * ( 1.0 + 0.37 * x ) ) / ( 0.900 + x * ( 1.102 + x * ( 0.788 + 0.23555 * x ) ) );
    else
    if( x > 2.8 )
      return x1 * ( 1.0212 + x * ( 1.061 + 0.4898 * x ) ) / ( 0.9395 + x * ( 1.1202 + x * ( 0.88735 + 0.31109 * x ) ) );
    else
    if( x > 1.17 )
      return x1 * ( 0.99489 + x * ( 0.9763 + 0.497 * x ) ) / ( 0.99 + x * ( 0.96 + x * ( 0.883 + 0.30921 * x ) ) );
    else
    if( x > 0.7 )
      return x1 * ( 0.99992 + x * ( 1.01 + 0.553 * x ) ) / ( 0.99993 + x * ( 1.0 + x * ( 0.91 + 0.35325 * x ) ) );
    else
      return x1 * ( 0.9957 + x * ( 0.9998 + 0.589 * x ) ) / ( 0.99572 + x * ( 1.0 + x * ( 0.91211 + 0.38344 * x ) ) );
  }

  public static double cos( double x )
  {
    return Shape.sin( x + Math.PI * 0.5 );
  }

  protected void draw( Graphics g )
  {
    if( background != null )
    {
      g.setColor( background );
      int x = 0, y = 0;
      if( image == null )
      {
        x = this.x;
        y = this.y;
      }
      g.fillRect( x, y, width, height );
    }
  }

  public void paint( Graphics g )
  {
    Graphics graphics = null;

    if( image != null )
    {
      graphics = image.getGraphics();
      width  = image.getWidth( null );
      height = image.getHeight( null );
    }
    if( graphics == null )
      draw( g );
    else
    {
      draw( graphics );
      graphics.dispose();
      g.drawImage( image, x, y, null );
    }
  }

  // fast approximation of the sine; never returns exactly 0
  public static double sin( double x )
  {
    // |x| is folded into 0..PI/2 with the sign kept in x1, then fed to an odd polynomial that
    // gives about 1.0000 at PI/2. Callers divide by the result, so 0 becomes a tiny value.
    double x1 = x;
    if( x < 0 )
      x = -x;
    while( x > PI2 )
      x -= PI2;
    if( x > Math.PI )
    {
      x1 = -x1;
      x -= Math.PI;
    }
    if( x > PI05 )
      x = Math.PI - x;
    if( x == 0 )
      return 0.00000001;

    return (x1 < 0? -x : x) * ( 1.0 + x * x * ( x * ( x * 0.0067 + 0.00244 ) - 0.16764 ) );
  }

  // fast approximation of the length of the vector (x, y)
  public static double sqrt( int x, int y )
  {
    // z is split into 2^e times 1+k, with k below 2, and sqrt(1+k) comes from a polynomial scaled
    // by 2^(e/2), plus sqrt(2) when e is odd. For (1, 2): z = 5, e = 1, k = 1.5, giving
    // 1.5834*1.41421, about 2.239. The zero vector returns 0.01 so the result can serve as a
    // divisor.
    int    z = x * x + y * y;
    if( z < 1 )
      return 0.01;

    x = -1;
    do
    {
      x++;
    }while( z >>> x > 2 );

    double k = (double)z / (1 << x) - 1;
    z = x & 1;  // an odd exponent needs an extra factor of sqrt(2)
    x >>>= 1;
    x = 1 << x;
    return ( ( 1.00014 + k * ( 0.353581 + 0.0606325 * ( 0.3495 * k * k - 1.7 * k + 2.345 ) ) ) * x ) * ( z == 1? 1.41421356 : 1.0 );
  }
}
