/*
 * Shows a running circulation model as live graphs plus a heart-and-vessel picture. InitContainer
 * builds the vessels, flows, heart, resistances, the picture component, nine curve buffers and
 * three graphs, then lays them out. UpdateGraphicData reads the model's Time, Period, StepSize,
 * state array x and previous values xPrev. It pushes pressures, volumes and flows into the drawing
 * objects and adds curve points at a limited rate. InitContainer must run before
 * UpdateGraphicData, because _model and the curves are null until it does.
 */
package CFL;

import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.Printable;
import java.util.Vector;

public class G_CCL_Pane extends G_Model_Pane implements Printable {
  // Constants (initial values):

  // Left heart:
  final double VEIN_DIAMETER0 = 0.030; // [m]
  final double VEIN_PRESSURE0 = 4.0; // [mmHg]
  /**
   * Both venous vessels get this as the second argument of the Vessel constructor; the arterial
   * vessels use a constructor without it.
   */
  final double VEIN_PRESSURE0_COLLAPS = -3.0; // [mmHg] 
  // Right heart:
  final double VPULM_DIAMETER0 = 0.030; // [m]
  final double VPULM_PRESSURE0 = 6.0; // [mmHg]
  // Blood flow:
  final double ROH_BLOOD = 1000; // [kg/m3]
  /**
   * Pascals per mmHg.
   */
  final double MMHG2PA = 133.322;
  // Systemic:
  final double AORTA_DIAMETER0 = 0.020; // [m]
  final double AORTA_PRESSURE0 = 600;
  // Pulmonary:
  final double APULM_DIAMETER0 = 0.020; // [m]
  final double APULM_PRESSURE0 = 350;
  // Peripheral resistance:
  final double RESISTANCE_DIAMETER0 = 0.040; // [m]
  final double RESISTANCE_PRESSURE0 = 15;
 
  // Currently not used:
  boolean _enableRespiration = false;

  double _pw, _pPreloadMMHG, _pAfterloadMMHG,  
    _pAortaSys, _pAortaDia, _pAortaMean, _qCO;  

  /**
   * Seconds shown on the time axes. It also sets the sampling interval in UpdateGraphicData: 2.0 /
   * 300 is about 0.0067 s.
   */
  private float  DIAGRAM_TIME_SPAN  = 2.0F;
  private float  DIAGRAM_RES_TIME_SPAN  = 20.0F;

  CCL_GraphicData _cclGraphics;
  G_CCL_Graphics _gCclGraphics;

  Heart _heart;
  Vessel _vVenaCava;
  Vessel _vVenaPulm;
  Vessel _aPulm;
  Vessel _aorta;
  VesselFlow _venaCavaFlow;
  VesselFlow _venaPulmFlow;
  VesselFlow _aPulmFlow;
  VesselFlow _aortaFlow;
  Resistance _resPer;
  Resistance _resLungs;

  /**
   * The curve fields stay null until InitContainer runs, and UpdateGraphicData dereferences them
   * without checks.
   */
  CurveData _curvePLV = null;
  CurveData _curvePRV = null;
  CurveData _curvePCSA = null;
  CurveData _curvePPCA = null;

  CurveData _curveVLV = null;
  CurveData _curveVRV = null;

  CurveData _curvePV_LV = null;
  CurveData _curvePV_RV = null;

  CurveData _curveECG = null;

  Vector<G_Graph> _gGraphs = new Vector<G_Graph>();
  
  C_CCL_Model _model;

  public G_CCL_Pane(MainFrame mainFrame)
  {
    super(mainFrame);
    
    _enableRespiration = false;
  }
  
  public void InitContainer(C_CCL_Model model)
  {    
    //Create all components and set the layout.
    _model = model;
    // Resets the diagram window start and the sampling clock, so curves from a rebuilt pane start
    // again at time zero.
    _graphStartTime = 0; lastUpdateTime = 0;
    // Removes components from an earlier call so that calling InitContainer again does not stack a
    // second set.
    removeAll();
    GridBagLayout  gbl = new GridBagLayout();
    setLayout(gbl);

    // Vessels & Flows
    // Systemic venous return:
    _vVenaCava = new Vessel(VEIN_PRESSURE0, VEIN_PRESSURE0_COLLAPS,
      VEIN_DIAMETER0, Vessel.VESSEL_VEIN);
    // Each vessel gets its own VesselFlow, which UpdateGraphicData later feeds with the matching
    // model flow and StepSize.
    _venaCavaFlow = new VesselFlow(0.300, VEIN_DIAMETER0, 40, 250, true, true);
    _vVenaCava.SetVesselFlow(_venaCavaFlow);
    
    // Pulmonary venous return:
    _vVenaPulm = new Vessel(VPULM_PRESSURE0, VEIN_PRESSURE0_COLLAPS,
      VPULM_DIAMETER0, Vessel.VESSEL_VEIN);
    _venaPulmFlow = new VesselFlow(0.150, VPULM_DIAMETER0, 40, 600, true, false);
    _vVenaPulm.SetVesselFlow(_venaPulmFlow);
    
    // Aorta:
    _aorta = new Vessel(AORTA_PRESSURE0, AORTA_DIAMETER0, Vessel.VESSEL_ARTERY);
    _aortaFlow = new VesselFlow(0.700, AORTA_DIAMETER0, 40, 2000.0, true, false);
    _aorta.SetVesselFlow(_aortaFlow);
    
    // Pulmonary Artery:
    _aPulm = new Vessel(APULM_PRESSURE0, APULM_DIAMETER0, Vessel.VESSEL_ARTERY);
    _aPulmFlow = new VesselFlow(0.350, APULM_DIAMETER0, 40, 1000, true, true);
    _aPulm.SetVesselFlow(_aPulmFlow);
    
    // Heart
    _heart = new Heart ();
    
    // peripheral resistance
    _resPer = new Resistance(RESISTANCE_DIAMETER0, RESISTANCE_PRESSURE0);
    
    // pulmonary resistance
    _resLungs = new Resistance(RESISTANCE_DIAMETER0, RESISTANCE_PRESSURE0);
    
   // The picture gets the same heart, vessel and resistance instances that UpdateGraphicData
   // updates each step.
   _gCclGraphics = new G_CCL_Graphics(
      800, 600, 
      model, 
      _heart, 
      _vVenaCava, _vVenaPulm,  
      _aorta, _aPulm,
      _resPer, _resLungs);
 
    // Graphics
    _curvePLV = new CurveData("Left Ventricle [mmHg]", 600);
    _curvePRV = new CurveData("Right Ventricle [mmHg]", 600);
    _curvePCSA = new CurveData("Aorta [mmHg]", 600);
    _curvePPCA = new CurveData("Pulm. Artery [mmHg]", 600);
    _curveVLV = new CurveData("Left Ventricle [ml]", 600);
    _curveVRV = new CurveData("Right Ventricle [ml]", 600);
    _curvePV_LV = new CurveData("Pressure-Volume LV [mmHg-ml]", 600);
    _curvePV_RV = new CurveData("Pressure-Volume RV [mmHg-ml]", 600);
    _curveECG = new CurveData("ECG", 600);

    // Clearing keeps repeated InitContainer calls from appending duplicate graphs to the layout.
    _gGraphs.clear();

    // Plots ventricular pressure against volume, so each heartbeat traces a loop instead of a time
    // curve.
    G_Graph gGraph = new G_Graph("P-V Diagram", "V [ml]", "ml", "p [mmHg]", "mmHg", true);
    gGraph.SetScaling(0f,200f,0,200,25,50);
    gGraph.AddCurveData(_curvePV_LV, gGraph.COLOR_BLUE);
    gGraph.AddCurveData(_curvePV_RV, gGraph.COLOR_GREEN);
    gGraph.SetDecPlaces(0,0);
    _gGraphs.add(gGraph);

    gGraph = new G_Graph("Pressures", "t [s]", "s", "p [mmHg]", "mmHg", false);
    // The x range is DIAGRAM_TIME_SPAN, matching the wrapped times that UpdateGraphicData writes
    // into these curves.
    gGraph.SetScaling(0,DIAGRAM_TIME_SPAN,0,200,-32,12,0.2f,50,50);
    gGraph.AddCurveData(_curvePLV, gGraph.COLOR_BLUE);
    gGraph.AddCurveData(_curvePCSA, gGraph.COLOR_VIOLET);
    gGraph.AddCurveData(_curvePRV, gGraph.COLOR_GREEN);
    gGraph.AddCurveData(_curvePPCA, gGraph.COLOR_ORANGE);
    gGraph.AddCurveData(_curveECG, gGraph.COLOR_RED, 2);
    gGraph.SetDecPlaces(2,0);
    _gGraphs.add(gGraph);

    gGraph = new G_Graph("Volumes", "t [s]", "s", "V [ml]", "ml", false);
    gGraph.SetScaling(0,DIAGRAM_TIME_SPAN,0,200,0.2f,50);
    gGraph.AddCurveData(_curveVLV, gGraph.COLOR_BLUE);
    gGraph.AddCurveData(_curveVRV, gGraph.COLOR_GREEN);
    gGraph.SetDecPlaces(2,0);
    _gGraphs.add(gGraph);

    LayoutPanel();
  }

  /**
   * Puts the graphs in row 0, one column each in _gGraphs order, and the picture in row 1 across
   * all columns. It can be called again after _gGraphs changes.
   */
  public void LayoutPanel()
  {
    GridBagConstraints c;

    removeAll();

    c = new GridBagConstraints();
    // Graphs in the first row:
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.SOUTHWEST;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.gridheight = 1;
    for (int i = 0; i < _gGraphs.size(); i++) {
      c.gridx = i;
      add(_gGraphs.elementAt(i),c);
    }

    // Heart picture below the graphs:
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridx = 0;
    c.gridy = 1;
    // REMAINDER makes the picture span every graph column, however many graphs exist.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    add(_gCclGraphics,c);

    // Re-runs the layout, which is needed after components are added to a panel that is already
    // shown.
    validate();
  }

  @Override
  public void ResetValues()
  {
    _gCclGraphics.ResetValues();
  }
  
  private double _graphStartTime = 0;
  double lastUpdateTime = 0;
  
  @Override
  public void UpdateGraphicData() {
  
     // Diagram width as a whole number of heart periods
     double diagramWidth =  Math.ceil(DIAGRAM_TIME_SPAN/_model.Period)*_model.Period;
  
     // Once model time passes the window end, the start moves forward one width and time-based
     // curve x values restart near zero. It advances one width per call only, so a larger jump in
     // Time takes several calls to catch up.
     if ((_model.Time > _graphStartTime + diagramWidth)) {
       _graphStartTime += diagramWidth;
      }
  
    if (_gCclGraphics != null) {
       _gCclGraphics.UpdateValues(); 
    }
    
    // update the other graphics
    if (_cclGraphics != null)
       _cclGraphics.UpdateValues(_model);
 
    if (_heart != null) {
       // Gives the heart the previous end-diastolic and end-systolic volumes, the current
       // ventricular volume and an atrial value for each side.
       _heart.UpdateValues(_model.xPrev[C_CCL_Model.EDV_LV],_model.xPrev[C_CCL_Model.ESV_LV],_model.x[C_CCL_Model.VLV],(_model.x[C_CCL_Model.VLA]+_model.x[C_CCL_Model.VLA])/2.0,
                           _model.xPrev[C_CCL_Model.EDV_RV],_model.xPrev[C_CCL_Model.ESV_RV],_model.x[C_CCL_Model.VRV],(_model.x[C_CCL_Model.VRA]+_model.x[C_CCL_Model.VRA])/2.0);
   }
    
    if (_vVenaCava != null)
      _vVenaCava.UpdateValues(_model.x[C_CCL_Model.PVC]);
    if (_venaCavaFlow != null)
      _venaCavaFlow.UpdateValues(_model.Qvv, _model.StepSize);
    
    if (_vVenaPulm != null)
      _vVenaPulm.UpdateValues(_model.x[C_CCL_Model.PPV]);
    if (_venaPulmFlow != null)
      _venaPulmFlow.UpdateValues(_model.Qvpv, _model.StepSize);
    
    if (_aorta != null)
      _aorta.UpdateValues(_model.x[C_CCL_Model.VSA]);
    if (_aortaFlow != null)
      _aortaFlow.UpdateValues(_model.Qvsa, _model.StepSize);
    
    if (_aPulm != null)
      _aPulm.UpdateValues(_model.x[C_CCL_Model.VPA]);
    if (_aPulmFlow != null)
      _aPulmFlow.UpdateValues(_model.Qvpa, _model.StepSize);
    
    // Curve data, curves:
    // lastUpdateTime limits the curve to about 300 points per diagram time span.
    if (_model.Time - lastUpdateTime >= DIAGRAM_TIME_SPAN / 300f) {
      // With a 2.0 s span and a StepSize of 0.001 s, a point is taken about every seventh step.
      // Smaller steps do not add points.
      lastUpdateTime = _model.Time;
      // The x value is time within the current window, not absolute model time.
      _curvePLV.AddPoint(_model.Time - _graphStartTime, _model.x[C_CCL_Model.PLV]);
      _curvePRV.AddPoint(_model.Time - _graphStartTime, _model.x[C_CCL_Model.PRV]);
      _curvePCSA.AddPoint(_model.Time - _graphStartTime, _model.x[C_CCL_Model.PCSA]);
      _curvePPCA.AddPoint(_model.Time - _graphStartTime, _model.x[C_CCL_Model.PPCA]);

      _curveVLV.AddPoint(_model.Time - _graphStartTime, _model.x[C_CCL_Model.VLV]);
      _curveVRV.AddPoint(_model.Time - _graphStartTime, _model.x[C_CCL_Model.VRV]);

      // The pressure-volume curves use volume as x, so the window wrap does not affect them.
      _curvePV_LV.AddPoint(_model.x[C_CCL_Model.VLV], _model.x[C_CCL_Model.PLV]);
      _curvePV_RV.AddPoint(_model.x[C_CCL_Model.VRV], _model.x[C_CCL_Model.PRV]);

      _curveECG.AddPoint(_model.Time - _graphStartTime, _model.x[C_CCL_Model.ECG]);
    
    }
  }

  @Override
  public void paintComponent(Graphics g) {
    // Paint the Panel
    super.paintComponent(g);
  }
  
}
