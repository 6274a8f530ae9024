package CFL;

// Represents a rubber tube, whose compliance is governed by p = k / V - pe.
public class VesselElement {
	final static double _pe = 0.;
	double _diameter0;//initial vessel diameter
	double _length;
	double _wallThickness;
	double _complianceA;//compliance constant
	double _k;//pressure-volume equation constant
	double _p;//pressure
	double _v1;//volume
	double _d;//diameter
	
	public VesselElement(double length, double wallThickness, double diameter0, double complianceA) {  
		_length = length;
		_wallThickness = wallThickness;
		_diameter0 = diameter0;
		_complianceA = complianceA;
		// Wall constant scales with the lateral area pi*d*L, e.g. d=0.01, L=1 gives about 0.0314.
		// It is computed only here; the setters leave _k unchanged.
		_k = complianceA * (diameter0*Math.PI*length);
	}
	
	public void SetDiameter (double diameter0)
	{
		_diameter0 = diameter0; 
	}
	
	public void SetLength(double length)
	{
		this._length = length;
	}
	
	public void SetWallThickness(double wallThickness)
	{
		this._wallThickness = wallThickness;
	}
}
