/*
 * Draws a vessel as a horizontal tube whose bulge scales with the vessel's diameter and whose
 * interior is filled in slices shaded by the flow model's per-segment values, then overlays a
 * label and the outline.
 */
package CFL;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class G_Artery extends Component {
	private final double _diameterPix_m = 600.;
	private int _elements = 50;
	
	protected Vessel _artery;
	protected String _label;
 	protected int[] _x;
	protected int[] _y0;
	protected int[] _y1;

	Stroke stroke3 = new BasicStroke(3.f);
	Stroke stroke2 = new BasicStroke(2.f);
	Stroke stroke1 = new BasicStroke(1.f);
	Font fontBG = new Font("Arial", Font.BOLD, 12);
	
	Color _color = new Color(1.f,1.f,1.f);
	Color _colorDark = new Color(0.2f,0.2f,0.2f);;

    public G_Artery(int width, int height, String label, Vessel artery) {          
    	setSize(width,height);
    	_artery = artery;
		_label  = label;
    	_x = new int[_elements];			
    	_y0 = new int[_elements];
    	_y1 =  new int[_elements];
    }
    void SetColor(Color color) {
    	_color = color;
    }
	void SetColor(Color color, Color colorDark) {
		_color = color;
		_colorDark = colorDark;
	}
    public void paint(Graphics g) {
        paintComponent((Graphics2D)g);
    }
    void paintComponent(Graphics2D g) {
		int width = this.getWidth();
		int posY = this.getHeight()/2;
    	double d = _artery._d;
     	
    	int cnt = _elements;
		for(int i=0; i < cnt; i ++) {
			_x[i] = (width*i)/(cnt-1);
			// Half-height follows a raised sine across the width: 12 px at the ends and 12 +
			// 2·d·600 px in the middle, e.g. 24 px for d = 0.01.
			int dy = (int)  ((1.0+Math.sin((double)i/cnt*2.*Math.PI-Math.PI/2.))*d*_diameterPix_m+12.);
			_y0[i] = posY - dy;
			_y1[i]= posY + dy;
		}
		if (_artery._vesselFlow != null) {
			 float c_r =_color.getRed() / 256.f;
			 float c_g =_color.getGreen() / 256.f;
			 float c_b =_color.getBlue() / 256.f;
			 float sw_f =  (float)width/_artery._vesselFlow._segments;
			for(int i=0; i < _artery._vesselFlow._segments; i ++) {
				// Picks the outline sample under slice i so each filled slice matches the tube's
				// local height.
				int yi = (int)((double)i*sw_f/width*_elements);
				int vY = _y0[yi];
				int vHeight = _y1[yi] - _y0[yi];
				// A value of 0 gives 85% of the base colour, 1 gives about 43%.
				float c =(float) ((1.-0.5*_artery._vesselFlow._i[i])*0.85); // color segment conc.
				g.setColor(new Color(c*c_r,c*c_g,c*c_b));
				// When reversed, slices are laid out from the right edge, so segment 0 sits at the
				// right end.
				int x1 = _artery._vesselFlow._reverse ? width - (int)((i+1)*sw_f): (int) (i*sw_f);
				int x2 = _artery._vesselFlow._reverse ? width - (int)((i)*sw_f) : (int) ((i+1)*sw_f);
				g.fillRect(x1, vY+1,x2 - x1, vHeight-1);
			}
	
		}

		if (!(_label==null)) {
			g.setFont(fontBG);
			g.setColor(Color.gray);
			g.drawString(_label, width/3,posY+fontBG.getSize()/2);
		}
	    // The outline is drawn last so it stays on top of the fill and the label.
	    g.setColor(_colorDark);
	    g.setStroke(stroke1);
		g.drawPolyline(_x, _y0, _x.length);
		g.drawPolyline(_x, _y1, _x.length);
		
    }
}
