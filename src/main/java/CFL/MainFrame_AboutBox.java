/*
 * Shows a modal About dialog built from MainFrame's static title, version and institution strings,
 * a logo icon, and an HTML credits page. The credits page is loaded from About.htm, found next to
 * the class, into a read-only editor pane. jbInit lays out the labels and panels first, and only
 * then does setCreditsText replace the placeholder text with the page. Closing the window disposes
 * the dialog.
 */
package CFL;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>Title: IHL Main_AboutBox </p>
 */

public class MainFrame_AboutBox extends JDialog implements ActionListener {
  private JPanel panel1 = new JPanel();
  private JPanel panel2 = new JPanel();
  private JPanel insetsPanel1 = new JPanel();
  private JPanel insetsPanel2 = new JPanel();
  private JPanel insetsPanel3 = new JPanel();
  private JLabel imageLabel = new JLabel();
  private JLabel label1 = new JLabel();
  private JLabel label2 = new JLabel();
  private JLabel label3 = new JLabel();
  private JLabel label4 = new JLabel();
  private BorderLayout borderLayout1 = new BorderLayout();
  private BorderLayout borderLayout2 = new BorderLayout();
  private GridLayout gridLayout1 = new GridLayout();
  /**
   * Takes the subtitle from MainFrame, which is empty by default.
   */
  private String comments = MainFrame.CLAB_SUBTITLE;
  private JScrollPane creditsScrollPane = new JScrollPane();
  private JEditorPane creditsTextArea = new JEditorPane();

  private ImageIcon imageIcon;
  private BorderLayout borderLayout3 = new BorderLayout();

  public MainFrame_AboutBox(Frame parent) {
    super(parent);
    // Needed so processWindowEvent below sees WINDOW_CLOSING.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
      // Must follow jbInit, which puts the placeholder text "jTextArea1" into the editor pane that
      // this call then replaces.
      setCreditsText();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  //Component initialization
  private void jbInit() throws Exception {
    this.setTitle("About");
    panel1.setLayout(borderLayout1);
    panel2.setLayout(borderLayout2);
    insetsPanel2.setLayout(borderLayout3);
    insetsPanel2.setBorder(BorderFactory.createEmptyBorder(2,10,2,2));
    insetsPanel2.setPreferredSize(new Dimension(52, 52));
    // Four rows for three labels leave one empty row below the text.
    gridLayout1.setRows(4);
    gridLayout1.setColumns(1);
    label1.setFont(new Font("SansSerif", Font.BOLD, 18));
    label1.setForeground(Color.red.darker());
    label1.setText(MainFrame.CLAB_TITLE_SHORT + " - " + MainFrame.CLAB_VERSION);
    label2.setText(MainFrame.CLAB_UNI_LONG);
    label3.setText("GNU General Public License version 2");
    insetsPanel3.setLayout(gridLayout1);
    insetsPanel3.setBorder(BorderFactory.createEmptyBorder(2,30,2,10));
    panel1.setMinimumSize(new Dimension(750, 500));
    panel1.setPreferredSize(new Dimension(750, 500));
    creditsTextArea.setFont(new Font("SansSerif", Font.PLAIN, 14));
    creditsTextArea.setEditable(false);
    creditsTextArea.setText("jTextArea1");

    // Resolved relative to the CFL package through MainFrame's class.
    imageIcon = new ImageIcon(MainFrame.class.getResource("Icon1.gif"));
    imageLabel.setIcon(imageIcon);

    insetsPanel2.add(imageLabel, BorderLayout.CENTER);
    panel2.add(insetsPanel2, BorderLayout.EAST);
    this.getContentPane().add(panel1, null);
    insetsPanel3.add(label1, null);
    insetsPanel3.add(label2, null);
    insetsPanel3.add(label3, null);
    this.getContentPane().add(insetsPanel1, BorderLayout.SOUTH);
    panel1.add(creditsScrollPane, BorderLayout.CENTER);
    creditsScrollPane.getViewport().add(creditsTextArea, null);
    panel2.add(insetsPanel3, BorderLayout.CENTER);
    panel1.add(panel2, BorderLayout.NORTH);
    this.setResizable(true);
  }
  //Overridden so we can close the dialog when the window is closed
  protected void processWindowEvent(WindowEvent e) {
    // The dialog is disposed before the default handling runs, so closing releases its resources
    // and does not only hide it.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      cancel();
    }
    super.processWindowEvent(e);
  }
  //Close the dialog
  void cancel() {
    dispose();
  }

  public void actionPerformed(ActionEvent e) {

  }

  /**
   * Reads the text to display in the credits area.
   */
  private void setCreditsText() {
    // load the credits page into the text area
    URL aboutURL = getClass().getResource("About.htm");
    // getResource returns null when About.htm is missing, and the placeholder text then stays
    // visible.
    if (aboutURL != null) {
      try{
        // setPage reads the page from the URL and may throw IOException. That failure is only
        // reported on stderr, and the dialog still opens.
        creditsTextArea.setPage(aboutURL);
      } catch (IOException e) {
        System.err.println("Attempted to read a bad URL: " + aboutURL);
      }
    } else {
      System.err.println("Couldn't find file: About.htm");
    }
  }
}
