package CFL;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JPanel;

/**
 * Base of the model panes (IHL, CCL): MainFrame updates, resets and prints the current pane
 * through it. The pane is printed on one page, scaled to fit the page's imageable area.
 */
public abstract class G_Model_Pane extends JPanel implements Printable {

	// Format chosen in the page dialog; null until the first print or page setup.
	PageFormat _pageFormat;

	public G_Model_Pane(MainFrame frameCon) {
		super();
	}

	public abstract void UpdateGraphicData();

	public abstract void ResetValues();

	public void printGraphPane() {
		PrinterJob job=PrinterJob.getPrinterJob();
		if (_pageFormat==null) _pageFormat=job.defaultPage();
		job.setPrintable(this, _pageFormat);
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException e) {
				System.err.println("Printing failed: " + e.getMessage());
			}
		}
	}

	public void pageSetup() {
		PrinterJob job=PrinterJob.getPrinterJob();
		_pageFormat=job.pageDialog(_pageFormat==null ? job.defaultPage() : _pageFormat);
	}

	public int print(Graphics g, PageFormat pf, int pageIndex) {
		if (pageIndex>0) return NO_SUCH_PAGE;
		Graphics2D g2=(Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		double scale=Math.min(pf.getImageableWidth()/getWidth(), pf.getImageableHeight()/getHeight());
		g2.scale(scale, scale);
		printAll(g2);
		return PAGE_EXISTS;
	}
}
