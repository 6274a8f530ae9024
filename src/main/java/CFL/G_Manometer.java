/*
 * Draws a vertical gauge: a labelled bar whose fill height shows the current value within a fixed
 * min-max range, plus tick marks, number labels for a given list of values, and named horizontal
 * marker lines. The text label is placed by an XYLayout, while the bar, ticks and labels are
 * painted directly in paint. Callers set the value and marker positions and then repaint, and
 * paint recomputes every position from the current size.
 */
package CFL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.Hashtable;

import javax.swing.JLabel;

/**
 * A very basic implementation of a G_Manometer.
 * 
 * It is based on a XYLayout manager.
 */
public class G_Manometer extends Container
{
	static final int B_WIDTH= 10;
	static final int B_Y= 20;
	static final int B_MAJORTICKS_WIDTH= 8;
	static final int B_MINORTICKS_WIDTH= 2;
	static final int B_LABEL_SPACE_X= 14;
	float _value= 0;
	float _minValue= 0;
	float _maxValue= 1;
	float _ticksMajor= 1;
	int _ticksMinorCnt= 2;
	float[] _values;
	
	class Marker {
		String _label;
		String _name;
		float _value;
		public Marker(String name, String label, float value) {
			_label= label;
			_value= value;
			_name= name;
		}
	}
	
	/**
	 * Markers are keyed by name, so calling AddMarker with an existing name replaces that marker.
	 */
	Hashtable<String, Marker> _markers;
	
	JLabel _label;
	XYConstraints _constLabel;
	Stroke stroke= new BasicStroke(1);

	/**
	 * Constructs a G_Manometer.
	 * 
	 * @param text Label text of the manometer.
	 * @param minVal Lowest value of the scale.
	 * @param maxVal Highest value of the scale.
	 * @param values A list of values that should be marked on the scale.
	 */
	public G_Manometer(String text, float minVal, float maxVal, float[] values) {
		_minValue= minVal;
		_maxValue= maxVal;
		_values= values;
		_markers= new Hashtable<String, Marker>();
		
		setLayout(new XYLayout());

		_label= new JLabel();
		_label.setText(text); _label.setHorizontalAlignment(JLabel.CENTER);
		_constLabel= new XYConstraints(0,0,90,B_Y);
		add(_label, _constLabel);

		// By default a major tick falls every 10 units with two minor steps per major, and the
		// component starts at 100 by 40 pixels.
		SetTicks(10, 2);
		Resize(100, 40);
	}

	public void SetElementSize(int width, int height) {
		Resize(width, height);
	}
	
	public void SetTicks(float major, int minorCnt) {
		_ticksMajor= major; _ticksMinorCnt= minorCnt;
	}

	public void Resize(int width, int height) {
		setSize(width, height);
		// The label covers the right four fifths of the width (for example, a width of 100 gives x
		// 20 and a width of 80) and keeps its current height.
		_constLabel= new XYConstraints(width/5, 2, width/5*4, _label.getHeight());
		add(_label, _constLabel);
	}

	public void SetValue(double value)
	{
		_value= (float) value;
	}
	
	public void AddMarker(String name, String label, double value) {
		_markers.put(name, new Marker(name, label, (float)value));
	}
	
	public void SetMarkerValue(String name, double value) {
		Marker m= _markers.get(name);
		// Names that were never added are ignored.
		if (m==null) return;
		m._value= (float)value;
	}
	
	public void paint(Graphics g_)
	{
		super.paint(g_);
		Graphics2D g= (Graphics2D) g_;
		g.setStroke(stroke);
		
		int bx1= getWidth()/2-B_WIDTH;
		int by1= B_Y;
		int bx2= bx1 + B_WIDTH;
		int by2= this.getHeight() - 1;
		// This is pixels per unit from B_Y down to the bottom edge; for example, the default
		// height of 40 spreads the whole range over 19 pixels.
		float valToPix= (by2-by1)/(_maxValue-_minValue);
		// Out-of-range values are clamped, so the bar is empty below the minimum and full above
		// the maximum.
		float value= Math.max(Math.min(_maxValue, _value), _minValue);
		
		int bFillHeight= (int) ((value-_minValue) * valToPix); 

		g.setColor(new Color(255,102,102));
		g.fillRect(bx1, by2-bFillHeight, bx2-bx1, by2);
		g.setColor(Color.white);
		g.drawLine(bx1+(bx2-bx1)/3*2, by2-bFillHeight+3, bx1+(bx2-bx1)/3*2, by2);
		
		g.setColor(Color.darkGray);
		g.drawRect(bx1, by1, bx2-bx1, by2-by1);
		
		// Ticks step by major/minorCnt (for example 10/2 = 5), starting at the multiple of that
		// step at or below the minimum. Every minorCnt-th tick, counted from the first, is long,
		// and the do-while always draws at least one tick.
		float tn= _ticksMajor/_ticksMinorCnt;
		float vx= (float) Math.floor(_minValue/tn)*tn;
		int tx, ty;
		int cnt= 0;
		
		tx= bx2+4;
		do {
			boolean isMajor= (cnt % _ticksMinorCnt == 0);

			ty= (int) (valToPix*(vx-_minValue));
			g.setColor(Color.darkGray);
			
			g.drawLine(tx, by2-ty, tx+(isMajor?B_MAJORTICKS_WIDTH:B_MINORTICKS_WIDTH), by2-ty);
			vx+= tn; cnt++;
		} while (vx<=_maxValue);
		
		tx= bx2+B_LABEL_SPACE_X;
		for (int i=0;i<_values.length;i++) {
			// Listed values outside the range get no label.
			if (_values[i]<_minValue || _values[i]>_maxValue) continue;
			ty= (int) (valToPix*(_values[i]-_minValue));
			g.drawString(Float.toString(_values[i]), tx, by2-ty+1);
		}
		
		tx= 0;
		// Each marker line runs from the left edge to the bar's right side, with its label drawn
		// on the line's baseline, just above it.
		for (Marker m:_markers.values()) {
			if (m._value<_minValue || m._value>_maxValue) continue;
			ty= (int) (valToPix*(m._value-_minValue));
			g.drawLine(tx, by2-ty, bx2, by2-ty);
			g.drawString(m._label, tx, by2-ty);
		}
	}

}
