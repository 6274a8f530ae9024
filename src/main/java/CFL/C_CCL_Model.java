/*
 * Simulates a closed blood circulation in which atria, ventricles, pulmonary and systemic vessels
 * each hold a volume and pass blood through resistances. Each OneStep turns volumes into pressures
 * (ComputeP), pressures into flows (ComputeQ), adds per-beat statistics (UpdateStates) and
 * integrates volumes (ComputeV). Active settings sit in iv, copied from the edited iv_set, while
 * states and outputs sit in x. EndOfCycle finishes the beat's averages, stroke volume and output,
 * snapshots x into xPrev, then resets the trackers. Val_Init must run first: it builds every
 * descriptor and default, fills iv and fixes the unassigned volume bvdead.
 */
package CFL;

public class C_CCL_Model extends C_Model {

	static final int STEP = 1;
	
	
	/**
	 * Indices into iv, iv_set and iv_Info. They share numbers with the x indices below (HR and CO
	 * are both 2) but address different arrays.
	 */
	static final int HR = 2;
	static final int BV = 3;
	static final int ISRV = 4;
	static final int ISLV = 5;
	static final int VENT_LB = 6;
	static final int VENT_RB = 7;

	static final int RTP = 8;
	static final int RLA = 9;
	static final int RPA = 11;
	static final int RPC = 12;
	static final int RRA = 13;
	static final int RSA = 20;
	static final int CV = 10;
	static final int CPA = 14;
	static final int CPV = 15;
	static final int CSA = 21;
	
	static final int VENT_LA = 16;
	static final int VENT_RA = 18;
	
	static final int V0LV = 22;
	static final int V0RV = 23;
	static final int V0LA = 24;
	static final int V0RA = 25;
	
	static final int RLV = 26;
	static final int RRV = 27;
	static final int AENT_RA = 28;
	static final int AENT_RB = 29;
	static final int AENT_LA = 30;
	static final int AENT_LB = 31;
	
	static final int RES_VRS = 32;
	
	/**
	 * Indices into x, xPrev and x_Info. ECG is 34, and all arrays have 50 slots, so every index
	 * fits.
	 */
	static final int TIME = 1;
	static final int CO = 2;
	static final int PSA_MEAN = 3;
	
	static final int SV_LV = 4;
	static final int PPV_MEAN = 5;
	
	static final int EDV_LV = 6;
	static final int ESV_LV = 7;
	static final int EDV_RV = 8;
	static final int ESV_RV = 9;
	
	static final int PVC_MEAN = 10;
	static final int PSYS = 11;
	static final int PDIAS = 12;
	static final int PPA_MEAN = 13;
	
	static final int VRV = 14;
	static final int VPA = 15;
	static final int VPV = 16;
	static final int VLV = 17;
	static final int VSA = 18;
	static final int VV = 19;
	static final int PRV = 20;
	static final int PPCA = 21;
	static final int PPV = 22;
	static final int PLV = 23;
	static final int PCSA = 24;
	static final int PVC = 25;
	static final int EEE = 26;
	
	static final int USV = 27;
	static final int VLA = 28;
	static final int PLA= 29;
	static final int VRA = 30;
	static final int PRA = 31;

	static final int ECG = 34;
	
	double TmPi;
	double Enow;
	
	public C_CCL_Model(MainFrame theMainFrame, G_CCL_Pane theGraphPane)
	{
		super(theMainFrame, theGraphPane);
	}
	
	final double RTOD = (360.0 / (2.0 * Math.PI));
	final double DTOR = ((2.0 * Math.PI) / 360.0);
	/**
	 * Flows written by ComputeQ and integrated by ComputeV. Qvsa runs LV to systemic arteries, Qvv
	 * systemic arteries to veins, QrVin veins to right atrium, Qvrv right atrium to RV, Qvpa RV to
	 * pulmonary arteries, Qvpv pulmonary arteries to veins, QlVin pulmonary veins to left atrium,
	 * and Qvlv left atrium to LV.
	 */
	double Qvsa;
	double Qvpv;
	double QrVin;
	double QlVin;
	double Qvpa;
	double Qvrv;
	double Qvlv;
	double Qvv;
	
	/**
	 * Vessel pressures as volume over compliance. ComputeP sets them and ComputeQ reads them, so
	 * ComputeP must run first in each step.
	 */
	double xpca;
	double xppv;
	double xpcsa;
	double xpvc;
	
	/**
	 * v0sum is the sum of the four chamber V0 settings, and bvfract (0.2% of blood volume) is the
	 * drift tolerance End_Cycle_Compute uses. bvdead is blood volume outside all compartments,
	 * fixed once in Val_Init.
	 */
	double v0sum;
	double bvfract;
	double bvdead;
	
	
	/**
	 * Slope by which OneStep shifts RSA away from its default as CSA departs from its default.
	 */
	double RSA_BY_COMPLIANCE_CORR = 0 ;
	/**
	 * Relaxed ventricular volumes: below these, ComputeP subtracts a suction term from the
	 * matching atrial pressure.
	 */
	double VLV_RELAXED = 125 ;
	double VRV_RELAXED = 125 ;
	
	/**
	 * Gives ventricle and atrium activation and the ECG trace as functions of CycleTime.
	 * Heart_Init keeps its period matched to the heart rate.
	 */
	EHeartStimulation ecg  = new EHeartStimulation() ;

	double[] x = new double[50];
	double[] xPrev = new double[50];
	/**
	 * iv holds the settings the equations use, and iv_set the edited ones. InValues and Val_Init
	 * copy iv_set into iv.
	 */
	double[] iv = new double[50];
	double[] iv_set = new double[50];
	CVariableInfo[] x_Info = new CVariableInfo[50];
	CVariableInfo[] iv_Info = new CVariableInfo[50];
	CVariableInfo StepSize_Info;
	CVariableInfo TotalTime_Info;

	@Override
	public String getModelTag()
	{
		return "CCL";
	}
	
	@Override
	public void Model_Init()
	{
		TimeTics = 0;
		Time_Min = 0.0;
		Time_Max = 5.0;
		
		CycleTime = 0.0;
		IsOneCycle = false;
		IsNewBeat = false;

	}
	
	@Override
	public void InValues()
	{
		// The copy must precede Heart_Init, which reads the new rate from iv. Voli_Init reads
		// iv_set directly.
		System.arraycopy(iv_set, 0, iv, 0, iv.length );
		Heart_Init();
		Voli_Init();
	}
	
	

	/**
	 * After the descriptors are built, several inputs are overwritten (V0LA, RLA, V0RA, RRA) and
	 * some with no descriptor are set (RLV, RRV, atrial elastance). Only then is iv filled and
	 * initialised.
	 */
	@Override
	public void Val_Init()
	{
		StepSize_Info = new CVariableInfo(0.001, 0.001, 0.03, 0.001,
				"Model Stepsize, s", "DSTP");
		StepSize = StepSize_Info.defaultValue;
	
		iv_Info[HR] = new CVariableInfo(40.0, 70.0, 180.0, 2, "Heart Rate, BPM", "INHR");
		iv_set[HR] = iv_Info[HR].defaultValue;
		
		iv_Info[BV] = new CVariableInfo(3000.0, 5400.0, 6000.0, 25, "Blood Volume, ml", "IBVX");
		iv_set[BV] = iv_Info[BV].defaultValue;
		

    
    iv_Info[ISLV] = new CVariableInfo(0.1, 4, 8, 0.1, "LV Contractility", "ISLV");
    iv_set[ISLV] = iv_Info[ISLV].defaultValue;

		iv_Info[ISRV] = new CVariableInfo(0.025, 1.0, 2.0, 0.025, "RV Contractility", "ISRV");
		iv_set[ISRV] = iv_Info[ISRV].defaultValue;
    
    iv_Info[RTP] = new CVariableInfo(0.1, 1, 5, 0.1, "Periph Resistance", "IRTP");
    iv_set[RTP] = iv_Info[RTP].defaultValue;
		
		iv_Info[RLA] = new CVariableInfo(0.001, 0.008, 0.1, 0.001, "Resist Vena Pulm. -> Left Atrium", "IRVR");
		iv_set[RLA] = iv_Info[RLA].defaultValue;

		iv_Info[RRA] = new CVariableInfo(0.001, 0.004, 0.02, 0.001, "Resist Vena Cava -> Right Atrium", "IRRA");
                iv_set[RRA] = iv_Info[RRA].defaultValue;
		
		iv_Info[CV] = new CVariableInfo(50.0, 70.0, 300.0, 1.0, "Venous Compli.", "ICVX");
		iv_set[CV] = iv_Info[CV].defaultValue;
		
    iv_Info[RPA] = new CVariableInfo(0.001, 0.0012000000000000001, 0.5, 0.01, "Pulm Art Resistance", "IRPA");
		iv_set[RPA] = iv_Info[RPA].defaultValue;
    
		iv_Info[RPC] = new CVariableInfo(0.01, 0.1, 0.4, 0.01, "Pulm Cap Resistance", "IRPC");
		iv_set[RPC] = iv_Info[RPC].defaultValue;
		
		iv_Info[CPA] = new CVariableInfo(1.0, 5.0, 30.0, 0.1, "Pulm Art Compli.", "ICPA");
		iv_set[CPA] = iv_Info[CPA].defaultValue;
		
		iv_Info[CPV] = new CVariableInfo(1.0, 16.75, 50.0, 0.5, "Pulm Vein Compli.", "ICPV");
		iv_set[CPV] = iv_Info[CPV].defaultValue;
		
		iv_Info[RSA] = new CVariableInfo(0.01, 0.015, 0.3, 0.001, "Root Art Resistance", "IRSA");
		iv_set[RSA] = iv_Info[RSA].defaultValue;
		
		// With -0.005, raising CSA from 1.5 to 3.5 moves RSA in OneStep from 0.015 to 0.015 + 2.0
		// * -0.005 = 0.005.
		RSA_BY_COMPLIANCE_CORR = -0.005;
		iv_Info[CSA] = new CVariableInfo(1.0, 1.5, 15.0, 0.1, "Arterial Compli.", "ICSA");
		iv_set[CSA] = iv_Info[CSA].defaultValue;
		
		iv_Info[V0LV] = new CVariableInfo(1.0, 20.0, 40.0, 1.0, "V0 LV", "IV0L");
		iv_set[V0LV] = iv_Info[V0LV].defaultValue;
		
		iv_Info[V0RV] = new CVariableInfo(1.0, 20.0, 40.0, 1.0, "V0 RV", "IV0R");
		iv_set[V0RV] = iv_Info[V0RV].defaultValue;
		
		iv_Info[V0LA] = new CVariableInfo(1.0, 30.0, 40.0, 1.0, "V0 LA", "IV0LA");
		iv_set[V0LA] = iv_Info[V0LA].defaultValue;
		
		iv_Info[V0RA] = new CVariableInfo(1.0, 30.0, 40.0, 1.0, "V0 RA", "IV0RA");
		iv_set[V0RA] = iv_Info[V0RA].defaultValue;
				
		iv_Info[VENT_LA] = new CVariableInfo(0.175, 0.3, 0.7, 0.01, "A-LV", "IVLA");
		iv_set[VENT_LA] = iv_Info[VENT_LA].defaultValue;
		
		iv_Info[VENT_LB] = new CVariableInfo(0.0, 0.035, 0.1, 0.001, "Passive Stiff. LV", "IPLV");
		iv_set[VENT_LB] = iv_Info[VENT_LB].defaultValue;
		
		iv_Info[VENT_RA] = new CVariableInfo(0.175, 0.2, 0.7, 0.01, "A-RV", "IVRA");
		iv_set[VENT_RA] = iv_Info[VENT_RA].defaultValue;
		
		iv_Info[VENT_RB] = new CVariableInfo(0.0, 0.03, 0.1, 0.001, "Passive Stiff. RV", "IPRV");
		iv_set[VENT_RB] = iv_Info[VENT_RB].defaultValue;
		
		iv_Info[RES_VRS] = new CVariableInfo(0.0, 0.5, 5.0, 0.25, "RES_VRS", "RES_VRS");
		iv_set[RES_VRS] = iv_Info[RES_VRS].defaultValue;

		
		TotalTime_Info = new CVariableInfo(0.0, 0.0, 5.0,0, "Time", "OTIM");
		TotalTime = TotalTime_Info.defaultValue;
		
		x_Info[CO] = new CVariableInfo(0.0, 3.782, 8.0, 0, "Cardiac Output, l/min", "OCOX");
		x[CO] = x_Info[CO].defaultValue;
		
		x_Info[PSA_MEAN] = new CVariableInfo(0.0, 67.0593, 200.0,0, "Mean Sys Art Pres, mmHg", "OPSM");
		x[PSA_MEAN] = x_Info[PSA_MEAN].defaultValue;
		
		x_Info[SV_LV] = new CVariableInfo(0.0, 50.4031, 150.0, 0,"LV Stroke Volume, ml", "OSVL");
		x[SV_LV] = x_Info[SV_LV].defaultValue;
		
		x_Info[PPV_MEAN] = new CVariableInfo(0.0, 3.2992, 200.0, 0,"Mean P Vv. Pulmonales, mmHg", "OPLM");
		x[PPV_MEAN] = x_Info[PPV_MEAN].defaultValue;
		
		x_Info[EDV_LV] = new CVariableInfo(0.0, 87.5371, 200.0, 0,"LV End Diast Vol, ml", "ODVL");
		x[EDV_LV] = x_Info[EDV_LV].defaultValue;
		
		x_Info[EDV_RV] = new CVariableInfo(0.0, 92.8706, 200.0, 0,"RV End Diast Vol, ml", "ODVR");
		x[EDV_RV] = x_Info[EDV_RV].defaultValue;
		
		x_Info[ESV_LV] = new CVariableInfo(0.0, 37.1339, 200.0, 0,"LV End Syst Vol, ml", "OEVL");
		x[ESV_LV] = x_Info[ESV_LV].defaultValue;
		
		x_Info[ESV_RV] = new CVariableInfo(0.0, 42.4675, 200.0, 0,"RV End Syst Vol, ml", "OEVR");
		x[ESV_RV] = x_Info[ESV_RV].defaultValue;

		x_Info[PVC_MEAN] = new CVariableInfo(0.0, 1.2833, 200.0, 0,"Mean R Atrial P, mmHg", "OPVM");
		x[PVC_MEAN] = x_Info[PVC_MEAN].defaultValue;

		x_Info[PSYS] = new CVariableInfo(0.0, 106.073, 200.0, 0,"Arterial End Syst P, mmHg", "OPSY");
		x[PSYS] = x_Info[PSYS].defaultValue;

		x_Info[PDIAS] = new CVariableInfo(0.0, 59.5764, 200.0, 0,"Arterial End Diast P, mmHg", "OPDI");
		x[PDIAS] = x_Info[PDIAS].defaultValue;

		x_Info[PPA_MEAN] = new CVariableInfo(0.0, 15.5849, 200.0, 0,"Mean Pulm Art Pres, mmHg", "OPPA");
		x[PPA_MEAN] = x_Info[PPA_MEAN].defaultValue;


		x_Info[VRV] = new CVariableInfo(0.0, 120.0, 200.0, 0,"RV Volume, ml", "OVRV",200.0);
		x[VRV] = x_Info[VRV].defaultValue;

		x_Info[VPA] = new CVariableInfo(0.0, 53.4654, 200, 0, "Pulm Art V", "OVPA",200.0);
		x[VPA] = x_Info[VPA].defaultValue;
		
		x_Info[VPV] = new CVariableInfo(0.0, 57.3418, 200, 0, "Pulm Vein V", "OVPV",100.0);
		x[VPV] = x_Info[VPV].defaultValue;
		
		x_Info[VLV] = new CVariableInfo(0.0, 120.0, 200, 0, "LV Volume, ml", "OVLV",200);
		x[VLV] = x_Info[VLV].defaultValue;
		
		x_Info[VSA] = new CVariableInfo(50.0, 100.82999999999998, 400, 0, "Arterial Volume", "OVSA",500.0);
		x[VSA] = x_Info[VSA].defaultValue;
		
		x_Info[VV] = new CVariableInfo(50.0, 178.2941, 400, 0, "Venous Volume", "OVVX",500.0);
		x[VV] = x_Info[VV].defaultValue;
		
		x_Info[PRV] = new CVariableInfo(0.0, 1.3315, 200.0, 0,"RV Pressure", "OPRV",50.0);
		x[PRV] = x_Info[PRV].defaultValue;
		
		x_Info[PPCA] = new CVariableInfo(0.0, 10.6931, 150.0, 0,"Pulm Artery Pres", "OPCA",50.0);
		x[PPCA] = x_Info[PPCA].defaultValue;
		
		x_Info[PPV] = new CVariableInfo(0.0,3.3526, 200.0, 0,"Vv. Pulmonales", "OPPV",10.0);
		x[PPV] = x_Info[PPV].defaultValue;
		
		x_Info[PLV] = new CVariableInfo(0.0, 3.3526, 200.0, 0,"LV Pressure", "OPLV",200.0);
		x[PLV] = x_Info[PLV].defaultValue;
		
		x_Info[PCSA] = new CVariableInfo(0.0, 60.166, 150.0, 0,"Arterial Pres", "OPSA",200.0);
		x[PCSA] = x_Info[PCSA].defaultValue;
		
		x_Info[PVC] = new CVariableInfo(0.0, 1.3315, 150.0, 0,"Right Atrial P", "OPCV",5.0);
		x[PVC] = x_Info[PVC].defaultValue;				
		
		x_Info[EEE] = new CVariableInfo(0.0, 0.0, 150.0, 0,"E(t)", "OEEE", 2.0);
		x[EEE] = x_Info[EEE].defaultValue;
		
		x_Info[USV] = new CVariableInfo(0.0, 4379.8925, 10000.0, 0,"Unstressed Volume, ml", "OUSV");
		x[USV] = x_Info[USV].defaultValue;
		
		x_Info[ECG] = new CVariableInfo(-1000.0, 0.0, 1000.0, 0,"ECG, mV", "ECG");
		x[ECG] = x_Info[ECG].defaultValue;
		
		
		// Atrial volumes and pressures have no descriptor and start directly at these values.
		x[VLA] = 100;
		x[PLA] = 0;
		x[VRA] = 100;
		x[PRA] = 0;
		
		iv_set[V0LA] =  20.;
		iv_set[RLA] =  0.003;
		iv_set[RLV] =  0.005;
		iv_set[AENT_LA] =  0.1;
		iv_set[AENT_LB] =  0.07;
		
		iv_set[V0RA] =  20.;
		iv_set[RRA] =  0.003;
		iv_set[RRV] =  0.005;
		iv_set[AENT_RA] =  0.01;
		iv_set[AENT_RB] =  0.09;
		
		System.arraycopy(iv_set, 0, iv, 0, iv.length );
		
		Model_Init();
		Heart_Init();
		Voli_Init();
		
		// With the values above, v0sum = 80 and the eight compartments sum to 829.9313. That gives
		// bvdead = 5400 - 80 - 829.9313 = 4490.0687 ml, which stays fixed.
		bvdead = iv[BV] - v0sum - (x[VRA] + x[VRV] + x[VPA] + x[VPV] + x[VLA] + x[VLV] + x[VSA] + x[VV]);
		
		CycleTime = Period;
		setupControls();
	}
	
	
	void Voli_Init()
	{
		v0sum = iv_set[V0LV] + iv_set[V0RV] + iv_set[V0LA] + iv_set[V0RA];
		// The default 5400 ml gives a tolerance of 10.8 ml.
		bvfract = iv_set[BV] * 0.002;
	}
	
	
	void Heart_Init()
	{
		// Beats per minute become seconds per beat, rounded to a whole number of steps. At 70 BPM
		// and 0.001 s, 60 / 70 = 0.857142..., which rounds to 857 steps or 0.857 s.
		Period = 60.0 / iv[HR];
		Period = Math.round(Period / StepSize) * StepSize;
		
		ecg.SetPeriod(Period);
	}
	
	
	void End_Cycle_Compute()
	{
		double xdiv;
		// TimeTics is zeroed at each beat start. The fallback divisor of 1 avoids dividing by zero
		// when no ticks were counted.
		if (TimeTics > 0)
			xdiv = 1.0 / TimeTics;
		
		else
			xdiv = 1.0;
		
		x[SV_LV] = x[EDV_LV] - x[ESV_LV];
		// Defaults: EDV 87.5371 - ESV 37.1339 = 50.4032 ml, so at 70 BPM CO = 50.4032 * 70 * 0.001
		// ≈ 3.528 l/min.
		x[CO] = x[SV_LV] * iv[HR] * 0.001;
		
		x[PSA_MEAN] = x[PSA_MEAN] * xdiv;
		x[PVC_MEAN] = x[PVC_MEAN] * xdiv;
		x[PPV_MEAN] = x[PPV_MEAN] * xdiv;
		x[PPA_MEAN] = x[PPA_MEAN] * xdiv;
		
		x[USV] = bvdead;
		
		// Re-balance the venous volume when the total drifts from the blood volume by more than bvfract
		double vnon = x[VRV] + x[VRA] + x[VPA] + x[VPV] + x[VLV] + x[VLA] + x[VSA] + bvdead + v0sum;
		// Example: if vnon is 5200 and VV is 180, the gap of 20 exceeds 10.8, so VV becomes 200
		// and the total matches BV again. Gaps within tolerance are left alone.
		if (Math.abs(iv[BV] - vnon - x[VV]) > bvfract) {
			x[VV] = iv[BV] - vnon;
		}
		
	}
	
	/**
	 * Seeds each max/min tracker with the current value so UpdateStates can widen it over the next
	 * beat. It also zeroes the mean sums and the tick count.
	 */
	void End_Cycle_Init()
	{
		x[EDV_LV] = x[VLV];
		x[EDV_RV] = x[VRV];
		
		x[PSYS] = x[PCSA];
		x[PDIAS] = x[PCSA];
		
		x[ESV_LV] = x[VLV];
		x[ESV_RV] = x[VRV];
		
		x[PSA_MEAN] = 0.0;
		x[PPV_MEAN] = 0.0;
		x[PVC_MEAN] = 0.0;
		x[PPA_MEAN] = 0.0;
		
		TimeTics = 0;
		
		CycleTime = 0.0;
	}
	
	@Override
	public void EndOfCycle()
	{
		End_Cycle_Compute();
		// The copy sits between finishing and resetting. Swapping it with End_Cycle_Init would
		// publish zeroed means and trackers to readers of xPrev such as CCL_GraphicData.
		System.arraycopy(x, 0, xPrev, 0, x.length );
		End_Cycle_Init();
	}
	
	/**
	 * Adds this step's pressures to the sums that End_Cycle_Compute divides by TimeTics, and
	 * widens the volume and arterial-pressure extremes. It runs after ComputeQ, so it sees this
	 * step's pressures, and before ComputeV, so it sees volumes from the start of the step.
	 */
	void UpdateStates()
	{
		x[PPA_MEAN] = x[PPA_MEAN] + x[PPCA];
		x[PPV_MEAN] = x[PPV_MEAN] + x[PPV];
		x[PSA_MEAN] = x[PSA_MEAN] + x[PCSA];
		x[PVC_MEAN] = x[PVC_MEAN] + x[PVC];
		
		if (x[VLV] > x[EDV_LV])
			x[EDV_LV] = x[VLV];
		if (x[VLV] < x[ESV_LV])
			x[ESV_LV] = x[VLV];
		
		if (x[PCSA] < x[PDIAS])
			x[PDIAS] = x[PCSA];
		if (x[PCSA] > x[PSYS])
			x[PSYS] = x[PCSA];
		
		if (x[VRV] > x[EDV_RV])
			x[EDV_RV] = x[VRV];
		if (x[VRV] < x[ESV_RV])
			x[ESV_RV] = x[VRV];
		
	}

	/**
	 * Passive atrial pressure, exponential in volume above V0. With AENT_LA 0.1, AENT_LB 0.07,
	 * V0LA 20 and 30 ml, this gives 0.1 * exp(0.7) ≈ 0.201.
	 */
	double V2p_LA(double vla)
	{
		return iv[AENT_LA] * Math.exp( (vla-iv[V0LA])*iv[AENT_LB]);
		
	}
	
	double V2p_RA(double vra)
	{
		// With AENT_RA 0.01, AENT_RB 0.09, V0RA 20 and 30 ml, this gives 0.01 * exp(0.9) ≈ 0.0246.
		return iv[AENT_RA] * Math.exp((vra-iv[V0RA])*iv[AENT_RB]);
		
	}
	
	double VC_Pressure2Resistance(double pI_kPa, double pVC_mmHg)
	{
		// Adds kPa2mmHg(pI_kPa) to pVC_mmHg. A non-positive sum yields zero; otherwise the value
		// grows exponentially, e.g. dp 7.6 gives 0.1 * e^0.3 ≈ 0.135.
		double dp = kPa2mmHg(pI_kPa)+pVC_mmHg;
		double r  = 0.;

		if (dp<=0) {
      r=0;
    }
		else {
      r = 0.1*Math.exp(dp * 0.3 / 7.6);
    }
		return r;
	}
	
	void ComputeV()
	{
		// Forward Euler: each volume changes by inflow minus outflow times StepSize. Every flow
		// leaves one compartment and enters another, so total volume is conserved except when a
		// ventricle hits this zero floor.
		x[VLV] = Math.max(x[VLV] + (Qvlv - Qvsa) * StepSize, 0.0);
		x[VRV] = Math.max(x[VRV] + (Qvrv - Qvpa) * StepSize, 0.0);
		
		x[VPA] = x[VPA] + (Qvpa - Qvpv) * StepSize;
		x[VPV] = x[VPV] + (Qvpv - QlVin) * StepSize;
		x[VSA] = x[VSA] + (Qvsa - Qvv) * StepSize;
		x[VV] = x[VV] + (Qvv - QrVin) * StepSize;
		
		x[VLA] = x[VLA] + (QlVin - Qvlv) * StepSize;
		x[VRA] = x[VRA] + (QrVin - Qvrv) * StepSize;
	}
	
	void ComputeP()
	{
		{
			
			// ComputeP records ventricle activation for plotting. The same call then drives both
			// ventricles below.
			x[EEE] = ecg.GetVentricleForce(CycleTime) ;
			
			// Atrial pressure sums an active term (volume above V0, times atrial activation, times
			// contractility) and the passive exponential. It then subtracts suction while the
			// ventricle is below 125 ml: a 64 ml LV subtracts cbrt(125) - cbrt(64) = 5 - 4 = 1.
			x[PLA] = Math.max(x[VLA] - iv[V0LA], 0.0) * (ecg.GetAtriumForce(CycleTime) * iv[ISLV]) + V2p_LA(x[VLA])
					- Math.max(Math.pow(VLV_RELAXED, 1.0 / 3.0) - Math.pow(x[VLV], 1.0 / 3.0), 0.0);

			// Ventricular pressure is an active term, (V - V0) times activation times
			// contractility, plus a passive term that is zero at V0 and rises with VENT_LB.
			x[PLV] = (x[VLV] - iv[V0LV]) * (ecg.GetVentricleForce(CycleTime) * iv[ISLV]) +
			iv[VENT_LA] * (Math.exp((x[VLV] - iv[V0LV]) * iv[VENT_LB]) -1.);
			
			x[PRA] = Math.max(x[VRA] - iv[V0RA], 0.0) * (ecg.GetAtriumForce(CycleTime) * iv[ISRV]) + V2p_RA(x[VRA])
					- Math.max(Math.pow(VRV_RELAXED, 1.0 / 3.0) - Math.pow(x[VRV], 1.0 / 3.0), 0.0);

			x[PRV] = (x[VRV] - iv[V0RV]) * (ecg.GetVentricleForce(CycleTime) * iv[ISRV]) +
			iv[VENT_RA] * (Math.exp((x[VRV] - iv[V0RV]) * iv[VENT_RB]) -1.);
			
		}
		
		{
			// These pressures use no unstressed volume: defaults VSA 100.83 over CSA 1.5 give
			// about 67.2.
			xpca = x[VPA] * 1. / iv[CPA];
			xppv = x[VPV] * 1. / iv[CPV];
			xpcsa = x[VSA] * 1. / iv[CSA];
			
			
			xpvc = x[VV] * 1. / iv[CV];
			
		}
	}
	
	void ComputeQ()
	{
		
		
		// Each flow is pressure difference over resistance. The four flows out of atria and
		// ventricles are clipped at zero and never reverse. Venous return, capillary and
		// peripheral flows may turn negative.
		QrVin = (xpvc - x[PRA]) * 1. / iv[RRA];
		Qvrv = (x[PRA] - x[PRV]) * 1. / iv[RRV];
		if (Qvrv < 0.0)
			Qvrv = 0.0;
		
		Qvpa = (x[PRV] - xpca) * 1. / iv[RPA];
		if (Qvpa < 0.0)
			Qvpa = 0.0;
		
		Qvpv = (xpca - xppv) * 1. / iv[RPC];
		QlVin = (xppv - x[PLA]) * 1. / iv[RLA];
		Qvlv = (x[PLA] - x[PLV]) * 1. / iv[RLV];
		if (Qvlv < 0.0)
			Qvlv = 0.0;
		
		Qvsa = (x[PLV] - xpcsa) * 1. / iv[RSA];
		if (Qvsa < 0.0)
			Qvsa = 0.0;
		
		Qvv = (xpcsa - xpvc) * 1. / iv[RTP];
		
		// Reported vessel pressures shift the compliance pressure by the resistive drop at one
		// end. For example, 300 through RSA 0.015 raises PCSA by 4.5, while PPV and PVC drop by
		// their outflow times resistance.
		x[PPCA] = xpca + Qvpa * iv[RPA];
		x[PPV] = xppv - QlVin * iv[RLA];
		x[PCSA] = xpcsa + Qvsa * iv[RSA];
		x[PVC] = xpvc - QrVin * iv[RRA];
	}
	
	@Override
	public void OneStep()
	{
		// RSA is recomputed first, so an edited CSA takes effect this step. At default CSA it
		// equals its default 0.015.
		iv[RSA] = iv_Info[RSA].defaultValue + (iv[CSA] - iv_Info[CSA].defaultValue) * RSA_BY_COMPLIANCE_CORR;
		x[ECG] = ecg.GetECG(CycleTime) ;
		

		// The order matters: each stage reads what the previous one wrote this step.
		ComputeP();
		ComputeQ();
		UpdateStates();
		ComputeV();
		
		New_Time();
		New_Cycle();
	}
	
}
