/*
 * Builds and shows a modal About dialog, all inside the constructor. Product name, type, version
 * and build strings come from PersistentData. An image is loaded from the icons folder under the
 * working directory, and the license text is read from the data folder into a scrolling text area.
 * Because the dialog is modal, setVisible(true) at the end blocks until the user closes it, so the
 * constructor returns only afterwards. The title and labels pass through LanguageManager
 * translation, and the sizes and fonts follow the configured default font size.
 */
package obronex.v2k.servicetool.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import veltaza.Translator;

/**
 * This class is responsible for showing the 'About' dialog box of the
 * Service Tool
 */
public class AboutBox {
	Dialog dialog = null;

	Button close;

	/**
	 * The dialog size is in pixels; the constructor grows it to 260 by 320 when the default font
	 * size is above 11.
	 */
	private int m_width = 200;

	private int m_heigth = 280;

	private Color m_backgroundColor = new Color(206, 242, 255);

	private String titleName = "About";

	private String licenceAgreament = "";

	/**
	 * Scalable fonts use fixed sizes; otherwise the configured default size is used, read from the
	 * businessLayer PersistentData rather than the same-package one used for the strings below.
	 */
	Font m_textFont = new Font(LanguageManager.instance()
			.getLanguageCompatibleFontName("Times"), Font.PLAIN,
			obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ? 10
					: obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize);

	/**
	 * The license box uses the default size minus two, so 12 becomes 10.
	 */
	Font m_textBoxFont = new Font(LanguageManager.instance()
			.getLanguageCompatibleFontName("Times"), Font.PLAIN,
			obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ? 10
					: obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize - 2);

	Font m_okButton = new Font(LanguageManager.instance()
			.getLanguageCompatibleFontName("Times"), Font.PLAIN,
			obronex.servicetool.businessLayer.helpers.PersistentData.isFontScalable ? 9
					: obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize);

	private Translator m_translator = new Translator();

	public AboutBox() {

		/**
		 * Provide a hack for larger fonts
		 */
		if (obronex.servicetool.businessLayer.helpers.PersistentData.txtDefaultFontSize > 11) {
			m_width += 60;
			m_heigth += 40;
		}

		String BuildInfo = PersistentData.getStringValue("BuildNo", "07.07.21");
		String BuildDate = PersistentData.getStringValue("BuildDate", "07 July 2021");
		String productName = PersistentData.getStringValue("ProductName",
				"Service Tool");
		String versionsNo = PersistentData.getStringValue("VersionNo",
				"ST 4.0.1");
		String versionsType = PersistentData.getStringValue("VersionType",
				"AK-ST 500");
		// Both paths are built under the process working directory, so they resolve relative to
		// where the tool was started.
		String fileName = System.getProperty("user.dir") + File.separator
				+ PersistentData.getStringValue("IconsPath", "IconsAK2")
				+ File.separator + "idsign_small[1].gif";
		String fileNameLicense = System.getProperty("user.dir") + File.separator
				+ PersistentData.getStringValue("DataPath", "Data")
				+ File.separator + "license.txt";

		try {

			FileReader fr = new FileReader(fileNameLicense);
			BufferedReader br = new BufferedReader(fr);

			String tempLine;
			licenceAgreament = "";
			// Each line gets its newline back because readLine strips it, so the text ends with
			// one trailing newline.
			while ((tempLine = br.readLine()) != null) {
				licenceAgreament = licenceAgreament + tempLine;
				licenceAgreament = licenceAgreament + "\n";
			}

			br.close();

		} catch (IOException e) {
			// On failure the error is reported and licenceAgreament stays empty, so the text area
			// is blank but the dialog still opens.
			ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Could not find the license file", e);
		}

		// Create dialog box
		dialog = new Dialog(new Frame(),
				LanguageManager.instance().simpleTranslateJAVA(titleName) + " "
				+ LanguageManager.instance().simpleTranslateJAVA(productName));
		m_translator.setHost(dialog);
		m_translator.setTranslateTextComponents(true);
		// Center the dialog in the middle of the screen
		Dimension d = dialog.getToolkit().getScreenSize();
		// Centers the window: on a 1920 by 1080 screen with the 200 by 280 size, the origin is
		// (860, 400).
		dialog.setBounds((d.width - m_width) / 2, (d.height - m_heigth) / 2,
				m_width, m_heigth);
		dialog.setBackground(m_backgroundColor);
		dialog.setResizable(false);
		// Because the dialog is modal, the setVisible call at the end of the constructor blocks
		// the caller until the dialog is closed.
		dialog.setModal(true);

		// Closing from the window frame hides and disposes the dialog; the OK button below only
		// disposes it, which also ends the modal wait.
		WindowListener l = new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dialog.setVisible(false);
				dialog.dispose();
			}
		};
		dialog.addWindowListener(l);

		// Create content for the dialog box and add it
		Panel infoPanel = new Panel(new GridLayout(0, 1));
		JLabel productLabel = new JLabel(LanguageManager.instance()
				.simpleTranslateJAVA("Product Name: ")
				+ productName);
		productLabel.setFont(m_textFont);
		infoPanel.add(productLabel);
		JLabel versionTypeLabel = new JLabel(LanguageManager.instance()
				.simpleTranslateJAVA("Product Type: ")
				+ versionsType);
		versionTypeLabel.setFont(m_textFont);
		infoPanel.add(versionTypeLabel);
		JLabel versionNoLabel = new JLabel(LanguageManager.instance()
				.simpleTranslateJAVA("Version No.: ")
				+ versionsNo);
		versionNoLabel.setFont(m_textFont);
		infoPanel.add(versionNoLabel);
		JLabel buildLabel = new JLabel(LanguageManager.instance()
				.simpleTranslateJAVA("Build: ")
				+ BuildInfo
				+ " "
				+ BuildDate);
		buildLabel.setFont(m_textFont);
		infoPanel.add(buildLabel);
		// The image sits on top with the info rows beneath it, and this panel goes to the dialog's
		// north edge.
		Panel imagePanel = new Panel(new BorderLayout());
		ImageIcon imageIcon = new ImageIcon(fileName);
		JLabel imageLabel = new JLabel(imageIcon);
		imagePanel.add(imageLabel, BorderLayout.CENTER);
		imagePanel.add(infoPanel, BorderLayout.SOUTH);

		// This needs licenceAgreament already loaded, which is why it is built after the file is
		// read.
		Component textArea = createTextAreaPanel();

		// Create OK button
		Panel buttonPanel = new Panel();
		buttonPanel.setFont(m_okButton);
		buttonPanel.add(close = new Button(LanguageManager.instance()
				.simpleTranslateJAVA("  OK  ")));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dialog.dispose();
			}
		});
		// Add content to the dialog box
		dialog.setLayout(new BorderLayout());
		dialog.add(imagePanel, BorderLayout.NORTH);
		dialog.add(textArea, BorderLayout.CENTER);
		dialog.add(buttonPanel, BorderLayout.SOUTH);
		dialog.setVisible(true); // Display the dialog
	}

	private Component createTextAreaPanel() {
		// The whole license is translated as one string.
		JTextArea ta = new JTextArea(LanguageManager.instance()
				.simpleTranslateJAVA(licenceAgreament));
		ta.setCaretPosition(0); // show the text from the top
		ta.setBackground(new Color(206, 242, 255));
		ta.setFont(m_textBoxFont);
		ta.setEditable(false);
		ta.setLineWrap(true);
		ta.setWrapStyleWord(true);
		// The scroll pane lets a long license fit the fixed, non-resizable dialog; the background
		// matches the dialog colour.
		return new JScrollPane(ta);
	}

}
