/*
 * Produces a periodic ECG trace plus ventricular and atrial activation curves from one heart
 * period. SetPeriod derives interval lengths from the period, SetParams stores them and RebuildECG
 * lays the six shape tables end to end in time. GetECG then interpolates the table of whichever
 * segment holds the wrapped time. Only SetPeriod sets the systole length the force getters need,
 * so it must run before them.
 */
package CFL;

public class EHeartStimulation {
	    
	private double _tPeriod_s;

	private double _tPPs;
	private double _tPQs;
	private double _tPQs_int;
	private double _tSTs;
	private double _tTTs;
	private double _tQRSs;
	private double _tQTs_int;
	private double _tSys_s;

	// ST
	// Base abcissa: 0. -> 10.8
	// Base ordinate: -0.2 -> 0.34
	// TP
	// Base abcissa: 0. -> 26.1
	// Base ordinate: -0.06 -> 0.5
	 private double[][] PP = { 
	 		{ 0.0,0.00 },
	 		{ 0.7,0.30 },
	 		{ 3.2,0.74 },
	 		{ 5.7,0.89 },
	 		{ 8.1,0.76 },
	 		{ 10.1,0.60 },
	 		{ 11.6,0.24 } 
	 };
	 private double[][] PQ = { 
	 		{ 0.0,0.06 },
	 		{ 0.5,0.06 },
	 		{ 1.0,0.0 } 
	 };
	 private double[][] QRS = {  
	 		{ 0.0,-0.30 },
	 		{ 0.5,-0.60 },
	 		{ 1.3,-0.84 },
	 		{ 3.0,2.82 },
	 		{ 5.7,6.60 },
	 		{ 7.2,2.72 },
	 		{ 8.4,-1.34 },
	 		{ 9.2,-0.74 },
	 		{ 10.1,-0.40 },
	 		{ 11.4,-0.20 } 
	 };
	 private double[][] ST = { 
	 		{ 0.0,-0.20 },
	 		{ 2.7,-0.10 },
	 		{ 5.4,0.04 },
	 		{ 7.9,0.24 },
	 		{ 10.8,0.34 } 
	 };
	 private double[][] TT = { 
	 		{ 0.,0.34 },
	 		{ 4.7,0.84 },
	 		{ 8.7,1.58 },
	 		{ 10.9,2.02 },
	 		{ 12.6,2.26 },
	 		{ 14.1,2.32 },
	 		{ 16.1,2.22 },
	 		{ 18.1,1.92 },
	 		{ 19.0,1.52 },
	 		{ 20.9,0.84 },
	 		{ 22.5,0.50 },
	 		{ 23.7,0.44 } 
	 };
	 private double[][] TP = { 
	 		{ 0.,0.44 },
	 		{ 3.0,0.40 },
	 		{ 4.7,0.50 },
	 		{ 9.1,0.34 },
	 		{ 14.1,0.10 },
	 		{ 21.1,-0.06 },
	 		{ 26.1,0.14 } 
	 };

	  /**
	   * Ties one shape table to a time window; the table's x values are in their own units and are
	   * stretched so the last x spans _tDurationS.
	   */
	  class ECG_Segment
	  {
	    public double _tStartS;
	    public double _tDurationS;
	    public double[][] _vals;
	    public String _name;
	    public double _lengthRange;

	    public ECG_Segment(double tStartS,double tDurationS, double[][] vals, String name)
	    {
	    	_tStartS = tStartS;
	    	_tDurationS = tDurationS;
	    	_vals = vals;
	    	_name = name; 
	    	_lengthRange = vals[vals.length-1][0];
	    }
	  }
	  
	  private ECG_Segment[] _segments = {
	    new ECG_Segment(0.0,0.0, PP, "PP"),
	    new ECG_Segment(0.0,0.0, PQ, "PQ"),
	    new ECG_Segment(0.0,0.0, QRS, "QRS"),
	    new ECG_Segment(0.0,0.0, ST, "ST"),
	    new ECG_Segment(0.0,0.0, TT, "TT"),
	    new ECG_Segment(0.0,0.0, TP, "TP"),
	  };

	  
	  public void SetParams(
			  double tPeriod_s,
			  double tPPs,
			  double tPQs,
			  double tPQs_int,
			  double tQRSs,
			  double tSTs,
			  double tTTs,
			  double tQTs_int)
	  {
		  _tPeriod_s = tPeriod_s;
		  _tPPs = tPPs;
		  _tPQs = tPQs;
		  _tPQs_int = tPQs_int;
		  _tQRSs = tQRSs;
		  _tSTs = tSTs;
		  _tTTs = tTTs;
		  _tQTs_int = tQTs_int;
		  
		  RebuildECG();
	  }
	  
	  public void SetPeriod(double periodS) {
			// ECG timings
			double tRRs = periodS;
			// Worked example for periodS = 1.0: PP 0.09, PQ 0.07, PQ interval 0.16, QRS 0.07, QT
			// interval 0.37 and ST 0.08 seconds.
			double tPPs = 0.37 * Math.sqrt(tRRs) - 0.22 * tRRs - 0.06;

			double tPQs = 0.33 * Math.sqrt(tRRs) - 0.18 * tRRs - 0.08;

			double tPQs_int = 0.69 * Math.sqrt(tRRs) - 0.39 * tRRs - 0.14;

	        double tQRSs = 0.25*Math.sqrt(tRRs)-0.16*tRRs-0.02;
			double tQTs_int = 1.21 * Math.sqrt(tRRs) - 0.53 * tRRs - 0.31;

			double tTTs = 1.06 * Math.sqrt(tRRs) - 0.51 * tRRs - 0.33;

			double tSTs = -0.09*Math.sqrt(tRRs)+0.13*tRRs+0.04;
			SetParams(tRRs, tPPs, tPQs, tPQs_int, tQRSs, tSTs, tTTs, tQTs_int); // Time-scale ECG
			this._tSys_s = tQTs_int;
	  }
	  
	  private ECG_Segment GetSegmentByName(String name) {
	  	for (int i=0;i<_segments.length; i++) {
	  		if (_segments[i]._name.equals(name)) {
	  			return _segments[i];
	  		}
	  	}
	  	return null;
	  }
	  /**
	   * Each segment starts where the previous one ended; TT fills the QT interval left after QRS
	   * and ST, and TP takes the rest of the period. For a 1 s period: PP 0–0.09, PQ 0.09–0.16,
	   * QRS 0.16–0.23, ST 0.23–0.31, TT 0.31–0.53, TP 0.53–1.0.
	   */
	  private void RebuildECG() {
	  		// assemble all intervals
	  		double tStartS = 0;
	  		ECG_Segment s = GetSegmentByName("PP");
	  		s._tStartS = tStartS; s._tDurationS = _tPPs;
	  		tStartS += _tPPs;
	  		s = GetSegmentByName("PQ");
	  		s._tStartS = tStartS; s._tDurationS = _tPQs;
	  		tStartS += _tPQs;
	  		s = GetSegmentByName("QRS");
	  		s._tStartS = tStartS; s._tDurationS = _tQRSs;
	  		tStartS += _tQRSs;
	  		s = GetSegmentByName("ST");
	  		s._tStartS = tStartS; s._tDurationS = _tSTs;
	  		tStartS += _tSTs;
	  		s = GetSegmentByName("TT");
	  		s._tStartS = tStartS; s._tDurationS = _tQTs_int-_tQRSs-_tSTs;
	  		tStartS += _tQTs_int-_tQRSs-_tSTs;
	  		s = GetSegmentByName("TP");
	  		s._tStartS = tStartS; s._tDurationS = _tPeriod_s - _tPPs - _tPQs - _tQTs_int;
	  		tStartS += _tPeriod_s - _tPPs - _tPQs - _tQTs_int;
	  	}
	    
	    double SinScalar(double t)
	    {
	      // Rises from 0 at t = 0 to 1 at t = _tSys_s/1.5, then falls to 0.5 at t = _tSys_s, where
	      // GetVentricleForce's exponential decay takes over at that same value.
	      double tEmax = _tSys_s/1.5;
	      double rt = Math.PI / tEmax *t - Math.PI / 2; 
	      double rv = Math.sin(rt);
	      return 0.5*(rv+1);
	    }


	  public double GetECG(double timeS) {
	    double val = 0.;

	    // Folds time into [0, period) so every beat reuses the same segment layout; a time
	    // matching no segment yields 0.
	    timeS -= (Math.floor(timeS/_tPeriod_s)*_tPeriod_s);
	    for(int i=0;i< _segments.length; i++) {
	      ECG_Segment s = _segments[i];
	      if ((s._tStartS<=timeS)&&(s._tStartS+s._tDurationS>timeS)) { // segment found at timeS
	        // Scale from table units to seconds, e.g. QRS spans 11.4 units over 0.07 s.
	        double f = s._tDurationS / s._lengthRange;
	        int jMax = s._vals.length-1;
	        // binary search
	        int jLow = 0;
	        int jHigh = s._vals.length;
	        int j = (jLow+jHigh)/2;
	        // Searches for the table point just before timeS, the left end of the interpolation
	        // interval.
	        do {
	          double tS = s._vals[j][0]*f+s._tStartS;
	          if (tS>= timeS)  {jHigh = j - 1; j = (jLow+j)/2;} else { jLow = j; j=(jHigh+j+1)/2;} 
	          if (j<0) j=0; if (j>jMax) j=jMax; 
	        } while (jHigh-jLow>0);
	        int j2 =Math.min(j+1, s._vals.length-1);
	        double x1 = s._vals[j][0]*f+s._tStartS;
	        double y1 = s._vals[j][1];
	        double x2 = s._vals[j2][0]*f+s._tStartS;
	        double y2 = s._vals[j2][1];
	        val = (y2-y1)/(x2-x1)*(timeS-x1)+y1;
	        break;
	      }
	    }
	    return val;
	  }
	  
	  public double GetVentricleForce(double timeS) {
		    // Ventricular activation starts one PQ interval after the beat begins; subtracting it
		    // and wrapping makes timeS the time since that onset.
		    timeS -= _tPQs_int;
		    timeS -= (Math.floor(timeS/_tPeriod_s)*_tPeriod_s); // wrap around
		    double tau = 0.035;
		    double E_Result = 0.0;

		    // After systole the curve decays from 0.5 with time constant tau = 0.035 s; during
		    // systole it follows SinScalar.
		    if (timeS > this._tSys_s) {
		    	double rt = (_tSys_s-timeS)/tau;  
		        double rv = Math.exp(rt);
		        E_Result = 0.5 * rv;
		    } else if (timeS >= 0.) {
		    	E_Result = SinScalar(timeS);
		    }
		    	
		    // Adds the decay tail left from the previous beat, which matters early in the cycle
		    // while the preceding systole is still relaxing.
		    double rt = (_tSys_s-(timeS+_tPeriod_s))/tau;  
		    double rv = Math.exp(rt);
		    E_Result += 0.5 * rv;
		    
		    return E_Result; // Eactive_SinCirc(t)
	  }
	  
	  public double GetAtriumForce(double timeS) {
	    double dt = _tPQs_int;
	    double f = 0.25;
	    // Shifting forward by the PQ interval cancels the delay in GetVentricleForce, so atrial
	    // activation starts at the beat start with the same shape scaled to one eighth.
	    double ct = timeS+dt;
	    if (ct>_tPeriod_s) ct -= _tPeriod_s;
	    return(GetVentricleForce(ct)*f*0.5); // available EARP EA* Pa/Pv delayed by dt
	  }

}
