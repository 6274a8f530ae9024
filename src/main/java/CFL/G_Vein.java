/*
 * Paints a vessel as a horizontal band 25 pixels thick between two dark wall lines. When the
 * vessel has a flow object, the band is split into equal segments, each shaded from the base color
 * by that segment's value, and the segments run right to left when the flow is reversed; otherwise
 * the band is filled with the background color.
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
 * Draws a Vein (will also display the flow if a VesselFlow is set) 
 */
public class G_Vein extends JPanel
{
	private final double _diameterPix_m=600;
	protected Vessel _vein;
	protected String _label;
	
	Stroke 
		stroke3=new BasicStroke(3),
		stroke2=new BasicStroke(2),
		stroke1=new BasicStroke(1);
		
	Font fontBG=new Font("Arial",Font.BOLD,12);

	Color _color=new Color(1f,1f,1f), _colorDark=new Color(0.2f,0.2f,0.2f), _colorBG=new Color(0.2f,0.2f,0.2f);

	public G_Vein(int width, int height, String label, Vessel vein) {
		setSize(width, height);
		_vein=vein; _label=label;
	}

	public void paint(Graphics g_) { paintComponent((Graphics2D)g_); }

	void SetColor(Color color, Color colorDark, Color colorBG) {
		_color=color;
		_colorDark=colorDark; _colorBG=colorBG;
	}

	void paintComponent(Graphics2D g) {
		
		int width=getWidth(), posY=getHeight()/2;
		// The thickness is fixed at 25 pixels, so the wall lines, at half of it, sit 12 pixels
		// above and below the center.
		int thicknessPix=12*2+1;
		
		if (_vein._vesselFlow!=null) {
			// Dividing by 256 rather than 255 keeps each channel factor just below 1.
			float c_r= _color.getRed() /256f;
			float c_g= _color.getGreen()/256f;
			float c_b= _color.getBlue()/256f;
			float sw_f=(float) width/_vein._vesselFlow._segments;
			for (int i=0;i<_vein._vesselFlow._segments;i++) {
				// Brightness falls as the segment value rises: a value of 0 gives 0.85 of the base
				// color, and a value of 1 gives 0.425.
				float c=(float) ((1-_vein._vesselFlow._i[i]*0.5)*0.85);
				g.setColor(new Color(c*c_r, c*c_g, c*c_b));
				// With _reverse, segment 0 sits at the right end; for example, a width of 100 with
				// 10 segments puts it at x 90 to 100.
				int x1=(int) (_vein._vesselFlow._reverse?width-(i+1)*sw_f:i*sw_f);
				int x2=(int) (_vein._vesselFlow._reverse?width-i*sw_f:(i+1)*sw_f);
				g.fillRect(x1, posY-12, x2-x1, thicknessPix);
			}
		} else {
			g.setColor(_colorBG); g.fillRect(0, posY-12, width, thicknessPix);
		}
		if (_label!=null) {
			g.setFont(fontBG); g.setColor(Color.gray);
			g.drawString(_label, width/10, posY+fontBG.getSize()/2);
		}
		g.setColor(_colorDark); g.setStroke(stroke1);
		g.drawLine(0, posY-thicknessPix/2, width, posY-thicknessPix/2);
		g.drawLine(0, posY+thicknessPix/2, width, posY+thicknessPix/2);
	}
}
