/*
 * Drives the whole program through SETISupport. It covers start-up from the settings files,
 * watched client directories in two layouts, logging of replaced work units, past-data CSV files,
 * the sky views, the data table, the Gaussian diagram, user info, cruise selection, idle slow-down
 * and the menu settings. Each test runs in a fresh working directory from ProgramFixture and
 * writes or copies the files it needs. It then calls the program's methods or feeds it built
 * mouse, item and adjustment events. The checks look at the shown results in showvect and at the
 * files written back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.Test;

/**
 * One test a job of the program, through SETISupport as main starts it.
 */
public class JobsTest extends ProgramFixture {

    @Test
    public void startReadsItsFilesStartsTheThreadsAndReopensTheWindows() throws Exception {
        // These settings name one watched directory and one past-data file coloured Green. They
        // also turn on the table and the diagram, so start reopens both windows alongside the sky.
        String sah = client("sah");
        write("ss_pref.txt", "acPref 10\nupdatePref 30\nskyPref 2\ndatatablePref 1\ngsdPref 1\n");
        write("ss_dir_data.txt", "Seti0 " + sah + "\n");
        write("ss_pdir.txt", "Seti0 Green " + CSV + "\n");
        write("ss_past_data.txt", "!\nname=own_log\nstart_ra=3.0\nstart_dec=10.0\nprog=1.0\n");
        start();
        assertEquals(2, ss.canvas.bpaintmode);
        // Five shown results: the three CSV rows, the sah client's current work unit and the one
        // entry in the own log.
        assertEquals(5, ss.showvect.size());
        assertEquals(5, ss.canvas.pointVect.size());
        assertEquals("Green", shown("sample_log_0001").getColorName());
        assertNotNull(shown("own_log"));
        // Of the three results checked, only sample_log_0002 is marked top.
        assertTrue(shown("sample_log_0002").getTop());
        assertFalse(shown("sample_wu_sah_0117").getTop() || shown("own_log").getTop());
        assertTrue(ss.canvas.starVect.size() > 800);
        assertEquals(89, ss.canvas.cstVect.size());
        assertTrue(ss.canvas.relaxer.isAlive() && ss.saveThread.isAlive());
        assertTrue(ss.sleepThread.isAlive() && ss.cruiseThread.isAlive());
        // updatePref counts minutes: 30 * 60 * 1000 = 1,800,000 ms.
        assertEquals(30 * 60 * 1000, ss.saveThread.sleeptime);
        assertNotNull(ss.mx);
        assertEquals(5, ss.mx.maincanvas.datavect.size());
        assertNotNull(ss.gd);
        assertEquals(5, ss.gd.maincanvas.datavect.size());
    }

    @Test
    public void watchedDirectoriesOfBothLayoutsAreReadSavedAndListed() throws Exception {
        String sah = client("sah");
        String txt = client("txt");
        start();
        assertTrue(ss.addDirectory(sah));
        assertTrue(ss.addDirectory(txt));
        // Adding a directory that is already watched returns false and leaves a message naming it
        // on the sky canvas.
        assertFalse(ss.addDirectory(sah));
        assertTrue(ss.canvas.msgString.contains("already"));
        ResultData a = shown("sample_wu_sah_0117");
        assertEquals(0.4567, a.getProgValue(), 1e-9);
        assertEquals("3:25:45", a.getCpuString());
        assertEquals(2.87, a.getBgChisq(), 1e-9);
        assertEquals(10, a.getBgpot().size());
        assertEquals("(Fri Mar  1 06:45:00 2002)", a.getMxVal("Recorded (GMT)").getStr());
        ResultData b = shown("sample_wu_txt_0342");
        // The txt layout gives RA in hours, and 5.5921 h times PI/12 is the radian value held in
        // the point.
        assertEquals(5.5921 * Math.PI / 12, b.getPoint().getRa(), 1e-9);
        assertEquals(8, b.getBgpot().size());
        assertTrue(read("ss_current_data.txt").contains("DataDirName=" + txt));
        // Directories are saved as "SetiN path" lines, numbered in the order they were added.
        assertEquals("Seti0 " + sah + "\nSeti1 " + txt + "\n", read("ss_dir_data.txt"));

        // updateData(true) picks up the rewritten state file, with no restart needed, and the
        // progress becomes 0.9.
        write(txt + "state.txt", "cpu=40000\nprog=0.9\n");
        ss.updateData(true);
        assertEquals(0.9, shown("sample_wu_txt_0342").getProgValue(), 1e-9);

        // Removing index 0 drops that directory's result and rewrites the list. The remaining
        // directory keeps its name Seti1.
        ss.removeDirectory(0);
        assertNull(shown("sample_wu_sah_0117"));
        assertEquals("Seti1 " + txt + "\n", read("ss_dir_data.txt"));
    }

    @Test
    public void aReplacedWorkUnitIsLoggedUnlessLoggingIsOff() throws Exception {
        String sah = client("sah");
        start();
        ss.addDirectory(sah);
        String work = read(sah + "work_unit.sah");
        // Renaming the work unit in its file makes the next update see a different work unit in
        // the same directory.
        write(sah + "work_unit.sah", work.replace("sample_wu_sah_0117", "next_wu_1"));
        ss.updateData(false);
        // The old unit is added to the past-data log as a "!" block with no directory line. It
        // stays shown with its last progress, beside the new unit.
        String log = read("ss_past_data.txt");
        assertTrue(log.startsWith("!\nname=sample_wu_sah_0117\n"));
        assertFalse(log.contains("DataDirName"));
        assertEquals(0.4567, shown("sample_wu_sah_0117").getProgValue(), 1e-9);
        assertNotNull(shown("next_wu_1"));
        assertTrue(ss.canvas.msgcount > 0);

        // With the log-data item unchecked, replacing next_wu_1 writes nothing, so it never
        // reaches the log.
        click(ss.miLogData, false);
        write(sah + "work_unit.sah", work.replace("sample_wu_sah_0117", "next_wu_2"));
        ss.updateData(false);
        assertFalse(read("ss_past_data.txt").contains("next_wu_1"));
    }

    @Test
    public void pastDataFilesAreShownRecolouredHiddenAndRemoved() throws Exception {
        start();
        assertTrue(ss.addPastDataFile(CSV));
        assertFalse(ss.addPastDataFile(CSV));
        ResultData rd = shown("sample_log_0002");
        // A past-data file added without a colour is shown in LightBlue.
        assertEquals("LightBlue", rd.getColorName());
        // The log's dates are in tzPref, JST unless set: 19:40:05 JST is 10:40:05 GMT.
        assertTrue(rd.getFileOutStr(false).contains("started_time=14/02/2002:10:40:05"));
        assertEquals(1.455, rd.getMxVal("Gaussian Score").getVal(), 1e-9);

        // The selection still holds on the result found by name after updateData(true).
        ss.selectData(rd);
        ss.updateData(true);
        assertTrue(shown("sample_log_0002").getSelected());

        // Recolouring also rewrites ss_pdir.txt with the new colour name.
        ss.setPastDataColor(0, "Red");
        assertEquals("Red", shown("sample_log_0002").getColorName());
        assertEquals("Seti0 Red " + CSV + "\n", read("ss_pdir.txt"));

        // Show-menu choice 1 leaves past-data results out of showvect, and choice 0 brings them
        // back.
        ss.setChoice(ss.showMenu, 1);
        assertNull(shown("sample_log_0002"));
        ss.setChoice(ss.showMenu, 0);
        assertNotNull(shown("sample_log_0002"));

        ss.removePastDataFile(0);
        assertNull(shown("sample_log_0002"));
        assertEquals("", read("ss_pdir.txt"));
    }

    @Test
    public void everyViewDrawsAndAClickSelectsThePoint() throws Exception {
        String txt = client("txt");
        start();
        ss.addDirectory(txt);
        ss.setVisible(true);
        // The least number of painted pixels expected from each sky view over six frames. View 0
        // needs only 1, the others 2000.
        int[] least = {1, 2000, 2000, 2000};
        for (int mode = 0; mode < 4; mode++) {
            ss.setChoice(ss.skyMenu, mode);
            assertTrue("view " + mode, SkyTest.pixels(paintSky(6), -1) >= least[mode]);
        }
        ss.setChoice(ss.skyMenu, 0);
        paintSky(1);
        // The click lands 3 px right of and 2 px above the first point's mapped position, and it
        // still selects that point.
        PointData pt = (PointData) ss.canvas.pointVect.elementAt(0);
        Point p = ss.canvas.sptr.mapToCanvasWithClip(pt.getPoint());
        ss.canvas.SkyCanvas_MouseClicked(new MouseEvent(ss.canvas, MouseEvent.MOUSE_CLICKED, 0, 0,
                p.x + 3, p.y - 2, 1, false));
        assertTrue(shown("sample_wu_txt_0342").getSelected());
    }

    /**
     * Paints the sky canvas through update, on the event thread, frames times over one 964 x 482
     * image, and returns that image.
     */
    BufferedImage paintSky(int frames) throws Exception {
        final BufferedImage img = new BufferedImage(964, 482, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < frames; i++) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    ss.canvas.update(img.getGraphics());
                }
            });
        }
        return img;
    }

    @Test
    public void tableConditionsHideRowsEverywhereAndRowsSelectAndExport() throws Exception {
        String txt = client("txt");
        start();
        ss.addDirectory(txt);
        ss.addPastDataFile(CSV);
        ss.openDataTable();
        MtxCanvas mc = ss.mx.maincanvas;
        // Element 11 of the title list is the Gaussian Score column. Data > 1.0 on it hides
        // sample_log_0001 and keeps sample_log_0002.
        mc.selectedTd = (TitleData) mc.titlevect.elementAt(11);
        assertEquals("Gaussian Score", mc.selectedTd.getTitle());
        ss.mx.setCondition(GLBX.GT, "1.0", true);
        paint(mc);
        assertFalse(shown("sample_log_0001").getVisible());
        assertTrue(shown("sample_log_0002").getVisible());

        // A press at x 5 and y two line heights plus 2 falls in a data row, and the program's
        // selection becomes sample_log_0002.
        mc.MtxCanvas_MouseClicked(new MouseEvent(mc, MouseEvent.MOUSE_PRESSED, 0, 0, 5,
                mc.lineHeight * 2 + 2, 1, false));
        assertEquals("sample_log_0002", ss.getSelectedData().getName());

        // An AWT Scrollbar's setValue fires no listener, so the adjustment event is dispatched by
        // hand to move dindex to 1.
        ss.mx.vbar.setValue(1);
        ss.mx.vbar.dispatchEvent(new AdjustmentEvent(ss.mx.vbar,
                AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 1));
        assertEquals(1, mc.dindex);

        String out = tmp.getRoot().getPath() + "/out.csv";
        // Mode 0 writes a header line and one line per shown row, three lines here. The second
        // data row begins with No 2 and S/N 3.
        mc.exportCSVFile(out, 0);
        String[] lines = read(out).split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[2].startsWith("2,3,sample_log_0002,100.00%,8:38:22,"));
    }

    @Test
    public void diagramClickSelectsAndItsSettingsAreKept() throws Exception {
        start();
        ss.addPastDataFile(CSV);
        ss.openGDiagram();
        paint(ss.gd.maincanvas);
        // Element 2 of the diagram's data is sample_log_0003. A press 1 px right of its plotted
        // point selects it.
        PlotData pd = (PlotData) ss.gd.maincanvas.datavect.elementAt(2);
        Point p = pd.getPt();
        ss.gd.maincanvas.GDCanvas_MouseClicked(new MouseEvent(ss.gd.maincanvas,
                MouseEvent.MOUSE_PRESSED, 0, 0, p.x + 1, p.y, 1, false));
        assertTrue(shown("sample_log_0003").getSelected());

        // Unchecking the centre-line item clears centerflag and writes clPref=0 to ss_gd_pref.txt
        // at once.
        click(ss.gd.miCenterLine, false);
        assertFalse(ss.gd.maincanvas.centerflag);
        assertTrue(read("ss_gd_pref.txt").contains("clPref=0"));
        // Closing the diagram clears the program's reference to it. Reopening restores the
        // unchecked centre line and the bounds set before closing.
        ss.gd.setBounds(30, 40, 300, 250);
        ss.gd.GDViewer_WindowClosing(null);
        assertNull(ss.gd);
        ss.openGDiagram();
        assertFalse(ss.gd.miCenterLine.getState() || ss.gd.maincanvas.centerflag);
        assertEquals(new Rectangle(30, 40, 300, 250), ss.gd.getBounds());
    }

    @Test
    public void userInfoListsEachWatchedDirectory() throws Exception {
        String sah = client("sah");
        String txt = client("txt");
        start();
        ss.addDirectory(sah);
        ss.addDirectory(txt);
        String info = ss.getUserInfo();
        assertTrue(info.startsWith("Seti0 (" + sah + ")\nName: Sample User\n"));
        // 1082:02:00 is about 1082.03 h, and 1082.03 / 8766 h a year is about 0.12 years.
        assertTrue(info.contains("Total CPU time: 1082:02:00 (0.12 years )\n"));
        assertTrue(info.contains("Average CPU time per work unit: 7:18:39\n"));
        assertTrue(info.contains("Seti1 (" + txt + ")\nName: Another User\n"));
    }

    @Test
    public void cruiseMovesTheSelectionToTheNextShownResult() throws Exception {
        String txt = client("txt");
        start();
        ss.addDirectory(txt);
        ss.addPastDataFile(CSV);
        // cruiseNextData(0) steps through the shown results in order and wraps from
        // sample_log_0003, the last, back to the first.
        ss.cruiseNextData(0);
        assertEquals("sample_wu_txt_0342", ss.getSelectedData().getName());
        ss.cruiseNextData(0);
        assertEquals("sample_log_0001", ss.getSelectedData().getName());
        ss.selectData(shown("sample_log_0003"));
        ss.cruiseNextData(0);
        assertEquals("sample_wu_txt_0342", ss.getSelectedData().getName());
        // Here cruiseNextData(1) leaves the selection where it is.
        ss.cruiseNextData(1);
        assertEquals("sample_wu_txt_0342", ss.getSelectedData().getName());

        // Cruise choice 1 starts the cruise thread with a 10,000 ms sleep, and choice 0 stops it
        // and sets the field to null.
        ss.setChoice(ss.cruiseMenu, 1);
        assertEquals(10000, ss.cruiseThread.sleeptime);
        assertTrue(ss.cruiseThread.isAlive());
        ss.setChoice(ss.cruiseMenu, 0);
        assertNull(ss.cruiseThread);
    }

    @Test
    public void idleSlowsTheAnimationAndAClickBringsItBack() throws Exception {
        start();
        ss.openGDiagram();
        // slowerAm slows both canvases to 1000. A click on the sky brings the sky back to 100 and
        // the diagram to 200, and sets the sleep thread's time to 24.
        ss.slowerAm();
        assertEquals(1000, ss.canvas.animetime);
        assertEquals(1000, ss.gd.maincanvas.animetime);
        ss.canvas.SkyCanvas_MouseClicked(new MouseEvent(ss.canvas, MouseEvent.MOUSE_CLICKED, 0, 0,
                5, 5, 1, false));
        assertEquals(100, ss.canvas.animetime);
        assertEquals(200, ss.gd.maincanvas.animetime);
        assertEquals(24, ss.sleepThread.sleeptime);
        // Deactivating the main window sets the sleep thread's time to 1.
        ss.SETISupport_WindowDeactivated(null);
        assertEquals(1, ss.sleepThread.sleeptime);

        // With animation choice 1, slowerAm leaves the sky animation at 100.
        ss.setChoice(ss.animeMenu, 1);
        ss.slowerAm();
        assertEquals(100, ss.canvas.animetime);
    }

    @Test
    public void menuSettingsAreWrittenAtOnceAndAppliedAtTheNextStart() throws Exception {
        start();
        // Each click writes ss_pref.txt at once, here with grid off and node painting set to Ring.
        click(ss.miGrid, false);
        click((CheckboxMenuItem) ss.nodeMenu.getItem(2), true);
        String prefs = read("ss_pref.txt");
        assertTrue(prefs.contains("gridPref 0\n") && prefs.contains("paintPref Ring\n"));
        // The node menu acts as a single choice: checking item 2 unchecks item 0.
        assertFalse(((CheckboxMenuItem) ss.nodeMenu.getItem(0)).getState());
        ss.setBounds(10, 20, 700, 400);
        ss.openDataTable();
        // saveState records the window bounds and that the table is open, which the second start
        // reads back.
        ss.saveState();

        // The second start reads the same folder, so the grid stays off and cpaintmode follows
        // node item 2.
        start();
        assertFalse(ss.miGrid.getState() || ss.canvas.sptr.gridFlag);
        assertEquals(2, ss.canvas.cpaintmode);
        assertTrue(((CheckboxMenuItem) ss.nodeMenu.getItem(2)).getState());
        assertEquals(new Rectangle(10, 20, 700, 400), ss.getBounds());
        assertNotNull(ss.mx);
    }
}
