/*
 * Lets the user pick a firmware file to program, or a location to save a backup, and hands the
 * result to the upgrade window. All the work runs in the constructor through initGUI. In open mode
 * it shows an AWT file dialog filtered by controller type and writes the chosen path into
 * UpgradeDeviceGUI's static fields. In save mode it copies the temporary backup file to the chosen
 * .bck file. The last firmware folder is kept in PersistentData so that the next open dialog
 * starts there.
 */
package obronex.v2k.servicetool.flashTool;

import obronex.v2k.servicetool.applicationlayer.customcontrols.CustomColors;
import obronex.v2k.servicetool.applicationlayer.sitefunctions.updateTempGroup.CopyFile;
import obronex.v2k.servicetool.bom.DnBomManager;
import obronex.v2k.servicetool.util.ErrorDialog;
import obronex.v2k.servicetool.util.ErrorHandler;
import obronex.v2k.servicetool.util.LanguageManager;
import obronex.v2k.servicetool.util.PersistentData;

import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

/**
 * FileChooser Dialog to choose the firmware file(.a37/.tgz) and backup
 * file(.bck).
 * 
 */
public class UpgradeFileChooserDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private static UpgradeFileChooserDialog instance = null;

	private static String title = "Upgrade device file selection dialog";
	/**
	 * FileDialog to response to save dialog & open dialog.
	 */

	private static FileDialog jFileChooser;

	/**
	 * frame for FileDialog
	 */
	private Frame frame = null;

	/**
	 * Centers the dialog over frame, which must not be null. With the frame at x=100 and width
	 * 1000, and this dialog 500 wide, x becomes 100 + (1000 - 500) / 2 = 350. initGUI then runs
	 * here, so the whole selection happens during construction.
	 */
	private UpgradeFileChooserDialog(Frame frame, boolean isOpen) {
		super(frame, LanguageManager.instance().simpleTranslateJAVA(title), true);
		this.frame = frame;
		setSize(500, 360);
		Rectangle bounds = this.frame.getBounds();
		Rectangle abounds = this.getBounds();
		setLocation(bounds.x + (bounds.width - abounds.width) / 2, bounds.y + (bounds.height - abounds.height) / 2);
		initGUI(isOpen);
	}

	/**
	 * Nothing in this class assigns instance, so each call constructs a new dialog and runs its
	 * selection again.
	 */
	public static UpgradeFileChooserDialog getInstance(Frame frame, boolean isOpen) {
		if (instance == null) {
			return new UpgradeFileChooserDialog(frame, isOpen);
		} else {
			return instance;
		}
	}

	/**
	 * This method supports SaveDialog & OpenDialog. If isOpen is true, then for
	 * open dialog. If isOpen is false, then for save dialog.
	 * 
	 * @param isOpen
	 */
	public void initGUI(boolean isOpen) {
		
		// The shared static jFileChooser is replaced on every initGUI call, and replaced again by
		// a save dialog in save mode.
		jFileChooser = new FileDialog(this);
		jFileChooser.setDirectory(PersistentData.getStringValue(PersistentData.Firmware_Files, ""));

		String FileExtension = "*.*";

		// With a known device, show only its firmware type: .tgz for Linux controllers, .a37 otherwise.
		if (DnBomManager.instance().getCurrentDevice() !=null) {
			if(DirectConnection.isLinuxController()){
				FileExtension = "*.tgz";
			}else{
				FileExtension = "*.a37";
			}
		}else{
			FileExtension = "*.*";
		}
		// Pre-filling the name with the pattern is what lets the loop below start, because getFile
		// returns the pattern until the user chooses a file.
		jFileChooser.setFile(FileExtension);

		jFileChooser.setTitle(LanguageManager.instance().simpleTranslateJAVA(title));

		configureFileChooser();
		// Walks the dialog's components with hide set to false, so any matching filename area is
		// disabled rather than hidden.
		disableTextComponent(jFileChooser, false);
		if (isOpen) {
			boolean status = false;
			String selectedFile = jFileChooser.getFile();

			// Repeats while the name is still the pattern. A null from getFile means the dialog
			// was cancelled, which leaves status false.
			while (selectedFile.equals(FileExtension)) {
				jFileChooser.setVisible(true);
				selectedFile = jFileChooser.getFile();
				if (selectedFile == null) {
					break;
				}
				// Without a known device, either firmware type is accepted. Any other name brings
				// up an information dialog and resets the pattern, so the dialog shows again.
				if (FileExtension.equals("*.*")) {
					if (!selectedFile.endsWith(".tgz")
							&& !selectedFile.endsWith(".a37")) {
						ErrorDialog.showOKOnlyDialog("Information",
								"Please select .a37 or .tgz firmware file.", true);
						jFileChooser.setFile(FileExtension);
						selectedFile = jFileChooser.getFile();
					} else {
						status = true;
						break;
					}
				} else {
					// FileExtension.substring(1) drops the star, so *.tgz becomes .tgz, and the
					// last four characters must equal it. For example, fw_1.tgz passes but
					// fw.tgz.bak does not.
					if (selectedFile.contains(FileExtension.substring(1))
							&& selectedFile.substring(selectedFile.length() - 4).equals(FileExtension.substring(1))) {
						status = true;
						break;
					} else {
						// A wrong name resets the pattern and shows the dialog again. The else
						// branch is reached only if the user picked a file named exactly as the
						// pattern.
						if (!selectedFile.equals(FileExtension)) {
							jFileChooser.setFile(FileExtension);
							selectedFile = jFileChooser.getFile();
							continue;
						} else {
							break;
						}
					}
				}
			}

			if (status) {

				File selectedFile1 = new File(jFileChooser.getDirectory() + jFileChooser.getFile());
				// Remembers the folder so the next open dialog starts in it.
				PersistentData.setStringValue(PersistentData.Firmware_Files, selectedFile1.getParent(),true);

				// The results go to static fields of UpgradeDeviceGUI, which the caller reads
				// after construction.
				UpgradeDeviceGUI.filePathTextField.setText(selectedFile1.getName());
				UpgradeDeviceGUI.upgradefilePath = selectedFile1.getParent() + File.separator + selectedFile1.getName();
				UpgradeDeviceGUI.isFileSelected = true;

			} else {
				UpgradeDeviceGUI.isFileSelected = false;
			}

		} else {
			// Save mode replaces the open dialog with a save dialog seeded with the temporary
			// backup path from UpgradeDeviceGUI.
			jFileChooser = new FileDialog(this, LanguageManager.instance().simpleTranslateJAVA(title), FileDialog.SAVE);
			File _File = new File(UpgradeDeviceGUI.tmpBackupFilePath);
			jFileChooser.setFile(_File.getAbsolutePath());
			jFileChooser.setDirectory(_File.getAbsolutePath());
			boolean status = false;
			String selectedFile = "";

			// The save dialog is shown again until a file is chosen or the dialog is cancelled.
			while (true) {
				jFileChooser.setVisible(true);
				if (jFileChooser.getFile() == null) {
					break;
				} else {
					selectedFile = jFileChooser.getFile();
					// A .bck name is kept as it is, and a name with no dot gets .bck appended, so
					// site1 becomes site1.bck. Any other extension shows the dialog again.
					if (selectedFile.endsWith(".bck")) {
						status = true;
					} else if (!selectedFile.contains(".")) {
						selectedFile = selectedFile + ".bck";
						status = true;
					} else {
						continue;
					}

					if (status) {
						File _File1 = new File(jFileChooser.getDirectory() + selectedFile);
						readFile(_File);
						
						// Creates the target before copying so that it exists. A failure here is
						// only printed.
						if (!_File1.exists()) {
							try {
								_File1.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						// Splits the temporary path at its last backslash into folder and name;
						// C:\tmp\b.bck gives C:\tmp and b.bck. Those are passed to CopyFile
						// together with the chosen folder and name.
						new CopyFile(_File.getPath().toString()
								.substring(0, _File.getPath().toString().lastIndexOf("\\")), _File.getPath().toString()
										.substring(_File.getPath().toString().lastIndexOf("\\") + 1,
												_File.getPath().toString().length()),
								jFileChooser.getDirectory(), selectedFile);

						try {
							File tmpGroup3File = new File(jFileChooser.getDirectory() + selectedFile);

							// Rebuilds the temporary file's path from the same folder and name.
							// FileOutputStream truncates the chosen file first, so the 1 KB
							// chunked copy below is what the file holds afterwards.
							File group3File = new File(_File.getPath().toString()
									.substring(0, _File.getPath().toString().lastIndexOf("\\")) + File.separator
									+ _File.getPath().toString().substring(
											_File.getPath().toString().lastIndexOf("\\") + 1,
											_File.getPath().toString().length()));

							InputStream in = new FileInputStream(group3File);

							OutputStream out = new FileOutputStream(tmpGroup3File);

							byte[] buf = new byte[1024];
							int len;
							while ((len = in.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
							in.close();
							out.close();

						} catch (FileNotFoundException e) {
							ErrorHandler.report(ErrorHandler.INFO, LanguageManager.instance()
									.simpleTranslateJAVA("Error while updating tmpGroup3"), e);
						} catch (IOException e) {
							ErrorHandler.report(ErrorHandler.INFO,
									LanguageManager.instance().simpleTranslateJAVA("Error while operating tmpGroup3"),
									e);
						}
						// Leaves the loop after the first accepted name, even if the copy failed.
						break;
					} else {
						break;
					}
				}
			}
		}
	}

	public void configureFileChooser() {
		// UIManager.put changes the panel background for the whole application.
		// updateComponentTreeUI then reapplies the look and feel to this dialog.
		UIManager.put("Panel.background", CustomColors.backgroundColor);
		SwingUtilities.updateComponentTreeUI(jFileChooser);
	}

	/**
	 * A standalone check that opens a bare save dialog at a fixed position.
	 */
	public static void main(String[] args) {
		FileDialog dialog = new FileDialog(new Frame(), "Hi", FileDialog.SAVE);
		dialog.setLocation(800, 200);
		dialog.setVisible(true);
	}

	/**
	 * File filter that accepts directories and files with the given extensions.
	 * 
	 */
	private class FileFilterExtension extends FileFilter {
		String description;
		String[] extensions;

		public FileFilterExtension(String description, String[] extensions) {
			this.description = description;
			this.extensions = extensions;
		}

		@Override
		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}
			String path = file.getAbsolutePath().toLowerCase();
			for (int i = 0, n = this.extensions.length; i < n; i++) {
				String extension = this.extensions[i];
				if ((path.endsWith(extension) && (path.charAt(path.length() - extension.length() - 1)) == '.')) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getDescription() {
			return this.description;
		}
	}

	/**
	 * Returns the whole text with every line, the last included, ended by a newline, so Windows
	 * line endings become plain newlines. An empty file gives an empty string, and any IOException
	 * gives null.
	 */
	public String readFile(File file) {
		String fileString = null;
		try {
			FileReader in = new FileReader(file);
			BufferedReader dis = new BufferedReader(in);
			String line;
			StringBuffer fileBuffer = new StringBuffer();
			while ((line = dis.readLine()) != null) {
				fileBuffer.append(line + "\n");
			}
			in.close();
			fileString = fileBuffer.toString();

		} catch (IOException e) {
			return null;
		}

		return fileString;

	}

	/**
	 * Replaces the file's content with dataString in the platform default charset. Returns true on
	 * success and false on any IOException.
	 */
	public static boolean writeFile(File file, String dataString) {
		try {
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			out.print(dataString);
			out.flush();
			out.close();
		} catch (IOException e) {
			return false;
		}

		return true;
	}

	/**
	 * Recurses through every nested container. A component whose simple class name is
	 * MetalFileChooserUI$3 is disabled, or its parent is hidden when hide is true.
	 */
	private void disableTextComponent(Container parent, boolean hide) {
		int j;

		Component[] c = parent.getComponents();

		for (j = 0; j < c.length; j++) {

			if (unpack(c[j]).equals("MetalFileChooserUI$3")) // Hide or
																// Disable
																// filename area
			{
				if (hide) {
					c[j].getParent().setVisible(false);
				} else {
					c[j].setEnabled(false);
				}
			}

			if (((Container) c[j]).getComponentCount() > 0) {
				disableTextComponent((Container) c[j], hide);
			}
		}
	}

	/**
	 * Strips the package name, so javax.swing.plaf.metal.MetalFileChooserUI$3 gives
	 * MetalFileChooserUI$3. A name without a dot is returned as it is.
	 */
	private String unpack(Component c) {
		String str = c.getClass().getName();
		int i = str.lastIndexOf(".");

		if (i != -1) {
			str = str.substring(i + 1);
		}
		return str;
	}
}
