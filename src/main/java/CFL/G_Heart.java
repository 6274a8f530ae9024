/*
 * Draws a schematic heart from a Heart model. Atrium, ventricle and wall sizes are scaled into
 * pixel offsets around a centre point, and each chamber wall is drawn as a circular arc whose
 * bulge follows that chamber's radius value. The static arc helpers all reduce to drawSArc, which
 * turns two end points and a radius into a circle centre plus start and sweep angles for
 * Graphics2D.drawArc. The ventricles' maximum and minimum volumes are written beside the apex.
 */
package CFL;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class G_Heart extends Component {

    Heart _heart;

    /**
     * The radius is fr times half the chord, so fr 1 gives a half circle and larger values give
     * flatter arcs; a 100 px chord with fr 4 gives r = 200.
     */
    static public void drawSArcR(Graphics2D g, int x1, int y1, int x2, int y2, double fr, boolean sCenter, boolean sDraw) {
        double s = Math.sqrt(Math.pow(x2 - x1, 2.0) + Math.pow(y2 - y1, 2.0));
        drawSArc(g, x1, y1, x2, y2, s / 2.0 * fr, sCenter, sDraw);
    }

    /**
     * Turns a bulge height h at the chord's midpoint into a radius with r = ((s/2)^2 + h^2) /
     * (2h); chord 100 and h 25 give (2500 + 625) / 50 = 62.5. A zero h with a nonzero chord yields
     * an infinite r, which drawSArc draws as a straight line.
     */
    static public void drawSArcByHeight(Graphics2D g, int x1, int y1, int x2, int y2, double h, boolean sCenter, boolean sDraw) {
        double s = Math.sqrt(Math.pow(x2 - x1, 2.0) + Math.pow(y2 - y1, 2.0));
        double r = (Math.pow(s / 2.0, 2.0) + Math.pow(h, 2.0)) / (2.0 * h);
        drawSArc(g, x1, y1, x2, y2, r, sCenter, sDraw);
    }

    /**
     * fh is clamped to 0..1 and taken as a fraction of the chord, so fh 1 gives h = s and r =
     * 5s/8.
     */
    static public void drawSArcByHeightR(Graphics2D g, int x1, int y1, int x2, int y2, double fh, boolean sCenter, boolean sDraw) {
        fh = Math.min(1.0, Math.max(0.0, fh));
        double s = Math.sqrt(Math.pow(x2 - x1, 2.0) + Math.pow(y2 - y1, 2.0));
        drawSArcByHeight(g, x1, y1, x2, y2, fh * s, sCenter, sDraw);
    }

    /// Draws a circular arc of radius r between (x1, y1) and (x2, y2).
    /// An infinite radius draws a straight line; a radius shorter than half the chord draws nothing.
    /// sCenter swaps the end points, which puts the centre of the circle on the other side of the line.

    static public void drawSArc(Graphics2D g, int x1, int y1, int x2, int y2, double r, boolean sCenter, boolean sDraw) {
        if (Double.isInfinite(r)) {
            g.drawLine(x1, y1, x2, y2);
            return;
        }

        if (sCenter) {
            int dummy = x2;
            x2 = x1;
            x1 = dummy;
            dummy = y2;
            y2 = y1;
            y1 = dummy;
        }

        // alpha is the direction from point 1 to point 2; acos only returns 0..π, so the sign is
        // restored from the y difference.
        double s = Math.sqrt(Math.pow(x2 - x1, 2.0) + Math.pow(y2 - y1, 2.0));
        double alpha = Math.acos((x2 - x1) / s);
        if (y2 - y1 < 0) alpha = -alpha;

        // l is the distance from the chord's midpoint to the centre; it is NaN when r is below
        // half the chord.
        double l = Math.sqrt(Math.pow(r, 2.0) - Math.pow(s / 2.0, 2.0));
        if (Double.isNaN(l)) return;

        // The centre is the chord's midpoint moved l along the perpendicular (sin α, −cos α).
        double xM = x2 - s / 2.0 * Math.cos(alpha) + l * Math.sin(alpha);
        double yM = y2 - s / 2.0 * Math.sin(alpha) - l * Math.cos(alpha);

        // The end point angles are taken from the centre with the screen y difference negated,
        // which gives counterclockwise angles as drawArc expects. Because asin only covers
        // −π/2..π/2, a point left of the centre is mirrored to π − angle.
        double alpha1 = Math.asin((yM - y2) / r);
        if (x2 - xM < 0) alpha1 = Math.PI - alpha1;
        double alpha2 = Math.asin((yM - y1) / r);
        if (x1 - xM < 0) alpha2 = Math.PI - alpha2;

        // sDraw picks the direction. Without it, alpha2 is lifted by 2π when it is below alpha1,
        // giving a positive sweep from point 2 to point 1. With it, alpha1 is lifted instead,
        // giving a negative sweep.
        if (!sDraw) {
            if (alpha2 < alpha1)
                alpha2 += 2.0 * Math.PI;
        } else {
            if (alpha1 < alpha2)
                alpha1 += 2.0 * Math.PI;
        }

        // The bounding square is the circle's own, and both angles are converted to whole degrees
        // by truncation.
        g.drawArc((int) (xM - r), (int) (yM - r), (int) (r * 2.0), (int) (r * 2.0), (int) (alpha1 / Math.PI * 180.0), (int) ((alpha2 - alpha1) / Math.PI * 180.0));
    }

    public G_Heart(int width, int height, Heart heart) {
        setSize(width, height);
        _heart = heart;
    }

    public void paint(Graphics g) {
        this.paintComponent((Graphics2D) g);
    }

    void paintComponent(Graphics2D g) {
        int width = this.getWidth();
        int height = this.getHeight();
        // The drawing is scaled to 90% of the component's smaller side.
        int size = (int) (Math.min(width, height) * 0.9);

        // Dimensions of heart

        int a = (int) ((_heart._a + _heart.ATRIUM_WALL_THICKNESS) / _heart.MAX_DIAMETER_M * size);
        // Model sizes are offset by the wall thickness, divided by MAX_DIAMETER_M (0.16) and scaled
        // to size. For example, _bL 0.025 at size 180 gives 0.04 / 0.16 * 180 = 45 px.
        int bL = (int) ((_heart._bL + _heart.VENTRICLE_WALL_THICKNESS) / _heart.MAX_DIAMETER_M * size); // Left
        int bR = (int) ((_heart._bR + _heart.VENTRICLE_WALL_THICKNESS) / _heart.MAX_DIAMETER_M * size); // Right

        int cPx = (int) ((_heart._c + _heart.VENTRICLE_WALL_THICKNESS) / _heart.MAX_DIAMETER_M * size);

        int Mx = size / 2;
        // My is chosen so the apex Cy = My + cPx sits 0.2 × cPx above the bottom edge; height 200
        // and cPx 50 put My at 140 and Cy at 190.
        int My = (int) (height - cPx * 1.2 + size * 0.00);

        int Ax = Mx;
        int Ay = My - a;

        int B1x = Mx - bR;
        int B2x = Mx + bL;
        int By = My;

        int Cx = Mx;
        int Cy = My + cPx;

        g.setColor(Color.gray);
        // The gray arc across B1–B2 uses fr 4, so its radius is twice the chord and it bulges only
        // slightly; the line from A to C crosses it.
        drawSArcR(g, B1x, By, B2x, By, 4.0, false, true);
        g.drawLine(Ax, Ay, Cx, Cy);

        g.setColor(Color.red);
        // Wall bulges are the chamber radii as fractions of MAX_DIAMETER_M, with the ventricles
        // damped by 0.70, and are then clamped by drawSArcByHeightR. sCenter is set on the B2 side
        // so its centres fall mirrored to those of the B1 side.
        drawSArcByHeightR(g, Ax, Ay, B1x, By, _heart._rRA / _heart.MAX_DIAMETER_M * 1.0, false, true);
        drawSArcByHeightR(g, Ax, Ay, B2x, By, _heart._rLA / _heart.MAX_DIAMETER_M * 1.0, true, true);

        drawSArcByHeightR(g, B1x, By, Cx, Cy, _heart._rRV / _heart.MAX_DIAMETER_M * 0.70, false, true);
        drawSArcByHeightR(g, B2x, By, Cx, Cy, _heart._rLV / _heart.MAX_DIAMETER_M * 0.70, true, true);

        String labelSys = "";
        String labelDia = "";

        // If only the left ventricle is shown, its labels get ESV/EDV prefixes and the divider
        // grows by 30 px for the longer text. If the right ventricle is also shown, only the
        // right-hand labels carry the prefixes.
        if (_heart._isLeftVentricle) {
            int dl = 0;
            if (!_heart._isRightVentricle) {
                labelSys = "ESV ";
                labelDia = "EDV ";
                dl = 30;
            }

            g.setColor(Color.black);
            // The maximum volume sits above the divider at Cy − 10 and the minimum below it, each
            // to one decimal.
            g.drawString(String.format(labelDia + "%1$.1f ml", _heart._volLVMax), 130, Cy - 12);
            g.drawLine(110, Cy - 10,160 + dl, Cy - 10);
            g.drawString(String.format(labelSys + "%1$.1f ml", _heart._volLVMin), 130, Cy);
        }

        if (_heart._isRightVentricle) {
            labelSys = "ESV ";
            labelDia = "EDV ";

            g.setColor(Color.black);
            // Right ventricle labels start at the left edge, while the left ventricle's start at x
            // 130.
            g.drawString(String.format(labelDia + "%1$.1f ml", _heart._volRVMax), 0, Cy - 12);
            g.drawLine(0, Cy - 10,70, Cy - 10);
            g.drawString(String.format(labelSys + "%1$.1f ml", _heart._volRVMin), 0, Cy);
        }
    }
}
