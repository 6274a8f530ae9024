/*
 * Computes display values from the circulation model. UpdateValues derives a diameter offset from
 * arterial volume and clamps it at zero. It then copies aortic pressures and cardiac output from
 * xPrev, the snapshot the model takes at each beat's end.
 */
package CFL;

public class CCL_GraphicData
{
  static final double ROH_BLOOD = 1e3;
  static final double MMHG2PA = 133.322;

  final double _diameter0 = 0.02;

  double _d = _diameter0;
  double _pw;

  double _pPreloadMMHG;
  double _pAfterloadMMHG = 0.0;

  public CCL_GraphicData()
  {
    this._pPreloadMMHG = 0.0;
  }

  double _pAortaSys;
  double _pAortaDia;
  double _pAortaMean;
  double _qCO;

  void UpdateValues(C_CCL_Model cclModel)
  {
    // The square root of VSA over 500, less _diameter0, gives zero below VSA 100: at VSA 400 the
    // result is 0.04 - 0.02 = 0.02.
    double d = (Math.sqrt(cclModel.x[cclModel.VSA]) / (500.0));

    d -= _diameter0;
    if (d < 0.0)
      d = 0.0;
    this._d = d;

    this._pAortaDia = cclModel.xPrev[cclModel.PDIAS];
    this._pAortaSys = cclModel.xPrev[cclModel.PSYS];
    this._pAortaMean = cclModel.xPrev[cclModel.PSA_MEAN];
    this._qCO = cclModel.xPrev[cclModel.CO];
  }
}
