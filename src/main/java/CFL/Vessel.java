package CFL;

/**
 * <p>Title: IHL Vessel</p>
 */
public class Vessel{

  //SI units
  static final double ROH_BLOOD   = 1000.;    //density kg*m^-3
  //Conversions
  static final double MMHG2PA     = 133.322;

  //*****************************************************
  //*****Variables and Constructor for VESSEL
  //*****************************************************
  //static default values
  double _pDef;
  double _dDef;
  double _pDefMin;
  //changing values
  double _d;
  //VEIN or ARTERY
  int _vesselType;
  public static final int VESSEL_VEIN=0;
  public static final int VESSEL_ARTERY=1;
  //The vessel flow it is connected to
  VesselFlow _vesselFlow;


  public Vessel(double pDef, double pDefMin, double dDef, int vesselType){
    _pDef=pDef;
    _pDefMin=pDefMin;
    _dDef=dDef;
    _d=dDef;
    _vesselType=vesselType;
  }
  public Vessel(double pDef,  double dDef, int vesselType){
    // Minimum pressure defaults to 0, so a vein built this way scales with the square root of the
    // full pressure.
    this(pDef, 0, dDef, vesselType);
  }

  //tell this vessel to connect to a vesselflow
  public void SetVesselFlow(VesselFlow vesselFlow){
    _vesselFlow=vesselFlow;
  }


  void UpdateValues(double p){
    switch(_vesselType){
      case VESSEL_VEIN://capacity vessel
      //d = d0*((p-pmin)/p0)^1/2
          _d=_dDef*Math.sqrt(Math.max(p-_pDefMin,0))/Math.sqrt(_pDef);
      break;
      case VESSEL_ARTERY://resistance vessel

          double d;
          // Negative pressure is clamped before the square root, so it never produces NaN. It then
          // yields -_dDef, which the check below sets to 0.
          d=Math.sqrt(Math.max(p,0))/_pDef;
          d=d-_dDef;
          //negative diameters are clamped to zero
          if( d < 0 ){
            d=0;
          }
          _d=d;
      break;
    }
  }
}
