package obronex.servicetool.offlineConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Utillity class for writing XML files from code.<br><br>
 * 
 * The class is a more very convenient utillity for creating XML files from code.<br><br>
 * 
 * The XML tree is build by submitting elements in the order they appear in the XML doc.
 * When an element is submitted it will be the scope for the next element.
 * If An element must be added to the root of the document the method addElementToRoot should be used.
 * When the scope for a child of the scope-element is no longer needed the endElement method may be used
 * to pop the scope element and finish the current scope.<br><br>
 * 
 * To validate the XML file an XMLValidator may be used.
 * 
 */
public class DomXMLWriter{
    
    /*
     * Storage class for the output file
     */
    private File outputFile;
    
    /*
     * Storage class for the document
     */
    private Document document = null;
        
    /*
     * Current scope for the input
     */
    private Stack<Element> elementStack;
    
    /*
     * Depth of the current scope - zero if no scope exists
     */
    private int elementDepth = 0;
        
    /**
     * Create the XML doc
     * @param outputFile The file the XML document is written to
     * @throws ParserConfigurationException 
     */
    public DomXMLWriter(File outputFile) throws ParserConfigurationException
    {
        this.outputFile = outputFile;
        this.elementStack = new Stack<Element>();
                
        //** Create the DocumentBuilderFactory that will produce document builder
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        //** Set properties of the builderFactory
        dbf.setValidating(true);
        dbf.setNamespaceAware(true);

        //** Create the document builder
        DocumentBuilder builder = dbf.newDocumentBuilder();
                
        //** Create the document that this tool will parse.
        this.document = builder.newDocument();			
    }

    /**
     * Creates a new element for the current XML file.
     * The new element will be scoped by the current element or be the root if no other
     * elements have been added.
     * @param elementName The name of the constructed node
     */
    public void addElement(String elementName)
    {
        // A depth of zero means the document has no root yet, so the first element always becomes
        // the root whichever add method is called.
        if(elementDepth == 0) //** Create a root for the document
        {
            createRoot(elementName);
        }
        else
        {
            // The element is appended to the current scope and then pushed, so the next element is
            // nested inside it until endElement is called.
            Element childElement = document.createElement(elementName);
            Element parent = elementStack.peek();
            parent.appendChild(childElement);
            elementStack.push(childElement);	
            elementDepth++;
        }
    }
    
    
    /**
     * Ends the scope of the current element, setting the scope back to the parent elemnt.
     * If no elements have been set in the root scope this method does nothing.
     */
    public void endElement()
    {
    	// The check stops at a depth of 1, so the root is never popped. Calling endElement too
    	// often therefore leaves the root as the scope instead of emptying the stack.
    	if(elementDepth > 1 )
    	{
            elementStack.pop();
            elementDepth--;
    	}
    }
    
        
    /**
     * Like the method addElement but the newly created elements is put in the root. 
     * @see addElement
     * @param elementName the name of the constructed node
    */
    public void addElementToRoot(String elementName)
    {
    	// Calling this before any root exists creates the root itself, just as addElement does,
    	// rather than a child of a root.
    	if(elementDepth == 0) //** Create a root for the document
        {
        	//** document is empty - first and only element is the root
        	//** the current element is the root element - i.e. doing what addElement does
            createRoot(elementName);
        }
        else
        {
        	//** Create a new element - and make it a child of the root
            Element childElement = document.createElement(elementName);
            
            //** Reset stack - the current element is the root element
            this.popUntilRoot();
            
            //** Make the newly create child a child of the root-element
            Element parent = elementStack.peek();
            // By this point popUntilRoot has left only the root on the stack, so the new element
            // becomes a sibling of the earlier top-level children.
            parent.appendChild(childElement);
            
            //** Push the new child as the current element
            elementStack.push(childElement);	
            // The depth is now 2, with the root and the new child, so a following addElement nests
            // inside this child.
            elementDepth++;
        }
    }
        
    
    /**
     * Add an XML coded comment in the current element
     * @param comment The comment that should be added.
     */
    public void addComment(String comment)
    {
		// When no element exists, the comment is silently dropped instead of being added at
		// document level.
		if(this.elementDepth > 0)
		{
			Element element = elementStack.peek();
			element.appendChild(document.createComment(comment));
		}
    }
    
    /**
     * Adds an attribute for the current element
     * @param attribute The name of the attribute
     * @param value The value of the attribute
     */
    public void setAttribute(String attribute, String value)
    {
		// As with comments, the attribute is ignored when no element has been added yet.
		if(this.elementDepth > 0)
		{
			Element element = elementStack.peek();
			element.setAttribute(attribute, value);
		}
    }
   
    /**
     * Sets the value (body) of an xml element
     * @param value String corresponding to the body content
     */
    public void setElementBody(String value)
    {
		// This has no depth guard, unlike addComment and setAttribute. On an empty writer, peek
		// throws EmptyStackException.
		Element element = elementStack.peek();
		element.appendChild(document.createTextNode(value));
    }
    
    /**
     * Create the XML document file
     * @throws TransformerException
     * @throws TransformerConfigurationException
     * @throws IOException
     */
    public void writeXmlFile() throws TransformerException, TransformerConfigurationException, IOException
    {	
        //** Getting an XML transformer
        Source source = new DOMSource(document);
        // A default Transformer is used with no output properties set, so the written file gets
        // the processor's default encoding and indentation.
        Result result = new StreamResult(outputFile);
        Transformer xformer = TransformerFactory.newInstance().newTransformer();

        //** transforming document and putting it into the result - i.e. writing the document		
        xformer.transform(source, result);
    }
    
    /*
     * Create the root for the current document
     * @param elementName Then name of the root element
     * */
    private void createRoot(String elementName)
    {
        // The stack push and the depth increment must stay together, because the other methods use
        // elementDepth rather than the stack size.
        Element root = document.createElement(elementName);
        elementStack.push(root);
        elementDepth++;
        document.appendChild(root);
    }
    
    /*
     * Pops stack until the stack consists the root of the document 
     */
    private void popUntilRoot()
    {
        // The count is taken before the loop because elementDepth is decremented inside it. For
        // example, a depth of 4 pops 3 elements and leaves only the root.
        int elementsToPop = elementDepth - 1;
    	for(int i = 0; i < elementsToPop; i++)
    	{
            elementStack.pop();
            elementDepth--;
    	}
    }
}
