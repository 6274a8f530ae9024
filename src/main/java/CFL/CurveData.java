/*
 * Holds a labelled curve in two fixed-size float arrays used as a ring buffer; AddPoint overwrites
 * the oldest slot once full and flags a change.
 */
package CFL;

public class CurveData {
	
	float[] _pointsX;
	float[] _pointsY;
	int _nextPos;
	int _bufSize;
	
	String _label;
	boolean _hasChanged = true;
	
	public CurveData(String label, int bufSize) {
		_bufSize = bufSize;
		_pointsX = new float[bufSize];
		_pointsY = new float[bufSize];
		_label = label;
		_nextPos=0;
	}
	
	public void AddPoint(double x, double y) {
		_pointsX[_nextPos] = (float)x;
		_pointsY[_nextPos] = (float)y;
		_nextPos = (_nextPos+1)%_bufSize;

		_hasChanged = true;
	}
}
