/*
 * Draws curves held in CurveData ring buffers as a Swing plot with an X axis, a left Y axis and an
 * optional second Y axis (Y2), plus a grid, axis labels and a clickable legend. Callers set ranges
 * with SetScaling, register curves with AddCurveData and call CheckInvalidation to schedule a
 * repaint when any curve reports a change. Mouse events only update the cursor, mark and enabled
 * fields. paintComponent later reads those fields and converts them back into data values. While a
 * button is held, motion moves a second "mark" crosshair, and the readout shows the mark minus the
 * cursor in data units.
 */
package CFL;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public class G_Graph extends JComponent {
	static final Dimension MINIMUM_SIZE = new Dimension(50, 100);
	static final Dimension PREFERED_SIZE = new Dimension(200, 150);

	/**
	 * Horizontal offset of the plot area from the left edge. When Y2 is active,
	 * PADDING_INTER_AXIS_X is added on top of it, making a gutter for the Y2 tick labels.
	 */
	static final int PADDING_LEFT = 35;
	static final int PADDING_INTER_AXIS_X = 30;
	static final int PADDING_RIGHT = 1;
	static final int PADDING_TOP = 15;
	static final int PADDING_BOTTOM = 20;
	static final int LEGEND_HEIGHT = 50;

	static final Color CURSOR_COLOR = new Color(80, 80, 80);
	static final Color CURSOR_MARK_COLOR = new Color(192, 32, 32);
	static final Color CURSOR_TEXT_COLOR = new Color(80, 80, 80);
	static final Color CURSOR_MARK_TEXT_COLOR = new Color(192, 32, 32);
	static final Color BORDER_COLOR = Color.lightGray;
	static final Color GRID_COLOR = Color.lightGray;
	static final Color SUBGRID_COLOR = new Color(224, 224, 224);
	static final Color LABEL_SCALING_COLOR = Color.darkGray;
	static final Color PLOT_CURSOR_COLOR = Color.lightGray;
	static final Color LABEL_INACTIVE = Color.darkGray;

	/**
	 * Capacity of the _cX/_cY polyline buffers, so at most 40 points go to a single drawPolyline
	 * call.
	 */
	static final int BUF_SIZE = 40;

	boolean _y2Active = false;
	float _gridX = 1.0f;
	float _gridY = 1.0f;
	float _gridY2 = 1.0f;
	/**
	 * Number of minor steps per major grid step: every fifth grid line is major and labelled.
	 */
	int _gridMinorCnt = 5;

	float _minX;
	float _maxX;

	float _minY;
	float _maxY;

	float _minY2;
	float _maxY2;
	String _lableX;
	String _lableY;
	String _lableY2;
	String _title;
	String _unitX;
	String _unitY;
	String _unitY2;
	int _precX;
	int _precY;
	int _precY2;
	boolean _drawBacklines;

	/**
	 * Scratch point buffers reused by every curve during paint. The paint loop flushes them before
	 * bufPos can exceed BUF_SIZE.
	 */
	int[] _cX;
	int[] _cY;

	/**
	 * -1 means no cursor. It lies outside the plot area, so paint's bounds check skips the
	 * crosshair.
	 */
	int _cursorX = -1;
	int _cursorY = -1;

	int _cursorMarkX = -1;
	int _cursorMarkY = -1;

	/**
	 * True from mouse press to release or exit. It makes motion events move the mark instead of
	 * the cursor.
	 */
	boolean _showDivMarker = false;

	/**
	 * Per-curve display state. An _axis of 1 uses the left Y scale and any other value uses Y2.
	 * _lablePos is written by each paint and read by click handling.
	 */
	class CurveDataWrap {
		public CurveData _curveData;
		public int _axis;
		public Rectangle _lablePos;
		public boolean _enabled;
		public ColorModel _colorModel;

		public CurveDataWrap(CurveData data, ColorModel colorModel, int axis) {
			_curveData = data;
			_axis = axis;
			_colorModel = colorModel;
			_lablePos = new Rectangle(0, 0, 0, 0);
			_enabled = true;
		}
	}

	/**
	 * Colour ramp for ageing points. _startPos[k] is the count of remaining points below which
	 * drawing switches from _color[k+1] to _color[k].
	 */
	class ColorModel {
		Color[] _color;
		int[] _startPos;
		int _size;

		public ColorModel(Color[] color, int[] startPos) {
			_color = color;
			_startPos = startPos;
			// Only the first _size entries of each array are used. COLOR_VIOLET has 4 colours and
			// 5 positions, so _size is 4.
			_size = Math.min(color.length, startPos.length);
		}

		/**
		 * Threshold for leaving colour `index`. Index 0 gives -1, which no remaining-point count
		 * is below, so the walk never leaves _color[0].
		 */
		public int GetNextChangePos(int index) {
			if (index == 0)
				return -1;
			else
				return _startPos[index - 1];
		}
	}

	/**
	 * For COLOR_BLACK, _size is 4. The walk starts at lightGray with threshold _startPos[2] = 300,
	 * then 100, then 10.
	 */
	public ColorModel COLOR_BLACK = new ColorModel(new Color[] {
			Color.black, Color.darkGray, Color.gray, Color.lightGray },
			new int[] { 10, 100, 300, -1 });

	public ColorModel COLOR_BLUE = new ColorModel(new Color[] { new Color(0, 0, 128),
			new Color(0, 0, 255), new Color(128, 128, 255), new Color(176, 176, 255), new Color(192, 192, 255) },
			new int[] { 10, 100, 300, 500, -1 });

	public ColorModel COLOR_RED = new ColorModel(new Color[] { Color.red,
			new Color(224, 48, 48), new Color(255, 144, 144), new Color(255, 208, 208), new Color(255, 238, 238) },
			new int[] { 10, 100, 300, 500, -1 });

	public ColorModel COLOR_ORANGE = new ColorModel(new Color[] { Color.orange,
			new Color(0xA65803), new Color(0xB3732E), new Color(0xD09D66), new Color(0xEEDAC4) },
			new int[] { 10, 100, 300, 500, -1 });

	public ColorModel COLOR_VIOLET = new ColorModel(new Color[] { new Color(192, 0, 144),
			new Color(192, 0, 144), new Color(208, 48, 176), new Color(255, 192, 255) },
			new int[] { 10, 100, 300, 500, -1 });

	public ColorModel COLOR_GREEN = new ColorModel(new Color[] {
			new Color(0, 96, 0), new Color(32, 160, 32), new Color(48, 192, 32),
			new Color(96, 255, 96) }, new int[] { 10, 100, 300, 500, -1 });

	/**
	 * Order matters: a curve's index picks its legend row and whether it is raised by one pixel.
	 */
	Vector<CurveDataWrap> _curveDatas;

	/**
	 * constructor 1 axis
	 */
	public G_Graph(String title, String lableX, String unitX, String lableY,
			String unitY, boolean drawBacklines) {
		// Defaults until SetScaling is called: both axes span 0 to 100, one decimal place.
		_minX = 0;
		_maxX = 100;
		_minY = 0;
		_maxY = 100;
		_precY = 1;
		_precX = 1;
		_curveDatas = new Vector<CurveDataWrap>();
		_cX = new int[BUF_SIZE];
		_cY = new int[BUF_SIZE];
		_lableX = lableX;
		_lableY = lableY;
		_title = title;
		_unitX = unitX;
		_unitY = unitY;
		_drawBacklines = drawBacklines;

		// With these masks enabled, AWT delivers mouse and motion events to the overridden process
		// methods below, even with no listeners registered.
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	/**
	 * constructor 2 axes
	 */
	public G_Graph(String title, String lableX, String unitX, String lableY,
			String unitY, String labelY2, String unitY2, boolean drawBacklines) {
		// Y2 starts with the Y1 range and precision. It stays hidden until SetActiveY2(true).
		this(title, lableX, unitX, lableY, unitY, drawBacklines);
		_lableY2 = labelY2;
		_unitY2 = unitY2;
		_maxY2 = _maxY;
		_minY2 = _minY;
		_precY2 = _precY;
		
	}

	/**
	 * Decimal places for the cursor and difference readouts only. Grid labels always use one
	 * decimal.
	 */
	public void SetDecPlaces(int x, int y) {
		_precX = x;
		_precY = y;
	}
	
	public void SetDecPlaces(int x, int y, int y2) {
		SetDecPlaces(x, y);
		_precY2 = y2;
	}

	@Override
	public Dimension getMinimumSize() {
		return MINIMUM_SIZE;
	}

	@Override
	public Dimension getPreferredSize() {
		return PREFERED_SIZE;
	}

	/**
	 * Grid steps must be above zero. The paint grid loops advance by step / _gridMinorCnt and only
	 * stop once past the maximum, and max must differ from min for X and Y.
	 */
	public void SetScaling(float minX, float maxX, float minY, float maxY,
			float gridX, float gridY) {
		_minX = minX;
		_maxX = maxX;
		_minY = minY;
		_maxY = maxY;
		_gridX = gridX;
		_gridY = gridY;
	}
	
	public void SetScaling(float minX, float maxX, float minY, float maxY, float minY2, float maxY2,
			float gridX, float gridY, float gridY2) {
		SetScaling(minX, maxX, minY, maxY, gridX, gridY);
		_minY2 = minY2;
		_maxY2 = maxY2;
		_gridY2 = gridY2;
	}

	/**
	 * Turns on the Y2 gutter, grid and readouts. Without it, curves on axis 2 still plot against
	 * the Y2 range.
	 */
	public void SetActiveY2(boolean active) {
		_y2Active = active;
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
	}

	/**
	 * Curves added this way use the left Y axis.
	 */
	public void AddCurveData(CurveData data, ColorModel colorModel) {
		_curveDatas.add(new CurveDataWrap(data, colorModel, 1));
	}

	public void AddCurveData(CurveData data, ColorModel colorModel, int axis) {
		_curveDatas.add(new CurveDataWrap(data, colorModel, axis));
	}

	/**
	 * Requests one repaint within 1000 ms if any curve has _hasChanged set. It stops at the first
	 * such curve.
	 */
	public void CheckInvalidation() {
		for (CurveDataWrap cd : _curveDatas) {
			if (cd._curveData._hasChanged) {
				repaint(1000);
				break;
			}
		}
	}
	
	public void SwitchGraphEnabled(CurveDataWrap cdw) {
		cdw._enabled = !cdw._enabled;
		repaint();
	}

	@Override
	public void processMouseMotionEvent(MouseEvent event) {
		// A held button moves the mark while the cursor stays at its last position. The displayed
		// difference is therefore the drag distance.
		if (_showDivMarker) {
			_cursorMarkX = event.getX();
			_cursorMarkY = event.getY();
		} else {
			_cursorX = event.getX();
			_cursorY = event.getY();
		}
		repaint(100L);
	}

	@Override
	public void processMouseEvent(MouseEvent event) {
		switch (event.getID()) {
		// Toggles each curve whose legend box, recorded in the last paint, contains the click.
		// Before the first paint the boxes are empty and match nothing.
		case MouseEvent.MOUSE_CLICKED:
			{
				int x = event.getX();
				int y = event.getY();
				for (int iCurve=0; iCurve<_curveDatas.size(); iCurve++) {
					CurveDataWrap cdw = _curveDatas.get(iCurve);
					if (cdw._lablePos.contains(x, y)) {
						SwitchGraphEnabled(cdw); 
					}
				}
				break;
			}
		// Starts the mark at the press point, which switches motion handling to the mark.
		case MouseEvent.MOUSE_PRESSED:
			{
				int x = event.getX();
				int y = event.getY();		
				_cursorMarkX = x;
				_cursorMarkY = y;
				_showDivMarker = true;
				break;
			}
		case MouseEvent.MOUSE_RELEASED:
			_cursorMarkX = -1;
			_cursorMarkY = -1;
			_showDivMarker = false;
			break;
		// Leaving the component resets cursor and mark to -1, so neither is drawn on the next
		// paint.
		case MouseEvent.MOUSE_EXITED:
			_cursorY = -1;
			_cursorX = -1;
			_cursorMarkY = -1;
			_cursorMarkX = -1;
			_showDivMarker = false;
			repaint(100L);
			break;
		default:
			break;
		}
	}

	/**
	 * Same as the full version, but the drawn box is not reported.
	 */
	void drawStringBG(Graphics2D g, String text, int x, int y, int borderWidth, int alignX, int alignY) {
		drawStringBG(g, text, x, y, borderWidth, alignX, alignY, null);
	}

	void drawStringBG(Graphics2D g, String text, int x, int y, int borderWidth, int alignX, int alignY, Rectangle bounds) {
		// Width and height come from the string bounds in the current font. They size both the
		// white box and the text offset.
		FontMetrics fm = g.getFontMetrics();
		Rectangle2D b = fm.getStringBounds(text, g);
		int strW = (int) b.getWidth();
		int strH = (int) b.getHeight();

		// alignX 1 makes x the right edge of the text. -1 keeps x as the left edge.
		switch(alignX) {
		case 0:
			x -= strW / 2;
		case 1:
			x -= strW;
			break;
		default:
			break;
		}

		// alignY -1, the only value passed here, keeps y as the top edge of the text.
		switch(alignY) {
		case 0:
			y -= strH / 2;
		case 1:
			y -= strH;
			break;
		default:
			break;
		}

		Color c = g.getColor();
		g.setColor(Color.white);
		// White box padded by borderWidth on each side, so the text stays readable over grid and
		// curve lines.
		g.fillRect(x - borderWidth, y - borderWidth, strW + 2 * borderWidth, strH + 2 * borderWidth);
		g.setColor(c);

		// drawString takes a baseline, so adding strH puts the text below the top edge y.
		g.drawString(text, x, y + strH);

		if (bounds != null) {
			// Saves the drawn box, for example as a legend hit area.
			bounds.setBounds(x - borderWidth, y - borderWidth, strW + 2 * borderWidth, strH + 2 * borderWidth);
		}
	}

	@Override
	public void paintComponent(Graphics g) {
		paintComponent((Graphics2D)g);
	}

	int is = 0;
	long lastT = 0;

	void paintComponent(Graphics2D g) {
		int width = getWidth();
		int height = getHeight();

		// Example: a 200x150 component without Y2 gives x=35, y=15, dWidth=164, dHeight=115.
		int x = PADDING_LEFT + (_y2Active ? PADDING_INTER_AXIS_X : 0);
		int y = PADDING_TOP;
		int dWidth = width - x - PADDING_RIGHT;
		int dHeight = height - y - PADDING_BOTTOM;

		// Pixels per data unit. For 0 to 100 over 164 px this is 1.64.
		float valToPixX = dWidth / (_maxX - _minX);
		float valToPixY = dHeight / (_maxY - _minY);
		// If min equals max for Y2, a scale of 1 is used instead of dividing by zero.
		float valToPixY2 = _maxY2 != _minY2 ? dHeight / (_maxY2 - _minY2) : 1.0f;

		// The first line sits at the largest multiple of the minor step at or below _minX.
		// Example: gridX 10 gives a step of 2, so lines fall at 0, 2, 4 … 100 and the majors at 0,
		// 10, 20.
		float tn = _gridX / _gridMinorCnt;
		float vx = (float)Math.floor(_minX / tn) * tn;
		FontMetrics fm = g.getFontMetrics();
		int cnt = 0;
		boolean isMajor;
		do {
			// Majors are counted from the first line drawn, not from multiples of the grid step.
			// With minX 3 and step 2, majors land at 2, 12, 22.
			isMajor = cnt % _gridMinorCnt == 0;
			int currentX = (int) (valToPixX * (vx - _minX)) + x;
			if (isMajor)
				g.setColor(GRID_COLOR);
			else
				g.setColor(SUBGRID_COLOR);
			g.drawLine(currentX, y, currentX, y + dHeight);

			if (isMajor) {
				String str = String.format("%1$.1f", vx);
				g.setColor(LABEL_SCALING_COLOR);
				g.drawString(str, currentX
						- (int) fm.getStringBounds(str, g).getWidth() / 2, y
						+ dHeight + fm.getHeight() + 1);
			}
			vx += tn;
			cnt++;
		} while ((vx <= _maxX));

		tn = _gridY / _gridMinorCnt;
		float vy = (float)Math.floor(_minY / tn) * tn;
		cnt = 0;
		do {
			isMajor = cnt % _gridMinorCnt == 0;
			int currentY = y + dHeight - (int) (valToPixY * (vy - _minY));
			if (isMajor)
				g.setColor(GRID_COLOR);
			else
				g.setColor(SUBGRID_COLOR);
			// With Y2 active, Y1 gets only ticks in the left gutter, 20 px for majors and 10 px
			// for minors. The full-width horizontal lines come from the Y2 grid.
			if (!_y2Active)
				g.drawLine(x, currentY, x + dWidth, currentY);
			else {
				g.drawLine(x - PADDING_INTER_AXIS_X - (isMajor ? 20 : 10), currentY, x - PADDING_INTER_AXIS_X, currentY);
			}

			if (isMajor) {
				String str = String.format("%1$.1f", vy);
				g.setColor(LABEL_SCALING_COLOR);
				Rectangle2D b = fm.getStringBounds(str, g);
				// Y1 labels are right-aligned to end one pixel left of PADDING_LEFT, with their
				// baseline on the grid line.
				g.drawString(str, PADDING_LEFT - (int) b.getWidth() - 1, currentY);
			}
			vy += tn;
			cnt++;
		} while ((vy <= _maxY));

		if (_y2Active) {
			tn = _gridY2 / _gridMinorCnt;
			float vy1 = (float)Math.floor(_minY2 / tn) * tn;
			cnt = 0;

			do {
				isMajor = cnt % _gridMinorCnt == 0;
				int currentY2 = y + dHeight - (int) (valToPixY2 * (vy1 - _minY2));
				if (isMajor)
					g.setColor(GRID_COLOR);
				else
					g.setColor(SUBGRID_COLOR);
				g.drawLine(x, currentY2, x + dWidth, currentY2);

				if (isMajor) {
					String str = String.format("%1$.1f", vy1);
					g.setColor(LABEL_SCALING_COLOR);
					Rectangle2D b = fm.getStringBounds(str, g);
					// Y2 labels end one pixel left of the plot area, inside the inter-axis gutter.
					g.drawString(str, PADDING_LEFT + PADDING_INTER_AXIS_X - (int) b.getWidth() - 1, currentY2);
				}
				vy1 += tn;
				cnt++;
			} while ((vy1 <= _maxY2));
		}

		g.setColor(BORDER_COLOR);
		g.drawRect(x, y, dWidth, dHeight);
		if (_y2Active) {
			// Separate vertical line for the Y1 axis at the right edge of its gutter.
			g.drawLine(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, PADDING_TOP + dHeight);
		}

		// Marks that the last point closed a segment because x went backwards. The flush then
		// restarts the buffer at that point instead of joining it.
		boolean newLine = false;

		int iCurve = 0;

		for (iCurve=0; iCurve<_curveDatas.size(); iCurve++) {
			CurveDataWrap cdw = _curveDatas.get(iCurve);
			CurveData cd = cdw._curveData;

			int axis = cdw._axis;

			float valToPixYn = axis == 1 ? valToPixY : valToPixY2;
			float minYn = axis == 1 ? _minY : _minY2;

			ColorModel cm = cdw._colorModel;

			// The large start value makes the first point look like a jump back when
			// _drawBacklines is false. It is not buffered, but the forced flush restarts the
			// buffer with it.
			int x1 = 1000000;
			int y1 = 0;
			int x2 = 0;
			int y2 = 0;

			int bufPos = 0;
			boolean draw = false;
			// The colour walk starts at the last colour in the model. When fewer than
			// colorChangePos points remain, it steps one colour down, so the newest points are
			// drawn in _color[0]. For COLOR_BLACK, older points are lightGray, the last 300 gray,
			// the last 100 darkGray and the last 10 black.
			int	colorIndex = cm._size - 1;
			int colorChangePos = cm.GetNextChangePos(colorIndex);
			Color c = cm._color[colorIndex], nextC = c;

			if (cdw._enabled) {
				for (int i = 0; i < cd._bufSize; i++) {
					// Walks the ring buffer from _nextPos and wraps around. i = _bufSize - 1 lands
					// on the slot just before _nextPos.
					int pos = (i + cd._nextPos) % cd._bufSize;

					x2 = x1; y2 = y1;
					x1 = (x + (int)((cd._pointsX[pos] - _minX) * valToPixX));
					// Odd-indexed curves are raised one pixel, so two curves with equal values do
					// not share a pixel row.
					y1 = (y + dHeight - (int)((cd._pointsY[pos] - minYn) * valToPixYn)) - (iCurve % 2);

					// When x decreases and backlines are off, no line is drawn back to the left.
					// The current segment is flushed and a new one starts at this point.
					if (x2 > x1 && !_drawBacklines) {
						draw = true;
						newLine = true;
					}
					else
					{
						_cX[bufPos] = x1;
						_cY[bufPos] = y1;
						bufPos++;	
						newLine = false;
					}

					// buffer full
					if (bufPos >= BUF_SIZE)
						draw = true;

					// changing the color
					if (cd._bufSize - i < colorChangePos) {
						// At most one colour step per point. The pending segment is flushed in the
						// old colour, and nextC takes effect from the following segment.
						colorIndex--;
						nextC = cm._color[colorIndex];
						colorChangePos = cm.GetNextChangePos(colorIndex);
						draw = true;
					}

					// draw rest of buffer
					if (i == cd._bufSize - 1) {
						draw = true;
					}

					// Flushes the buffered points. An empty buffer draws nothing.
					if (draw) {
						g.setColor(c);
						g.drawPolyline(_cX, _cY, bufPos);
						// The last point is kept as the first point of the next segment, so
						// flushed segments join without gaps. After a jump back the buffer
						// restarts with the current point.
						if (bufPos > 0 && !newLine) { // connect lines
							_cX[0] = _cX[bufPos - 1];
							_cY[0] = _cY[bufPos - 1];
							bufPos = 1;
						} else {
							_cX[0] = x1;
							_cY[0] = y1;
							bufPos = 1;
						}
						draw = false;
						c = nextC;
					}
				}
			}

			// draw the label
			if (cdw._enabled) {
				// An enabled legend entry uses the model's second colour, so every model needs at
				// least two colours.
				g.setColor(cm._color[1]);
			} else {
				g.setColor(LABEL_INACTIVE);
			}
			// Legend entries are right-aligned near the top right, one row of text height plus 4
			// px per curve. The box is stored for click toggling.
			drawStringBG(g, cd._label, PADDING_LEFT + dWidth - 2, y + (fm.getHeight() + 4) * iCurve, 2, 1, -1, cdw._lablePos);
			if (!cdw._enabled) {
				// A disabled entry is struck through at two thirds of its box height. Its curve is
				// not drawn.
				g.drawLine(cdw._lablePos.x, cdw._lablePos.y + (cdw._lablePos.height * 2 / 3), 
						   cdw._lablePos.x + cdw._lablePos.width, cdw._lablePos.y + (cdw._lablePos.height * 2 / 3));
			}
		}

		double cursorValX = 0.0, cursorValY = 0.0, cursorValY2 = 0.0 ;
		boolean drawCursor = false;
		// Inverts the value-to-pixel mapping. Example: x=35, a scale of 1.64 and cursor pixel 117
		// give 0 + 82 / 1.64 = 50.
		cursorValX = _minX + (_cursorX - x) / valToPixX;
		cursorValY = _minY + (dHeight - (_cursorY - PADDING_TOP)) / valToPixY;
		if (_y2Active)
			cursorValY2 = _minY2 + (dHeight - (_cursorY - PADDING_TOP)) / valToPixY2;
		// The crosshair is drawn only inside the plot area. The -1 reset values always fail this
		// check.
		if (_cursorX >= x && _cursorX < dWidth + x && _cursorY >= PADDING_TOP && _cursorY < dHeight + PADDING_TOP) {
			drawCursor = true;
		}

		double cursorMarkValX = 0.0, cursorMarkValY = 0.0, cursorMarkValY2 = 0.0 ;
		boolean drawCursorMark = false;
		cursorMarkValX = _minX + (_cursorMarkX - x) / valToPixX;
		cursorMarkValY = _minY + (dHeight - (_cursorMarkY - PADDING_TOP)) / valToPixY;
		if (_y2Active)
			cursorMarkValY2 = _minY2 + (dHeight - (_cursorMarkY - PADDING_TOP)) / valToPixY2;
		if (_cursorMarkX >= x && _cursorMarkX < dWidth + x && _cursorMarkY >= PADDING_TOP && _cursorMarkY < dHeight + PADDING_TOP) {
			drawCursorMark = true;
		}

		if (drawCursorMark) {
			g.setColor(CURSOR_MARK_TEXT_COLOR);
			// Builds a format such as "%1$+.1f" from the precision fields. The + forces a sign, so
			// the result reads like "Diff: +2.5 [unitX] / -0.3 [unitY]".
			String strs = String.format("Diff: %1$+." + _precX 
												+ "f [" + _unitX + "] / %2$+." + _precY 
												+ "f [" + _unitY + "]", cursorMarkValX 
																		- cursorValX, cursorMarkValY - cursorValY);
			g.drawString(strs, _cursorMarkX + 2, _cursorMarkY - 1);
			if (_y2Active) {
				g.setColor(CURSOR_MARK_TEXT_COLOR);
				strs = String.format("Diff: %1$+." + _precX + "f [" + _unitX + "] / %2$+." + _precY2 + "f [" + _unitY2 + "]", cursorMarkValX - cursorValX,
                   cursorMarkValY2 - cursorValY2);
				// The Y2 readout goes one 12 px line below the Y1 readout.
				g.drawString(strs, _cursorMarkX + 2, _cursorMarkY - 1 + 12);
			}
			// Converts the values back to pixels, which gives the mouse position up to integer
			// truncation.
			int posX = x + (int)((cursorMarkValX - _minX) * valToPixX);
			int posY = PADDING_TOP + dHeight - (int)((cursorMarkValY - _minY) * valToPixY);
			g.setColor(CURSOR_MARK_COLOR);
			g.drawLine(x, posY, x + dWidth, posY);
			g.drawLine(posX, y, posX, y + dHeight);
		}

		if (drawCursor) {
			// While a mark is shown, only the difference text appears, but the cursor crosshair is
			// still drawn.
			if (!drawCursorMark) {
				g.setColor(CURSOR_TEXT_COLOR);
				String strs = String.format("%1$." + _precX 
													+ "f [" + _unitX + "] / %2$." + _precY 
													+ "f [" + _unitY + "]", cursorValX, 
																			cursorValY);
				g.drawString(strs, _cursorX + 2, _cursorY - 1);
				if (_y2Active) {
					g.setColor(CURSOR_TEXT_COLOR);
					strs = String.format("%1$." + _precX + "f [" + _unitX + "] / %2$." + _precY2 + "f [" + _unitY2 + "]", cursorValX,
										 cursorValY2);
					g.drawString(strs, _cursorX + 2, _cursorY - 1 + 12);
				}
			}
			
			int posX = x + (int)((cursorValX - _minX) * valToPixX);
			int posY = PADDING_TOP + dHeight - (int)((cursorValY - _minY) * valToPixY);
			g.setColor(CURSOR_COLOR);
			g.drawLine(x, posY, x + dWidth, posY);
			g.drawLine(posX, y, posX, y + dHeight);
		}

		g.setColor(Color.black);
		// Title baseline sits just below the top edge, a third of the way across the plot.
		g.drawString(_title, x + dWidth / 3, 1 + g.getFont().getSize());

		// X axis label is right-aligned at the plot's right edge, with its top on the bottom
		// border.
		drawStringBG(g, _lableX, PADDING_LEFT + dWidth, y + dHeight, 2, 1, -1);

		// Y label sits at the far left and the Y2 label at the start of the gutter, both just
		// below the top padding.
		drawStringBG(g, _lableY, 1, PADDING_TOP + 4, 2, -1, -1);
		if (_y2Active && _lableY2 != null) {
			drawStringBG(g, _lableY2, PADDING_LEFT, PADDING_TOP + 4, 2, -1, -1);
		}
	}
}
