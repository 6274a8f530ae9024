/*
 * Paints a resistance as a horizontal dark band with two curved walls. The gap between the walls
 * follows the resistance's diameter, and the curve input passed for them follows its _rf value.
 * The label, if set, is drawn first, so the band painted afterwards covers it where they overlap.
 */
package CFL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.JPanel;

/**
 * Draws a Resistance.
 */
public class G_Resistance extends JPanel
{
	/**
	 * The scale is 600 pixels per meter; for example, a 0.04 m diameter gives a 24 pixel gap
	 * between the walls.
	 */
	private final double _diameterPix_m=600;
	protected Resistance _resistance;
	protected String _label;
	
	Stroke 
		stroke3=new BasicStroke(3),
		stroke2=new BasicStroke(2),
		stroke1=new BasicStroke(1);
		
	Font fontBG=new Font("Arial",Font.BOLD,12);

	Color _color=new Color(1f,1f,1f), _colorDark=new Color(0.2f,0.2f,0.2f), _colorBG=new Color(0.2f,0.2f,0.2f);

	public G_Resistance(int width, int height, String label, Resistance resistance) {
		setSize(width, height);
		_resistance=resistance; _label=label;
	}

	void SetColor(Color color) {
		_color=color;
	}

	void SetColor(Color color, Color colorDark, Color colorBG) {
		_color=color;
		_colorDark=colorDark; _colorBG=colorBG;
	}

	/**
	 * Routing paint straight to the Graphics2D overload skips Swing's usual painting of
	 * background, border and children.
	 */
	public void paint(Graphics g_) { paintComponent((Graphics2D)g_); }

	void paintComponent(Graphics2D g) {		
		int width=getWidth(), posY=getHeight()/2;
		
		if (_label!=null) {
			g.setFont(fontBG); g.setColor(Color.gray);
			g.drawString(_label, width/10, posY+fontBG.getSize()/2);
		}

		int thicknessPix=(int) (_resistance._d*_diameterPix_m);
		double rf=1000000;		// resistance factor
		// A non-positive _rf keeps the large default; otherwise the value is 2.5/_rf (for example,
		// _rf 0.5 gives 5), so a larger _rf yields a smaller value.
		if (_resistance._rf>0) rf=1/_resistance._rf*2.5;

		g.setColor(_colorBG); g.fillRect(0, posY-10, width, 20);

		g.setColor(_colorDark); g.setStroke(stroke1);
		// The top and bottom walls get the same value and differ only in the first flag.
		G_Heart.drawSArcR(g, 0, posY-thicknessPix/2, width, posY-thicknessPix/2, rf, false, true);
		G_Heart.drawSArcR(g, 0, posY+thicknessPix/2, width, posY+thicknessPix/2, rf, true, true);
	}
}
