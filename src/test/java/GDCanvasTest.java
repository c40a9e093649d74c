/*
 * Checks that clicks on the Gaussian diagram's arrows, near its top edge and its right edge, step
 * the vertical maximum vmax and the horizontal maximum hmax up or down. Narrowing ends at 10 on
 * both axes, even when it starts from a value between the steps seen. After widening, a repaint
 * draws the power axis labels.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import javax.swing.DebugGraphics;
import org.junit.Test;

/**
 * The Gaussian diagram's arrows: each widens or narrows an axis, never below its lower bound, and
 * the axis labels follow.
 */
public class GDCanvasTest extends ProgramFixture {

    GDCanvas gc;

    /**
     * Paints before every click so the canvas has laid itself out at its present size and axes
     * before the click is handled.
     */
    void clickAt(int x, int y) throws Exception {
        paint(gc);
        gc.GDCanvas_MouseClicked(new MouseEvent(gc, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
    }

    @Test
    public void arrowsWidenTheAxesAndStopAtTheirLowerBounds() throws Exception {
        // Two logged results, one with low power and a high chi-square and one the reverse, give
        // the diagram points to plot.
        write("ss_past_data.txt", "!\nname=high\nprog=1.0\nbg_power=3.0\nbg_chisq=25\n"
                + "!\nname=strong\nprog=1.0\nbg_power=50\nbg_chisq=2\n");
        start();
        ss.openGDiagram();
        gc = ss.gd.maincanvas;
        paint(gc);
        Dimension d = gc.getSize();
        clickAt(d.width / 2, 7);
        assertEquals(30, gc.vmax, 0);
        clickAt(d.width / 2, 16);
        clickAt(d.width / 2, 16);
        assertEquals(10, gc.vmax, 0);
        // 15 is not one of the steps seen so far, yet narrowing from it still lands on the lower
        // bound of 10.
        gc.vmax = 15;
        clickAt(d.width / 2, 16);
        assertEquals(10, gc.vmax, 0);

        clickAt(d.width - 3, d.height / 2);
        assertEquals(100, gc.hmax, 0);
        // The Power axis is labelled at its middle and right end: 10^0.5 and 10^2.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // DebugGraphics with LOG_OPTION writes each drawString call to the log stream, so the
        // painted labels can be searched as text.
        DebugGraphics.setLogStream(new PrintStream(log));
        DebugGraphics labels = new DebugGraphics(gc.offgraphics);
        labels.setDebugOptions(DebugGraphics.LOG_OPTION);
        gc.offgraphics = labels;
        paint(gc);
        assertTrue(log.toString().contains("\"3.2\" at"));
        assertTrue(log.toString().contains("\"100.0\" at"));
        clickAt(d.width - 16, d.height / 2);
        assertEquals(10, gc.hmax, 0);
        gc.hmax = 50;
        clickAt(d.width - 16, d.height / 2);
        assertEquals(10, gc.hmax, 0);
    }
}
