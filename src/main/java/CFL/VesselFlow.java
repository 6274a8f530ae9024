package CFL;

public class VesselFlow {
	double _lengthM;
	double _diameterM;
	int    _segments;
	double[] _i;
	double   _max_flow_ml_s;
	
	double   _segSum;
	double   _tSum_s;
	
	boolean _showFlowSpeed;
	
	boolean _reverse;
	
	public VesselFlow(double lengthM, double diameterM, int segments, double max_flow_ml_s, boolean showFlowSpeed, boolean reverse) {
		_lengthM 	    = lengthM;
		_diameterM      = diameterM;
		_max_flow_ml_s  = max_flow_ml_s;
		_segments       = segments;
		_i = new double[_segments];
	        for(int i = 0;i < _i.length; i++) 
	        {
		        _i[i] = 0; 
	        }
		_segSum         = 0;
		_tSum_s = 0;
		
		this._showFlowSpeed = showFlowSpeed;
		
		_reverse = reverse;
	}
	
	// Advances the flow animation by dt_s seconds at the given flow rate.
	void UpdateValues(double flow_ml_s, double dt_s) {
		double totVolume_ml = (_lengthM*_diameterM*_diameterM*Math.PI/4)*1000*1000; //m3 to ml
		// Fraction of one segment's volume moved this step: 100 ml over 10 segments at 5 ml/s for
		// 0.1 s gives 0.5.
		double seg =  (flow_ml_s * dt_s) / (totVolume_ml/_segments);
		seg = Math.max(Math.min(seg, 1.0), 0.0);
		_segSum += seg; 
		_tSum_s += dt_s;
		if (_tSum_s >= 0)
		{
		  // fade out the existing intensities
		  for(int i = _i.length -1; i >= 0;i--) {
		    _i[i] *= 0.85;
		  }
		  
		  _tSum_s -= 0.1;
		  
		}
		double newIntensitiy;
		if (_showFlowSpeed)
			newIntensitiy = Math.max(Math.min(flow_ml_s  / _max_flow_ml_s, 1.0), 0.0);
		else
			newIntensitiy = 1.0;
		 
		// a full segment has passed: shift the intensities one step along the vessel
		if (_segSum >= 1.0)
		{
		  for(int i = _i.length -1; i > 0;i--)
		    _i[i] = _i[i-1];

		  _i[0] = (newIntensitiy / 3.75);
		  // Indices up to 3 require at least four segments.
		  _i[1] *= 1.5;
		  _i[2] *= 1.5;
		  _i[3] *= 1.5;
		  
		  // Keeps the remainder; only one shift happens per call even when more segments passed.
		  _segSum -= 1.0;
		}
	}
}
