/*
 * Lists three encodings, each with its charset name and the fixed number of bytes the extractor
 * reads per character.
 */
package xml;

public enum CharacterSet {
	UTF8("UTF-8", 1),
	UTF16LE("UTF-16LE", 2),
	UTF16BE( "UTF-16BE", 2);
	
	private String charSetName; 
	private int charLength;


	CharacterSet(String charSetName , int charLength)
	{
		this.charSetName= charSetName;
		this.charLength = charLength;
	}

	public String getCharsetName() {
		return charSetName;
	}
	
	public int getCharLength() {
		return charLength;
	}
}
