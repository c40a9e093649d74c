/*
 * Exercises the sky map's geometry and drawing: TDPoint and SkyPainter projections, line clipping
 * in MyClipper, constellation lines and point nodes drawn into images, ring and particle updates
 * in PointData, and click selection in a started program. Several tests build a canvas through
 * stillCanvas and judge drawing by counting pixels of a colour with pixels. The click test instead
 * writes a data file, starts the program through the fixture and sends mouse events at canvas
 * positions mapped by the same painter, so selection and projection must agree.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;
import org.junit.Test;

/**
 * The sky map's rules: projections, the RA seam, the node styles and selection by a click.
 */
public class SkyTest extends ProgramFixture {

    /**
     * Builds a canvas with no owner in the given paint mode, sets the painter's vertical angle to
     * 90 and runs checkMovement four times, so every test starts from the same painter state.
     */
    static SkyCanvas stillCanvas(int mode) {
        SkyCanvas canvas = new SkyCanvas(null);
        canvas.setPaintMode(mode);
        canvas.sptr.setVangle(90);
        for (int i = 0; i < 4; i++) {
            canvas.sptr.checkMovement();
        }
        return canvas;
    }

    static int pixels(BufferedImage img, int rgb) {
        int count = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                // The mask drops alpha so colours compare as plain RGB; a negative rgb counts
                // every non-black pixel, e.g. pixels(img, -1).
                int c = img.getRGB(x, y) & 0xffffff;
                if (rgb < 0 ? c != 0 : c == rgb) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void projectionsCentreTheViewAndTheMapWrapsRa() {
        // A point 45 degrees from the view centre lands about 100 out with getConv but about 71
        // (100 times sin 45) with getPtConv, and the point directly opposite gives null.
        TDPoint off = new TDPoint(Math.PI / 4, 0.0);
        Point p = off.getConv(0.0, 0.0, 100);
        assertEquals(0, p.y);
        assertTrue(Math.abs(p.x - 100) <= 1);
        assertTrue(Math.abs(off.getPtConv(0.0, 0.0, 100).x - 71) <= 1);
        assertNull(new TDPoint(Math.PI, 0.0).getConv(0.0, 0.0, 100));

        // The map runs RA 12h..0h..12h from left to right; RA above 12h wraps to the right half.
        SkyPainter sp = stillCanvas(0).sptr;
        Point centre = sp.mapToCanvasWithClip(new DPos(new TDPoint(0.0, 0.0)));
        assertEquals(new Point(483, 241), centre);
        Point east = sp.mapToCanvasWithClip(new DPos(new TDPoint(Math.PI / 2, 0.0)));
        Point west = sp.mapToCanvasWithClip(new DPos(new TDPoint(Math.PI * 1.5, Math.PI / 4)));
        // The scale is about 241 pixels per 90 degrees: RA 6h sits 241 left of the centre (483,
        // 241), while RA 18h wraps 241 to the right and its 45 degree dec lifts it about 120.
        assertTrue(Math.abs(centre.x - east.x - 241) <= 1 && east.y == 241);
        assertTrue(Math.abs(west.x - centre.x - 241) <= 1 && Math.abs(241 - west.y - 120) <= 1);
    }

    @Test
    public void aLineAcrossTheSeamIsNotDrawnInTheHorizontalView() {
        SkyCanvas canvas = stillCanvas(2);
        canvas.setCstNameMode(2);
        CstData across = new CstData("A", "Across", 12.0, 0.0, 0);
        // 11h to 13h in radians straddles the 12h seam, so no blue pixel may appear until the 1h
        // to 2h line is added.
        across.addLine(new TLine(11 * Math.PI / 12, 0.1, 13 * Math.PI / 12, 0.1));
        CstData beside = new CstData("B", "Beside", 1.0, 0.0, 0);
        beside.addLine(new TLine(1 * Math.PI / 12, 0.1, 2 * Math.PI / 12, 0.1));
        Vector vt = new Vector();
        vt.addElement(across);
        BufferedImage img = new BufferedImage(964, 482, BufferedImage.TYPE_INT_RGB);
        canvas.sptr.paintCst(img.getGraphics(), vt);
        assertEquals(0, pixels(img, 0x0000ff));
        vt.addElement(beside);
        canvas.sptr.paintCst(img.getGraphics(), vt);
        assertTrue(pixels(img, 0x0000ff) > 50);
    }

    @Test
    public void aLineIsClippedToTheMapAndOneWhollyOutsideIsLeft() {
        MyClipper cp = new MyClipper();
        cp.setClipRange(new Dimension(10, 10));
        // The returned Rectangle carries the clipped endpoints as x, y, width, height: (5,0) to
        // (15,5) cut at x = 10 gives y = 2.5, stored as 3.
        assertEquals(new Rectangle(0, 5, 10, 5), cp.lineclip(new Point(-10, 5), new Point(20, 5)));
        assertEquals(new Rectangle(5, 0, 10, 3), cp.lineclip(new Point(5, 0), new Point(15, 5)));
        // A line wholly below the 10 by 10 range comes back unchanged.
        assertEquals(new Rectangle(-5, 20, 30, 25), cp.lineclip(new Point(-5, 20), new Point(30, 25)));
    }

    @Test
    public void everyNodeStyleDrawsAtItsPoint() {
        SkyCanvas canvas = stillCanvas(0);
        canvas.setABMode(0);
        ResultData rd = new ResultData();
        rd.setRa("0.0");
        rd.setDec("10.0");
        rd.setEndRa("0.5");
        rd.setEndDec("12.0");
        rd.setProg("0.5");
        canvas.addPoint(0, 0, rd, false);
        PointData pt = (PointData) canvas.pointVect.elementAt(0);
        // Each of the four point and area modes is drawn both in progress (prog 0.5) and finished
        // (prog 1.0), with the level reset to 5 before every paint.
        for (int finished = 0; finished < 2; finished++) {
            rd.setProg(finished == 0 ? "0.5" : "1.0");
            for (int mode = 0; mode < 4; mode++) {
                canvas.setPMode(mode);
                canvas.setAPMode(mode);
                pt.setLevel(5);
                BufferedImage img = new BufferedImage(964, 482, BufferedImage.TYPE_INT_RGB);
                Graphics g = img.getGraphics();
                canvas.paintPoints(g);
                // Dec 10 maps to about y = 241 - 27 = 214 at x = 483, inside this 60 by 60 window.
                BufferedImage near = img.getSubimage(451, 190, 60, 60);
                assertTrue("style " + mode + " finished " + finished, pixels(near, -1) > 3);
            }
        }
        assertEquals(2, areaSize(pt));
    }

    static int areaSize(PointData pt) {
        Vector vt = new Vector();
        pt.getAreaData(vt);
        return vt.size();
    }

    @Test
    public void ringsTurnAndParticlesAreDroppedWhenSpent() {
        ResultData rd = new ResultData();
        PointData pt = new PointData(0, 10, rd);
        pt.initRings();
        // The arcs are read before rotate and checked after it, so the test relies on rotate
        // changing these same Point objects.
        Point arc0 = (Point) ((SRing) pt.getRings().elementAt(0)).getInfoVect().elementAt(0);
        Point arc1 = (Point) ((SRing) pt.getRings().elementAt(1)).getInfoVect().elementAt(0);
        pt.rotate();
        assertEquals(2, arc0.x);
        assertEquals(357, arc1.x);

        pt.addParticle(new Point(100, 100), 5, 100, 27);
        pt.addLevel();
        assertEquals(5, pt.getPtVect().size());
        // After one addLevel the particle list holds five entries; thirty more empty it.
        for (int i = 0; i < 30; i++) {
            pt.addLevel();
        }
        assertEquals(0, pt.getPtVect().size());
    }

    @Test
    public void aClickTakesTheNearestUnselectedPointOrALoneOne() throws Exception {
        // p1 and p2 lie close together at RA 0 and 0.1, while p3 at RA 3 has no neighbour.
        write("ss_past_data.txt", "!\nname=p1\nstart_ra=0.0\nstart_dec=1.0\nprog=1.0\n"
                + "!\nname=p2\nstart_ra=0.1\nstart_dec=2.0\nprog=1.0\n"
                + "!\nname=p3\nstart_ra=3.0\nstart_dec=2.0\nprog=1.0\n");
        start();
        clickAt("p1");
        assertTrue(shown("p1").getSelected());
        clickAt("p1");
        // A second click on p1 moves the selection to the nearest unselected point, p2, and clears
        // p1.
        assertTrue(shown("p2").getSelected() && !shown("p1").getSelected());
        clickAt("p3");
        clickAt("p3");
        // With no other point nearby, clicking p3 twice keeps it selected.
        assertTrue(shown("p3").getSelected());
    }

    void clickAt(String name) {
        Point p = ss.canvas.sptr.mapToCanvasWithClip(new DPos(shown(name).getPoint()));
        // The click goes straight to the handler at the painter's own mapping of the point, with a
        // click count of 1.
        ss.canvas.SkyCanvas_MouseClicked(new MouseEvent(ss.canvas, MouseEvent.MOUSE_CLICKED, 0, 0,
                p.x, p.y, 1, false));
    }
}
