package CFL;

import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * The rules the jobs rest on: the ECG table, the beat period, the P-V loop area, the model tags,
 * the curve sampling, the graph scaling and XYLayout.
 */
public class RulesTest {

	// For a 1 s period the segments are PP 0.09 s, PQ 0.07 s, then QRS 0.07 s over a table 11.4 long.
	static double qrsTime(double tableX) {
		return 0.16+tableX/11.4*0.07;
	}

	@Test
	public void ecgInterpolatesBetweenTablePointsAndRepeatsEachPeriod() {
		EHeartStimulation ecg=new EHeartStimulation();
		ecg.SetPeriod(1.0);
		// halfway between QRS points (3.0, 2.82) and (5.7, 6.60)
		assertEquals((2.82+6.60)/2, ecg.GetECG(qrsTime(4.35)), 1e-9);
		// a quarter of the way from (5.7, 6.60) to (7.2, 2.72)
		assertEquals(6.60+(2.72-6.60)/4, ecg.GetECG(qrsTime(5.7+1.5/4)), 1e-9);
		// first and last interval of the table
		assertEquals(-0.45, ecg.GetECG(qrsTime(0.25)), 1e-9);
		assertEquals(-0.30, ecg.GetECG(qrsTime(10.75)), 1e-9);
		assertEquals(ecg.GetECG(qrsTime(4.35)), ecg.GetECG(qrsTime(4.35)+3.0), 1e-9);
		assertEquals(ecg.GetECG(qrsTime(4.35)), ecg.GetECG(qrsTime(4.35)-1.0), 1e-9);
	}

	@Test
	public void beatPeriodIsRoundedToWholeStepsAndEndsTheCycle() {
		C_IHL_Model m=new C_IHL_Model(null, new G_IHL_Pane(null));
		m.Val_Init();
		assertEquals(0.857, m.Period, 1e-12);
		m.iv_set[C_IHL_Model.HR]=160;
		m.Run();
		m.Comp();
		// Val_Init starts the cycle timer at a full period, so the first step ends a beat.
		m.Comp();
		assertTrue(m.IsNewBeat);
		int steps=0;
		do { m.Comp(); steps++; } while (!m.IsNewBeat);
		assertEquals(0.375, m.Period, 1e-12);
		assertEquals(375, steps);
		assertEquals(0, m.TimeTics);
	}

	static double loopArea(C_IHL_Model m, double[][] points) {
		C_AreaT a=new C_AreaT();
		for (int t=0; t<points.length; t++) m.compute_area(false, a, t, points[t][0], points[t][1]);
		m.compute_area(true, a, points.length, 0, 0);
		return a.area;
	}

	@Test
	public void pvLoopAreaIsTheEnclosedAreaInEitherDirection() {
		C_IHL_Model m=new C_IHL_Model(null, new G_IHL_Pane(null));
		assertEquals(500, loopArea(m, new double[][] {{50, 0}, {100, 0}, {100, 10}, {50, 10}}), 1e-9);
		assertEquals(500, loopArea(m, new double[][] {{50, 10}, {100, 10}, {100, 0}, {75, 0}, {50, 0}}), 1e-9);
		assertEquals(0, loopArea(m, new double[][] {{50, 0}, {100, 0}}), 0);
	}

	@Test
	public void modelTagsMatchByContent() {
		C_Model m=new C_Model(null, null);
		assertTrue(m.Valid_Model(new String("CCL")));
		assertEquals(m.CCL, m.model_active);
		assertEquals("E1CCL.MEN", m.Menu_Name);
		assertFalse(m.Valid_Model("XYZ"));
		CVariableInfo[] infos={new CVariableInfo(0, 1, 2, 1, "a", "IAAA"), new CVariableInfo(0, 1, 2, 1, "b", "IBVX")};
		assertEquals(1, m.TagToIndex(infos, new String("IBVX")));
	}

	@Test
	public void paneSamplesCurvesFromTheStartOfANewModel() {
		G_IHL_Pane pane=new G_IHL_Pane(null);
		C_IHL_Model m=new C_IHL_Model(null, pane);
		m.Val_Init();
		pane.InitContainer(m);
		m.Time=3;
		pane.UpdateGraphicData();
		C_IHL_Model fresh=new C_IHL_Model(null, pane);
		fresh.Val_Init();
		pane.InitContainer(fresh);
		fresh.Time=0.01;
		pane.UpdateGraphicData();
		assertEquals(0.01, pane._curvePLV._pointsX[0], 1e-6);
	}

	@Test
	public void graphPlacesCurvesAndCursorFromItsMinimumAndShiftedOrigin() throws Exception {
		G_Graph graph=new G_Graph("t", "x", "s", "y", "mmHg", "y2", "mV", true);
		graph.setSize(200, 150);
		graph.SetScaling(10, 20, 0, 100, 0, 10, 2, 50, 5);
		graph.SetActiveY2(true);
		CurveData cd=new CurveData("c", 2);
		cd.AddPoint(15, 40);
		cd.AddPoint(15, 60);
		graph.AddCurveData(cd, graph.COLOR_BLUE);
		// With Y2 the plot starts at 65 and is 134 px wide, so x 15 of 10..20 lies at 65+67.
		java.awt.image.BufferedImage img=JobsTest.paint(graph);
		assertTrue(JobsTest.count(img.getSubimage(131, 70, 3, 10), graph.COLOR_BLUE._color)>5);
		// The last 30 px of the plot take the cursor too.
		JobsTest.mouse(graph, java.awt.event.MouseEvent.MOUSE_MOVED, 189, 80);
		assertTrue(JobsTest.count(JobsTest.paint(graph).getSubimage(187, 20, 4, 100), G_Graph.CURSOR_COLOR)>50);
	}

	@Test
	public void xyLayoutPlacesChildrenAndTakesPreferredSizeForZeroOrLess() {
		JPanel panel=new JPanel(new XYLayout());
		JLabel sized=new JLabel("abc"), free=new JLabel("abc");
		panel.add(sized, new XYConstraints(10, 20, 30, 40));
		panel.add(free, new XYConstraints(5, 6, 0, -1));
		panel.doLayout();
		assertEquals(new Rectangle(10, 20, 30, 40), sized.getBounds());
		Dimension pref=free.getPreferredSize();
		assertEquals(new Rectangle(5, 6, pref.width, pref.height), free.getBounds());
		free.setText("a longer text");
		panel.doLayout();
		assertEquals(free.getPreferredSize().width, free.getWidth());
		assertTrue(free.getWidth()>pref.width);
		assertEquals(new Dimension(Math.max(40, 5+free.getWidth()), 60), panel.getPreferredSize());
	}
}
