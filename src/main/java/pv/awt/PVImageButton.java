/*
 * A button that draws one of four state images (normal, pressed, mouse-over, disabled) beside or
 * behind its text. The images come from files, from callers, or are built on demand as a triangle
 * or a 13x13 check box. Bit fields packed into the inherited m_1 hold the image alignment, edge,
 * triangle type and rebuild flags. Painting first builds the generated images, then reloads
 * missing file images, picks the state image, places it, and passes the remaining rectangle to the
 * base class for the text.
 */
package pv.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

import pv.util.PVImage;

public class PVImageButton extends PVButton
{
   public static final int RIGHT = 0;
   public static final int LEFT = 1;
   public static final int BOTTOM = 2;
   public static final int TOP = 3;
   public static final int CENTER = 4;

   /**
    * Slots are indexed 0 normal, 1 pressed, 2 mouse-over, 3 disabled; slot 0 is the fallback when
    * another slot is empty.
    */
   transient Image m_ims[] = new Image[4];
   /**
    * File names parallel to m_ims, padded with nulls; they allow an image to be loaded again once
    * the "files loaded" flag is cleared.
    */
   protected Vector m_imFiles = new Vector(4);

   public PVImageButton( String text_, int align , int bgClr )
   { super(text_, align, bgClr);
    // Sets bit 16 (alignment 1, LEFT) and bit 24, so getImageEdge() gives 2.
    m_1 |= 0x1010000;
   }
   public PVImageButton( String text_)
   { this(text_ , 12, 0x1F0011);
   }
   public PVImageButton()
   { this( "");
   }
   public boolean getStretchedImage()
   { if( (m_2 & 0x2000000) == 0) return false;
      return true;
   }
   public void setStretchedImage(boolean stretch_)
   { m_2 &= ~0x2000000;
     if( stretch_) m_2 |= 0x2000000 ;
   }
   /**
    * The slot is which_ & 3, so 5 goes to slot 1; a null file_ empties the slot and returns false.
    */
   public boolean setFileImageAt( String file_, int which_)
   { Image im = null; int i = which_ & 3;
     while( i >= m_imFiles.size()) m_imFiles.addElement(null);
     m_imFiles.setElementAt(file_, i);

     // a failed load clears the "files loaded" flag so the files are tried again on the next paint
     if( file_ != null && (im = PVImage.file11( this,file_)) == null)
       m_1 &= ~0x8000000;
     m_ims[i] = im;
     return im != null;
   }
   public String getFileImageAt( int i)
   { return (String) ((i < m_imFiles.size() && i >= 0) ? m_imFiles.elementAt(i) :null);
   }
   public int getImageAlignment()
   { return (m_1 >> 16 ) & 15;
   }
   /**
    * Only 0-4 are stored: 6 becomes 1 (LEFT), 7 becomes 2 (BOTTOM).
    */
   public void setImageAlignment( int val)
   {    m_1 &= ~(15 << 16 );
      m_1 |= ((val & 7) % 5) << 16 ;
      paint( (Graphics)null);
   }
   public int getImageEdge()
   { return (m_1 >> 23) & 3;
   }
   public void setImageEdge( int val)
   {    m_1 &= ~(3 << 23);
      m_1 |= (val & 3) << 23;
      paint( (Graphics)null);
   }
   public void setImageAt( Image im, int i)
   { if( i >= 0 && i <= 3) m_ims[i] = im;
   }
   public Image getImageAt( int i )
   { return ( i >= 0 && i <= 3) ? m_ims[i]: null;
   }
   // the triangle type is kept in bits 20-22 of m_1
   public int getTriangle()
   { if( isCheckBox() ) return 0;
      return (m_1 >> 20) & 7;
   }
   /**
    * (val & 7) % 6 maps 6 to 0 and 7 to 1, so the check box value 7 can't be set here; a non-zero
    * type also sets 0x8000 so drawTriangle rebuilds slots 0 and 1.
    */
   public void setTriangle( int val )
   { int index;
      m_1 &= ~((7 << 20) | 0x8000);
      index = (val & 7) % 6;
      if( index == 0) m_ims[0] = m_ims[1] = null;
      else m_1 |= ( index << 20) | 0x8000;
      paint( (Graphics)null);
   }
   // triangle type 7 marks a check box
   public boolean isCheckBox()
   { if( (m_1 & (7 << 20)) != (7 << 20))
        return false;
     return true;
   }
   /**
    * Any triangle or check box images were generated, so all four are dropped; clearing bits 15-22
    * also resets image alignment to 0 (RIGHT).
    */
   public void setCheckBox( boolean flg_)
   { int i;
     if( (m_1 & (7 << 20)) != 0)
     { for(i = 0; i < 4; i++) m_ims[i] = null;
     }
     m_1 &= ~0x7F8000;
     if( flg_)
     { m_1 |= 0x718480 ;
       setImageEdge(0);
       setTextAlignment( LEFT);
       setBackground( null);
       setFocusRectAroundText( true);
     }
     paint( (Graphics)null);
   }

   protected Rectangle drawTextAndImage( Graphics g_, int x_, int y_, int w_, int h_)
   { int which;
     drawTriangle();
     which = m_imFiles.size();
     // Runs only while the "files loaded" flag is clear, reloading slots that have a file name but
     // no image.
     if( (m_1 & 0x8000000) == 0)
     { while( which-- > 0)
       { Object file;
         if( m_ims[which] == null && (file = m_imFiles.elementAt(which)) != null)
          setFileImageAt( (String)file, which);
       }
       m_1 |=  0x8000000;
     }
     Image im = null;

     // image index: 0 normal, 1 pressed, 2 mouse over, 3 disabled
     if( !isEnabled() ) which = 3;
     else if( (m_1 & 1) != 0) which = 2;
     else which = (getPressed() ? 1 :0);

     // For a check box the pressed state means checked: disabled picks 2 or 3, and mouse-over
     // falls back to the unchecked image 0.
     if( this.isCheckBox() )
     { if( !isEnabled() ) which = (getPressed() ? 3 :2 );
       else if( which == 2) which = 0;
     }

   if( (im = m_ims[which]) == null) im = m_ims[0];
    if( im != null)
    { if( getStretchedImage() )
      { g_.drawImage(im, x_, y_, w_, h_, null );
      }
      else
      { Dimension pos = new Dimension( im.getWidth(null), im.getHeight(null));
         Dimension t = super.getTextDimension();
         int edge = getImageEdge();
         int resetText = 0;
         // Centred by default; with text, the alignment moves the image and narrows x_, y_, w_, h_
         // to the area left for text.
         int x = x_ + (w_ - pos.width)/2;
         int y = y_ + (h_ - pos.height)/2;
         if( getText().length() != 0 )
         { switch( getImageAlignment() )
           { case RIGHT:  x = x_ + w_ - pos.width - (edge);
                           // E.g. w_ 100, image width 16, edge 2: the image sits at x_+82 and the
                           // text gets width 82.
                           resetText=w_-(pos.width + (edge));
                           w_ = resetText;
                           break;
             // Same numbers: the image is at x_+2, and the text starts at x_+18 with width 82.
             case LEFT:    x = x_ + edge;
                           x_= x;
                           x_ += pos.width;
                           resetText =w_-(pos.width + (edge));
                           w_ = resetText;
                           break;
             case BOTTOM:  y = y_ + h_ - pos.height - (edge);
                           resetText = h_ - (pos.height + (edge));
                           // If there is no room for text, image and edge, the text keeps its own
                           // height and may overlap the image.
                           if(h_ > (t.height + pos.height + (edge)))
                           { h_ = resetText;
                           }
                           else h_ = (t.height);
                           break;
             case TOP:     y= y_ + (edge);

                           // The text area is kept anchored to the bottom edge y_+h_.
                           resetText = y_ + h_;
                           if(h_ > (t.height + pos.height + (edge)))
                           { h_ -= (pos.height + (edge));
                           }
                           else h_ = (t.height);
                           y_ = resetText - h_;
                           break;
           }
         }
         if( isCheckBox() ) y_--;
         else { x += (m_1 & 3)-1;  y += ((m_1 & 3)-1);
                if( (m_1 & 0x43) == 0)
                { ++y; ++x;
                }
              }
        g_.drawImage( im, x, y , null);
       }
    }
    // CENTER and stretched images leave the whole rectangle to the text.
    return super.drawTextAndImage(g_, x_, y_, w_, h_);
  }

  /**
   * Adds the image size along the alignment axis, then makes sure the result covers the image:
   * text 40x12 with a 16x16 LEFT image gives 56x16.
   */
  protected Dimension getTextDimension()
  {  Dimension a  = super.getTextDimension(), pos=null;
    if( (m_1 & 0x8000 ) != 0)
    { drawTriangle();
     // While generated images are pending and bit 0x10 is set, a square of text height + 1 is
     // assumed instead of slot 0.
     if( (m_1 & 0x8010) == 0x8010)
     {  pos = new Dimension(1+a.height, 1+a.height);
     }
    }
    if( pos == null)
    { if( m_ims[0] == null) return a;
      pos = new Dimension( m_ims[0].getWidth(null), m_ims[0].getHeight(null));
    }
    switch( getImageAlignment() )
    {  case LEFT:
       case RIGHT :
         a.width += pos.width;
         break;
       case BOTTOM :
       case TOP:
         a.height += pos.height;
      break;
    }
    if( a.width < pos.width) a.width = pos.width;
    if( a.height < pos.height) a.height = pos.height;

    return a;
   }
  // builds the triangle or check box images into m_ims
  protected void drawTriangle()
  { if( (m_3 & 0xFF) <= 1)
    { return;
    }
   // Works only while 0x4000000 or 0x8000 is set; each path clears both on success, so the images
   // are not rebuilt on every paint.
   if( (m_1 & 0x4008000) != 0)
   { if( isCheckBox())
    { int sel;
      // An existing slot 0 means the check box images are already built.
      if( m_ims[0] != null) return;

      try
      { Graphics g;
        Image im;
        for( sel = 0; sel < 4; sel++)
        { if( (im = m_ims[sel]) != null)
          { if(im.getHeight(null) != 13
               || im.getWidth(null) != 13)  im = null;
          }
          // createImage may return null before the component is displayable; returning keeps the
          // flags set so building is tried again later.
          if( im == null && ((im = createImage( 13,13)) == null)) return;
          m_ims[sel] =im;
          g = im.getGraphics();
          // Odd slots draw the checked box; slots 2 and 3 use the background colour for the
          // disabled look.
          PVImage.checkbox(g, sel > 1 ? this.getBackColor() : null, ((sel & 1) == 1));
          g.dispose();
        }
      } catch(Exception e_)  { return;}
      m_1 &= ~0x4008000;
      return;
     }
     int triType = getTriangle() - 1;
     if( triType < 0)
     { m_1 &= ~0x4000000;
       return;
     }
     // Available height and width come from m_3, each reduced by 1 and capped at 35; with text the
     // image is made square.
     int h = (int)(m_3 >>> 20 ) - 1;
     int w = ((int)m_3 & 0xFFF) - 1;
     int s;
     if( w > 35) w = 35;
     if( h > 35) h = 35;
     if( m_text.length() > 0)
     { h = w = h > w ? w : h;
     }

     // E.g. s 21: 21 - (35 >>> 3) = 17, and | 1 keeps the size odd.
     if( triType == 0)
     { s = h > w ? w : h;
       h = w = (s - ((14+s) >>> 3)) | 1;
     }
     else if( (triType & 1 ) == 1)
     { if( w > 13) w -= (w-12) >> 1;
       // E.g. 21x21: w goes 17 then 16, h goes 20, so the image is 11 wide and 20 high.
       --w; --h;
       if(h > (w<<1)) h = w<<1;
       h &= 0xFE;
       w = (h>>>1)+1;
     }
     else
     { if(h > 13) h -= (h-12) >> 1;
       // Mirror of the odd case: 21x21 gives 20 wide and 11 high.
       --w;   --h;
       if( w > (h<<1)) w = h<<1;
       w &= 0xFE;
       h = (w>>>1)+1;
     }
     if( w > 2 && h > 2)
     { try
       { Graphics g;
         Image im;
         for( s =0; s < 2; s++)
         { if( (im = m_ims[s]) != null)
           { if(im.getHeight(null) != h
                    || im.getWidth(null) != w)  im = null;
           }
           if( im == null && ((im = createImage( w, h)) ) == null) return;
           m_ims[s] = im;
           g = im.getGraphics();
           g.setColor(getBackColor());
           g.fillRect(0, 0, w, h);
           // Fills with the back colour, then draws slot 0 plain and slot 1 with bit 4 set for the
           // pressed look.
           PVImage.triangle(g, this.getBackColor(), null, 0, 0, (w>h ? w:h), triType+1 | (s<<4));
           g.dispose();
         }
       } catch( Exception e_) { return; }
     }
     else
     { m_ims[0] =  m_ims[1] = null;
       // Too small to draw; the flags stay set so a larger size is tried later.
       return;
     }
     m_1 &= ~0x4008000;
   }
  }

}
