package CFL;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.event.ChangeListener;

/**
 * is a (container) and contains a label and a spinner (combo-box) 
 */
public class G_ValueSelector extends Container
{
	JSpinner _spinner;
	JLabel _label;
	
	Object _defVal;
	Object[] _valueList;
	double _factor=1.;
	
	/**
	 * Constructs a GValueSelecetor.
	 * @param text Label to associate with the values.
	 * @param valueList A list of all possible values.
	 * @param defVal The default value, must be an element of valueList.
	 * @param factor Is a factor multiplied to the regarded value to be set as value.
	 * @param alignment FlowLayout.LEFT or CENTER or RIGHT ... 
	 * @param width with of this container
	 */
	public G_ValueSelector(String text, Object[] valueList, Object defVal, double factor, int alignment, int width) {
		this._factor=factor;
		_defVal= defVal; _valueList= valueList;
		FlowLayout fl= new FlowLayout();
		fl.setAlignment(alignment);
		setLayout(fl);

		_spinner= new JSpinner(new SpinnerListModel(valueList));
		// Keeps the spinner's preferred height and fixes its width at 56 px.
		_spinner.setPreferredSize(new Dimension(56, _spinner.getPreferredSize().height));
		
		_label= new JLabel();
		_label.setText(text);
		
		// If defVal is not in the list, the spinner stays on the first list element.
		ResetValue();

		add(_label);
		add(_spinner);
		
		setSize(width, 42);
	}

	/**
	 * Constructs a GValueSelecetor.
	 * @param text Label to associate with the values.
	 * @param valueList A list of all possible values.
	 * @param defVal The default value, must be an element of valueList.
	 * @param factor Is a factor multiplied to the regarded value to be set as value.
	 * @param alignment FlowLayout.LEFT or CENTER or RIGHT ... 
	 */
	public G_ValueSelector(String text, Object[] valueList, Object defVal, double factor, int alignment) {
		this(text, valueList, defVal, factor, alignment, 150);
	}	

	/**
	 * Constructs a GValueSelecetor.
	 * @param text Label to associate with the values.
	 * @param valueList A list of all possible values.
	 * @param defVal The default value, must be an element of valueList.
	 * @param factor Is a factor multiplied to the regarded value to be set as value.
	 */
	public G_ValueSelector(String text, Object[] valueList, Object defVal, double factor) {
		this(text, valueList, defVal, factor, FlowLayout.RIGHT);
	}

	public void SetSpinnerWidth(int spinnerWidth) {
		_spinner.setPreferredSize(new Dimension(spinnerWidth, _spinner.getPreferredSize().height));
	}

	/**
	 * Resets the displayed value to default value.
	 */
	public void ResetValue() {
		// No break; when entries are equal the last match is the one set.
		for (int i=0;i<_valueList.length;i++)
			if (_valueList[i].equals(_defVal))
				_spinner.setValue(_valueList[i]);		
	}
	
	/**
	 * Sets the displayed value to the given value.
	 * @param val Does not need to be an element of the list given by the constructor, but very fortunate if so,
	 * as it will otherwise be ignored.
	 */
	public void SetValue(double val) {
		// val is boxed as a Double, so only Double entries can match. A list of Integer 5 ignores
		// SetValue(5.0).
		for (int i=0;i<_valueList.length;i++)
			if (_valueList[i].equals(val))
				_spinner.setValue(_valueList[i]);		
	}

	/**
	 * Sets the displayed value to the given value.
	 * @param val Does not need to be an element of the list given by the constructor, but very fortunate if so,
	 * as it will otherwise be ignored.
	 */
	public void SetValue(int val) {
		// val is boxed as an Integer, so Float or Double entries never match.
		for (int i=0;i<_valueList.length;i++)
			if (_valueList[i].equals(val))
				_spinner.setValue(_valueList[i]);		
	}

	boolean _disableRepainting=false;

	/**
	 * If enabled is set to false, all subentities (label and spinner) will be drawn with greyed color.
	 */
	public void setEnabled(boolean enabled) {
		// Repaint requests on this container are dropped while the flag is set, until the end of
		// the method.
		_disableRepainting=true;
		_spinner.setEnabled(enabled);
		_label.setForeground(enabled?SystemColor.controlText:Color.gray);
		super.setEnabled(enabled);
		
		_disableRepainting=false;
	}

	public void repaint() {
		if (!_disableRepainting) super.repaint();
	}
	public void repaint(int x, int y, int w, int h) {
		if (!_disableRepainting) super.repaint(x, y, w, h);
	}

	/**
	 * @param obj - The objcet to be found
	 * @return Returns the index of given object or -1 if not found in the list.
	 */
	public int GetIndexOf(Object obj) {
		// Returns the first match by equals.
		for (int i=0;i<_valueList.length;i++)
			if (_valueList[i].equals(obj))
				return i;
		return -1;
	}

	/**
	 * Returns the value that has been selected, multiplied by the factor given
	 * by the constructor. 
	 */
	public double GetValue() {
		Object obj= _spinner.getValue();
		// Numeric entries are scaled by the factor; Integer 3 with factor 0.001 gives 0.003. Other
		// entries return their list index, unscaled, or -1 if not found.
		if (obj instanceof Float) return (Float)obj * _factor;
		if (obj instanceof Double) return (Double)obj * _factor;
		if (obj instanceof Integer) return (Integer)obj * _factor;
		return GetIndexOf(obj);
	}

	/**
	 * Attaches a listener for changes in the current value.
	 * @param c The Listener to attach. See SpinnerListModel.
	 */
	public void addChangeListener(ChangeListener c) {
		_spinner.addChangeListener(c);
	}

}
