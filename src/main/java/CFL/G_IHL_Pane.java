/*
 * Builds and drives a simulation view: three graphs in a top row, and below them a
 * heart-and-vessel drawing that spans the whole row, all fed from one C_IHL_Model. InitContainer
 * must run first, because it stores the model and creates the vessels, heart, resistance, curves
 * and graphs that UpdateGraphicData later writes to. On each update the shape objects get the
 * newest model values. The curves get a new point only when enough simulated time has passed, and
 * their time is measured from the start of the current sweep window.
 */
package CFL;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.Printable;
import java.util.Vector;

/**
 * Displays a graphical view of the "cardiovascular model".
 * Uses only a subset of the model's values as well as some calculation to obtain
 * the physical proportions of the heart.
 * 
 */
public class G_IHL_Pane extends G_Model_Pane implements Printable {

	final double VEIN_DIAMETER0=0.03;
	final double VEIN_PRESSURE0=15;
	final double VEIN_CAVA_DIAMETER0=0.03;
	final double VEIN_CAVA_PRESSURE0=15;
	final double VEIN_CAVA_PRESSURE=25;
	final  double ROH_BLOOD=1000;
	final  double MMHG2PA=133.322;

	
	final double AORTA_DIAMETER0=0.02;
	final double AORTA_PRESSURE0=550;
	final double RESISTANCE_DIAMETER0=0.04;
	final double RESISTANCE_PRESSURE0=15;
	
	double _pw, _pCVP_MMHG, _pAfterloadMMHG, _pAortaSys,_pAortaDia,_pAortaMean, _qCO;
	
	private float DIAGRAM_TIME_SPAN=2;
	
	Vessel _vein,_artery,_veinCava;
	VesselFlow _arteryFlow,_veinCavaFlow;
	Heart _heart;
	Resistance _resistance;
	G_IHL_Graphics _gIhlGraphics;
	
	CurveData _curvePLV, _curvePSA, _curvePAo, _curveVLV, _curvePV, _curveECG;
	Vector<G_Graph> _gGraphs=new Vector<G_Graph>();
		
	C_IHL_Model _model;

	/**
	 * Constructs a container.
	 * @param frameCon main frame
	 */
	public G_IHL_Pane(MainFrame frameCon) {
		super(frameCon);
	}

	//// --- Aufbau der Widgets
	
	/**
	 * Builds the simulation container, replacing any previous content.
	 * 
	 */
	public void InitContainer(C_IHL_Model model) {		
		_model=model;
		// Both clocks restart at zero so that curves for a newly given model begin at the left
		// edge of the time graphs.
		_graphStartTime=0; lastUpdateTime=0;
		
		// Clearing the existing children lets InitContainer be called again with another model
		// without stacking old widgets.
		removeAll();
		GridBagLayout gbl= new GridBagLayout();
		setLayout(gbl);

		GridBagConstraints c=new GridBagConstraints();
		
		double maxLength = 0.3;

		double flux_TPR=300;

		_veinCavaFlow = new VesselFlow(maxLength, VEIN_CAVA_DIAMETER0, 20, flux_TPR, true, false);

		double maxLength_ArteryFlow = 0.7;
		double flux_aorta = 2000;
		_arteryFlow = new VesselFlow(maxLength_ArteryFlow, AORTA_DIAMETER0, 50, flux_aorta, true, false);
		
		_vein = new Vessel(VEIN_PRESSURE0, VEIN_DIAMETER0, Vessel.VESSEL_VEIN);
		_artery = new Vessel(AORTA_PRESSURE0, AORTA_DIAMETER0, Vessel.VESSEL_ARTERY);
		_veinCava = new Vessel(VEIN_CAVA_PRESSURE0, VEIN_CAVA_DIAMETER0, Vessel.VESSEL_VEIN);
		
		// Only the aorta and the vena cava get flow objects, and those two flows are advanced with
		// model flow values in UpdateGraphicData.
		_vein.SetVesselFlow(null);
		_artery.SetVesselFlow(_arteryFlow);
		_veinCava.SetVesselFlow(_veinCavaFlow);
		
		_heart=new Heart();
		
		_resistance=new Resistance(RESISTANCE_DIAMETER0, RESISTANCE_PRESSURE0);
		
		// The drawing holds references to the same heart, vessel and resistance objects, so
		// updating those objects in UpdateGraphicData changes what it shows.
		_gIhlGraphics=new G_IHL_Graphics(600,600,model,_heart, _vein, _artery, _veinCava, _resistance);
		
		int curveSize=600;
		_curvePLV=new CurveData("Left Ventricle [mmHg]",curveSize);
		_curvePSA=new CurveData("Aortic Root [mmHg]",curveSize);
		_curvePAo=new CurveData("Aorta [mmHg]",curveSize);
		_curveVLV=new CurveData("Left Ventricle [ml]",curveSize);
		_curvePV=new CurveData("Pressure-Volume [mmHg-ml]",curveSize);
		_curveECG=new CurveData("ECG",curveSize); 
		
		// _gGraphs is created once with the pane, so it must be emptied here; otherwise a repeated
		// InitContainer would add the new graphs after the old ones and place them in further
		// columns.
		_gGraphs.clear();

		G_Graph gGraph;
		
		gGraph=new G_Graph("P-V Diagram", "V [ml]", "ml", "p [mmHg]", "mmHg", true);
		gGraph.SetScaling(0, 200, 0, 200, 25, 50);
		gGraph.AddCurveData(_curvePV, gGraph.COLOR_BLUE);
		gGraph.SetDecPlaces(0, 0);
		_gGraphs.add(gGraph);
		
		gGraph=new G_Graph("Pressures", "t [s]", "s", "p [mmHg]", "mmHg", false);
		gGraph.SetScaling(0, DIAGRAM_TIME_SPAN, 0, 200, -32, 12, 0.2F, 50, 50);
		gGraph.AddCurveData(_curvePLV, gGraph.COLOR_BLUE);
		gGraph.AddCurveData(_curvePSA, gGraph.COLOR_GREEN);
		gGraph.AddCurveData(_curvePAo, gGraph.COLOR_VIOLET);
		gGraph.AddCurveData(_curveECG, gGraph.COLOR_RED,2);
		gGraph.SetDecPlaces(2, 0);
		_gGraphs.add(gGraph);

		gGraph=new G_Graph("Volumes", "t [s]", "s", "V [ml]", "ml", false);
		gGraph.SetScaling(0, DIAGRAM_TIME_SPAN, 0, 200, 0.2F, 50);
		gGraph.AddCurveData(_curveVLV, gGraph.COLOR_BLUE);
		gGraph.SetDecPlaces(2, 0);
		_gGraphs.add(gGraph);

		
		// Each graph takes its own column in row 0, and weighty 4 against 1 for the drawing row
		// gives the graphs four fifths of any extra height.
		c.fill=GridBagConstraints.BOTH;
		c.anchor=GridBagConstraints.SOUTHWEST;
		c.weightx=1;
		c.weighty=4;
		c.gridy=0; c.gridwidth=1; c.gridheight=1;
		for (int i=0; i<_gGraphs.size(); i++) {
			c.gridx=i;
			add(_gGraphs.elementAt(i),c);
		}

		c.fill=GridBagConstraints.NONE;
		c.anchor=GridBagConstraints.CENTER;
		c.weightx=1;
		c.weighty=1;
		// REMAINDER makes the heart drawing span all graph columns in row 1, and because fill is
		// NONE it stays centered at its own size.
		c.gridx=0;	c.gridy=1; c.gridwidth=GridBagConstraints.REMAINDER; c.gridheight=1;
		add(_gIhlGraphics,c);
		
		validate();		
	}
	
	//// --- Steuerung der Simulation


	/**
	 * Resets the values of the heart graphics.
	 * 
	 */
	public void ResetValues() {
		_gIhlGraphics.ResetValues();
	}
	
	private double _graphStartTime=0;
	double lastUpdateTime=0;
	
	public void UpdateGraphicData() {
		// The sweep window is the span rounded up to whole heart periods. For example, a span of 2
		// s and a period of 0.8 s give ceil(2.5)*0.8 = 2.4 s, so every window holds complete
		// periods.
		double diagramWidth=Math.ceil(DIAGRAM_TIME_SPAN/_model.Period)*_model.Period;
		// Moving the start by one window per call makes the plotted time wrap back near zero. If
		// model time jumped more than one window ahead, the start catches up only over later
		// calls.
		if (_model.Time>_graphStartTime+diagramWidth)
			_graphStartTime+=diagramWidth;
		
		// Most of the pressures and the flow passed on come from xPrev, the previous step's
		// values, while CVP comes from iv and the afterload from the current state x.
		double pCVP_MMHG = _model.iv[C_IHL_Model.CVP];
		double pAfterloadMMHG = _model.x[C_IHL_Model.PSA];
		double pAortaDia= _model.xPrev[C_IHL_Model.PDIAS];
		double pAortaSys= _model.xPrev[C_IHL_Model.PSYS];
		double pAortaMean= _model.xPrev[C_IHL_Model.PSA_MEAN];
		double qCO = _model.xPrev[C_IHL_Model.CO];
		
		if (_gIhlGraphics!=null)
			_gIhlGraphics.UpdateValues(pCVP_MMHG,pAfterloadMMHG,pAortaDia,pAortaSys,pAortaMean,qCO);
		if (_heart!=null) 
			_heart.UpdateValues(_model.xPrev[C_IHL_Model.EDV], _model.xPrev[C_IHL_Model.ESV], _model.x[C_IHL_Model.VLV], _model.x[C_IHL_Model.VLA]);		
		if (_vein!=null) _vein.UpdateValues(_model.iv[C_IHL_Model.CVP]);
		if (_artery!=null) _artery.UpdateValues(_model.x[C_IHL_Model.VSA]);
		if (_arteryFlow!=null) _arteryFlow.UpdateValues(_model.QlVout,_model.StepSize);
		// The vena cava is given the fixed VEIN_CAVA_PRESSURE, not a value from the model.
		if (_veinCava!=null) _veinCava.UpdateValues(VEIN_CAVA_PRESSURE);
		if (_veinCavaFlow!=null) _veinCavaFlow.UpdateValues(_model.Q4,_model.StepSize);
		if (_resistance!=null) _resistance.UpdateValues(_model.iv[C_IHL_Model.RTP]);

		// curves are sampled at most 300 times per diagram time span
		if (_model.Time-lastUpdateTime<DIAGRAM_TIME_SPAN/300)
			return;
		// The gate compares against the time of the last sample taken, not the last call, so with
		// a 2 s span the samples are at least 2/300 ≈ 0.0067 s of model time apart.
		lastUpdateTime=_model.Time;
		
		// Time curves use time relative to the window start, so each sweep redraws over the graph
		// from the left.
		_curvePLV.AddPoint(_model.Time-_graphStartTime,_model.x[C_IHL_Model.PLV]);
		_curvePSA.AddPoint(_model.Time-_graphStartTime,_model.x[C_IHL_Model.PSA]);
		_curvePAo.AddPoint(_model.Time-_graphStartTime,_model.PAo);
		_curveVLV.AddPoint(_model.Time-_graphStartTime,_model.x[C_IHL_Model.VLV]);
		// The P-V curve has no time axis: it pairs the ventricle's volume with its pressure.
		_curvePV.AddPoint(_model.x[C_IHL_Model.VLV],_model.x[C_IHL_Model.PLV]);
		_curveECG.AddPoint(_model.Time-_graphStartTime,_model.x[C_IHL_Model.ECG]);
	}
	
	//// --- Zeichnen
	/**
	 * Draws all subcomponents
	 */
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
	}

}
