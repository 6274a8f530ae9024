/*
 * Builds a window, owned by the main frame, that shows an HTML page loaded from a resource file
 * next to this class, with an OK button below it. Both the OK button and the window's close box
 * end in cancel(), which disposes the window. show() sizes the window and places it just below and
 * right of its owner. On a Mac, the open and shown events then move it again, to the main frame's
 * content pane.
 */
package CFL;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

//==============================================================
public class C_GPL2_Dlg extends JDialog implements ActionListener
{
// static
//-------
public static final String the_about_FileName = "GPL2.htm";

// data
//------
JPanel panel1 = new JPanel();
JPanel panel2 = new JPanel();
JPanel insetsPanel1 = new JPanel();
JButton button1 = new JButton();
BorderLayout borderLayout1 = new BorderLayout();
BorderLayout borderLayout2 = new BorderLayout();
JScrollPane jScrollPane1 = new JScrollPane();
JEditorPane textDisplayPane = new JEditorPane();
public String aboutFileName;
MainFrame mainFrame;

// constructor
//------------
public C_GPL2_Dlg(MainFrame parent)
 {
 super(parent);
 mainFrame = parent;
	// Turns on window-event delivery so that processWindowEvent sees the close request and can
	// route it to cancel().
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try
		{
  // Must be set before jbInit(), which looks this name up as a resource.
  aboutFileName = the_about_FileName;
  jbInit();
		}
		catch (Exception e)
		{
		// A failure here is only printed, and the constructor still returns a window that may be
		// only partly built.
		e.printStackTrace();
		}
 }

// initialize component
//---------------------
private void jbInit() throws Exception
{
this.setTitle("The GNU General Public Licence Version 2");

// listeners
this.addComponentListener(new ComponentAdapter()
 {
 public void componentShown(ComponentEvent e)
  {
  this_componentShown(e);
  }});

this.addWindowListener(new WindowAdapter()
 {
	public void windowOpened(WindowEvent e)
	 {
	 this_windowOpened(e);
	 }
 });

// layouts
panel1.setLayout(borderLayout1);
panel2.setLayout(borderLayout2);

button1.setText("OK");
button1.addActionListener(this);

panel1.setBackground(Color.white);
// show() later calls setSize(800, 570), which replaces this size whenever the window appears.
panel1.setPreferredSize(new Dimension(750, 600));
insetsPanel1.setBackground(Color.white);
insetsPanel1.setBorder(null);

// text
textDisplayPane.setContentType("text/html");
// Style 0 is Font.PLAIN.
textDisplayPane.setFont(new Font("SansSerif", 0, 12));
textDisplayPane.setForeground(new Color(0, 0, 150));
textDisplayPane.setCaretColor(new Color(0, 0, 176));
textDisplayPane.setEditable(false);

// A relative name resolves against this class's package, so the file must sit beside the class. A
// null result leaves the pane empty and only logs a message.
URL aboutURL = getClass().getResource(aboutFileName);
if(aboutURL != null)
	{
	try { textDisplayPane.setPage(aboutURL); }
		catch (IOException ioe)
  { System.err.println("Attempted to read a bad URL: " + aboutURL); }
	}
	else
		{ System.err.println("Couldn't find file: " + aboutFileName);}

this.getContentPane().add(panel1, null);
panel1.add(jScrollPane1, BorderLayout.CENTER);

jScrollPane1.getViewport().add(textDisplayPane, null);
insetsPanel1.add(button1, null);
panel1.add(insetsPanel1, BorderLayout.SOUTH);
// Nothing is ever added to panel2, so the north slot holds an empty panel.
panel1.add(panel2, BorderLayout.NORTH);

setResizable(true);
}

// overriding processWindowEvent
//------------------------------
protected void processWindowEvent(WindowEvent e)
 {
 // Disposes the window first, then lets the normal close handling run.
 if (e.getID() == WindowEvent.WINDOW_CLOSING)
  { cancel(); }
 super.processWindowEvent(e);
 }

// displays Dialog
//----------------
public void show()
 {
 // size of the dialog
 this.setSize(800, 570);
 // position of the dialog
 Point location = this.getOwner().getLocation();
 // For example, an owner at (100, 50) places the window at (120, 70).
 location.setLocation(location.x+20, location.y+20);
 this.setLocation(location);

 super.show();
 }

// cancels
//--------
void cancel()
 {
 dispose();
 }

// button listener
//----------------
public void actionPerformed(ActionEvent e)
 {
 // Only button1 is registered with this listener, so this check only guards against other sources.
 if (e.getSource() == button1)
  { cancel(); }
 }

//--------------------------------------------------------------
/* Window Listener */
void this_windowOpened(WindowEvent e)
 { // patch for Mac: positions window at the main frame's content pane
 if(MainFrame.runningOnMac())
  {
  // getLocationOnScreen needs the main frame to be on screen, or it throws. With a pane at (0,
  // 22), the window moves to (17, 22).
  Point location = mainFrame.getContentPane().getLocationOnScreen();
  location.setLocation(location.x+17, location.y);
  this.setLocation(location);
  }
 }

//--------------------------------------------------------------
/* Component Listener */
void this_componentShown(ComponentEvent e)
 { // patch for Mac: positions window at the main frame's content pane
 // Repeats the Mac placement each time the window is shown, because windowOpened fires only the
 // first time.
 if(MainFrame.runningOnMac())
  {
  Point location = mainFrame.getContentPane().getLocationOnScreen();
  location.setLocation(location.x+17, location.y);
  this.setLocation(location);
  }
 }

//--------------------------------------------------------------
}// end of C_GPL2_Dlg
//--------------------------------------------------------------
