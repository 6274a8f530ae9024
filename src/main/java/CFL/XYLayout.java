/*
 * Keeps one XYConstraints per child in a Hashtable, filled by addLayoutComponent and emptied by
 * removeLayoutComponent. layoutContainer and preferredLayoutSize both ask GetSize for each child's
 * size, so sizing from constraints or from the preferred size follows the same rule in both. Every
 * child must be added with a non-null XYConstraints, because the cast and the Hashtable reject
 * anything else. The minimum size is the preferred size.
 */
package CFL;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

/**
 * Absolute layout: each child sits where its XYConstraints place it.
 */
public class XYLayout implements LayoutManager2 {
	Hashtable<Component, XYConstraints> _constraints=new Hashtable<Component, XYConstraints>();

	public void addLayoutComponent(Component comp, Object constraints) {
		_constraints.put(comp, (XYConstraints) constraints);
	}

	public void addLayoutComponent(String name, Component comp) {}

	public void removeLayoutComponent(Component comp) {
		_constraints.remove(comp);
	}

	// Read at each layout, so a label sized by its text follows a new text.
	Dimension GetSize(Component comp, XYConstraints c) {
		Dimension d=comp.getPreferredSize();
		return new Dimension(c._width>0 ? c._width : d.width, c._height>0 ? c._height : d.height);
	}

	/**
	 * Each x and y is an offset from the parent's insets, so a border moves every child right by
	 * the left inset and down by the top inset.
	 */
	public void layoutContainer(Container parent) {
		Insets in=parent.getInsets();
		for (Component comp : parent.getComponents()) {
			XYConstraints c=_constraints.get(comp);
			Dimension d=GetSize(comp, c);
			comp.setBounds(in.left+c._x, in.top+c._y, d.width, d.height);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in=parent.getInsets();
		int w=0, h=0;
		for (Component comp : parent.getComponents()) {
			XYConstraints c=_constraints.get(comp);
			Dimension d=GetSize(comp, c);
			// The size is the box through the farthest right and bottom edges: a child at x 10 and
			// 30 wide ends at 40, and one at x 5 with a 60 px preferred width ends at 65, so w
			// becomes 65.
			w=Math.max(w, c._x+d.width);
			h=Math.max(h, c._y+d.height);
		}
		return new Dimension(in.left+w+in.right, in.top+h+in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) { return 0.5f; }

	public float getLayoutAlignmentY(Container parent) { return 0.5f; }

	public void invalidateLayout(Container parent) {}
}
