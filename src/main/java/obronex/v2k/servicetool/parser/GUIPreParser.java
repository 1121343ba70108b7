/*
 * Splits presentation markup into a header (text before the first "<div"), a run of div windows
 * and a footer (text after the last "</div>"), and sorts each window by its parse attribute into
 * startup text, on-demand ids or cache ids. It also writes each window to its own .xml file in the
 * views folder when that file is not already cached. One shared instance from instance() keeps
 * this state between calls, so preparse must run before getStartupContent, parsecache or
 * parsefile, which wrap window text in the stored header and footer before giving it to a
 * GUIParser. parsetypes collects input type/nautic pairs and lock and main switch addresses for
 * the getters, and the read methods load a plain or zip file into a string.
 */
package obronex.v2k.servicetool.parser;

import com.sun.java.util.collections.HashMap;
import com.sun.java.util.collections.Vector;

import obronex.v2k.servicetool.application.Application;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.bom.file.DnFileManager;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.PersistentData;
import obronex.v2k.servicetool.util.TimeFormatter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.xml.sax.InputSource;

/**
 * Reached through instance(); the protected constructor lets only this package or a subclass
 * create others. All state lives in instance fields, so every caller of instance() sees the same
 * collections.
 */
public class GUIPreParser extends Thread implements TagConst {

	/**
	 * PARSETAG and IDTAG include the opening quote, so a value runs from just after the prefix up
	 * to the next TAGEND.
	 */
	private static final String PARSETAG = "parse=\"";
	private static final String IDTAG = "id=\"";
	private static final String WINDOWTAGBEGIN = "<div";
	private static final String WINDOWTAGEND = "</div>";
	/**
	 * Parse-style values, compared ignoring case; PS_CACHE is also the default when the
	 * GuiParserDefaultParseStyle setting is absent.
	 */
	private static final String PS_ONDEMAND = "ondemand";
	private static final String PS_ONSTARTUP = "onstartup";
	private static final String PS_CACHE = "cache";
	/**
	 * TYPEBEGIN, NAUTICBEGIN and LOCKENABLED stop before the quote, so their values are taken
	 * between the next two TAGEND characters after the match.
	 */
	private static final String TYPEBEGIN = "type=";
	private static final char TAGEND = '\"';
	private static final String NAUTICBEGIN = "ak2:pmwr=";
	/**
	 * parsetypes cuts an input element from "<input" up to the start of INPUTEND, so the extracted
	 * text ends before "/>".
	 */
	private static final String INPUTSTART = "<input";
	private static final String INPUTEND = "/>";
	private static final String VERSION = "view_version=";

	private static final String LOCKENABLED = "lck_enabled=";
	private static final String AK2LOCK = "ak2:lock";
	private static final String LOCKFIELD = "lockfield";

	private static final String ADDRESS = "ak2:address";

	/**
	 * Marker for the second pass in parsetypes, used only when no input element marked "update"
	 * was found.
	 */
	private static final String HMISPANSTART = "<span>r12 Main switch";
	private static final String HMISPANEND = "/>";

	private static GUIPreParser m_instance = null;

	/**
	 * preparse stores an empty string for each cache-style id, so isWindowInCache is true for
	 * those ids while getCachedWindowContent returns "".
	 */
	private HashMap m_cachedWindows = null;

	/**
	 * m_startupWindows holds the full div text of each window; m_demandWindows holds only ids.
	 */
	private Vector m_startupWindows = null;
	private Vector m_demandWindows = null;

	/**
	 * Parallel lists: index i in m_type and in m_nautic come from the same input element, and
	 * getType depends on this pairing.
	 */
	private Vector m_type = null;
	private Vector m_nautic = null;

	/**
	 * Set by preparse; closeDown resets both to "".
	 */
	private String m_header;
	private String m_footer;

	private BufferedReader m_bufReader;

	private InputStreamReader m_isr;

	/**
	 * Set to true only when the header's lck_enabled value is exactly "true"; neither closeDown
	 * nor preparse sets it back to false.
	 */
	private boolean lockenabled = false;
	private String LockAddress;
	/**
	 * Stays null until a pass in parsetypes finds an address.
	 */
	private String MainSwitchAddress = null;
	private static final String LOCKUPDATE = "update";

	protected GUIPreParser() {
		m_cachedWindows = new HashMap();
		m_startupWindows = new Vector();
		m_demandWindows = new Vector();
		m_type = new Vector();
		m_nautic = new Vector();
	}

	/**
	 * Creates the instance on first call and returns the same object afterwards.
	 */
	public static GUIPreParser instance() {
		if (m_instance == null)
			m_instance = new GUIPreParser();

		return m_instance;
	}

	/**
	 * Empties the window, type and nautic collections and blanks the header, footer and lock
	 * address; lockenabled and MainSwitchAddress are left as they are.
	 */
	public void closeDown() {
		m_cachedWindows.clear();
		m_startupWindows.removeAllElements();
		m_demandWindows.removeAllElements();
		m_type.removeAllElements();
		m_nautic.removeAllElements();
		LockAddress = "";

		m_header = "";
		m_footer = "";
	}

	@Override
	protected void finalize() throws Throwable {
		System.out.println("GuiPreParser is destroyed");
	}

	/**
	 * Returns null for an id preparse never registered and "" for ids it registered as cache
	 * windows.
	 */
	public String getCachedWindowContent(String windowid) {
		return (String) m_cachedWindows.get(windowid);
	}

	public boolean isWindowInCache(String windowid) {
		return m_cachedWindows.containsKey(windowid);
	}

	/**
	 * Concatenates header, every startup window in document order, then footer. Before preparse
	 * has run the header and footer are null, and StringBuffer.append writes them as the text
	 * "null".
	 */
	public String getStartupContent() {
		StringBuffer windowcontent = new StringBuffer();

		windowcontent.append(m_header);
		for (int i = 0; i < m_startupWindows.size(); i++) {
			windowcontent.append((String) m_startupWindows.get(i));
		}

		windowcontent.append(m_footer);

		return windowcontent.toString();
	}

	/**
	 * Drops only the startup windows; the header and footer stay for later wrapping.
	 */
	public void clearStartupContent() {
		m_startupWindows.removeAllElements();
	}

	public String getHeaderContent() {
		return m_header;
	}

	public String getFooterContent() {
		return m_footer;
	}

	/**
	 * Appends the whole file text to output.m_mystr, which must already be non-null for concat. A
	 * zip file is read through its first entry only; the default charset is used in both cases. On
	 * any failure the output is left unchanged, because concat runs only after all reading has
	 * finished.
	 */
	public void ABCreadFile(String filename, Application.MyStr output) {

		StringBuffer buffer = new StringBuffer();

		int len = 0;
		FileInputStream fis;
		InputStreamReader isr;

		BufferedReader bfr;

		int BUFSIZE = 65535;
		char[] buf = new char[BUFSIZE];

		System.out.println(TimeFormatter.instance().getDebugTimeStamp()
				+ " Read file " + filename);
		try {
			fis = new FileInputStream(filename);
			
			if (filename.endsWith("zip")) {
				ZipInputStream zis = new ZipInputStream(fis);
				ZipEntry zipEntry = zis.getNextEntry();

				// An empty archive is reported, but reading still goes on, and the stream then
				// yields no characters.
				if (zipEntry == null) { // no entry in the zip file
					DnFileManager.deleteViewXmlInCache(DnBomManager.instance()
							.getCurrentDevice().getDeviceIdentification());
					ErrorHandler.report(ErrorHandler.CATASTROPHIC,
							"Error in ZIP file ! \r" + filename,
							"Try to repair zip file !");	
				}
				isr = new InputStreamReader(zis);
			} else {
				isr = new InputStreamReader(fis);
			}
			
			bfr = new BufferedReader(isr);

			try {

				// read all data to buffer
				while (buffer.length() < 600000 && (len = bfr.read(buf)) != -1) {
					buffer.append(buf, 0, len);
				}

				System.gc();

				while ((len = bfr.read(buf)) != -1) {
					buffer.append(buf, 0, len);
				}

				output.m_mystr = output.m_mystr.concat(buffer.toString());
				buffer = null;
				System.gc();

			} catch (EOFException eof) {
				String deviceCachePath = DnFileManager
						.getDeviceDirectoryPath(DnBomManager.instance()
								.getCurrentDevice().getDeviceIdentification());
				DnFileManager.PutDeleteFile(deviceCachePath);
				ErrorHandler.report(ErrorHandler.ERROR,
						"EXCEPTION in PreParser 1", eof);
			} catch (IOException ioe) {
				String deviceCachePath = DnFileManager
						.getDeviceDirectoryPath(DnBomManager.instance()
								.getCurrentDevice().getDeviceIdentification());
				DnFileManager.PutDeleteFile(deviceCachePath);
				ErrorHandler.report(ErrorHandler.ERROR,
						"EXCEPTION in PreParser 2", ioe);
			} finally {
				try {
					bfr.close();

				} catch (IOException ex) {
					DnFileManager.deleteViewXmlInCache(DnBomManager.instance()
							.getCurrentDevice().getDeviceIdentification());
					ErrorHandler.report(ErrorHandler.ERROR,
							"EXCEPTION  in PreParser 3", ex);
				}
			}
		}

		catch (FileNotFoundException ex) {
			DnFileManager.deleteViewXmlInCache(DnBomManager.instance()
					.getCurrentDevice().getDeviceIdentification());
			ErrorHandler.report(ErrorHandler.ERROR, "Cannot parse file: "
					+ ex.getMessage(), ex);
		} catch (IOException ex) {
			DnFileManager.deleteViewXmlInCache(DnBomManager.instance()
					.getCurrentDevice().getDeviceIdentification());
			ErrorHandler.report(ErrorHandler.ERROR, "Cannot parse file: "
					+ ex.getMessage(), ex);
		}

	}

	/**
	 * Reads the whole file into a string and returns it; on an I/O error during reading, the text
	 * read so far is returned. The initial buffer capacity and the char array length are a
	 * sixty-fourth of the expected size.
	 */
	public String NEWreadFile(String filename) {
		FileInputStream fis;
		InputStreamReader isr;

		StringBuffer buffer1 = null;

		long BUFSIZE = 65535;
		long size = 0;
		try {
			fis = new FileInputStream(filename);
			if (filename.endsWith("zip")) {
				ZipInputStream zis = new ZipInputStream(fis);
				ZipEntry zipEntry = zis.getNextEntry();

				isr = new InputStreamReader(zis);
				
				// getSize can be -1 for an entry whose size is unknown; -1/64 is 0 in integer
				// division, so the buffer starts at 16 chars and the char array falls back to
				// 65535.
				size = (zipEntry != null) ? zipEntry.getSize() : 0;

				BUFSIZE = size/64;

				buffer1 = new StringBuffer((int) BUFSIZE + 16);

			} else {
				// ISO-8859-1 maps each byte to one char, so available() bytes equals chars; the
				// zip branch uses the default charset.
				isr = new InputStreamReader(fis, "ISO-8859-1");
				size = fis.available();
				// Example: 6,400,000 available bytes give BUFSIZE 100000, a buffer capacity of
				// 100016 and a 100000-char read array.
				BUFSIZE = size/64;
				buffer1 = new StringBuffer((int) BUFSIZE + 16);
				
			}

			char[] buf = new char[BUFSIZE > 0 ? (int) BUFSIZE : 65535];
			int len;

			BufferedReader bfr = new BufferedReader(isr);

			while ((len = bfr.read(buf)) != -1) {

				buffer1.append(buf, 0, len);
			}

			System.gc();


		} catch (FileNotFoundException ex) {
			String deviceCachePath = DnFileManager
					.getDeviceDirectoryPath(DnBomManager.instance()
							.getCurrentDevice().getDeviceIdentification());
			DnFileManager.PutDeleteFile(deviceCachePath);
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse file: "
					+ ex.getMessage(), ex);
		} catch (IOException ex) {
			String deviceCachePath = DnFileManager
					.getDeviceDirectoryPath(DnBomManager.instance()
							.getCurrentDevice().getDeviceIdentification());
			DnFileManager.PutDeleteFile(deviceCachePath);
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Cannot parse file: "
					+ ex.getMessage(), ex);
		}

		// buffer1 is assigned only on the paths above. If opening the file fails, an empty
		// string is returned.
		return buffer1 != null ? buffer1.toString() : "";

	}

	/**
	 * Opening the file and reading the zip entry throw IOException to the caller, while errors
	 * during reading are handled inside read, which returns whatever it collected.
	 */
	public String readFile(String filename) throws IOException {

		String output = null;
		FileInputStream fis;
		InputStreamReader isr;

		fis = new FileInputStream(filename);
		if (filename.endsWith("zip")) {
			ZipInputStream zis = new ZipInputStream(fis);
			zis.getNextEntry();

			isr = new InputStreamReader(zis);
		} else {
			isr = new InputStreamReader(fis);
		}
		BufferedReader bfr = new BufferedReader(isr);
		output = read(bfr);
		fis.close();
		fis = null;
		bfr.close();
		bfr = null;
		isr.close();
		isr = null;

		return output;
	}

	/**
	 * Reads until end of stream and always closes the reader. The result is taken in the finally
	 * block, so the partial text is returned even after a read error; if close itself throws,
	 * output keeps its initial "" and the text read is not returned.
	 */
	private String read(Reader isr) {
		String output = "";
		StringBuffer buffer = new StringBuffer();

		// BUFSIZE is buffer size we use to read
		int BUFSIZE = 65536;

		// char-array-buffer
		char[] buf = new char[BUFSIZE];
		int len;

		try {

			// read all data to buffer
			while ((len = isr.read(buf)) != -1) {
				buffer.append(buf, 0, len);
			}

		} catch (EOFException eof) {
			String deviceCachePath = DnFileManager
					.getDeviceDirectoryPath(DnBomManager.instance()
							.getCurrentDevice().getDeviceIdentification());
			DnFileManager.PutDeleteFile(deviceCachePath);
			ErrorHandler.report(ErrorHandler.ERROR, "EXCEPTION in PreParser",
					eof);
		} catch (IOException ioe) {
			String deviceCachePath = DnFileManager
					.getDeviceDirectoryPath(DnBomManager.instance()
							.getCurrentDevice().getDeviceIdentification());
			DnFileManager.PutDeleteFile(deviceCachePath);
			ErrorHandler.report(ErrorHandler.ERROR, "EXCEPTION in PreParser",
					ioe);
		} finally {
			try {
				isr.close();
				output = buffer.toString();
				buffer = null;
			} catch (IOException ex) {
				DnFileManager.deleteViewXmlInCache(DnBomManager.instance()
						.getCurrentDevice().getDeviceIdentification());
				ErrorHandler.report(ErrorHandler.ERROR,
						"EXCEPTION  in PreParser", ex);
			}
		}

		return output;
	}

	/**
	 * Parses one cached window wrapped in the stored header and footer, so the parser sees a
	 * complete document with a single window. Any failure, including a parser exception, is
	 * reported rather than thrown.
	 */
	public void parsecache(String windowid, GUIParser guiparser) {
		StringBuffer content = new StringBuffer();
		String windowcontent = getCachedWindowContent(windowid);
		StringReader reader;
		InputSource inputSource;

		try {
			if (windowcontent != null) {
				content.append(m_header);
				content.append(windowcontent);
				content.append(m_footer);

				reader = new StringReader(content.toString());
				// reset on a new StringReader returns to position 0, where the reader already is.
				reader.reset();
				inputSource = new InputSource();
				inputSource.setCharacterStream(reader);

				guiparser.parse(inputSource);
			} else {
				ErrorHandler.report(ErrorHandler.ERROR,
						"Cannot parse window: The window could not be found in the cache",
						"");
			}
		} catch (IOException ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "Cannot parse window: "
					+ ex.getMessage(), ex);
		} catch (Exception ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "Cannot parse window: "
					+ ex.getMessage(), ex);
		}
	}

	/**
	 * Reads the whole stream (read closes isr) and parses the window whose id attribute matches
	 * exactly. The window spans from the nearest "<div" before the id to the first "</div>" after
	 * it, so a nested div would end the window early. Example: in <div id="w1">x</div> the id is
	 * at 5, the begin at 0, the end tag at 14, giving substring(0, 20).
	 */
	public void parsefile(String windowid, GUIParser guiparser,
			InputStreamReader isr) {

		StringBuffer content = new StringBuffer();
		String windowcontent = null;
		String pviewcontent = read(isr);
		int idindex = pviewcontent.indexOf(IDTAG + windowid + TAGEND);

		if (idindex != -1) {
			int beginindex = pviewcontent.lastIndexOf(WINDOWTAGBEGIN, idindex);
			int endindex = pviewcontent.indexOf(WINDOWTAGEND, idindex);

			windowcontent = pviewcontent.substring(beginindex, endindex
					+ WINDOWTAGEND.length());

			StringReader reader;
			InputSource inputSource;

			try {
				if (windowcontent != null) {
					content.append(m_header);
					content.append(windowcontent);
					content.append(m_footer);

					reader = new StringReader(content.toString());
					reader.reset();
					inputSource = new InputSource();
					inputSource.setCharacterStream(reader);

					guiparser.parse(inputSource);
				} else {
					ErrorHandler.report(ErrorHandler.ERROR,
							"Cannot parse window: The window content is invalid",
							"");
				}
			} catch (IOException ex) {
				ErrorHandler.report(ErrorHandler.ERROR, "Cannot parse window: "
						+ ex.getMessage(), ex);
			} catch (Exception ex) {
				ErrorHandler
						.report(
								ErrorHandler.WARNING,
								"The window is not yet ready, please wait a moment and try again",
								"The presentations file is being parsed", false);
			}
		} else {
			ErrorHandler.report(ErrorHandler.ERROR,
					"Cannot parse window: The window could not be found in the file",
					"");
		}
	}

	/**
	 * Refreshes only the type, nautic and address data; the header, footer, window collections and
	 * lockenabled keep their values.
	 */
	public void preparseRestore(String pviewcontent) {

		parsetypes(pviewcontent);
	}

	/**
	 * Runs parsetypes, deletes the views through DnFileManager, then walks the div windows,
	 * recording each one and writing it to path/id.xml. Each window runs from a "<div" to the next
	 * "</div>", and the next search starts at that end tag. The lck_enabled value is read only
	 * from the header, and the footer is set only when at least one div exists.
	 */
	public void preparse(String pviewcontent) {
		int lastIndex = 0;
		int firstIndex = 0;
		String headerstring = "";
		int locktagstart = 0;
		int locktagend = 0;

		boolean bDefault = false;

		parsetypes(pviewcontent);
		FileOutputStream OutFile = null;
		DataOutputStream OutStream = null;
		String path = System.getProperty("user.dir") + File.separator
				+ PersistentData.getStringValue("ViewsPath",
						PersistentData.VIEWS_PATH_DEFAULT_VALUE);

		DnFileManager.deleteViewsNow();

		try {
			String defparsestyle = PersistentData.getStringValue(
					"GuiParserDefaultParseStyle", PS_CACHE);

			firstIndex = pviewcontent.indexOf(WINDOWTAGBEGIN, lastIndex);

			// The header is everything before the first "<div". It is read only when a div
			// exists.
			if (firstIndex != -1) {
				headerstring = pviewcontent.substring(0, firstIndex);

				// Example: for a header containing lck_enabled="true", the first search finds the
				// attribute, the next two find its quotes, and the substring between them is
				// "true". The header must hold this attribute, since otherwise the searches fall
				// back to other quotes in the header.
				locktagstart = headerstring.indexOf(LOCKENABLED);
				locktagstart = headerstring.indexOf(TAGEND, locktagstart);
				locktagend = headerstring.indexOf(TAGEND, locktagstart + 1);
				headerstring = headerstring.substring(locktagstart + 1, locktagend);

				if (headerstring.compareTo("true") == 0) {
					lockenabled = true;
				}

				m_header = new String(pviewcontent.substring(0, firstIndex));

				do {

					lastIndex = pviewcontent.indexOf(WINDOWTAGEND,
							firstIndex);

					String content = pviewcontent.substring(firstIndex,
							lastIndex + WINDOWTAGEND.length());

					// Only the opening tag, up to its first '>', is searched for the id and parse
					// attributes, so attributes of inner elements are not picked up.
					int tmpBeg = content.indexOf(">");
					String header = content.substring(0, tmpBeg);

					tmpBeg = header.indexOf(IDTAG);
					if (tmpBeg != -1) {
						int tmpEnd = header.indexOf(TAGEND, tmpBeg
								+ IDTAG.length());
						String idvalue = header.substring(tmpBeg
								+ IDTAG.length(), tmpEnd);

						tmpBeg = header.indexOf(PARSETAG);
						if (tmpBeg != -1) {
							tmpEnd = header.indexOf(TAGEND, tmpBeg
									+ PARSETAG.length());
							String parsestyle = header.substring(tmpBeg
									+ PARSETAG.length(), tmpEnd);

							// When the CreateLanguageStrings setting is true, every window is
							// treated as onstartup, whatever its parse attribute says.
							if (Boolean.valueOf(
									PersistentData.getStringValue(
											"CreateLanguageStrings", "false"))
									.booleanValue() == true)
								parsestyle = PS_ONSTARTUP;

							if (parsestyle.equalsIgnoreCase(PS_ONDEMAND)) {
								m_demandWindows.add(idvalue);

								// A file is written only when its canonical path lies inside the
								// views folder and DnFileManager does not report it as cached;
								// getBytes uses the platform default charset.
								if (isInViewsFolder(path, idvalue)
										&& !DnFileManager.isViewFileInCache(path
										+ File.separator + idvalue + ".xml")) {
									String viewfilename = idvalue;
									File file = new File(path);
									file.mkdirs();

									file = new File(path + File.separator
											+ viewfilename + ".xml");
									OutFile = new FileOutputStream(file);

									OutStream = new DataOutputStream(OutFile);

									OutStream.write(content.getBytes());
									OutStream.close();
								}

							}

							else if (parsestyle.equalsIgnoreCase(PS_ONSTARTUP)) {
								m_startupWindows.add(content);

								if (isInViewsFolder(path, idvalue)
										&& !DnFileManager.isViewFileInCache(path
										+ File.separator + idvalue + ".xml")) {
									String viewfilename = idvalue;
									File file = new File(path);
									file.mkdirs();

									file = new File(path + File.separator
											+ viewfilename + ".xml");
									OutFile = new FileOutputStream(file);

									OutStream = new DataOutputStream(OutFile);

									OutStream.write(content.getBytes());
									OutStream.close();

								}

							} else if (parsestyle.equalsIgnoreCase(PS_CACHE)) {
								m_cachedWindows.put(idvalue, "");

								if (isInViewsFolder(path, idvalue)
										&& !DnFileManager.isViewFileInCache(path
										+ File.separator + idvalue + ".xml")) {
									String viewfilename = idvalue;
									File file = new File(path);
									file.mkdirs();

									file = new File(path + File.separator
											+ viewfilename + ".xml");
									OutFile = new FileOutputStream(file);

									OutStream = new DataOutputStream(OutFile);

									OutStream.write(content.getBytes());
									OutStream.close();
								}
							} else {
								// Unknown or missing parse styles fall through to the configured
								// default style; if that default matches none of the three values,
								// the window is not recorded.
								bDefault = true;
							}

						} else {
							bDefault = true;
						}

						if (bDefault == true) {
							bDefault = false;
							if (Boolean.valueOf(
									PersistentData.getStringValue(
											"CreateLanguageStrings", "false"))
									.booleanValue() == true)
								defparsestyle = PS_ONSTARTUP;

							if (defparsestyle.equalsIgnoreCase(PS_ONDEMAND)) {
								m_demandWindows.add(idvalue);

								if (isInViewsFolder(path, idvalue)
										&& !DnFileManager.isViewFileInCache(path
										+ File.separator + idvalue + ".xml")) {
									String viewfilename = idvalue;
									File file = new File(path);
									file.mkdirs();

									file = new File(path + File.separator
											+ viewfilename + ".xml");
									OutFile = new FileOutputStream(file);

									OutStream = new DataOutputStream(OutFile);

									OutStream.write(content.getBytes());
									OutStream.close();
								}

							}

							else if (defparsestyle
									.equalsIgnoreCase(PS_ONSTARTUP)) {
								m_startupWindows.add(content);

								if (isInViewsFolder(path, idvalue)
										&& !DnFileManager.isViewFileInCache(path
										+ File.separator + idvalue + ".xml")) {
									String viewfilename = idvalue;
									File file = new File(path);
									file.mkdirs();

									file = new File(path + File.separator
											+ viewfilename + ".xml");
									OutFile = new FileOutputStream(file);

									OutStream = new DataOutputStream(OutFile);

									OutStream.write(content.getBytes());
									OutStream.close();
								}

							} else if (defparsestyle.equalsIgnoreCase(PS_CACHE)) {
								m_cachedWindows.put(idvalue, "");

								if (isInViewsFolder(path, idvalue)
										&& !DnFileManager.isViewFileInCache(path
										+ File.separator + idvalue + ".xml")) {
									String viewfilename = idvalue;
									File file = new File(path);
									file.mkdirs();

									file = new File(path + File.separator
											+ viewfilename + ".xml");
									OutFile = new FileOutputStream(file);

									OutStream = new DataOutputStream(OutFile);

									OutStream.write(content.getBytes());
									OutStream.close();
								}
							}
						}

					} else {
						// A div without an id attribute is neither recorded nor written.
						int uvalue = 5;
						uvalue = uvalue + uvalue;
					}

					firstIndex = pviewcontent.indexOf(WINDOWTAGBEGIN,
							lastIndex);
				} while (firstIndex != -1);

				if (OutFile != null)
					OutFile.close();
				OutFile = null;
				OutStream = null;

				// The footer is the text after the last "</div>" found by the loop.
				m_footer = new String(pviewcontent.substring(lastIndex
						+ WINDOWTAGEND.length()));

			} else {
				ErrorHandler.report(ErrorHandler.ERROR, "Error in Pre-parser",
						" First index != -1 ");
			}

		}

		catch (IOException ex) {
			ErrorHandler.report(ErrorHandler.ERROR, "Error in Pre-parser",
					" Error in file ! " + ex);
		}
	}

	/**
	 * Scans each "<input ... />" element. An element with both a type and a nautic value adds that
	 * pair, provided neither value is empty; an element whose lock value is "lockfield" or
	 * "update" sets LockAddress or MainSwitchAddress from its address attribute. The lists are not
	 * cleared here, so repeated calls append duplicates, and getType keeps returning the first
	 * match. Example: <input type="text" ak2:pmwr="7"/> adds "text" and "7".
	 */
	public void parsetypes(String content) {
		String type = "";
		String nautic = "";
		String inputfield = "";

		int idindextype = -1;
		int idindexnautic = -1;
		int idindexlock = -1;
		int idindexaddress = -1;
		int idindexinputstart = -1;
		int idindexinputend = -1;
		int endindex = 0;
		int beginindex = 0;

		MainSwitchAddress = null;

		do {
			idindexinputstart = content.indexOf(INPUTSTART, endindex);
			idindexinputend = content.indexOf(INPUTEND, idindexinputstart);

			if (idindexinputstart != -1 && idindexinputend != -1) {

				inputfield = content
						.substring(idindexinputstart, idindexinputend);

			}

			idindextype = inputfield.indexOf(TYPEBEGIN);
			idindexnautic = inputfield.indexOf(NAUTICBEGIN);
			idindexlock = inputfield.indexOf(AK2LOCK);

			if (idindexnautic != -1 && idindextype != -1) {
				beginindex = inputfield.indexOf(TAGEND, idindextype);
				endindex = inputfield.indexOf(TAGEND, beginindex + 1);
				type = inputfield.substring(beginindex + 1, endindex);

				beginindex = inputfield.indexOf(TAGEND, idindexnautic);
				endindex = inputfield.indexOf(TAGEND, beginindex + 1);
				nautic = inputfield.substring(beginindex + 1, endindex);

				if (nautic.length() >= 1 && type.length() >= 1) {
					m_type.add(type);
					m_nautic.add(nautic);
				}

			}

			beginindex = inputfield.indexOf(TAGEND, idindexlock);
			endindex = inputfield.indexOf(TAGEND, beginindex + 1);
			if (idindexlock != -1) {
				if (inputfield.substring(beginindex + 1, endindex).compareTo(
						LOCKFIELD) == 0) {
					idindexaddress = inputfield.indexOf(ADDRESS);
					beginindex = inputfield.indexOf(TAGEND, idindexaddress);
					endindex = inputfield.indexOf(TAGEND, beginindex + 1);
					LockAddress = new String(inputfield.substring(
							beginindex + 1, endindex));
				}

				if (inputfield.substring(beginindex + 1, endindex).compareTo(
						LOCKUPDATE) == 0) {
					idindexaddress = inputfield.indexOf(ADDRESS);
					beginindex = inputfield.indexOf(TAGEND, idindexaddress);
					endindex = inputfield.indexOf(TAGEND, beginindex + 1);
					MainSwitchAddress = new String(inputfield.substring(
							beginindex + 1, endindex));
				}

			}

			// The next search starts at the current element's "/>", or at the end of the text when
			// there is none, and the loop runs while another "<input" follows.
			endindex = idindexinputend != -1 ? idindexinputend : content.length();

		} while (content.indexOf(INPUTSTART, endindex) != -1); 

		idindextype = -1;
		idindexnautic = -1;
		idindexlock = -1;
		idindexaddress = -1;
		idindexinputstart = -1;
		idindexinputend = -1;
		// One more try
		beginindex = 0;
		endindex = 0;

		// Second pass: inside the first span that starts with HMISPANSTART, the first input
		// element's address becomes MainSwitchAddress. Any exception here is swallowed, leaving
		// the value null.
		if (MainSwitchAddress == null) {
			try {
				idindexinputstart = content.indexOf(HMISPANSTART,
						endindex);
				idindexinputend = content.indexOf(HMISPANEND,
						idindexinputstart);

				if (idindexinputstart != -1 && idindexinputend != -1) {

					inputfield = content.substring(idindexinputstart,
							idindexinputend);
					idindexinputstart = inputfield.indexOf(INPUTSTART,
							endindex);

					if (idindexinputstart != -1) {
						inputfield = inputfield.substring(idindexinputstart);
						idindexaddress = inputfield.indexOf(ADDRESS);
						beginindex = inputfield.indexOf(TAGEND, idindexaddress);
						endindex = inputfield.indexOf(TAGEND, beginindex + 1);
						MainSwitchAddress = new String(inputfield.substring(
								beginindex + 1, endindex));
					}

				}

			} catch (Exception ex) {

			}

		}

	}

	/**
	 * Resolves both paths canonically and requires the target to lie under the base plus a
	 * separator, so an id like ../x, or a sibling folder whose name begins with the same text, is
	 * rejected. If the paths cannot be resolved, the answer is false.
	 */
	private static boolean isInViewsFolder(String path, String viewfilename) {
		try {
			String base = new File(path).getCanonicalPath();
			String target = new File(path + File.separator + viewfilename
					+ ".xml").getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException ex) {
			return false;
		}
	}

	/**
	 * Looks up the first recorded position of nautic and returns the type at the same index; the
	 * caller must pass a value that parsetypes has recorded.
	 */
	public String getType(String nautic) {
		return (m_type.get(m_nautic.indexOf(nautic)).toString());
	}

	/**
	 * Returns the address only when the header enabled locking; otherwise it returns "".
	 */
	public String getLockAddress() {
		if (lockenabled == true)
			return LockAddress;
		else
			return "";

	}

	/**
	 * Returns the address whatever lockenabled holds, since preparseRestore never reads
	 * lck_enabled.
	 */
	public String getRestoreLockAddress() {
		return LockAddress;
	}


	/**
	 * Null when neither pass in parsetypes found an address.
	 */
	public String getMainSwitchAddress() {
		return MainSwitchAddress;
	}

}
