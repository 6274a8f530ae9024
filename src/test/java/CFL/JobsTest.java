/*
 * Each test builds the application through MainFrame as it starts normally, and stop() halts the
 * current model and disposes the frame after each test. All Swing work goes through onEdt, and
 * private fields are read by reflection through field. The test thread then sleeps and polls the
 * model's simulated Time. Checks on the drawings paint components into off-screen images and count
 * pixels of given colours, and RulesTest reuses paint, count and mouse. Many checks depend on
 * wall-clock sleeps and on thresholds of simulated values.
 */
package CFL;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.swing.JEditorPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * One test a job of ../shared/JOBS.md, through MainFrame as the program starts it.
 */
public class JobsTest {
	MainFrame frame;

	/**
	 * Lets a lambda throw checked exceptions, which onEdt wraps in a RuntimeException so that
	 * invokeAndWait reports them and the test fails.
	 */
	interface Step { void run() throws Exception; }

	/**
	 * invokeAndWait blocks until the step has finished, so assertions after it see its effects. It
	 * throws an Error if called on the event thread itself, so the helpers must be called from the
	 * test thread.
	 */
	static void onEdt(Step s) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try { s.run(); } catch (Exception e) { throw new RuntimeException(e); }
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField searches only the object's own runtime class, so the field must be
		// declared there and not in a superclass. If T is wrong, the unchecked cast fails at the
		// caller's assignment.
		Field f=o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	void start() throws Exception {
		onEdt(() -> { frame=new MainFrame(); frame.setVisible(true); });
	}

	void click(String button) throws Exception {
		AbstractButton b=field(frame, button);
		onEdt(b::doClick);
	}

	void setSpinner(JSpinner s, Object value) throws Exception {
		onEdt(() -> s.setValue(value));
	}

	// Sleeps until the model has run the given number of beats.
	static void waitBeats(C_Model m, double beats) throws Exception {
		// The target is the current Time plus beats periods: at Time 1.0 with a 0.857 s period, 3
		// beats give 3.571 s. The loop polls every 50 ms at most 400 times, so about 20 s of wall
		// clock at most.
		double end=m.Time+beats*m.Period;
		for (int i=0; i<400 && m.Time<end; i++) Thread.sleep(50);
		assertTrue("model did not reach " + end + " s", m.Time>=end);
	}

	@After
	public void stop() throws Exception {
		// frame is still null if start() failed before the constructor returned.
		if (frame!=null) onEdt(() -> { frame.GetCurrentModel().Stop(); frame.dispose(); });
	}

	@Test
	public void j1StartShowsIhlRunningWithoutMessages() throws Exception {
		PrintStream out=System.out, err=System.err;
		ByteArrayOutputStream printed=new ByteArrayOutputStream();
		// Both streams go into one buffer, so a message on either of them during startup fails the
		// empty check. The finally block restores them even if start() throws.
		System.setOut(new PrintStream(printed)); System.setErr(new PrintStream(printed));
		try {
			start();
			Thread.sleep(500);
		} finally {
			System.setOut(out); System.setErr(err);
		}
		assertEquals("", printed.toString());
		assertEquals("CLabUZH V8.4.4 - Example University", frame.getTitle());
		assertEquals("File", frame.getJMenuBar().getMenu(0).getText());
		assertEquals("Help", frame.getJMenuBar().getMenu(1).getText());
		assertTrue(frame.isCurrentModel("IHL"));
		assertTrue(frame.GetCurrentModel().Time>0);
		assertFalse(frame.GetCurrentModel().IsStopped());
	}

	@Test
	public void j2IhlSimulationGivesPlausibleCirculationAndCurves() throws Exception {
		start();
		C_IHL_Model m=(C_IHL_Model) frame.GetCurrentModel();
		waitBeats(m, 3);
		// CO must equal SV times 0.07 exactly, so an SV of 80 gives a CO of 5.6.
		assertEquals(m.xPrev[C_IHL_Model.SV]*70e-3, m.xPrev[C_IHL_Model.CO], 1e-9);
		assertTrue(m.xPrev[C_IHL_Model.CO]>3 && m.xPrev[C_IHL_Model.CO]<8);
		assertTrue(m.xPrev[C_IHL_Model.PSYS]>90 && m.xPrev[C_IHL_Model.PSYS]<140);
		assertTrue(m.xPrev[C_IHL_Model.PDIAS]>40 && m.xPrev[C_IHL_Model.PDIAS]<m.xPrev[C_IHL_Model.PSA_MEAN]);
		G_IHL_Pane pane=(G_IHL_Pane) frame.GetGraphPane("IHL");
		assertEquals(m.xPrev[C_IHL_Model.EDV], pane._heart._volLVMax, 1e-9);
		float maxPLV=0;
		for (float p : pane._curvePLV._pointsY) maxPLV=Math.max(maxPLV, p);
		assertTrue(maxPLV>90);
		double shade=0;
		for (double i : pane._arteryFlow._i) shade=Math.max(shade, i);
		assertTrue(shade>0);
		assertEquals(0, unpainted(pane._gIhlGraphics));
	}

	@Test
	public void j3IhlCvpSpinnerReachesModelAndRaisesEdvAndCo() throws Exception {
		start();
		C_IHL_Model m=(C_IHL_Model) frame.GetCurrentModel();
		G_IHL_Pane pane=(G_IHL_Pane) frame.GetGraphPane("IHL");
		waitBeats(m, 3);
		double edv=m.xPrev[C_IHL_Model.EDV], co=m.xPrev[C_IHL_Model.CO];
		setSpinner(pane._gIhlGraphics._gSelectorCVP._spinner, 20);
		setSpinner(pane._gIhlGraphics._gSelectorContractility._spinner, 150);
		// iv_set is read right after the spinner change, but iv only after three more beats, so
		// the new CVP is expected to reach iv only as the model runs on.
		assertEquals(20, m.iv_set[C_IHL_Model.CVP], 0);
		assertEquals(6, m.iv_set[C_IHL_Model.ISV], 1e-9);
		waitBeats(m, 3);
		assertEquals(20, m.iv[C_IHL_Model.CVP], 0);
		assertTrue(m.xPrev[C_IHL_Model.EDV]>edv+5);
		assertTrue(m.xPrev[C_IHL_Model.CO]>co);
	}

	@Test
	public void j4CclSimulationShowsBothVentricles() throws Exception {
		start();
		click("buttonModelCCL");
		C_CCL_Model m=(C_CCL_Model) frame.GetCurrentModel();
		waitBeats(m, 3);
		assertTrue(m.xPrev[C_CCL_Model.CO]>3 && m.xPrev[C_CCL_Model.CO]<8);
		assertTrue(m.xPrev[C_CCL_Model.PSYS]>90 && m.xPrev[C_CCL_Model.PDIAS]>40);
		assertTrue(m.xPrev[C_CCL_Model.PPA_MEAN]>5 && m.xPrev[C_CCL_Model.PPA_MEAN]<40);
		G_CCL_Pane pane=(G_CCL_Pane) frame.GetGraphPane("CCL");
		assertEquals(m.xPrev[C_CCL_Model.EDV_RV], pane._heart._volRVMax, 1e-9);
		assertTrue(pane._heart._isRightVentricle);
		assertEquals(0, unpainted(pane._gCclGraphics));
		float maxRV=0;
		for (float v : pane._curvePV_RV._pointsX) maxRV=Math.max(maxRV, v);
		assertTrue(maxRV>50);
	}

	@Test
	public void j5CclBloodVolumeSpinnerRaisesEdvAndKeepsVolume() throws Exception {
		start();
		click("buttonModelCCL");
		C_CCL_Model m=(C_CCL_Model) frame.GetCurrentModel();
		G_CCL_Pane pane=(G_CCL_Pane) frame.GetGraphPane("CCL");
		waitBeats(m, 3);
		double edv=m.xPrev[C_CCL_Model.EDV_LV];
		setSpinner(pane._gCclGraphics._gSelectorBloodVolume._spinner, 6.4);
		// The spinner value 6.4 arrives in iv_set scaled by 1000.
		assertEquals(6400, m.iv_set[C_CCL_Model.BV], 1e-6);
		waitBeats(m, 4);
		assertTrue(m.xPrev[C_CCL_Model.EDV_LV]>edv+5);
		double[] x=m.xPrev;
		double total=x[C_CCL_Model.VRV]+x[C_CCL_Model.VRA]+x[C_CCL_Model.VPA]+x[C_CCL_Model.VPV]+x[C_CCL_Model.VLV]
				+x[C_CCL_Model.VLA]+x[C_CCL_Model.VSA]+x[C_CCL_Model.VV]+m.bvdead+m.v0sum;
		// All compartment volumes plus bvdead and v0sum must add up to the new total within 0.2 %,
		// that is 6400 ± 12.8.
		assertEquals(6400, total, 6400*0.002);
	}

	@Test
	public void j6SwitchSelectsOneToggleSwapsPaneAndKeepsPause() throws Exception {
		start();
		// The first click on runButton pauses the model, so the model switch below is made while
		// paused, and the new model must stay stopped at Time 0.
		click("runButton");
		Thread.sleep(300);
		click("buttonModelCCL");
		JToggleButton ihl=field(frame, "buttonModelIHL"), ccl=field(frame, "buttonModelCCL");
		assertTrue(frame.isCurrentModel("CCL"));
		assertTrue(ccl.isSelected());
		assertFalse(ihl.isSelected());
		assertSame(frame.GetGraphPane("CCL"), frame.GetCurrentGraphPane());
		// The swap puts the CCL pane into the content pane and removes the IHL pane, so the IHL
		// pane has no parent.
		assertSame(frame.getContentPane(), frame.GetGraphPane("CCL").getParent());
		assertNull(frame.GetGraphPane("IHL").getParent());
		Thread.sleep(300);
		assertTrue(frame.GetCurrentModel().IsStopped());
		assertEquals(0, frame.GetCurrentModel().Time, 0);
		click("buttonModelIHL");
		assertTrue(ihl.isSelected());
		assertFalse(ccl.isSelected());
	}

	@Test
	public void j7PauseFreezesModelAndRunGoesOn() throws Exception {
		start();
		C_Model m=frame.GetCurrentModel();
		G_IHL_Pane pane=(G_IHL_Pane) frame.GetGraphPane("IHL");
		waitBeats(m, 0.5);
		click("runButton");
		Thread.sleep(300);
		// Time and the curve's write position must both stay fixed during the pause. After the
		// second click, 500 ms of wall clock must advance Time by less than 1 s.
		double t=m.Time;
		int pos=pane._curvePLV._nextPos;
		Thread.sleep(500);
		assertEquals(t, m.Time, 0);
		assertEquals(pos, pane._curvePLV._nextPos);
		click("runButton");
		Thread.sleep(500);
		assertTrue(m.Time>t && m.Time<t+1);
	}

	@Test
	public void j8SpeedEntriesSlowTheSimulation() throws Exception {
		start();
		JSpinner speed=field(frame, "speedSpinner");
		String[] entries={"1:8", "1:4", "1:2", "1:1"};
		int[] ratios={8, 4, 2, 1};
		for (int i=0; i<entries.length; i++) {
			setSpinner(speed, entries[i]);
			// speedControlRatio takes the number after the colon of the chosen entry.
			assertEquals(ratios[i], frame.speedControlRatio);
		}
		C_Model m=frame.GetCurrentModel();
		setSpinner(speed, "1:8");
		Thread.sleep(300);
		double t=m.Time;
		Thread.sleep(1600);
		// At 1:8, 1.6 s of wall clock should give about 0.2 s of model time, which stays below
		// 0.4. At 1:1, the model must advance more than half the wall time.
		assertTrue(m.Time-t<0.4);
		setSpinner(speed, "1:1");
		Thread.sleep(300);
		t=m.Time;
		Thread.sleep(1600);
		assertTrue(m.Time-t>0.8);
	}

	@Test
	public void j9ResetRestoresSpinnersAndModelInputs() throws Exception {
		start();
		C_IHL_Model m=(C_IHL_Model) frame.GetCurrentModel();
		G_IHL_Graphics g=((G_IHL_Pane) frame.GetGraphPane("IHL"))._gIhlGraphics;
		setSpinner(g._gSelectorCVP._spinner, 20);
		setSpinner(g._gSelectorHR._spinner, 100);
		setSpinner(g._gSelectorPeripheralResistance._spinner, 2.0);
		click("buttonReset");
		// Reset must restore both the spinners and the model's iv_set values, including RTP, whose
		// spinner is not read back here.
		assertEquals(10, g._gSelectorCVP._spinner.getValue());
		assertEquals(70, g._gSelectorHR._spinner.getValue());
		assertEquals(10, m.iv_set[C_IHL_Model.CVP], 0);
		assertEquals(70, m.iv_set[C_IHL_Model.HR], 0);
		assertEquals(1.0, m.iv_set[C_IHL_Model.RTP], 0);
	}

	@Test
	public void j10PrintDrawsOnePageInsideTheImageableArea() throws Exception {
		start();
		Thread.sleep(300);
		G_Model_Pane pane=frame.GetCurrentGraphPane();
		Paper paper=new Paper();
		paper.setSize(400, 400);
		// The imageable area spans x 50 to 250 and y 60 to 210, so print must scale the pane by
		// the smaller of 200/width and 150/height.
		paper.setImageableArea(50, 60, 200, 150);
		PageFormat pf=new PageFormat();
		pf.setPaper(paper);
		BufferedImage img=new BufferedImage(400, 400, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g=img.createGraphics();
		int[] result=new int[2];
		onEdt(() -> {
			result[0]=pane.print(g, pf, 0);
			// Page 1 gets a fresh Graphics because print has already translated and scaled g.
			result[1]=pane.print(img.createGraphics(), pf, 1);
		});
		assertEquals(Printable.PAGE_EXISTS, result[0]);
		assertEquals(Printable.NO_SUCH_PAGE, result[1]);
		int inside=0, outside=0;
		for (int y=0; y<400; y++)
			for (int x=0; x<400; x++)
				if (img.getRGB(x, y)!=0) {
					if (x>=50 && x<250 && y>=60 && y<210) inside++; else outside++;
				}
		assertEquals(0, outside);
		// More than 10000 of the 30000 pixels inside the area must be drawn.
		assertTrue(inside>10000);
	}

	// The page loads in the background; it counts once its text is there.
	static void assertPage(JEditorPane pane, String page, String text) throws Exception {
		// Polls for up to 100 × 50 ms, that is 5 s.
		for (int i=0; i<100 && !pane.getText().contains(text); i++) Thread.sleep(50);
		assertTrue(pane.getText().contains(text));
		assertTrue(pane.getPage().toString().endsWith(page));
	}

	@Test
	public void j13AboutBoxLoadsIconTitleAndCredits() throws Exception {
		start();
		MainFrame_AboutBox[] dlg=new MainFrame_AboutBox[1];
		onEdt(() -> dlg[0]=new MainFrame_AboutBox(frame));
		javax.swing.ImageIcon icon=field(dlg[0], "imageIcon");
		assertTrue(icon.getIconWidth()>0);
		javax.swing.JLabel label1=field(dlg[0], "label1");
		assertEquals("CLabUZH - V8.4.4", label1.getText());
		assertPage(field(dlg[0], "creditsTextArea"), "CFL/About.htm", "GNU General Public License");
		onEdt(dlg[0]::dispose);
	}

	@Test
	public void j14LicenceDialogShowsGpl2AndClosesOnOk() throws Exception {
		start();
		C_GPL2_Dlg[] dlg=new C_GPL2_Dlg[1];
		onEdt(() -> { dlg[0]=new C_GPL2_Dlg(frame); dlg[0].setVisible(true); });
		assertPage(dlg[0].textDisplayPane, "CFL/GPL2.htm", "version 2");
		onEdt(dlg[0].button1::doClick);
		assertFalse(dlg[0].isDisplayable());
	}

	/**
	 * Matches exact ARGB values. The images are TYPE_INT_RGB, so getRGB always returns full alpha,
	 * and only opaque colours can match. A colour listed twice counts each pixel twice.
	 */
	static int count(BufferedImage img, Color... colors) {
		int n=0;
		for (int y=0; y<img.getHeight(); y++)
			for (int x=0; x<img.getWidth(); x++)
				for (Color c : colors)
					if (img.getRGB(x, y)==c.getRGB()) n++;
		return n;
	}

	// Pixels still in the colour that the image held before the panel painted itself.
	static int unpainted(javax.swing.JComponent c) throws Exception {
		// Any magenta pixel left after painting counts as unpainted, including magenta that the
		// component drew itself.
		BufferedImage img=new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g=img.createGraphics();
		g.setColor(Color.magenta);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		onEdt(() -> c.paint(g));
		return count(img, Color.magenta);
	}

	static BufferedImage paint(G_Graph graph) throws Exception {
		// The graph must have a size above zero, because BufferedImage rejects a zero width or
		// height.
		BufferedImage img=new BufferedImage(graph.getWidth(), graph.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEdt(() -> graph.paint(img.createGraphics()));
		return img;
	}

	static void mouse(G_Graph graph, int id, int x, int y) throws Exception {
		// A left-button event with one click and no modifiers. dispatchEvent runs the graph's
		// listeners before onEdt returns.
		onEdt(() -> graph.dispatchEvent(new MouseEvent(graph, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	public void j15DragGivesDiffReadoutAndLegendClickHidesCurve() throws Exception {
		start();
		G_IHL_Pane pane=(G_IHL_Pane) frame.GetGraphPane("IHL");
		G_Graph graph=pane._gGraphs.get(0);
		waitBeats(frame.GetCurrentModel(), 1);
		// Pausing after one beat keeps the curves unchanged between the paints compared below.
		click("runButton");
		Thread.sleep(300);
		mouse(graph, MouseEvent.MOUSE_MOVED, 60, 60);
		// Moving the mouse alone draws no difference mark. Dragging from (60, 60) to (90, 40) must
		// draw one.
		assertEquals(0, count(paint(graph), G_Graph.CURSOR_MARK_COLOR));
		mouse(graph, MouseEvent.MOUSE_PRESSED, 60, 60);
		mouse(graph, MouseEvent.MOUSE_DRAGGED, 90, 40);
		assertTrue(count(paint(graph), G_Graph.CURSOR_MARK_COLOR)>20);
		mouse(graph, MouseEvent.MOUSE_RELEASED, 90, 40);
		mouse(graph, MouseEvent.MOUSE_EXITED, 90, 40);

		Color[] blue=graph.COLOR_BLUE._color;
		assertTrue(count(paint(graph), blue)>50);
		java.awt.Rectangle label=graph._curveDatas.get(0)._lablePos;
		// A click in the centre of the first curve's legend label hides that curve, and a second
		// click shows it again.
		mouse(graph, MouseEvent.MOUSE_CLICKED, label.x+label.width/2, label.y+label.height/2);
		assertEquals(0, count(paint(graph), blue));
		mouse(graph, MouseEvent.MOUSE_CLICKED, label.x+label.width/2, label.y+label.height/2);
		assertTrue(count(paint(graph), blue)>50);
	}
}
