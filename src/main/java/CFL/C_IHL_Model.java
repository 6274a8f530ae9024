package CFL;

import javax.swing.JOptionPane;

/*===========================================================*/
/*.......................MODEL IHL...........................*/
/*===========================================================*/
public class C_IHL_Model extends C_Model
{
//---------------------
// x-array --> outputs (internal variable)
//---------------------
static final int SV   = 2;  // Stroke volume [ml]
static final int  EDV = 3;  // End-Diastolic Volume [ml]
static final int  ESV = 4;  // End_Systolic Volume [ml]
static final int  CO  = 5;  // Cardiac Output [l/min]
static final int  VLV = 6;  // LV Volume [ml]
static final int  PSA_MEAN = 7;  // Mean Arterial Pressure [mmHg]
static final int  PSYS = 8;  // Systolic Arterial Pressure [mmHg]
static final int  PSA = 9;  // Arterial Pressure [mmHg]
static final int  PDIAS = 10; // Diastolic Arterial Pressure [mmHg]
static final int  PLV = 11; // LV Pres
static final int  VSA = 12; // Arterial Volume [ml]
static final int  EDP = 13; // LV Pressure End-Diastol [mmHg]
static final int  ESP = 14; // LV Press End_sys [mmHg]

static final int  VLA = 17; // LEFT ATRIUM VOLUME [ml]
static final int  PLA = 18; // LEFT ATRIUM PRESSION [mmHg]
static final int  ECG = 19; // EKG [mV]

//-----------------------
// iv-array --> inputs
//-----------------------
static final int STEP    = 1; // Dummy !
static final int HR      = 2; // Heart Rate [1/min]
static final int CVP     = 3; // Central Venous Pressure [mmHg]
static final int V0lV    = 4; // Dead Volume LV [ml]
static final int ISV     = 5; // Contractility
static final int VENT_A  = 6; // Ventricular Elastance A
static final int VENT_B  = 7; // Ventricular Elastance B [1/ml]
static final int CSA     = 8; // Compliance Arterial [ml/mmHg]
static final int RFILL   = 9; // Filling Resistance
static final int CLAMP   = 10; // Aortic Clamp
static final int RAR     = 11; // Resistance Aortic Root [mmHg s/ml]
static final int RTP     = 12; // Peripheral Resistance [mmHg s/ml]
static final int ILINE   = 13;
static final int QRS     = 14;
static final int V0LA    = 15;
static final int RAV_VALVE = 16;

static final int AENT_A = 18;
static final int AENT_B = 19;

//---------------
// old variables
//---------------
double oldPAo;
double oldPLV;
double oldVLV;
double oldVsa;

//---------------------
// intermediate results
//---------------------
double PAo;
double QlVin;    // Flow V->A
double QlAV;     // Flow A->V
double QlVout;   // Flow V->ART
double Q4;       // Flow ART-OUT
double Enow;

public C_IHL_Model(MainFrame theMainFrame, G_IHL_Pane theGraphPane)
{
  super(theMainFrame, theGraphPane);
}

//---------------------------
// internal model
//---------------------------
final double RTOD = (180/Math.PI);
final double DTOR = (Math.PI/180);
double VLV_RELAXED = 125;

double strokeWork_mmHg_ml;
double strokeWork_J;
C_AreaT pv_area = new C_AreaT();
C_AreaT PV0_area = new C_AreaT();
boolean PV0_active;

EHeartStimulation ecg = new EHeartStimulation();

//---------------------------
// general IHL-Variables
//---------------------------
double[] x = new double[20];           // internal, print out
double[] xPrev = new double[20];       // internal, print out

/**
 * iv is refreshed from iv_set only in Val_Init and InValues, so user edits take effect there. The
 * exception is iv[RAR], which OneStep recomputes on every step.
 */
double[] iv = new double[20];          // internal,copy of iv_set
double[] iv_set = new double[20];      // external,personalised by user

CVariableInfo[] x_Info = new CVariableInfo[20];
CVariableInfo[] iv_Info = new CVariableInfo[20];
CVariableInfo StepSize_Info, AnyLine_Info, tqrs_Info, TotalTime_Info;

public final int PolyXY_Size = 21;
double [] plotx = new double[PolyXY_Size];
double [] ploty = new double[PolyXY_Size];
int nplot;
double [] plotxe = new double[PolyXY_Size];
double [] plotye = new double[PolyXY_Size];
int nplote;
double etemp, eterm;
int independant, dependant;
double t1save, x1save, y1save;
boolean drawreq;

double RAR_BY_COMPLIANCE_CORR = 0.0;

// -------------------------------------------------------------
// accumulates the area enclosed by a periodic x-y loop;
// t < 2 initializes, last = true finishes the area
  void compute_area( boolean last, C_AreaT areav, int t, double x, double y )
  {
  if( last )
    { // letzte Area berechnen
    if( t > 2 )
      { // es wurden Daten aufgenommen
      // Closing terms for the first and last points. The sum of x_i*(y_{i-1}-y_{i+1}) around the
      // closed loop is twice the signed area, and abs makes the loop direction irrelevant. Three
      // or fewer points give zero.
      areav.area =  (Math.abs(areav.area + areav.x0*(areav.ym-areav.y1)+areav.xm*(areav.ymm-areav.y0)))/2.0;}
      else { areav.area = 0.0;}}
    else { if( t < 2 )
           { // Initialisierung
           if( t == 0 ) { areav.x0 = x; areav.y0 = y; areav.ymm = areav.y0;}
             else {areav.y1 = y; areav.ym = y; areav.xm = x; areav.area = 0.0;}}
         else { // laufende Berechnung
              areav.area = areav.area + areav.xm*(areav.ymm - y);//an der areav.xm Stelle
              // Shifts the window so the next call pairs the newest x with the y from two points
              // back.
              areav.xm = x; areav.ymm = areav.ym; areav.ym = y;} }
 }


/**
 * Passive LV pressure A*exp((V-V0)*B). At defaults, V=95.97 gives 0.35*exp(75.97*0.035), about 5.0
 * mmHg, matching the EDP default.
 */
double pv_pv(double v)
  {return (iv[VENT_A]*Math.exp((v-iv[V0lV])*iv[VENT_B]));}


//---------------------------------------------------
 double V2p_LA(double vla){
  return(iv[AENT_A] * Math.exp((vla-iv[V0LA])* iv[AENT_B]));
 }

// ---------------------------------------------------------------
public void Model_Init()
{
drawreq = false;
QlVin   = 0.0;
QlAV    = 0.0;
QlVout  = 0.0;
Q4      = 0.0;

TimeTics = 0;
Time_Min = 0.0;
Time_Max = 5.0;
CycleTime = 0.0;
IsOneCycle = false;
IsNewBeat = false;
}

// --------------------------------------------------------------
public void Val_Init(){
 //-------------
 //  IHL Input
 //-------------
 // iv-array --> Input parameters
 iv_Info[HR] = new CVariableInfo(40, 70, 180, 5, "Heart Rate, BPM", "INHR");
 iv_set[HR] = iv_Info[HR].defaultValue;
 iv_Info[CVP] = new CVariableInfo(1, 10, 25, 1, "CVP, mmHg", "IPRE");
 iv_set[CVP] = iv_Info[CVP].defaultValue;;
 iv_Info[V0lV] = new CVariableInfo(2, 20, 50, 2, "Dead Volume LV", "IVLV");
 iv_set[V0lV] = iv_Info[V0lV].defaultValue;;
 iv_Info[ISV] = new CVariableInfo(1, 4, 6, 0.2, "Contractility", "IISV");
 iv_set[ISV] = iv_Info[ISV].defaultValue;
 iv_Info[VENT_A] = new CVariableInfo(0.175, 0.35, 0.7, 0.01, "Vent-A", "IVNA");
 iv_set[VENT_A] = iv_Info[VENT_A].defaultValue;;
 iv_Info[VENT_B] = new CVariableInfo(0.015, 0.035, 0.04, 0.005, "Vent-B Dias Stiff", "IVNB");
 iv_set[VENT_B] = iv_Info[VENT_B].defaultValue;;
 iv_Info[CSA] = new CVariableInfo(0.5, 1.5, 4, 0.1, "Art Compliance", "ICSA");
 iv_set[CSA] = iv_Info[CSA].defaultValue;;
 iv_Info[CLAMP] = new CVariableInfo(0, 0, 1, 1, "Aortic Clamp", "ICLP");
 iv_set[CLAMP] = iv_Info[CLAMP].defaultValue;
 iv_Info[RAR] = new CVariableInfo(0.01, 0.02, 0.3, 0.05, "Resist Aortic Root", "IRAR");
 iv_set[RAR] = iv_Info[RAR].defaultValue;
 RAR_BY_COMPLIANCE_CORR = -0.008;
 iv_Info[RTP] = new CVariableInfo(0.5, 1.0, 2.2, 0.1, "Peripheral Res.", "IRTP");
 iv_set[RTP] = iv_Info[RTP].defaultValue;;
 StepSize_Info = new CVariableInfo(0.001, 0.001, 0.03, 0.001, "Model Stepsize, s", "DSTP");
 StepSize = StepSize_Info.defaultValue;
 // x-array --> output parameters
 x_Info[SV] = new CVariableInfo(0, 55.16, 150, 0, "Stroke Volume, ml", "OSVX");
 x[SV] = x_Info[SV].defaultValue;
 x_Info[EDV] = new CVariableInfo(0, 95.97, 150, 0, "End Diastolic Volume LV, ml", "OEDV");
 x[EDV] = x_Info[EDV].defaultValue;
 x_Info[ESV] = new CVariableInfo(0, 40.81, 150, 0, "End Systolic Volume LV, ml", "OESV");
 x[ESV] = x_Info[ESV].defaultValue;
 x_Info[CO] = new CVariableInfo(0, 4.14, 8, 0, "Cardiac Output, l/min", "OCOX");
 x[CO] = x_Info[CO].defaultValue;
 x_Info[VLV] = new CVariableInfo(0, 95.97, 200, 0, "LV Volume", "OVLV");
 x[VLV] = x_Info[VLV].defaultValue;
 x_Info[PSA_MEAN] = new CVariableInfo(0, 71.91, 200, 0, "P Aorta (Mean), mmHg", "OPSM");
 x[PSA_MEAN] = x_Info[PSA_MEAN].defaultValue;
 x_Info[PSYS] = new CVariableInfo(0, 112.8, 200, 0, "P Systolic, mmHg", "OPSY");
 x[PSYS] = x_Info[PSYS].defaultValue;
 x_Info[PSA] = new CVariableInfo(0, 56.24, 150, 0, "Arterial Pres", "OPSA");
 x[PSA] = x_Info[PSA].defaultValue;
 x_Info[PDIAS] = new CVariableInfo(0, 54.95, 200, 0, "P Diastolic, mmHg", "OPDI");
 x[PDIAS] = x_Info[PDIAS].defaultValue;
 TotalTime_Info = new CVariableInfo(0, 0, 5, 0, "Time", "OTIM");
 TotalTime = TotalTime_Info.defaultValue;
 x_Info[PLV] = new CVariableInfo(0.00, 4.99, 200, 0, "LV Pressure", "OPLV");
 x[PLV] = x_Info[PLV].defaultValue;
 x_Info[VSA] = new CVariableInfo(50, 94.87, 400, 0, "Arterial Volume", "OVSA");
 x[VSA] = x_Info[VSA].defaultValue;
 x_Info[EDP] = new CVariableInfo(0, 4.99, 25, 0, "End Diastolic P LV, mmHg", "OEDP");
 x[EDP] = x_Info[EDP].defaultValue;
 x_Info[ESP] = new CVariableInfo(0, 84.26, 200, 0, "End Systolic P LV, mmHg", "OESP");
 x[ESP] = x_Info[ESP].defaultValue;
 // EKG-Spannung
 x_Info[ECG] = new CVariableInfo(-1000.0, 0.0, 1000.0, 0.0, "ECG, mV", "ECG");
 x[ECG] = x_Info[ECG].defaultValue;

 x[VLA] = 0.0; x[PLA] = 0.0;
 iv_set[V0LA] = 20.0;
 iv_set[RFILL] = 0.003;
 iv_set[RAV_VALVE] = 0.005;

 iv_set[AENT_A] = 0.1;
 iv_set[AENT_B] = 0.07;

 //=================
 // iv = iv_set
 //=================
 System.arraycopy(iv_set, 0, iv, 0, iv.length);
 // Seeds the previous-step values so the first step's valve-crossing test and volume delta start
 // from the defaults.
 PAo = x[PSA];
 oldPAo = x[PSA]; oldVLV = x[VLV]; oldVsa = x[VSA];

 Model_Init();
 Heart_Init();

 // Must follow Model_Init, which zeroes CycleTime.
 CycleTime = Period;
}

// -------------------------------------------------------------
 void Heart_Init()
 {
  // Period in seconds, rounded to whole steps so a cycle ends exactly on a tick. At 70 BPM and
  // step 0.001, 0.857142 s becomes 857 steps, or 0.857 s.
  Period = 60/iv[HR];
  // patch for time cycle: period is a whole number of steps
  Period = (Math.round (Period/StepSize)) * StepSize;
  // setup ecg
  ecg.SetPeriod(Period);
  }

// ----------------------------------------------------
void End_Cycle_Compute()
{
// Closes the PV loop from this cycle's TimeTics samples. PV0_area is then the triangle (ESV, ESP),
// (ESV, passive pressure at ESV), (V0, 0), finished with t=3.
compute_area(true,pv_area,TimeTics,0,0);
// PV0 initialization
compute_area(false,PV0_area,0,x[ESV],x[ESP]);

compute_area(false,PV0_area,1,x[ESV],pv_pv(x[ESV]));

compute_area(false,PV0_area,2,iv[V0lV],0);
compute_area(true,PV0_area,3,0,0);

// stroke volume
x[SV] = x[EDV] - x[ESV];
// l/min = ml per beat * beats/min / 1000, e.g. 55.16 ml at 70 BPM gives 3.86.
x[CO] = x[SV] * iv[HR] * 1e-3;
// av pressure
x[PSA_MEAN] /=  (CycleTime/StepSize);

}

//-------------------------------------
void End_Cycle_Init(){

// Extrema restart from the current sample so the next cycle's min/max compare against its own
// values.
x[ESV]   = x[VLV];
x[EDV]   = x[VLV];
x[PDIAS] = x[PSA];
x[PSYS]  = x[PSA];
x[ESP]   = x[PLV];
x[EDP]   = x[PLV];

x[PSA_MEAN] = 0.0;
TimeTics = 0;
CycleTime   = 0.0;
strokeWork_mmHg_ml = 0.0;
strokeWork_J = 0.0;
}

//===============================================
 public void EndOfCycle(){
   // Order matters: compute from this cycle's accumulators, keep them in xPrev, then reset.
   End_Cycle_Compute();
   System.arraycopy(x, 0, xPrev, 0, x.length); // save old
   End_Cycle_Init();
 }

//----------------------------------------------
void UpdateStates(){
  if(x[VLV] > x[EDV]){  // Diast. Volume
       x[EDV] = x[VLV];  x[EDP] = x[PLV];  }
  if(iv[CLAMP] != 0){
    // With the clamp there is no ejection, so end-systole is taken at peak LV pressure instead of
    // minimum volume.
    if( x[PLV] > x[ESP]){ // Syst. Volume change also for arteries
      x[ESV] = x[VLV]; x[ESP] = x[PLV]; }
  }
  else {
   if(x[VLV] < x[ESV]){ // Syst. Volume change also for arteries
       x[ESV] = x[VLV];
       x[ESP] = x[PLV];  }
   }

   if( x[PDIAS] > x[PSA]) { x[PDIAS] = x[PSA]; } // Min.Art.Pressure
   if( x[PSYS] < x[PSA]) { x[PSYS] = x[PSA]; } // Max.Art.Pressure
   x[PSA_MEAN] += x[PSA];
 } // endsub --------------------

double R0  = 0.1;
double R1  = 0.08;
double m   = 80;
double dd;
double v_m_s = 0.0;

// ---------------------------------------------------------------
void ComputeP(){
  double ecg_f, atrium_f;
  // Atrial
  atrium_f = ecg.GetAtriumForce(CycleTime);
  // Ventricular
  ecg_f = ecg.GetVentricleForce(CycleTime);

double PLA_FORCE = (atrium_f * iv[ISV]);
// Active term only above V0LA, plus passive exponential, minus a cube-root term while LV volume is
// below 125. For example, VLV=64 subtracts 5-4=1 mmHg.
x[PLA] = Math.max(x[VLA] - iv[V0LA], 0) * PLA_FORCE +
        V2p_LA(x[VLA]) -
        Math.max((Math.pow(VLV_RELAXED,1.0/3.0) - Math.pow(x[VLV],1.0/3.0)),0);

// Active pressure scales with (V-V0), ventricular force and ISV, on top of the passive curve.
x[PLV] = (x[VLV] - iv[V0lV])*(ecg_f * iv[ISV]) +
		      pv_pv(x[VLV]);

PAo = x[VSA] * 1.0 / iv[CSA];
} // END ---------------------------------------------

// -----------------------------------
void ComputeQ(){
  //------------------------------------------------------------
  QlVin = (iv[CVP]-x[PLA]) * 1.0 / iv[RFILL]; // Fill, Q1
  // Uses PLA, PLV and PAo from ComputeP, so ComputeP must run first. QlVin is not clipped and may
  // run backward.
  QlAV  = (x[PLA]-x[PLV]) * 1.0 / iv[RAV_VALVE]; // Mitral Q
  if(QlAV < 0.0) QlAV = 0.0; // prevents back flow
  //-----------------------------------------------------------
  if(iv[CLAMP] > 0.0) QlVout = 0;//Closed Aortic Valve
  else QlVout = (x[PLV]-PAo) * 1.0 / iv[RAR] ; // Ejection , Q2
  if(QlVout < 0.0) QlVout = 0.0;
  Q4 = PAo * 1.0 / iv[RTP];        // Peripheral Resistance, Q4
  // Equals PAo when no ejection flow crosses the aortic root.
  x[PSA] = PAo + (QlVout * iv[RAR]);
  } // END ---------------------------------------------

// -----------------------------------------------------------------------
public void OneStep()
{
t1save   = CycleTime;
x1save   = x[independant];
// new ECG
x[ECG]  = ecg.GetECG(CycleTime);
// aortic root resistance corrected by arterial compliance
iv[RAR] = iv_Info[RAR].defaultValue + ((iv[CSA] - iv_Info[CSA].defaultValue) * RAR_BY_COMPLIANCE_CORR);

// Uses the iv[RAR] just recomputed, e.g. CSA 2.5 gives 0.02 + 1.0*(-0.008) = 0.012.
ComputeP();
ComputeQ();

// valve opening between steps: step back to the crossing point
if((x[PLV] > PAo) && (oldPLV < oldPAo)){

	double dPAo = (oldPAo - PAo) / StepSize;
	double dPLV = (oldPLV - x[PLV]) / StepSize;

	double a = (PAo - x[PLV]);
	double dDiff = dPAo - dPLV;
	double dtStar;
	// 0.5 exceeds every StepSize in StepSize_Info's range (max 0.03), so this branch always ends
	// in the clamp and the dialog below.
	if(dDiff < 0.001) dtStar = 0.5;
	else dtStar = a / dDiff;
	if(dtStar > StepSize){
			dtStar = StepSize;
			JOptionPane.showMessageDialog(null,
							"Step too big!",
							"Error",
							JOptionPane.ERROR_MESSAGE);
	}

	// Adjust Values
	x[VLV] = oldVLV - (PAo - x[PLV]) * 1.0 / iv[RAR] *
					dtStar*0.5;

	// The volume removed from the LV is added to the arteries, so the total is unchanged.
	x[VSA] = oldVsa + (PAo - x[PLV]) * 1.0 / iv[RAR] *
					dtStar*0.5;

	// Pressures and flows are recomputed from the adjusted volumes before integrating.
	ComputeP();
	ComputeQ();
}
y1save   = x[dependant];

 // PV0 computation
 compute_area(false,pv_area,TimeTics,x[VLV],x[PLV]);

 // Differential equation follows
 x[VLA] = x[VLA] + (QlVin-QlAV)*StepSize; // Volume Atrium [ml]
	// Forward Euler with one set of flows. Volume only enters through QlVin and only leaves
	// through Q4.
	x[VLV] = x[VLV] + (QlAV-QlVout )*StepSize; // Volume Ventricle
  x[VSA] = x[VSA] + (QlVout-Q4)*StepSize; // Volume Arter

  final double ml2m3 = 1e-6;
  double deltaV_ml = x[VLV] - oldVLV;
  double deltaV_m3 = deltaV_ml * ml2m3;
  // 101300/760 is about 133.3 Pa per mmHg. A 1 ml fall at 100 mmHg adds about 0.0133 J.
  double plv_Pa = x[PLV] * 101300.0 / 760.0;
  // Only falling volume counts, so filling adds no work.
  if(deltaV_ml < 0){ // work is negatively defined as volume decreases and pressure is positive
    strokeWork_mmHg_ml += Math.abs(deltaV_ml * x[PLV]);
    strokeWork_J += Math.abs(deltaV_m3 * plv_Pa);
  }

  // Saved after integration so the next step's crossing test compares against this step.
  oldPLV = x[PLV];
  oldPAo = PAo;
  oldVLV = x[VLV];
	oldVsa = x[VSA];
   // Time variable increment
	New_Time();
	// Runs after New_Time so this step's values enter the extrema and the pressure sum.
	UpdateStates();

	New_Cycle();


} // END ---------------------------------------------

//---------------------------------------------------
public void InValues()
{
  //=================
  // iv = iv_set
  //=================
  System.arraycopy(iv_set, 0, iv, 0, iv.length);
  // Rerun because HR may have changed, which changes Period.
  Heart_Init();
}

} // END MODEL --------------------------------------
