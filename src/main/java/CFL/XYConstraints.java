package CFL;

/**
 * Place of a child in an XYLayout: x, y, width and height in pixels. A width or height of 0 or
 * less stands for the child's preferred size.
 */
public class XYConstraints {
	int _x, _y, _width, _height;

	public XYConstraints(int x, int y, int width, int height) {
		_x=x; _y=y; _width=width; _height=height;
	}
}
