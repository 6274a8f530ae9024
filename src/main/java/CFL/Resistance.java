package CFL;

/**
 * <p>Title: IHL Resistance</p>
 */

public class Resistance{

  //SI units
  static final double ROH_BLOOD   = 1000.;    //density kg*m^-3
  //Conversions
  static final double MMHG2PA     = 133.322;


  //*****************************************************
  //*****Variables and Constructor for RESISTANCE
  //*****************************************************
  double _d;             // diameter

  //default values
  double _diameter0;     // diameter at 0 mmHg peripheral (Aorta side) compartment
  double _pressure0;     // pressure corresponding to defined blood vessels

  //coefficient for resistance proportionality
  double _rf;


  public Resistance(double diameter0, double pressure0){

    _diameter0=diameter0;
    _pressure0=pressure0;
    _d = _diameter0;
  }

  /**
   * Each call resets the diameter to _diameter0, so _d never drifts; only the coefficient _rf
   * follows the argument.
   */
  void UpdateValues(double rTP){
    _d=_diameter0;
    _rf=rTP;
  }

}
