package obronex.v2k.servicetool.parser;

/**
 * Reads the site name (ak2:sitename) from the deftype header of a backup file.
 */
public class SitenameParser extends BackupControllerParser {

	public SitenameParser() {
		// The deftype header entry this parser reads.
		super("ak2:sitename");
	}
}
