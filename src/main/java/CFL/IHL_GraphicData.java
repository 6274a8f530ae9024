package CFL;

/**
 * <p>Title: IHL Graphic Data</p>
 */

public class IHL_GraphicData
{

    //SI units
    static final double ROH_BLOOD   = 1000.;    //density kg*m^-3
    //Conversions
    static final double MMHG2PA     = 133.322;

    //Main constants
    final double _diameter0 = 0.02;     // initial diameter [meters]
    /**
     * _d starts at the initial 0.02 m; UpdateValues has no body, so nothing shown here changes it.
     */
    double _d = _diameter0;

    //pw = wall pressure
    double _pw;
    /**
     * Preload and afterload are held in mmHg rather than SI units, unlike the diameter above.
     */
    double _pPreloadMMHG = 0;            // initially zero
    double _pAfterloadMMHG = 0;

    double _pAortaSys;
    double _pAortaDia;
    double _pAortaMean;
    double _qCO;

    public IHL_GraphicData()
    {}

    void UpdateValues(C_IHL_Model ihlModel)
    {
    }
}
