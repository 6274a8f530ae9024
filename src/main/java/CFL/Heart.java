/*
 * Holds the sizes used to draw the heart, all recomputed at once from chamber volumes by
 * UpdateValues. Each volume is turned into a length by a cube root. From these lengths come the
 * shared atrium and ventricle axes, a width for each side and a radius for each chamber. The
 * end-diastolic and end-systolic volumes are stored as each ventricle's maximum and minimum.
 */
package CFL;

/**
 * Describes the state/shape of the heart. 
 */
public class Heart
{
	double _atriumDiameterL,_ventricleDiameterL, _atriumDiameterR,_ventricleDiameterR;
	double _a, _bL, _bR, _c, _rRV, _rLV, _rRA, _rLA,_volLVMax, _volLVMin, _volRVMax, _volRVMin;
	boolean _isRightVentricle,_isLeftVentricle;

	final double ATRIUM_WALL_THICKNESS=0.005;
	final double VENTRICLE_WALL_THICKNESS=0.015;
	
	final double MAX_DIAMETER_M=0.16;
	final double MIN_DIAMETER_M=0.03;
	final double VENTRICLE_SHAPE_FACTOR=1.5;
	final double VENTRICLE_RELAXED_HEIGHT=0.1;
	final double VENTRICLE_HEIGHT_STIFFNESS=0.0;

	/**
	 * The left-side values stand in for both sides, and the right-ventricle flag is cleared only
	 * after the full update, because that update sets it true.
	 */
	void UpdateValues(double vDias, double vSys, double vLV, double vLA) {
		UpdateValues(vDias, vSys, vLV, vLA, vDias, vSys, vLV, vLA);
		_isRightVentricle= false;
	}
	
	void UpdateValues(double vDiasLV, double vSysLV, double vLV, double vLA, double vDiasRV, double vSysRV, double vRV, double vRA) {
		// The cube root of a volume, divided by 100, gives a length; for example, 125 gives 5/100
		// = 0.05. Negative volumes count as 0.
		double svL=Math.pow(Math.max(vLV,0),1.0/3)/100;
		double saL=Math.pow(Math.max(vLA,0),1.0/3)/100;
		double svR=Math.pow(Math.max(vRV,0),1.0/3)/100;
		double saR=Math.pow(Math.max(vRA,0),1.0/3)/100;		
		// Raising to the power 1.0 leaves the value unchanged.
		_ventricleDiameterL=Math.pow(svL,1.0);
		_atriumDiameterL =Math.pow(saL,1.0);
		_ventricleDiameterR=Math.pow(svR,1.0);
		_atriumDiameterR =Math.pow(saR,1.0);
		double atriumDiameter=(_atriumDiameterL+_atriumDiameterR)/2;
		double ventricleDiameter=(_ventricleDiameterL+_ventricleDiameterR)/2;
		// Both axes use the average of the two sides and never fall below MIN_DIAMETER_M, and the
		// ventricle axis is further scaled by VENTRICLE_SHAPE_FACTOR.
		_a=Math.pow(atriumDiameter,0.9)/3+MIN_DIAMETER_M;
		_c=(Math.pow(ventricleDiameter,0.9)/3+MIN_DIAMETER_M)*VENTRICLE_SHAPE_FACTOR;
		// Each side's width grows with the summed cubes of its atrium and ventricle lengths
		// divided by the shared axes, with VENTRICLE_WALL_THICKNESS as its floor.
		_bL=Math.pow(Math.sqrt((Math.pow(saL,3.)+Math.pow(svL,3.)) / (_a+_c)),1.4)*2+VENTRICLE_WALL_THICKNESS;
		_bR=Math.pow(Math.sqrt((Math.pow(saR,3.)+Math.pow(svR,3.)) / (_a+_c)),1.4)*2+VENTRICLE_WALL_THICKNESS;
		_rRA=Math.pow(_atriumDiameterR,1.2)*1.7;
		_rLA=Math.pow(_atriumDiameterL,1.2)*1.7;
		_rRV=Math.pow(_ventricleDiameterR,1.2)*1.63;
		_rLV=Math.pow(_ventricleDiameterL,1.2)*1.68;
		_volLVMax=vDiasLV; _volLVMin=vSysLV; _volRVMax=vDiasRV; _volRVMin=vSysRV;
		_isLeftVentricle=true; _isRightVentricle=true;
	}
}
