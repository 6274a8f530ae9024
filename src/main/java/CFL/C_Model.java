package CFL;

public class C_Model
{
	MainFrame     mainFrame;	// Pointer to MainFrame
	G_Model_Pane graphPane;
	
	// Possible states of a C_Model Object
	STATES _state;
	
	// Maximum Model Parms #'s
	public final int Max_S = 60;   // Maximum State Number
	public final int Max_D = 63;   // Maximum Derivative Number
	public final int Max_Drugs = 12; // Maximum Drug Number
	
	
	// Instance Variables
	int TimeTics		;  
	boolean IsNewBeat		;  
	boolean IsOneCycle		;
	double StepSize		;
	double TotalTime      ;  
	double Time           ;  
	double Period		;
	public double Time_Min		;
	public double Time_Max		;
	int UserPlot		;
	double CycleTime		;
	/**
	 * Sized one past each maximum so indices 0..Max_S and 0..Max_Drugs are both usable.
	 */
	double[][] M_Base = new double[Max_S+1][Max_Drugs+1];        // Graphic Window Base
	// Define Allowable Models
	final int IHL = 0;
	final int SCL = 1;
	final int SAL = 2;
	final int HLL = 3;
	final int CCL = 4;
	final int IMM = 5;  // ICON MODEL
	final int VPL = 6;  
	final int PFC = 7;

	int model_active;
	String Menu_Name = new String();

  public C_Model(MainFrame theMainFrame, G_Model_Pane theGraphPane)
  {	
	  // Initialize ...object
	  mainFrame = theMainFrame;
	  graphPane = theGraphPane;
	  _state = STATES.C_STOPPED;
	  Time = 0.0;
  }

  public String getModelTag()
  {	// ...in C_Model
	  
     return "BASE MODEL CLASS";
  }
  
  void CycleForce()
  {  // Call after STOP once to force EndOfCycle
     // The next New_Time sees CycleTime >= Period and calls EndOfCycle, provided Period is below
     // 10000.
     CycleTime = 10000.0;}	// Force Beat
  
  
  boolean Valid_Model(String ModX)
  {	
	// Any tag other than the eight listed returns false and leaves model_active and Menu_Name
	// unchanged.
	if (ModX.equals("IHL")) model_active = IHL;
 	else if (ModX.equals("SCL")) model_active = SCL;
 	else if (ModX.equals("SAL")) model_active = SAL;	  
 	else if (ModX.equals("HLL")) model_active = HLL;
 	else if (ModX.equals("CCL")) model_active = CCL;
 	else if (ModX.equals("PFC")) model_active = PFC;
 	else if (ModX.equals("VPL")) model_active = VPL;
 	else if (ModX.equals("IMM")) model_active = IMM;  	
 	else return false;

	// Builds the menu file name from the tag, e.g. "SCL" gives "E1SCL.MEN".
	Menu_Name = new String("E1");
	Menu_Name = Menu_Name.concat(ModX);
	Menu_Name = Menu_Name.concat(".MEN");
	return true;
  }
	
//  ( Delegate Code to Derived Classes )
  void Allocate_Model()
  {	switch (model_active )
    {	case IHL:
    	break;
    }
  }

  /** 
   * Virtual Calls (Meth Derived Classes is REQUIRED)
   */
  public void InValues() {};	   // 'User Entered' parameters
  public void OneStep() {};	   // Perform one DELTA update of a Model
  public void EndOfCycle() {}; // Allows Model to take action at end of 1Cycle
  public void Model_Init() {}; // Called once during each 'new model' type
  public void Val_Init() {};   // Default Model Parameters.   
  
  /** 
   * Virtual Calls (Meth Derived Classes is  USEFUL) 
   */
  public void UserAction(int mode) {};
  public void UserGraph(int mode, int seq, String x_tag, String y_tag, String p_tag, 
                        			double x_min, double x_max, 
                    		  double y_min, double y_max, int user) {};
  public void Notify(String t) {};  // Called by UserInterface to move 'interpreted'
  										//    vars (e.g. Pressure mmHg) from Model to Flash
  public boolean IsStopped() {if (_state == STATES.C_STOPPED) return true; else return false; }
  /**
   * 1 kPa is about 7.5006 mmHg, so 16 kPa gives about 120.0 mmHg.
   */
  public double kPa2mmHg(double kPa){ return kPa*7.500616827042; };   //define conversion constant factor
  
  
  /**
   *   MAIN CALLBACK TO CHECK FOR EXIT REQUEST SIGNAL
   */
  public void Comp()
  {
	// Ensure INVALUES() Called Once before STAT_PROCESS
	if (this.TimeTics == 0) InValues();

	STATES state = _state;
	// Run sets C_START and the next call moves to C_PROCESS. OneStep runs only from the call after
	// that. C_STOPPED runs Model_Init and switches to C_STOP, and C_STOP switches back to
	// C_STOPPED.
	switch(state)
    {
      case C_PROCESS: OneStep();
      				  break;

  	  case C_STOP: this._state = STATES.C_STOPPED;
  	  				  break;
  	  				  
  	  case C_STOPPED: // Perform Single Initialization Step on first entry.
  		  				
  		  			this.Model_Init();
  	  				this._state = STATES.C_STOP;
  	  				break;

  	  case C_START: this._state = STATES.C_PROCESS;
  	  				break;
      default:
    };  		// STATES
  }// Comp

  public void Run(){_state = STATES.C_START;}
  public void Stop(){_state = STATES.C_STOP;}
  
//  *************************************************
  
  	// Common Time Increment operator
  public void New_Time()
  {
	Time 	  += StepSize;
	TotalTime += StepSize;	// Total Reset Time
  	CycleTime += StepSize;
    TimeTics++; 
    // CycleTime is not reset here, so IsNewBeat stays true on later ticks until something lowers
    // CycleTime below Period.
    IsNewBeat = (CycleTime >= this.Period);
    if (IsNewBeat) EndOfCycle();
	}   
  
  public void New_Cycle()
  {
      // On a new beat, wraps early if another full Period would reach Time_Max. With Time_Max 10,
      // Period 0.8 and TotalTime 9.3, 10.1 >= 10 wraps to Time_Min.
      if (IsNewBeat) IsOneCycle = ((TotalTime + Period) >= Time_Max);	   
      else IsOneCycle = (TotalTime >= Time_Max);
      
      if (IsOneCycle) TotalTime = Time_Min;
  }
  
  public int TagToIndex(CVariableInfo[] theArray, String theTag) {
	  // Returns 0 when no tag matches, which cannot be told apart from a match at index 0.
	  int theIndex = 0;
	  
	  for (int i=0; i < theArray.length; i++) {
		  if (theArray[i].tag.equals(theTag)) {
			  theIndex = i;
			  break;
		  }
		  
	  }
	return theIndex;
  }
  
  
  public void setupControls() {/* TODO: OVERRIDE FOR EACH MODEL */ }
  public void doPlotOptionsDialog() {}
  public double getStepSize_ms() {return this.StepSize*1000.;}

  enum STATES {
	  C_STOPPED,
	  C_PROCESS,
	  C_STOP,
	  C_START,
	  C_SINGLE
  }
}
