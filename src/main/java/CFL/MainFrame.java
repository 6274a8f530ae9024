/*
 * Runs the main Swing window for two simulation models, registered under the names "IHL" and
 * "CCL". Each model is paired with a graph pane in two Hashtables keyed by that name, and
 * _currentModelName picks which pair is active. A background thread started in the constructor
 * loops forever over the active pair. On each pass it computes the model, pushes new graphic data
 * to the pane, repaints the pane at most about every 60 ms and sleeps to pace steps to the model's
 * step size times the speed ratio. Toolbar buttons switch the model, run or pause it, reset it and
 * set the speed, while menus print, open the dialogs and exit.
 */
package CFL;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <p>Title: IHL Main Frame</p>
 */

public class MainFrame
        extends JFrame
        implements  Runnable
{
    // Definition of the short title string used for
    // the title of the main frame window and a long
    // subtitle used in the about box.
    public static String CLAB_TITLE_SHORT = "CLabUZH";
    /**
     * Version and institution strings are shared with MainFrame_AboutBox, which builds its labels
     * from them, so changing them changes both windows.
     */
    public static String CLAB_VERSION = "V8.4.4";
    public static String CLAB_UNI_SHORT    = "Example University";
    public static String CLAB_UNI_LONG    = "2011 Example Institute, Example University";
    public static String CLAB_SUBTITLE    = "";


    private JPanel contentPane;
    private JMenuBar jMenuBar1 = new JMenuBar();
    private JMenu jMenuFile = new JMenu();
    private JMenuItem jMenuFileExit = new JMenuItem();
    private JMenu jMenuHelp = new JMenu();
    private JMenuItem jMenuHelpAbout = new JMenuItem();
    private JMenuItem jMenuHelp_GPL2_Info = new JMenuItem();
    private JToolBar jToolBar = new JToolBar();
    private JToggleButton buttonModelIHL = new JToggleButton();
    private JToggleButton  buttonModelCCL = new JToggleButton();
    private JButton buttonReset = new JButton();

    private ImageIcon image3;
    public JLabel statusBar = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabelModel = new JLabel();

    /**
     * The spinner index selects the pacing ratio in speedSpinner_stateChanged: index 0 ("1:8")
     * gives 8, and index 3 ("1:1") gives 1.
     */
    private String[] speedStrings = {"1:8", "1:4", "1:2", "1:1"};
    private JSpinner speedSpinner = new JSpinner( new SpinnerListModel( speedStrings ) );
    private BorderLayout borderLayout1 = new BorderLayout();
    private JToggleButton runButton = new JToggleButton();
    //Graphpanes for Models
    private G_IHL_Pane _ihlPane = new G_IHL_Pane(this);
    private G_CCL_Pane _cclPane = new G_CCL_Pane(this);

    /**
     * Created only once, at the end of the constructor, and runs run() for the life of the
     * process.
     */
    Thread runner;

    //Hashtable for the models and graphpanes
    //changed models are only fetched via SwitchModel
    Hashtable<String, C_Model> _models;
    /**
     * Both tables use the same keys, "IHL" and "CCL". Any lookup by _currentModelName must find an
     * entry in each table.
     */
    Hashtable<String, G_Model_Pane> _graphPanes;
    /**
     * Written by SwitchModel on the event thread and read on every pass of the runner thread. It
     * stays null only until the first SwitchModel call in modelsInit.
     */
    String _currentModelName;
    /**
     * Multiplies the model step size to give the target loop time, so 1 runs fastest and 8 runs at
     * one eighth of that speed.
     */
    int speedControlRatio = 1;

    private JMenuItem jMenuFilePrint = new JMenuItem();
        private JMenuItem jMenuFilePageSetup = new JMenuItem();

    // Constructor
    public MainFrame() {

        // The tables must exist before modelsInit, which fills them and calls SwitchModel.
        _graphPanes = new Hashtable<>();
        _models = new Hashtable<>();

        // Runs before jbInit, so contentPane is still null during the first SwitchModel. The pane
        // is therefore added to the frame only after jbInit returns.
        modelsInit();

        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        //We start off with IHL

        contentPane.add(GetCurrentGraphPane(), BorderLayout.CENTER);
        // The thread starts before main calls setVisible, so the model may already be computing
        // while the frame is being shown.
        if (runner == null) {
            runner = new Thread(this);
            runner.start();
        }

    }

    public void modelsInit()
    {
        // IHL is fully built and registered before SwitchModel("IHL") runs, because SwitchModel
        // fetches it from _models. CCL is created afterwards and stays idle until the user
        // switches to it.
        C_IHL_Model ihlModel = new C_IHL_Model( this, _ihlPane );
        ihlModel.Val_Init();
        // The state is set before the pane's InitContainer, which the inline comment marks as the
        // point when painting may start.
        ihlModel._state = C_Model.STATES.C_PROCESS;
        //tell the pane that container is now ready to paint
        _ihlPane.InitContainer(ihlModel);
        _models.put("IHL",ihlModel);
        _graphPanes.put("IHL", _ihlPane);
        SwitchModel("IHL");

        C_CCL_Model cclModel = new C_CCL_Model(this, _cclPane);
        cclModel.Val_Init();
        cclModel._state = C_Model.STATES.C_PROCESS;
        //tell the pane that container is now ready to paint
        _cclPane.InitContainer(cclModel);
        _models.put("CCL", cclModel);
        _graphPanes.put("CCL",_cclPane);
    }

    //Component initialization
    public void jbInit() throws Exception  {


        // Resources are resolved relative to the CFL package, next to this class.
        image3 = new ImageIcon(MainFrame.class.getResource("help.gif"));

        contentPane = (JPanel)  this.getContentPane();
        contentPane.setLayout(borderLayout1);

        getContentPane().setBackground(SystemColor.control);
        this.setContentPane(contentPane);
        this.setSize(new Dimension(782, 575));
        this.setTitle(CLAB_TITLE_SHORT + " " + CLAB_VERSION + " - " + CLAB_UNI_SHORT);
        statusBar.setBackground(SystemColor.control);
        statusBar.setText(" ");

        jMenuFile.setText("File");
        jMenuFileExit.setText("Exit");
        jMenuFileExit.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuFileExit_actionPerformed(e);
            }
        }
        );
        jMenuHelp.setText("Help");
        jMenuHelpAbout.setText("About");
        jMenuHelpAbout.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuHelpAbout_actionPerformed(e);
            }
        }
        );
        jMenuHelp_GPL2_Info.setText("GPL v2 License Information");
        jMenuHelp_GPL2_Info.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuHelp_GPL2_Info_actionPerformed(e);
            }
        }
        );
        jLabel1.setText("Speed : ");
        speedSpinner.setMaximumSize(new Dimension(50, 27));
        speedSpinner.setMinimumSize(new Dimension(50, 27));
        speedSpinner.setPreferredSize(new Dimension(50, 27));
        // Starting at "1:1" matches the initial speedControlRatio of 1.
        speedSpinner.setValue( speedStrings[ speedStrings.length - 1 ] );
        speedSpinner.addChangeListener( new ChangeListener()
        {
            public void stateChanged( ChangeEvent e )
            {
                speedSpinner_stateChanged(e);
            }
        } );
        contentPane.setMinimumSize(new Dimension(790, 550));
        contentPane.setPreferredSize(new Dimension(790, 550));
        jLabelModel.setText("Model : ");
        runButton.setMaximumSize(new Dimension(27, 27));
        runButton.setMinimumSize(new Dimension(27, 27));
        runButton.setPreferredSize(new Dimension(27, 27));
        // Selected means running: the selected icon is the pause image, and
        // runButton_actionPerformed calls Run when selected. The first SwitchModel also starts the
        // model running, so button and model agree at startup.
        runButton.setSelected(true);
        // A missing image makes getResource return null, and ImageIcon then throws
        // NullPointerException. The catch lets the button work with text only.
        try
        {
            runButton.setIcon( new ImageIcon( MainFrame.class.getResource( "run.gif" ) ) );
            runButton.setSelectedIcon( new ImageIcon( MainFrame.class.getResource( "pause.gif" ) ) );

        }
        catch(NullPointerException arg)
        {
            System.out.println("Icon Image not found. " + arg);
        }

        runButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                runButton_actionPerformed(e);
            }
        });

        buttonModelIHL.setEnabled(true);
        buttonModelIHL.setMaximumSize(new Dimension(75, 27));
        buttonModelIHL.setMinimumSize(new Dimension(75, 27));
        buttonModelIHL.setPreferredSize(new Dimension(75, 27));
        buttonModelIHL.setText("IHL");
        buttonModelIHL.setToolTipText("Isolated Heart Lab");

        try
        {
            buttonModelIHL.setIcon( new ImageIcon( MainFrame.class.getResource( "ihl_icon.gif" ) ) );
        }catch(NullPointerException arg)
        {
            System.out.println("Icon Image not found. " + arg);
        }

        buttonModelIHL.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonModelIHL_actionPerformed(e);
            }
        });

        buttonModelCCL.setEnabled(true);
        buttonModelCCL.setMaximumSize(new Dimension(75, 27));
        buttonModelCCL.setMinimumSize(new Dimension(75, 27));
        buttonModelCCL.setPreferredSize(new Dimension(75, 27));
        buttonModelCCL.setText("CCL");
        buttonModelCCL.setToolTipText("Closed Circulation Lab");

        try
        {
            buttonModelCCL.setIcon( new ImageIcon( MainFrame.class.getResource( "ccl_icon.gif" ) ) );
        }catch(NullPointerException arg)
        {
            System.out.println("Icon Image not found. " + arg);
        }

        buttonModelCCL.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonModelCCL_actionPerformed(e);
            }
        }
        );
        buttonReset.setText("Reset");
        buttonReset.setToolTipText("Reset parameters to defaults");
        buttonReset.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonReset_actionPerformed(e);
            }
        }
        );

        jMenuFilePrint.setText("Print...");
        jMenuFilePrint.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuFilePrint_actionPerformed(e);
            }
        });
        jMenuFilePageSetup.setText("Page Setup...");
        jMenuFilePageSetup.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuFilePageSetup_actionPerformed(e);
            }
        });
        // A left-aligned FlowLayout with 2 px horizontal and 0 px vertical gaps replaces the
        // toolbar's default layout.
        jToolBar.setLayout(new FlowLayout( FlowLayout.LEFT, 2, 0));
        jToolBar.addSeparator();
        jToolBar.add(jLabel1, null);
        jToolBar.add(runButton, null);
        jToolBar.add(speedSpinner, null);
        jToolBar.addSeparator(new Dimension(14, 27));
        jToolBar.add(jLabelModel, null);
        jToolBar.add(buttonModelIHL, null);
        jToolBar.add(buttonModelCCL, null);
        jToolBar.addSeparator(new Dimension(14, 27));
        jToolBar.add(buttonReset, null);
        jToolBar.addSeparator(new Dimension(14, 27));

        jMenuFile.add(jMenuFilePrint);
        jMenuFile.add(jMenuFilePageSetup);
        jMenuFile.addSeparator();
        jMenuFile.add(jMenuFileExit);
        jMenuHelp.add(jMenuHelpAbout);
        jMenuHelp.add(jMenuHelp_GPL2_Info);
        jMenuBar1.add(jMenuFile);
        jMenuBar1.add(jMenuHelp);

        this.setJMenuBar( jMenuBar1 );

        contentPane.add(jToolBar, BorderLayout.NORTH);
        contentPane.add(statusBar, BorderLayout.SOUTH);

        //Mac related menu-handling
        registerMacHandlers();
    }

    //File | Exit action performed
    public void jMenuFileExit_actionPerformed(ActionEvent e)
    {
        // Ends the whole JVM, which also stops the endless runner thread.
        System.exit(0);
    }

    //Help | About action performed
    public void jMenuHelpAbout_actionPerformed(ActionEvent e)
    {
        MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        // Centers the dialog over the frame. For example, a 782 px wide frame at x=100 with a 400
        // px wide dialog gives x = (782-400)/2 + 100 = 291.
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        // Because the dialog is modal, show() blocks the event thread until the dialog is closed.
        // The runner thread keeps computing meanwhile.
        dlg.setModal(true);
        dlg.pack();
        dlg.show();
    }
    //Help | GPL v2 Info Action Performed
    public void jMenuHelp_GPL2_Info_actionPerformed(ActionEvent e)
    {
        C_GPL2_Dlg dlg = new C_GPL2_Dlg(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        dlg.pack();
        dlg.show();
    }
    //Overridden so we can exit when window is closed
    protected void processWindowEvent(WindowEvent e)
    {
        // Requires enableEvents(WINDOW_EVENT_MASK) from the constructor, or this method would not
        // receive window events. Closing the window exits the process.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            jMenuFileExit_actionPerformed(null);
        }
    }

    public boolean postEvent(Event evt) {
        throw new UnsupportedOperationException("Method postEvent() not yet implemented.");
    }

    /**
     Abfrage via Namensabgleich
     */
    public boolean isCurrentModel(String modelStr)
    {
        // Compares by name only, so the argument must be one of the keys "IHL" or "CCL" to ever
        // match.
        return ( _currentModelName.equals( modelStr ) );
    }

    public C_Model GetModel(String modelStr)
    {
        // The null guard covers startup, when no model has been selected yet. Hashtable.get itself
        // rejects a null key.
        if( modelStr == null ) return null;
        return _models.get( modelStr );
    }

    public C_Model GetCurrentModel()
    {
        // Returns null until the first SwitchModel call sets _currentModelName.
        return GetModel( _currentModelName );
    }

    public G_Model_Pane GetCurrentGraphPane()
    {
        if( _currentModelName == null ) return null;
        return _graphPanes.get( _currentModelName );
    }

    public G_Model_Pane GetGraphPane(String name)
    {
        return _graphPanes.get(name);
    }

    public void updateGraphicData()
    {
        // Called from the runner thread right after the model's Comp, so the pane always shows
        // data from the step just computed.
        GetCurrentGraphPane().UpdateGraphicData();
    }

    public void run()
    {
        // The loop keeps times in microseconds (_us) and in milliseconds (_ms). Every comparison
        // between them first scales the ms value by 1000.
        long previousTime_us = 0;
        long requiredDelay_ms = 0;
        long lastPaintTime_ms = 0;
        long loopNtime_us = 0;
        // Weight of the moving average: each new loop time counts for 1/10.
        int NLOOPS = 10;
        previousTime_us = System.nanoTime() / 1000;
        // Starts as true so the first pass does not average in an undefined loop time.
        boolean wasPaused = true;
        while ( true )
        {
            C_Model model = GetCurrentModel();
            // A stopped model, or no model at all, takes the 200 ms idle branch instead of
            // computing.
            if ( model != null && !model.IsStopped() )
            {
                // Equation solving and updating the  graphic data
                model.Comp();
                // Runs every pass. Repainting below happens only every so often, so data updates
                // are not tied to screen refreshes.
                updateGraphicData();

                // If there is enough time, refresh the screen
                if ( previousTime_us - lastPaintTime_ms * 1000 > 60 * 1000 )
                {
                    // Repaints when more than 60 ms have passed since the last paint, measured
                    // with the previous pass's timestamp. With 1 ms passes, that is roughly one
                    // repaint per 60 computations.
                    GetCurrentGraphPane().repaint();
                    lastPaintTime_ms = previousTime_us / 1000;
                }

                // Adjust the required delay according to the velocity ratio
                long systemTime_us = System.nanoTime() / 1000;
                // For example, a 2 ms step size at ratio 4 gives a target of 8000 us per pass.
                double desiredLoopTime_us = model.getStepSize_ms() * speedControlRatio * 1000.0;
                // Measured from the previous pass's timestamp, so this interval includes the sleep
                // taken at the end of that pass.
                long currentLoopTime_us = systemTime_us - previousTime_us;

                // If we were suspended for some time, reset the average loop time
                if ( !wasPaused )
                    loopNtime_us = (long) ( loopNtime_us * (double) ( NLOOPS - 1 ) / NLOOPS + currentLoopTime_us * 1.0 / NLOOPS );
                else
                    wasPaused = false;

                // Accumulate the required delay and remember the current time
                requiredDelay_ms += Math.round( ( desiredLoopTime_us - loopNtime_us ) / 1000 );
                previousTime_us = systemTime_us;

                // Sleeps only while the accumulated delay is positive. Otherwise the next pass
                // starts at once to catch up.
                if ( requiredDelay_ms > 0 )
                {
                    try
                    {
                        Thread.sleep( requiredDelay_ms );
                    }
                    catch ( InterruptedException ex )
                    {
                        System.out.println( "Error from 'runner' thread : " + ex.getMessage() );
                    }
                }
            }
            else
            {
                // If the Model is paused, we need to sleep for some time
                try
                {
                    Thread.sleep( 200 );
                    // Marks the pause so the first pass after resuming skips the moving average,
                    // as explained above. previousTime_us is not updated while paused.
                    wasPaused = true;
                }
                catch ( InterruptedException ex )
                {
                    System.out.println( "Error from 'runner' thread : " + ex.getMessage() );
                }

            }
        }
    }

    /*Switch the model to a new model: newModel
    The new model takes over the run/pause state of the previous one
    */
    void SwitchModel(String newModel)
    {
        // Does nothing for the model itself if the name is already current. The frame is still
        // revalidated and the toggle buttons are still resynced below.
        if ( _currentModelName == null || !_currentModelName.equals( newModel ) )
        {

            C_Model model = GetCurrentModel();
            boolean pauseState;
            if (model != null) {
                // With no previous model, as on the first call from modelsInit, the new model is
                // started running.
                pauseState = model.IsStopped();
            }else{
                pauseState=false;
            }

            // The old pane must be fetched before _currentModelName changes, because
            // GetCurrentGraphPane looks it up by that name.
            G_Model_Pane ogp = GetCurrentGraphPane();
            _currentModelName = newModel;
            //!!change only after saving the old graphPane
            if (ogp != null) {
                contentPane.remove(ogp);
            }
            // Null during the first call from modelsInit, so the frame gets the initial pane in
            // the constructor instead.
            if (contentPane != null) {
                contentPane.add(GetCurrentGraphPane(), BorderLayout.CENTER);
            }

            C_Model m = GetCurrentModel();
            // Applies the old model's run or pause state to the new one. The runner thread picks
            // the new model on its next pass through GetCurrentModel.
            if (pauseState){
                m.Stop();
            }else{
                m.Run();
            }
        }
        // Needed after swapping CENTER components so the layout picks up the new pane.
        validate();
        repaint();

        // Keeps the two model toggle buttons exclusive, since they are not in a ButtonGroup.
        // Clicking an already selected button would otherwise leave it deselected.
        if ( _currentModelName.equals( "IHL" ) )
        {
            buttonModelCCL.setSelected(false);
            buttonModelIHL.setSelected(true);
        }
        else if ( _currentModelName.equals( "CCL" ) )
        {
            buttonModelCCL.setSelected(true);
            buttonModelIHL.setSelected(false);
        }

    }

    void ResetCurrentModel()
    {
        G_Model_Pane modelPane = this.GetCurrentGraphPane();
        if (modelPane != null)
        {
            // Delegates to the pane, which the tooltip describes as restoring default parameters.
            modelPane.ResetValues();
        }
    }


    void speedSpinner_stateChanged(ChangeEvent e)
    {
        String str = (String)speedSpinner.getValue();

        //Bestimme die Geschwindigkeit des Applets
        int i;
        // If the value matches no entry, the loop ends with i equal to the array length (4), and
        // the default case gives ratio 1.
        for ( i=0; i<speedStrings.length; i++ )
        {
            if ( str.equals(speedStrings[i]) )
                break;     // matched str
        }
        switch (i)
        {
            case 0:
                speedControlRatio = 8;
                break;
            case 1:
                speedControlRatio = 4;
                break;
            case 2:
                speedControlRatio = 2;
                break;
            // Covers "1:1" at index 3 and the no-match case.
            default:
                speedControlRatio = 1;
                break;
        }

    }

    void runButton_actionPerformed(ActionEvent e)
    {
        if ( runButton.isSelected() )
        {
            // Acts on whichever model is current. Switching models later copies this state to the
            // new model through SwitchModel.
            GetCurrentModel().Run();

        }
        else
        {
            GetCurrentModel().Stop();

        }
    }

    void repaintButton_actionPerformed(ActionEvent e)
    {
        G_Model_Pane pane = GetCurrentGraphPane();
        pane.repaint();
    }

    void jMenuFilePrint_actionPerformed(ActionEvent e)
    {
        // Printing and page setup are handled by the current pane, so they apply only to the model
        // on screen.
        GetCurrentGraphPane().printGraphPane();
    }

    void jMenuFilePageSetup_actionPerformed(ActionEvent e)
    {
        GetCurrentGraphPane().pageSetup();
    }

    void helpButton_actionPerformed(ActionEvent e)
    {

        jMenuHelpAbout_actionPerformed(e);
    }

    void buttonModelIHL_actionPerformed(ActionEvent e)
    {
        SwitchModel( "IHL" );
    }

    void buttonModelCCL_actionPerformed(ActionEvent e)
    {
        SwitchModel( "CCL" );
    }

    void buttonReset_actionPerformed(ActionEvent e)
    {
        ResetCurrentModel();
    }

    public static boolean runningOnMac()
    {
        // Matching the lower-cased os.name prefix "mac os x" tells macOS apart from other
        // platforms.
        String lcOSName = System.getProperty("os.name").toLowerCase();
        boolean MAC_OS_X = lcOSName.startsWith("mac os x");
        return MAC_OS_X;
    }

     public void registerMacHandlers()
     {
         // On other platforms the Swing menu items are the only way to reach About and Exit.
         if (runningOnMac())
         {
             Desktop.getDesktop().setAboutHandler(e -> jMenuHelpAbout_actionPerformed(null));
             Desktop.getDesktop().setQuitHandler((e, response) -> jMenuFileExit_actionPerformed(null));
         }
     }

    public static void main(String[] args)
    {
        // The constructor has already started the runner thread and selected IHL, so the window
        // shows a running model.
        new MainFrame().setVisible(true);
    }

}
