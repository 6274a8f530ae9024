/*
 * A Swing panel that draws a circulation diagram at fixed pixel positions: manometers, value
 * selectors, a heart graphic and four vessel graphics bound to model objects passed in. All
 * selectors share one listener that copies every selector value into the model's iv_set array. The
 * constructor runs that copy once, so the model starts with the selectors' initial values.
 * UpdateValues caches model state from x and xPrev into fields, and paint pushes those cached
 * values into the manometers and labels. Callers therefore need UpdateValues before a repaint;
 * until its first call the cached values are the field default 0.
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

public class G_CCL_Graphics extends JPanel {
   static final long MAX_REDRAW_PERIOD_MS = 30;
   static final Dimension PREFERED_SIZE = new Dimension(800, 450);
   static final Dimension MINIMUM_SIZE = new Dimension(800, 350);
   /**
    * Darkening factor for the background colours. Each channel is divided by 256 into a float
    * below 1 and multiplied by this. For example, 255 gives about 0.847, which Color rounds back
    * to about 216, and 240 gives about 203.
    */
   static final float COL_F = 0.85f;
   static final Color COLOR_ARTERY = new Color(255, 240, 240);
   static final Color COLOR_ARTERY_BG = new Color((COLOR_ARTERY.getRed() / 256.0f) * COL_F, (COLOR_ARTERY
         .getGreen() / 256.0f)
         * COL_F, (COLOR_ARTERY.getBlue() / 256.0f) * COL_F);
   static final Color COLOR_ARTERY_DARK = new Color(120, 120, 120);

   static final Color COLOR_VENA = new Color(255, 240, 240);
   static final Color COLOR_VENA_BG = new Color((COLOR_VENA.getRed() / 256.0f) * COL_F, (COLOR_VENA
         .getGreen() / 256.0f)
         * COL_F, (COLOR_VENA.getBlue() / 256.0f) * COL_F);
   static final Color COLOR_VENA_DARK = new Color(120, 120, 120);

   /**
    * Model objects handed in by the caller. The vessels and heart are passed on to their graphics,
    * which draw from them.
    */
   Heart _heart;
   Vessel _vVenaCava;
   Vessel _vVenaPulm;
   Vessel _aPulm;
   Vessel _aorta;
   Resistance _resPer;

   C_CCL_Model _model;

   G_Artery _gAorta;
   G_Artery _gAPulm;
   G_Heart _gHeart;
   G_Vein _gVenaCava;
   G_Vein _gVenaPulm;

   boolean _respMode;

   long _lastPaintTime = 0;
   // controls
   public G_ValueSelector _gSelectorHR;
   public G_ValueSelector _gSelectorBloodVolume;
   public G_ValueSelector _gSelectorAortaCompliance;
   public G_ValueSelector _gSelectorComplianceArteriaPulm;

   public G_ValueSelector _gSelectorPeripheralResistance;

   /** selector for lung resistance */
   public G_ValueSelector _gSelectorLungsResistance;
   public G_ValueSelector _gSelectorContractilityLV;
   public G_ValueSelector _gSelectorContractilityRV;

   // terminal displays

   public JLabel _gQVout;

   public JLabel _gVV;

   public JLabel _labelPartery;

   // terminal values
   double _pAorta;
   /**
    * Cached copies of model values, filled only by UpdateValues and read only by paintComponentFG,
    * so both must run on the thread that paints.
    */
   double _pVCava;
   double _pVCavaMean;
   double _pAPulm;
   double _pVPulm;
   double _pVPulmMean;
   double _qCO;
   double _vv;
   double _pAortaMin;
   double _pAortaMax;
   double _pAortaMean;
   double _pAPulmMean;

   G_Manometer _gPVPulm;
   G_Manometer _gPVCava;
   G_Manometer _gPAorta;
   G_Manometer _gPAPulm;

   // collections
   Integer[] LUNGMODE_COMPLIANCE;

   Double[] LUNGMODE_TLR;

   public G_CCL_Graphics(int width, int height, C_CCL_Model model, Heart heart, Vessel vVenaCava, Vessel vVenaPulm,
         Vessel aorta, Vessel aPulm, Resistance resPer, Resistance resLungs) {
      // The size set here is a starting size only. getPreferredSize and getMinimumSize report
      // fixed 800x450 and 800x350 to any enclosing layout.
      setSize(width, height);
      setLayout(new XYLayout());
      setBackground(Color.white);

      // vessels
      _heart = heart;
      _vVenaCava = vVenaCava;
      _aorta = aorta;
      _vVenaPulm = vVenaPulm;
      _aPulm = aPulm;
      // resistance
      _model = model;
      _resPer = resPer;

      // terminal displays
      _gQVout = new JLabel("-- ml");
      // A freshly created JLabel has zero width and height at this point, so this constraint
      // passes 0 for both.
      add(_gQVout, new XYConstraints(430, 265, _gQVout.getWidth(), _gQVout.getHeight()));

      // The marker names registered here are the keys paintComponentFG later passes to
      // SetMarkerValue, so the two must match exactly.
      _gPVCava = new G_Manometer("[mmHg]", 0, 20, new float[] { 0, 10, 20 });
      _gPVCava.SetElementSize(100, 100);
      _gPVCava.AddMarker("mean", "mean", 5);
      _gPVCava.SetTicks(5, 5);
      add(_gPVCava, new XYConstraints(710, 158, _gPVCava.getWidth(), _gPVCava.getHeight()));

      _gPVPulm = new G_Manometer("[mmHg]", 0, 20, new float[] { 0, 10, 20 });
      _gPVPulm.SetElementSize(100, 100);
      _gPVPulm.AddMarker("mean", "mean", 5);
      _gPVPulm.SetTicks(5, 5);
      add(_gPVPulm, new XYConstraints(100, 158, _gPVPulm.getWidth(), _gPVPulm.getHeight()));

      // The aorta gauge is the only one with min, max and mean markers; paintComponentFG feeds
      // them the diastolic, systolic and mean aortic pressures.
      _gPAorta = new G_Manometer("Aorta [mmHg]", 0, 170, new float[] { 0, 50, 100, 150, 200 });
      _gPAorta.SetTicks(10, 4);
      _gPAorta.SetElementSize(100, 250);
      _gPAorta.AddMarker("max", "max", 10);
      _gPAorta.AddMarker("mean", "mean", 5);
      _gPAorta.AddMarker("min", "min", 0);
      add(_gPAorta, new XYConstraints(620, 8, _gPAorta.getWidth(), _gPAorta.getHeight()));

      _gPAPulm = new G_Manometer("Aa. pulm. [mmHg]", 0, 170, new float[] { 0, 50, 100, 150, 200 });
      _gPAPulm.SetTicks(10, 4);
      _gPAPulm.SetElementSize(100, 250);
      _gPAPulm.AddMarker("mean", "mean", 5);
      add(_gPAPulm, new XYConstraints(0, 8, _gPAPulm.getWidth(), _gPAPulm.getHeight()));

      // controls
      _gSelectorHR = new G_ValueSelector("HR [1/min]", new Integer[] { 40, 50, 60, 70, 80, 90, 100, 110, 120, 130,
            140, 150, 160 }, (int) model.iv_Info[C_CCL_Model.HR].defaultValue, 1);
      add(_gSelectorHR, new XYConstraints(260, 180, _gSelectorHR.getWidth(), _gSelectorHR.getHeight()));

      // The model default is divided by 1000 for display, with 1000 as the matching factor; a
      // default of 5000 would show as 5.0.
      _gSelectorBloodVolume = new G_ValueSelector("Blood Volume [l]", new Double[] { 3.0, 3.5, 4.0, 4.2, 4.4, 4.6,
            4.8, 5.0, 5.2, 5.4, 5.6, 5.8, 6.0, 6.2, 6.4 }, model.iv_Info[C_CCL_Model.BV].defaultValue / 1000, 1000, 2, 200);
      add(_gSelectorBloodVolume, new XYConstraints(260, 40, _gSelectorBloodVolume.getWidth(), _gSelectorBloodVolume
            .getHeight()));
      _gSelectorBloodVolume.SetSpinnerWidth(90);

      // Unlike the other selectors, the default here is a literal rather than a value read from
      // iv_Info.
      _gSelectorAortaCompliance = new G_ValueSelector("Compliance [ml/mmHg]", new Double[] { 0.5, 1.0, 1.5, 2.0 },
            1.5, 1);
      add(_gSelectorAortaCompliance, new XYConstraints(460, 205, _gSelectorAortaCompliance.getWidth(),
            _gSelectorAortaCompliance.getHeight()));

      // LUNGS
      LUNGMODE_COMPLIANCE = new Integer[] { 75, 50, 25 };
      // This selector is never added to the panel, yet it still receives the shared listener and
      // its value is written to iv_set[CPA].
      _gSelectorComplianceArteriaPulm = new G_ValueSelector("Compliance [%]", new Integer[] { 25, 50, 75, 100 },
            50, 0.03);
      _gSelectorPeripheralResistance = new G_ValueSelector("TPR [mmHg/(ml/s)]", new Double[] { 0.2, 0.4, 0.6, 0.8,
            1.0, 1.2, 1.4, 1.6, 1.8, 2.0 }, model.iv_Info[C_CCL_Model.RTP].defaultValue, 1, 1);
      add(_gSelectorPeripheralResistance, new XYConstraints(625, 285, _gSelectorPeripheralResistance.getWidth(),
            _gSelectorPeripheralResistance.getHeight()));

      _gSelectorLungsResistance = new G_ValueSelector("TLR [mmHg/(ml/s)]", new Double[] { 0.02, 0.04, 0.08, 0.1, 0.12,
            0.14, 0.16, 0.18, 0.20, 0.25, 0.30, 0.35, 0.40, 0.45, 0.50 }, model.iv_Info[C_CCL_Model.RPC].defaultValue, 1, 2);
      add(_gSelectorLungsResistance, new XYConstraints(0, 285, _gSelectorLungsResistance.getWidth(),
            _gSelectorLungsResistance.getHeight()));

      // The model default is multiplied by 100 for a percent display, and 0.01 is its reciprocal;
      // a default of 1.0 shows as 100.
      _gSelectorContractilityRV = new G_ValueSelector("Contractility RV [%]", new Integer[] { 5, 10, 25, 50, 75,
            100, 125, 150 }, (int) (100 * model.iv_Info[C_CCL_Model.ISRV].defaultValue), 0.01, 1);
      add(_gSelectorContractilityRV, new XYConstraints(240, 205, _gSelectorContractilityRV.getWidth(),
            _gSelectorContractilityRV.getHeight()));

      // The scale is 25 with reciprocal 0.04 rather than 100 as on the RV side; a model default of
      // 4 shows as 100 %.
      _gSelectorContractilityLV = new G_ValueSelector("Contractility LV [%]", new Integer[] { 5, 10, 25, 50, 75,
            100, 125, 150 }, (int) (25 * model.iv_Info[C_CCL_Model.ISLV].defaultValue), 0.04, 1);
      add(_gSelectorContractilityLV, new XYConstraints(340, 205, _gSelectorContractilityLV.getWidth(),
            _gSelectorContractilityLV.getHeight()));

      _gHeart = new G_Heart(215, 200, _heart);
      add(_gHeart, new XYConstraints(270, 250, _gHeart.getWidth(), _gHeart.getHeight()));

      // create vessel graphics
      _gAorta = new G_Artery(250, 100, "A o r t a", _aorta);
      _gAorta.SetColor(COLOR_ARTERY, COLOR_ARTERY_DARK);
      add(_gAorta, new XYConstraints(430, 220, _gAorta.getWidth(), _gAorta.getHeight()));

      // The colour sets are crossed for the pulmonary vessels: the arteries take the VENA colours
      // and the veins take the ARTERY colours. The background variants line up with the bands
      // painted in paintComponent.
      _gAPulm = new G_Artery(165, 100, "Aa. pulmonales", _aPulm);
      _gAPulm.SetColor(COLOR_VENA, COLOR_VENA_DARK);
      add(_gAPulm, new XYConstraints(125, 300, _gAPulm.getWidth(), _gAPulm.getHeight()));

      _gVenaCava = new G_Vein(250, 100, "V. cava sup. et inf.", _vVenaCava);
      _gVenaCava.SetColor(COLOR_VENA, COLOR_VENA_DARK, COLOR_VENA_BG);
      add(_gVenaCava, new XYConstraints(430, 300, _gVenaCava.getWidth(), _gVenaCava.getHeight()));

      _gVenaPulm = new G_Vein(165, 100, "Vv. pulmonales", _vVenaPulm);
      _gVenaPulm.SetColor(COLOR_ARTERY, COLOR_ARTERY_DARK, COLOR_ARTERY_BG);
      add(_gVenaPulm, new XYConstraints(125, 220, _gVenaPulm.getWidth(), _gVenaPulm.getHeight()));

      // This label is never added to the panel, but paintComponentFG still updates its text on
      // each paint.
      _gVV = new JLabel("-- l");

      // create event listeners
      ChangeListener listener = new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            gModelGraphics_ValueChanged(e);
         }
      };
      _gSelectorHR.addChangeListener(listener);
      _gSelectorBloodVolume.addChangeListener(listener);
      _gSelectorAortaCompliance.addChangeListener(listener);
      _gSelectorComplianceArteriaPulm.addChangeListener(listener);
      _gSelectorPeripheralResistance.addChangeListener(listener);
      _gSelectorLungsResistance.addChangeListener(listener);
      _gSelectorContractilityLV.addChangeListener(listener);
      _gSelectorContractilityRV.addChangeListener(listener);

      // The initial push runs before any user action. Passing null is fine because the handler
      // never reads the event.
      gModelGraphics_ValueChanged(null);

   }

   @Override
   public Dimension getPreferredSize() {
      return PREFERED_SIZE;
   }

   @Override
   public Dimension getMinimumSize() {
      return MINIMUM_SIZE;
   }

   void gModelGraphics_ValueChanged(ChangeEvent e) {
      ChangedValuesToModel();
   }

   /**
    * Instantaneous pressures and CO come from x, while the means, extremes and volume come from
    * xPrev. This method does not repaint, so the caller must trigger one for the new values to
    * appear.
    */
   public void UpdateValues() {
      // elementary variables
      _pAorta = _model.x[C_CCL_Model.PCSA];
      _pVCava = _model.x[C_CCL_Model.PVC];
      _pVCavaMean = _model.xPrev[C_CCL_Model.PVC_MEAN];
      _pAPulm = _model.x[C_CCL_Model.PPCA];
      _pVPulm = _model.x[C_CCL_Model.PPV];
      _pVPulmMean = _model.xPrev[C_CCL_Model.PPV_MEAN];

      // calculated variables
      _qCO = _model.x[C_CCL_Model.CO];
      _vv = _model.xPrev[C_CCL_Model.VV];
      _pAortaMin = _model.xPrev[C_CCL_Model.PDIAS];
      _pAortaMax = _model.xPrev[C_CCL_Model.PSYS];
      _pAortaMean = _model.xPrev[C_CCL_Model.PSA_MEAN];
      _pAPulmMean = _model.xPrev[C_CCL_Model.PPA_MEAN];

   }

   /**
    * The iv_set indices match the iv_Info indices used for the selector defaults: HR, BV, ISRV,
    * ISLV, RTP (TPR) and RPC (TLR). CSA and CPA get hard-coded defaults instead.
    */
   public void ChangedValuesToModel() {
      // All eight inputs are written on every call, so iv_set always mirrors the selectors as a
      // whole, not just the one that changed.
      _model.iv_set[C_CCL_Model.HR] = _gSelectorHR.GetValue();
      _model.iv_set[C_CCL_Model.BV] = _gSelectorBloodVolume.GetValue();
      _model.iv_set[C_CCL_Model.CSA] = _gSelectorAortaCompliance.GetValue();
      _model.iv_set[C_CCL_Model.CPA] = _gSelectorComplianceArteriaPulm.GetValue();
      _model.iv_set[C_CCL_Model.ISLV] = _gSelectorContractilityLV.GetValue();
      _model.iv_set[C_CCL_Model.ISRV] = _gSelectorContractilityRV.GetValue();
      _model.iv_set[C_CCL_Model.RTP] = _gSelectorPeripheralResistance.GetValue();
      _model.iv_set[C_CCL_Model.RPC] = _gSelectorLungsResistance.GetValue();

   }

   /**
    * After resetting the selectors, the model is pushed explicitly so iv_set holds the reset
    * values.
    */
   public void ResetValues() {
      _gSelectorHR.ResetValue();
      _gSelectorBloodVolume.ResetValue();
      _gSelectorAortaCompliance.ResetValue();
      _gSelectorComplianceArteriaPulm.ResetValue();
      _gSelectorLungsResistance.ResetValue();
      _gSelectorPeripheralResistance.ResetValue();
      _gSelectorContractilityLV.ResetValue();
      _gSelectorContractilityRV.ResetValue();

      gModelGraphics_ValueChanged(null);

   }

   @Override
   public void paint(Graphics g) {
      // super.paintComponent runs JPanel's background fill. The call after it binds to the
      // Graphics2D overload below, which does not override Swing's paintComponent(Graphics). The
      // overall order puts the fills under the children and the connector lines over them.
      super.paintComponent(g);
      paintComponent((Graphics2D) g);
      super.paintChildren(g);
      paintComponentFG((Graphics2D) g);

   }

   /**
    * These gradients are horizontal, between the two x values with y fixed, and acyclic, so points
    * outside the span take the end colour. Fills 1 and 3 fade to white from x 290 to 340; fills 2
    * and 4 fade back from x 380 to 430.
    */
   GradientPaint gradientFill1 = new GradientPaint(290, 0, COLOR_ARTERY_BG, 340, 0, Color.white, false);
   GradientPaint gradientFill2 = new GradientPaint(380, 0, Color.white, 430, 0, COLOR_ARTERY_BG, false);
   GradientPaint gradientFill3 = new GradientPaint(290, 0, COLOR_VENA_BG, 340, 0, Color.white, false);
   GradientPaint gradientFill4 = new GradientPaint(380, 0, Color.white, 430, 0, COLOR_VENA_BG, false);

   public void paintComponent(Graphics2D g) {
      g.setPaint(gradientFill1);
      // setColor replaces the current paint with a solid colour, so the two boxes that follow are
      // filled flat.
      g.setColor(COLOR_ARTERY_BG);

      g.fillRect(100, 258, 25, 25);
      g.fillRect(670, 258, 50, 25);

      // The upper band at y 258 uses the artery background and the lower band at y 338 the vein
      // background. Each gradient is reset before its own rectangle.
      g.setPaint(gradientFill1);
      g.fillRect(290, 258, 50, 25);
      g.setPaint(gradientFill2);
      g.fillRect(380, 258, 50, 25);

      g.setColor(COLOR_VENA_BG);
      g.fillRect(100, 338, 25, 25);
      g.fillRect(670, 338, 50, 25);

      g.setPaint(gradientFill3);
      g.fillRect(290, 338, 50, 25);

      g.setPaint(gradientFill4);
      g.fillRect(380, 338, 50, 25);

      // Vertical strips join the two bands: the left one, at x 100 to 125, is in the vein colour
      // and the right one, at x 695 to 720, in the artery colour.
      g.setColor(COLOR_VENA_BG);
      g.fillRect(100, 283, 25, 55);

      g.setColor(COLOR_ARTERY_BG);
      g.fillRect(695, 283, 25, 55);

   }

   /**
    * Manometer values and markers are set during painting itself, so the gauges show whatever
    * UpdateValues last cached.
    */
   public void paintComponentFG(Graphics2D g) {
      // update elements
      _gPAorta.SetValue(_pAorta);
      _gPAPulm.SetValue(_pAPulm);
      _gPVCava.SetValue(_pVCava);
      _gPVCava.SetMarkerValue("mean", _pVCavaMean);
      _gPVPulm.SetValue(_pVPulm);
      _gPVPulm.SetMarkerValue("mean", _pVPulmMean);
      _gPAorta.SetMarkerValue("min", _pAortaMin);
      _gPAorta.SetMarkerValue("max", _pAortaMax);
      _gPAorta.SetMarkerValue("mean", _pAortaMean);
      _gPAPulm.SetMarkerValue("mean", _pAPulmMean);

      // String.format uses the default locale, so the decimal separator may be a comma. A value of
      // 5.04 prints as "CO 5.0 l/min".
      _gQVout.setText(String.format("CO %1$.1f l/min", _qCO));
      _gVV.setText(String.format("Volume %1$.1f l", _vv));

      // Each bracket ends in a 6-pixel dot centred on the line's end. For example, fillOval at
      // (147, 347) centres on (150, 350), where the left line stops.
      g.setColor(Color.black);
      g.drawLine(45, 255, 45, 350);
      g.drawLine(45, 350, 150, 350);
      g.fillOval(147, 347, 6, 6);

      g.drawLine(755, 255, 755, 350);
      g.drawLine(755, 350, 590, 350);
      g.fillOval(587, 347, 6, 6);

   }
}
