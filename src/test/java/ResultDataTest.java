/*
 * Tests ResultData on its own, without starting the program. It checks that a saved current-data
 * file reads back equal, that clone copies values and drops links, and that clearStateInfo keeps
 * the work unit's fixed values. It also checks the derived table values from cpu, progress and
 * position strings, and that a linked table row controls visibility. readStub copies the stub sah
 * client and parses it with FileAnalyzer into one new ResultData.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Vector;
import org.junit.Test;

/**
 * The rules of one work unit's data that the table, the sky map and the saved files rest on.
 */
public class ResultDataTest extends ProgramFixture {

    /**
     * Parses the copied client into the single ResultData placed in the vector, then records the
     * directory on it.
     */
    ResultData readStub() throws Exception {
        String dir = client("sah");
        ResultData rd = new ResultData();
        Vector vt = new Vector();
        vt.addElement(rd);
        FileAnalyzer.readCurrentData(vt, dir);
        rd.setDirName(dir);
        return rd;
    }

    @Test
    public void savedCurrentDataReadsBackEqualAndTheLogLeavesTheDirectoryOut() throws Exception {
        ResultData rd = readStub();
        // A fixed start time goes into both the written string and the one read back.
        rd.setStartedTime(new Date(1000000000000L));
        DirData dd = new DirData("Seti0", rd.getDirName());
        dd.setProg(rd);
        Vector dirs = new Vector();
        dirs.addElement(dd);
        FileAnalyzer.fileOutCurrentData(dirs);
        Vector back = new Vector();
        FileAnalyzer.readSavedCurrentData(back);
        assertEquals(1, back.size());
        // Output with true includes DataDirName, which lets the reread entry recover its
        // directory. Output with false, as in the log, leaves it out.
        assertEquals(rd.getFileOutStr(true), ((ResultData) back.elementAt(0)).getFileOutStr(true));
        assertEquals(rd.getDirName(), ((ResultData) back.elementAt(0)).getDirName());
        assertTrue(rd.getFileOutStr(true).contains("bg_pot 9=0.66"));
        assertFalse(rd.getFileOutStr(false).contains("DataDirName"));
    }

    @Test
    public void cloneCopiesValuesNotLinksAndClearStateKeepsTheWorkUnit() throws Exception {
        ResultData rd = readStub();
        rd.setSelected(true);
        // Building the MxData links it to rd, and clone drops that link and the selection.
        new MxData(1, "1", rd);
        ResultData copy = (ResultData) rd.clone();
        assertEquals(rd.getFileOutStr(true), copy.getFileOutStr(true));
        assertFalse(copy.getSelected());
        assertNull(copy.md);
        // Changing the copy's first bg_pot value leaves the original at 0.61.
        copy.setBgpot(0, 9.0);
        assertEquals(0.61, ((Double) rd.getBgpot().elementAt(0)).doubleValue(), 0);

        // clearStateInfo drops Peak Power and bg_pot but keeps the name, the position and the base
        // frequency. The original keeps its progress.
        copy.clearStateInfo();
        assertEquals("sample_wu_sah_0117", copy.getName());
        assertEquals(17.2318, copy.getMxVal("From(RA)").getVal(), 0);
        assertEquals("1420019531.25", copy.getMxVal("Base Freq").getStr());
        assertNull(copy.getMxVal("Peak Power").getStr());
        assertEquals(0, copy.getBgpot().size());
        assertEquals(0.4567, rd.getProgValue(), 0);
    }

    @Test
    public void tableValuesProgressAndTimes() throws Exception {
        ResultData rd = new ResultData();
        assertNull(rd.getMxVal("Progress").getStr());
        assertEquals(0, rd.getMxVal("Gaussian Fit").getVal(), 0);
        assertTrue(rd.getPoint().isNull());
        assertNull(rd.getRemainCpuString());
        // 3725 s is 1:02:05. At 25%, the whole run takes 3725 / 0.25 = 14900 s, leaving 11175 s,
        // or 3:06:15.
        rd.setCpu("3725");
        rd.setProg("0.25");
        assertEquals("25.00%", rd.getMxVal("Progress").getStr());
        assertEquals(25, rd.getMxVal("Progress").getVal(), 1e-9);
        assertEquals("1:02:05", rd.getMxVal("CPU Time(h:m:s)").getStr());
        assertEquals("3:06:15", rd.getRemainCpuString());
        // At full progress nothing remains, so the remaining string is null.
        rd.setProg("1.0");
        assertTrue(rd.getFinishedFlag());
        assertNull(rd.getRemainCpuString());
        // The "-0" degrees carries the sign for the whole angle: -0°30'0" becomes -0.5, and
        // getPoint holds it in radians.
        rd.setPosData(new String[] {"6", "30", "0", "-0", "30", "0"});
        assertEquals(6.5, rd.getMxVal("From(RA)").getVal(), 1e-9);
        assertEquals(-0.5, rd.getMxVal("From(DEC)").getVal(), 1e-9);
        assertEquals(-0.5 * Math.PI / 180, rd.getPoint().getDe(), 1e-12);
    }

    @Test
    public void visibilityFollowsTheTableRowWhileTheTableIsOpen() {
        ResultData rd = new ResultData();
        // While the row is linked, hiding it hides the result. clearLinkToRd makes the result
        // visible again.
        MxData md = new MxData(1, "1", rd);
        md.setVisible(false);
        assertFalse(rd.getVisible());
        md.clearLinkToRd();
        assertTrue(rd.getVisible());
    }
}
