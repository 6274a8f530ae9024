/*
 * Describes one model variable for the controls and plots: its range, default, adjustment step,
 * label and tag, plus a suggested y-axis limit.
 */
package CFL;

public class CVariableInfo
{
	public double minValue;
	public double maxValue;
	public double defaultValue;
	public double increment;
	public String label = new String();
	public String tag = new String();

	public double suggestedYAxisLimit;

	public CVariableInfo()
	{
		minValue = 0.0;
		maxValue = 0.0;
		defaultValue = 0.0;
		increment = 0.0;
	}
	

	public CVariableInfo(double theMinValue, double theDefaultValue, double theMaxValue, double theIncrement, String theLabel, String theTag)
	{
		minValue = theMinValue;
		defaultValue = theDefaultValue;
		maxValue = theMaxValue;
		increment = theIncrement;
		label = theLabel;
		tag = theTag;
		// The six-argument form fixes the axis limit at 200. The seven-argument form delegates
		// here and then overrides it.
		suggestedYAxisLimit = 200.0;
	}

	public CVariableInfo(double theMinValue, double theDefaultValue, double theMaxValue, double theIncrement, String theLabel,
			String theTag, double theSuggestedYAxisLimit)
	{
		this(theMinValue, theDefaultValue, theMaxValue, theIncrement, theLabel, theTag);
		suggestedYAxisLimit = theSuggestedYAxisLimit;
	}

	
}
