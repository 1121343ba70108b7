/*
 * Asks the user whether to keep the connection and hides itself after about 121 seconds, or sooner
 * on Yes, No or closing the window. A background thread started in the constructor shows the
 * seconds left once per second and keeps the dialog in front. Each exit runs under m_lock and sets
 * m_stopped, so only the first exit takes effect. Only Yes sets m_result, so getResult returns
 * false for No, window close and timeout.
 */
package obronex.v2k.servicetool.util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JLabel;

import veltaza.Translator;

public class KeepAliveDialog extends Dialog {

  private Panel m_buttonPanel;
  private JLabel m_infoLabel;
  private JLabel m_info1Label;
  private JLabel m_countDownLabel;
  private Button m_yesButton;
  private Button m_noButton;
  /**
   * Alias of this, used by the countdown thread to relayout the dialog and raise it; dispose sets
   * it to null.
   */
  private Dialog m_dialog;
  /**
   * Set by whichever exit comes first; it is read and written only inside m_lock, so any later
   * exit sees it and does nothing.
   */
  private boolean m_stopped = false;
  private Object m_lock = new Object();
  private Color m_backgroundColor;
  private Color m_buttonColor;

  /**
   * True only after Yes; it stays false for No, window close and timeout.
   */
  private boolean m_result = false;

  private Translator m_translator;

  public KeepAliveDialog() {
    // Owned by a new Frame and modal, so show blocks its caller until exitDlg hides the dialog.
    super(new Frame(), "Automatic disconnect", true);

    m_backgroundColor = new Color(206, 242, 255);
    m_buttonColor = new Color(144, 190, 199);

    buildDialog();

    WindowListener l = new KeepAliveDialogAdapter(this);
    addWindowListener(l);

    // Runs after buildDialog, so the labels and buttons already exist when translate is called.
    m_translator = new Translator();
    m_translator.setHost(this);
    m_translator.setTranslateTextComponents(true);
    m_translator.translate();

    m_dialog = this;

    // Counts down once per second and closes the dialog when the time runs out
    new Thread(
        new Runnable() {
          public void run() {
            m_dialog.toFront();
            // The thread starts in the constructor, so the countdown begins at construction, not
            // when show is called.
            int noOfSeconds = 120;
            for (; ; ) {
              try {
                Thread.sleep(1000);
              } catch (InterruptedException ie) {
                // An interrupt is only reported; the loop goes on and the countdown continues.
                ErrorHandler.report(ErrorHandler.CATASTROPHIC, "Thread error", ie.getMessage());
              }
              synchronized (m_lock) {
                if (m_stopped) {
                  break;
                } else {
                  m_countDownLabel.setText(Integer.toString(noOfSeconds) + " sec");
                  m_dialog.doLayout();
                  m_dialog.toFront();
                  // Shows the value, then decrements it: "120 sec" appears after one second and "0
                  // sec" after 121 seconds, when the decrement gives -1 and the dialog hides
                  // itself.
                  if (--noOfSeconds == -1) {
                    m_stopped = true;
                    exitDlg();
                    break;
                  }
                }
              }
            } // for
          } // run
        } // runnable
        ) // thread
        .start();
  }

  private void buildDialog() {
    GridBagLayout gridbag = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    setLayout(gridbag);
    setBackground(m_backgroundColor);

    m_infoLabel = new JLabel("Service Tool will disconnect in:", JLabel.CENTER);
    c.gridx = 0;
    c.gridy = 0;
    c.insets = new Insets(5, 5, 0, 5);
    gridbag.setConstraints(m_infoLabel, c);
    add(m_infoLabel);

    m_countDownLabel = new JLabel("", JLabel.CENTER);
    c.gridx = 0;
    c.gridy = 1;
    c.insets = new Insets(2, 5, 0, 5);
    gridbag.setConstraints(m_countDownLabel, c);
    add(m_countDownLabel);

    m_info1Label = new JLabel("Keep connection?", JLabel.CENTER);
    c.gridx = 0;
    c.gridy = 2;
    c.insets = new Insets(5, 5, 0, 5);
    gridbag.setConstraints(m_info1Label, c);
    add(m_info1Label);

    m_buttonPanel = createButtonPanel();
    c.gridx = 0;
    c.gridy = 3;
    c.insets = new Insets(5, 5, 5, 5);
    gridbag.setConstraints(m_buttonPanel, c);

    add(m_buttonPanel, c);
  }

  private Panel createButtonPanel() {
    Panel buttonPanel = new Panel();
    buttonPanel.setBackground(m_backgroundColor);

    m_yesButton = new Button(LanguageManager.instance().simpleTranslateJAVA("Yes"));
    m_yesButton.setBackground(m_buttonColor);
    m_yesButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            synchronized (m_lock) {
              if (!m_stopped) {
                m_result = true;
                m_stopped = true;
                exitDlg();
              }
            }
          }
        });

    buttonPanel.add(m_yesButton);

    m_noButton = new Button(LanguageManager.instance().simpleTranslateJAVA("No"));
    m_noButton.setBackground(m_buttonColor);
    m_noButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            synchronized (m_lock) {
              if (!m_stopped) {
                m_stopped = true;
                exitDlg();
              }
            }
          }
        });

    buttonPanel.add(m_noButton);

    return buttonPanel;
  }

  public void show() {
    try {
      pack();
      setLocation((int) viewSettings.position_x, (int) viewSettings.position_y);
      setResizable(false);
      super.show();
      toFront();
    } catch (Exception e) {
      // do nothing
    }
  }

  private void exitDlg() {
    setVisible(false);
  }

  /**
   * Releases the translator before the dialog's own resources.
   */
  public void dispose() {
    m_dialog = null;
    m_translator.dispose();
    super.dispose();
  }

  public boolean getResult() {
    return m_result;
  }

  private class KeepAliveDialogAdapter extends WindowAdapter {
    private KeepAliveDialog m_dlg = null;

    public KeepAliveDialogAdapter(KeepAliveDialog d) {
      m_dlg = d;
    }

    /**
     * Closing the window counts as No, because m_result keeps its false value.
     */
    public void windowClosing(WindowEvent e) {
      synchronized (m_lock) {
        if (!m_stopped) {
          m_stopped = true;
          exitDlg();
        }
      }
    }
  }
}
