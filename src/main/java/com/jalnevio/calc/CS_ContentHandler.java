/*
 * SAX handler that builds a result bottom-up from XML using a stack of CS_StackData. startElement
 * pushes an open entry for each known tag, and characters collects text for text tags in a
 * synthetic cdata entry. endElement pops back to the matching open entry, hands the popped entries
 * to that tag's CS_TagHandler as children, then pushes the entry back marked closed. Unknown tags
 * and everything beneath them are ignored by depth counting, and after parsing getResult returns
 * the top entry's data. The static helpers read attributes and check child order for the handlers,
 * reporting problems as CS_Exception.
 */
package com.jalnevio.calc;

import com.jalnevio.ctrlmngr.CS_Exception;

import java.util.EmptyStackException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

class CS_ContentHandler implements ContentHandler {

    /**
     * Tag name given to the synthetic entries that accumulate character data.
     */
    public static final String CDATA_TAG = "cdata";

    /**
     * Source of line numbers for new entries; start and characters dereference it, so it must be
     * set through setDocumentLocator first.
     */
    private Locator m_parser;

    private Stack m_stack;
    private Hashtable m_tag_handler_table;
    private Hashtable m_known_tags;
    private Hashtable m_text_tags;

    /**
     * m_depth starts at 1 and is the nesting level of the next element to open. m_skip is the
     * depth of an unknown element whose subtree is being ignored, or 0 when nothing is skipped.
     * For example, an unknown element at depth 3 sets m_skip to 3, and its end tag brings m_depth
     * back to 3 and clears it.
     */
    private int m_depth;
    private int m_skip;

    CS_ContentHandler( Hashtable tag_handler_table, Hashtable known_tags, Hashtable text_tags )
    {
        m_stack = new Stack();
        m_tag_handler_table = tag_handler_table;
        m_known_tags = known_tags;
        m_text_tags = text_tags;
        m_depth = 1;
        m_skip = 0;
    }

    /**
     * Never returns normally: it always throws CS_Exception, adding the tag and line when they are
     * known and leaving out a negative line number.
     */
    static void reportParseError( CS_StackData data, String message )
    {
        String msg = "Error in XML file";
        if( data != null ) {
            msg += " tag <" + data.m_tag + ">";
        }

        if( data != null && data.m_line_no >= 0 ) {
            msg += " in line " + data.m_line_no;
        }

        throw new CS_Exception( msg + ": " + message + "\n" );
    }


    /**
     * Returns null when the element had no attributes at all or lacks this one.
     */
    static String haveAttr( CS_StackData data, String attr )
    {
        if( data.m_attributes == null )
            return( null );

        return( (String)data.m_attributes.get( attr ) );
    }

    static String mustBeAttr( CS_StackData data, String attr )
    {
        String ret = haveAttr( data, attr );
        if( ret == null ) {
            reportParseError( data, "No attribute " + attr );
        }

        return( ret );
    }

    /**
     * Any value Integer.parseInt accepts passes, for example "-4"; the -1 is never returned
     * because reportParseError always throws.
     */
    static int mustBeIntAttr( CS_StackData data, String attr )
    {
        String value = mustBeAttr( data, attr );
        
        try {
            return( Integer.parseInt(value) );
        }
        catch( NumberFormatException e ) {
            reportParseError( data, attr + " must be a natural number, but has value " + value );
            return( -1 );
        }
    }

    /**
     * Same pattern as mustBeIntAttr; the 0.0 is never returned.
     */
    static double mustBeDoubleAttr( CS_StackData data, String attr )
    {
        String value = mustBeAttr( data, attr );
        
        try {
            return( Double.parseDouble(value) );
        }
        catch( NumberFormatException e ) {
            reportParseError( data, attr + " must be a float number, but has value " + value );
            return( 0.0 );
        }
    }



    public void endDocument() {}
    public void endPrefixMapping(String prefix) {}
    public void ignorableWhitespace(char[] ch, int start, int length) {}
    public void processingInstruction(String target, String data) {}
    public void skippedEntity(String name) {}
    public void startDocument() {}
    public void startPrefixMapping(java.lang.String prefix, java.lang.String uri) {}

    public void setDocumentLocator(Locator loc)
    {
        m_parser = loc;
    }

    // An unknown tag makes the whole subtree below it be skipped
    public void startElement( String namespaceURI, String local, String qname,
                              Attributes atts ) throws SAXException
    {
        // While skipping, only the depth moves, so known tags nested inside an unknown one are
        // ignored too.
        if( m_skip == 0 ) {
            if( ! tagIsKnown( qname ) ) {
                m_skip = m_depth;
            }
            else {
                start( qname, atts );
            }
        }

        ++m_depth;
    }

    public void endElement( String namespaceURI, String local, String qname)
        throws SAXException
    {
        // Decrementing first makes the depth equal to what the matching startElement saw, which is
        // what lets the skipped element's own end tag clear m_skip.
        --m_depth;
        if( m_skip == 0 ) { 
            end( qname );
        }

        if( m_skip == m_depth )
            m_skip = 0;
    }

    public void characters( char[] ch, int start, int length )
                            throws SAXException
    {
        // Text is appended only when the top entry's tag is in m_text_tags and still open. Text
        // after a closed child, or inside non-text tags, is dropped. Later chunks reach the same
        // cdata entry only if cdata itself is listed in m_text_tags.
        if( m_skip == 0 ) {
            CS_StackData data = (CS_StackData)m_stack.peek( );
            if( ! tagIsText( data.m_tag ) || data.m_is_closed )
                return;

            // The first chunk under a text tag starts a new open cdata entry above it, and later
            // chunks append to that entry's StringBuffer.
            if( ! data.m_tag.equals( CDATA_TAG ) ) {
                data = new CS_StackData();
                data.m_tag = CDATA_TAG;
                data.m_line_no = m_parser.getLineNumber( );
                data.m_data = new StringBuffer();
                data.m_is_closed = false;
                m_stack.push( data );
            }

            StringBuffer sbuf = (StringBuffer)data.m_data;
            sbuf.append( ch, start, length );
        }
    }

    /**
     * Handler for text-only tags: it turns the single cdata child's buffer into a String in the
     * element's own m_data, or stores an empty string when the element had no text.
     */
    public static final CS_TagHandler TEXT_HANDLER = new CS_TagHandler()
        {
            public void handle( CS_StackData data, Vector children )
            {
                if( children.size() > 1 ) {
                    reportParseError( data, "Node can only contain text" );
                }

                if( children.size() == 1 ) {
                    CS_StackData child = (CS_StackData)children.elementAt( 0 );
                    if( ! child.m_tag.equals( CS_ContentHandler.CDATA_TAG ) ) {
                        reportParseError( data, "Node can only contain text" );
                    }

                    data.m_data = ((StringBuffer)child.m_data).toString();
                    child.m_data = null;
                }
                else {
                    data.m_data = "";
                }
            }
        };

    /**
     * Checks the children in order against the pattern in one greedy pass without backtracking.
     * Each pattern entry consumes matching children from the front, and any left over fail the
     * check. For example, [a MUST_BE, b MANY, c OPTIONAL] accepts a,b,b and a,c but rejects b,a,
     * while [b MANY, b MUST_BE] rejects b. When throw_exception is set, failures throw through
     * reportParseError; otherwise the method returns false.
     */
    public static boolean validateChildTags( CS_StackData data, Vector children,
                                             CS_ChildTag[] tags, boolean throw_exception )
    {
        int ind = 0;
        // child always holds the element at index ind-1, or null once the list is exhausted.
        CS_StackData child = next( children, ind++ );

        for( int tnr = 0; tnr < tags.length; ++tnr ) {
            switch( tags[tnr].m_state ) {
            case CS_ChildTag.TAG_MUST_BE:
                if( child == null || ! child.m_tag.equals( tags[tnr].m_tag ) ) {
                    if( throw_exception ) {
                        reportParseError( data, "Missing expected child " +
                                          tags[tnr].m_tag );
                    }
                    else
                        return(false);
                }
                child = next( children, ind++ );
                break;
            case CS_ChildTag.TAG_OPTIONAL:
                if( child != null && child.m_tag.equals( tags[tnr].m_tag ) ) {
                    child = next( children, ind++ );
                }
                break;
            case CS_ChildTag.TAG_ONE_OR_MORE:
                if( child == null || ! child.m_tag.equals( tags[tnr].m_tag ) ) {
                    if( throw_exception ) {
                        reportParseError( data, "Missing expected child " +
                                          tags[tnr].m_tag );
                    }
                    else
                        return(false);
                }
                while( child != null && child.m_tag.equals( tags[tnr].m_tag ) ) {
                    child = next( children, ind++ );
                }
                break;
            case CS_ChildTag.TAG_MANY:
                while( child != null && child.m_tag.equals( tags[tnr].m_tag ) ) {
                    child = next( children, ind++ );
                }
                break;
            default:
                throw new CS_Exception( "Found invalid ChildTagState : " + tags[tnr].m_state );
            }
        }

        if( throw_exception && child != null ) {
            reportParseError( data, "Found invalid children" );
        }

        return( child == null );
    }

    /**
     * Meaningful only after the document ends, when the root entry has been pushed back closed. If
     * the root tag was unknown, nothing was ever pushed, and this throws CS_Exception.
     */
    Object getResult( )
    {
        try {
            CS_StackData e = (CS_StackData)m_stack.peek( );

            return( e.m_data );
        }
        catch( EmptyStackException ex ) {
            throw new CS_Exception( "Error: Nothing on stack " + ex );
        }
    }

    private void start( String qname, Attributes atts )
    {
        CS_StackData data = new CS_StackData();
        data.m_tag = qname;
        data.m_line_no = m_parser.getLineNumber();
        data.m_is_closed = false;
        // m_attributes stays null for elements without attributes, which haveAttr allows for.
        if( atts.getLength() > 0 ) {
            data.m_attributes = new Hashtable();
            for( int i = 0; i < atts.getLength(); ++i ) {
                data.m_attributes.put( atts.getQName(i), atts.getValue(i) );
            }
        }

        m_stack.push( data );
    }

    /**
     * Pops entries until it finds the open entry for this tag. Everything above it, both closed
     * children and cdata entries, becomes the children list, reversed back into document order.
     */
    private void end( String qname )
    {
        CS_StackData data = null;
        boolean found = false;
        Vector children = new Vector();

        Vector pre_list = new Vector();

        do {
            data = (CS_StackData)m_stack.pop();

            // Closed entries never match even if their tag is equal, so an already closed nested
            // element with the same name becomes a child instead.
            found = ( !data.m_is_closed && data.m_tag.equals( qname ) );
            if( !found )
                pre_list.addElement( data );
        } while( !found );

        for( int i = pre_list.size() - 1; i >= 0; --i )
            children.addElement( pre_list.elementAt(i) );

        CS_TagHandler handler = (CS_TagHandler)m_tag_handler_table.get(qname);

        if( handler != null ) {
            handler.handle( data, children );
            data.m_is_closed = true;
            // The entry goes back on the stack closed, so the parent's end collects it as a child.
            m_stack.push( data );
        }
        else {
            // Every known tag needs a handler; a known tag without one aborts parsing at its end
            // tag.
            throw new CS_Exception( "Could not find handler for tag " + qname );
        }
    }

    private static CS_StackData next( Vector children, int i )
    {
        // An index past the end yields null, which validateChildTags reads as no more children.
        return( ( i < children.size() ? (CS_StackData)children.elementAt(i) : null ) );
    }

    private boolean tagIsKnown( String tag )
    {
        return( m_known_tags.containsKey(tag) );
    }

    private boolean tagIsText( String tag )
    {
        return( m_text_tags.containsKey( tag ) );
    }
}
