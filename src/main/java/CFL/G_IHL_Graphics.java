/*
 * Builds the circulation panel. Manometers, value selectors, the heart view, and the vessel and
 * resistance views are placed at fixed coordinates, and the shared model objects are handed to the
 * views. Each selector change rewrites the model's iv_set inputs through ChangedValuesToModel, and
 * the constructor does this once so the model starts from the selector values. Results flow the
 * other way through UpdateValues, which only caches pressures and cardiac output; paintComponent
 * copies them into the manometers and the output label on the next paint.
 */
package CFL;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class G_IHL_Graphics extends JPanel {
    static final long MAX_REDRAW_PERIOD_MS = 30;

    /**
     * Returned by getPreferredSize and getMinimumSize; the width is 800 in both.
     */
    static final Dimension PREFERED_SIZE = new Dimension(800, 450);
    static final Dimension MINIMUM_SIZE = new Dimension(800, 350);

 	/**
 	 * Each background shade is the base colour with every component turned into a 0..1 float and
 	 * scaled by COL_F. Red 255 becomes 255/256 × 0.85 ≈ 0.847, about 216 out of 255.
 	 */
 	static final float COL_F = 0.85f;
    static final Color COLOR_ARTERY = new Color(255, 240, 240);
    static final Color COLOR_ARTERY_BG = new Color(COLOR_ARTERY.getRed() / 256.0f * COL_F, COLOR_ARTERY.getGreen() / 256.0f * COL_F, COLOR_ARTERY.getBlue() / 256.0f * COL_F);
    static final Color COLOR_ARTERY_DARK = new Color(120, 120, 120);

    /**
     * The veins use the same base colour as the artery, and their shades are derived the same way.
     */
    static final Color COLOR_VENA = new Color(255, 240, 240);
    static final Color COLOR_VENA_BG = new Color(COLOR_VENA.getRed() / 256.0f * COL_F, COLOR_VENA.getGreen() / 256.0f * COL_F, COLOR_VENA.getBlue() / 256.0f * COL_F);
    static final Color COLOR_VENA_DARK = new Color(120, 120, 120);

    /**
     * These model objects are passed in and shared with the child views built below.
     */
    Heart _heart;
    Vessel _vein;
    Vessel _artery;
    Vessel _veinCava;
    C_IHL_Model _model;
    Resistance _resistance;


    G_Artery _gVessel;
    G_Heart _gHeart;
    G_Vein _gVein;
    G_Vein _gVeinCava;
    G_Resistance _gPerRes;

    long _lastPaintTime = 0;

    public G_ValueSelector	_gSelectorCVP;
    public G_ValueSelector	_gSelectorHR;
    public G_ValueSelector	_gSelectorContractility;
    public G_ValueSelector	_gSelectorAortaCompliance;
    public G_ValueSelector	_gSelectorPeripheralResistance;
    
    public JLabel	_gQVout;

    
    public JLabel	_labelPartery;
    
    /**
     * The last results from UpdateValues, read only while painting.
     */
    double _pCVP_MMHG;
    double _pAfterloadMMHG;
    double _pAortaDia;
    double _pAortaSys;
    double _pAortaMean;
    double _qCO;


    G_Manometer     _gCVP;
    G_Manometer		_gAfterload;

    public G_IHL_Graphics(int width, int height, C_IHL_Model model, Heart heart, Vessel vein, Vessel artery, Vessel veinCava, Resistance resistance) {
        setSize(width, height);
        this.setLayout(new XYLayout());
        this.setBackground(Color.white);

        _heart = heart;
        _vein = vein;
        _artery = artery;
        _veinCava = veinCava;
        _model = model;
        _resistance = resistance;

        _gQVout = new JLabel("-- ml");
		this.add(_gQVout, new XYConstraints(250,265, _gQVout.getWidth(),_gQVout.getHeight()));
     
        
        _gCVP = new G_Manometer("", 0.0f, 30.0f, new float[]{0.0f, 10.0f, 20.0f});
        _gCVP.SetElementSize(100, 100);
        _gCVP.SetTicks(5.0f, 5);

        this.add(_gCVP, new XYConstraints(20, 158, _gCVP.getWidth(), _gCVP.getHeight()));


        _gAfterload = new G_Manometer("Aorta [mmHg]", 0.0f, 170.0f, new float[]{0.0f, 50.0f, 100.0f, 150.0f, 200.0f});
        _gAfterload.SetTicks(10.0f, 4);
        _gAfterload.SetElementSize(100, 250);
        // Markers are keyed by name so that paintComponent can move them with SetMarkerValue using
        // "min", "max" and "mean".
        _gAfterload.AddMarker("max", "max", 10.0d);
        _gAfterload.AddMarker("mean", "mean", 5.0d);
        _gAfterload.AddMarker("min", "min", 0.0d);

        this.add(_gAfterload, new XYConstraints(220, 8, _gAfterload.getWidth(), _gAfterload.getHeight()));


        // Each default comes from iv_Info at the same index that ChangedValuesToModel writes into
        // iv_set. Here that index is CVP.
        _gSelectorCVP = new G_ValueSelector("CVP [mmHg]", new Integer[]{0, 2, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 18, 20, 22, 24, 26, 28, 30}, (int) model.iv_Info[C_IHL_Model.CVP].defaultValue, 1.0d);
		this.add(_gSelectorCVP, new XYConstraints(0,150, _gSelectorCVP.getWidth(),_gSelectorCVP.getHeight()));

		// The HR and TPR defaults also come straight from iv_Info.
		_gSelectorHR = new G_ValueSelector("HR [1/min]", new Integer[]{40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160}, (int) model.iv_Info[C_IHL_Model.HR].defaultValue, 1.0d);
		this.add(_gSelectorHR,new XYConstraints(250,290, _gSelectorHR.getWidth(),_gSelectorHR.getHeight()));

		// Contractility is shown in percent: the default is 25 times the model's ISV default, and
		// 0.04 is the reciprocal of 25. An ISV default of 4 would show as 100.
		_gSelectorContractility = new G_ValueSelector("Contractility [%]", new Integer[]{25, 50, 75, 100, 125, 150, 175, 200}, (int) (25d * model.iv_Info[C_IHL_Model.ISV].defaultValue), 0.04d);
		this.add(_gSelectorContractility,new XYConstraints(250,314, _gSelectorContractility.getWidth(), _gSelectorContractility.getHeight()));


        // This default is fixed at 1.5 and is not read from iv_Info. It is written to iv_set[CSA].
        _gSelectorAortaCompliance = new G_ValueSelector("Compliance [ml/mmHg]", new Double[]{0.5d, 1.0d, 1.5d, 2.0d}, 1.5d, 1.0d);
        this.add(_gSelectorAortaCompliance, new XYConstraints(340, 200, _gSelectorAortaCompliance.getWidth(),_gSelectorAortaCompliance.getHeight()));
       
        _gSelectorPeripheralResistance = new G_ValueSelector("TPR [mmHg/(ml/s)]", new Double[]{0.2d, 0.4d, 0.6d, 0.8d, 0.9d, 1.0d, 1.1d, 1.2d, 1.3d, 1.4d, 1.6d, 1.8d, 2.0d}, model.iv_Info[C_IHL_Model.RTP].defaultValue, 1.0d);
        this.add(_gSelectorPeripheralResistance,new XYConstraints(410,290, _gSelectorPeripheralResistance.getWidth(),_gSelectorPeripheralResistance.getHeight()));
      

		// The views share the heart, vessel and resistance objects with this panel. From left to
		// right sit the pulmonary veins (x 0), heart (80), aorta (230), Rp (530) and vena cava
		// (570).
		_gHeart = new G_Heart(215, 200, heart);
        this.add(_gHeart, new XYConstraints(80, 250, _gHeart.getWidth(), _gHeart.getHeight()));
		_gVessel = new G_Artery(300, 100, "A o r t a", artery);
		_gVessel.SetColor(COLOR_ARTERY, COLOR_ARTERY_DARK);
		this.add(_gVessel, new XYConstraints(230, 220, _gVessel.getWidth(), _gVessel.getHeight()));
		_gVein = new G_Vein(100, 100, "Vv. pulmonales", vein);
		_gVein.SetColor(COLOR_VENA, COLOR_VENA_DARK, COLOR_VENA_BG);
		this.add(_gVein, new XYConstraints(0, 220, _gVein.getWidth(), _gVein.getHeight()));
		_gVeinCava = new G_Vein(100, 100, "V. cava", veinCava);
		_gVeinCava.SetColor(COLOR_VENA, COLOR_VENA_DARK, COLOR_VENA_BG);
		this.add(_gVeinCava, new XYConstraints(570, 220, _gVeinCava.getWidth(), _gVeinCava.getHeight()));
		_gPerRes = new G_Resistance(40, 100, "Rp", resistance);
		_gPerRes.SetColor(COLOR_VENA, COLOR_VENA_DARK, COLOR_VENA_BG);
		this.add(_gPerRes, new XYConstraints(530, 220, _gPerRes.getWidth(), _gPerRes.getHeight()));


       // One listener serves all five selectors, so any single change rewrites all five iv_set
       // entries.
       javax.swing.event.ChangeListener listener = new javax.swing.event.ChangeListener() {
           public void stateChanged(javax.swing.event.ChangeEvent e) {
        	   gIhlGraphics_ValueChanged(e);
           }
       };
       _gSelectorCVP.addChangeListener(listener);
       _gSelectorContractility.addChangeListener(listener);
       _gSelectorHR.addChangeListener(listener);
       _gSelectorPeripheralResistance.addChangeListener(listener);
       
       _gSelectorAortaCompliance.addChangeListener(listener);
     

       // Pushes the initial selector values, including the fixed compliance default, into the
       // model before any change event arrives.
       this.gIhlGraphics_ValueChanged(null);
    }

    /**
     * Each selector returns to its default, and then the model is updated once with all of them.
     */
    public void ResetValues() {
    	this._gSelectorCVP.ResetValue();
    	this._gSelectorContractility.ResetValue();
    	this._gSelectorHR.ResetValue();
    	this._gSelectorPeripheralResistance.ResetValue();
    	this._gSelectorAortaCompliance.ResetValue();
    	
    	
    	this.gIhlGraphics_ValueChanged(null);
    }
    
    public Dimension getPreferredSize() {
        return PREFERED_SIZE;
    }

    public Dimension getMinimumSize() {
        return MINIMUM_SIZE;
    }

    /**
     * The event is ignored, so the null passed by the constructor and by ResetValues is accepted.
     */
    void gIhlGraphics_ValueChanged(ChangeEvent e) {
    	this.ChangedValuesToModel();
    }
    
    /**
     * Only stores the values and does not repaint, so they reach the gauges and the CO label when
     * the panel is next painted.
     */
    public void UpdateValues(double pCVP_MMHG, double pAfterloadMMHG, double pAortaDia, double pAortaSys, double pAortaMean, double qCO) {
        this._pCVP_MMHG = pCVP_MMHG;
        this._pAfterloadMMHG = pAfterloadMMHG;
        this._pAortaDia = pAortaDia;
        this._pAortaSys = pAortaSys;
        this._pAortaMean = pAortaMean;
        this._qCO = qCO;
    }
    
    
    /**
     * Writes the five selector values into iv_set at the indices named by C_IHL_Model; no other
     * entries are touched.
     */
    public void ChangedValuesToModel() {
	    this._model.iv_set[C_IHL_Model.ISV] = _gSelectorContractility.GetValue();
	    this._model.iv_set[C_IHL_Model.CSA] = _gSelectorAortaCompliance.GetValue();
		
		this._model.iv_set[C_IHL_Model.CVP] = _gSelectorCVP.GetValue();
	    
		this._model.iv_set[C_IHL_Model.HR] = _gSelectorHR.GetValue();
		this._model.iv_set[C_IHL_Model.RTP] = _gSelectorPeripheralResistance.GetValue();
    }

    /**
     * Painting goes in order: background first, then the gradient strips, then the children, so
     * the strips lie beneath the child components.
     */
    public void paint(Graphics g) {
        super.paintComponent(g);
        this.paintComponent((Graphics2D) g);
        super.paintChildren(g);
    }


    /**
     * Both gradients are horizontal. The first fades from the artery shade at x 100 to white at x
     * 150, and the second from white at x 180 back to the shade at x 230. paintComponent fills
     * exactly these x spans, 25 px high from y 258.
     */
    GradientPaint gradientFill1 = new GradientPaint(100, 0, COLOR_ARTERY_BG, 150, 0, Color.white, false);
    GradientPaint gradientFill2 = new GradientPaint(180, 0, Color.white, 230, 0, COLOR_ARTERY_BG, false);

    /**
     * Pushes the cached results into the child gauges and the label while painting: diastolic
     * pressure goes to the min marker and systolic to max. A qCO of 5.04 makes the label read "CO
     * 5.0 l/min".
     */
    public void paintComponent(Graphics2D g) {
        _gCVP.SetValue(_pCVP_MMHG);
        _gAfterload.SetValue(_pAfterloadMMHG);
        _gAfterload.SetMarkerValue("min", _pAortaDia);
        _gAfterload.SetMarkerValue("max", _pAortaSys);
        _gAfterload.SetMarkerValue("mean", _pAortaMean);
        
        _gQVout.setText(String.format("CO %1$.1f l/min", _qCO));

        g.setColor(COLOR_ARTERY_BG);
        g.setPaint(gradientFill1);
        g.fillRect(100, 258, 50, 25);
        g.setPaint(gradientFill2);
        g.fillRect(180, 258, 50, 25);

    }

}
