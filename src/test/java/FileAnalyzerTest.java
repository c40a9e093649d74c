/*
 * Runs FileAnalyzer against files written into the fixture's temporary folder: the client's
 * current work unit and state files, past results in two layouts, the three settings files written
 * and read back, and the user summary string. Each test builds its own files, so no test depends
 * on another's output.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;
import org.junit.Test;

/**
 * The rules of reading the client's files, the past data files and the settings files.
 */
public class FileAnalyzerTest extends ProgramFixture {

    /**
     * Each call makes a fresh subfolder and returns it with a trailing separator, so file names
     * can be appended directly.
     */
    String folder(String name) throws Exception {
        return tmp.newFolder(name).getPath() + File.separator;
    }

    /**
     * readCurrentData fills the records held in a Vector, so one record is wrapped and the same
     * object is returned for reuse.
     */
    static ResultData readCurrent(ResultData rd, String dir) {
        Vector vt = new Vector();
        vt.addElement(rd);
        FileAnalyzer.readCurrentData(vt, dir);
        return rd;
    }

    @Test
    public void theSahFilesAreReadOnlyBesideVersionSah() throws Exception {
        String dir = folder("both");
        // With version.sah present, work_unit.sah is read and both .txt files are ignored: the
        // name is from_sah, progress stays 0 and checkStateFile reports false.
        write(dir + "version.sah", "major_version=3\n");
        write(dir + "work_unit.sah", "name=from_sah\n");
        write(dir + "work_unit.txt", "name=from_txt\n");
        write(dir + "state.txt", "prog=0.5\n");
        ResultData rd = readCurrent(new ResultData(), dir);
        assertEquals("from_sah", rd.getName());
        assertEquals(0, rd.getProgValue(), 0);
        assertFalse(FileAnalyzer.checkStateFile(dir));

        // Removing version.sah switches reading to the .txt files, so prog=0.5 is picked up.
        new File(dir + "version.sah").delete();
        rd = readCurrent(new ResultData(), dir);
        assertEquals("from_txt", rd.getName());
        assertEquals(0.5, rd.getProgValue(), 0);
        assertTrue(FileAnalyzer.checkStateFile(dir));
    }

    @Test
    public void timeRecordedKeepsItsBracketsAndBgPotTakesItsIndex() throws Exception {
        String dir = folder("wu");
        // The bracketed text is kept as the shown string, and 977771700000 is the milliseconds
        // since 1970 of that moment read as GMT.
        write(dir + "work_unit.txt", "name=w\ntime_recorded=2451899.3 (Mon Dec 25 19:15:00 2000)\n");
        // "bg_pot 3" sets index 3 and plain "bg_pot" index 0; "x" is not a number, so index 1 gets
        // 0.0; index 2 is never given and stays null, giving a size of 4.
        write(dir + "state.txt", "prog=0.3\nbg_pot 3=0.5\nbg_pot=0.7\nbg_pot 1=x\n");
        ResultData rd = readCurrent(new ResultData(), dir);
        StrDbl rec = rd.getMxVal("Recorded (GMT)");
        assertEquals("(Mon Dec 25 19:15:00 2000)", rec.getStr());
        assertEquals(977771700000.0, rec.getVal(), 0);
        Vector pot = rd.getBgpot();
        assertEquals(4, pot.size());
        assertEquals(0.7, ((Double) pot.elementAt(0)).doubleValue(), 0);
        assertEquals(0.0, ((Double) pot.elementAt(1)).doubleValue(), 0);
        assertNull(pot.elementAt(2));
        assertEquals(0.5, ((Double) pot.elementAt(3)).doubleValue(), 0);

        // Reading again into the same record without brackets gives "ND", and an empty state file
        // resets progress to 0 and empties the bg_pot list.
        write(dir + "work_unit.txt", "name=w\ntime_recorded=2451899.3\n");
        write(dir + "state.txt", "\n");
        readCurrent(rd, dir);
        assertEquals("ND", rd.getMxVal("Recorded (GMT)").getStr());
        assertEquals(0, rd.getProgValue(), 0);
        assertEquals(0, rd.getBgpot().size());
    }

    @Test
    public void aPastFileIsACsvLogOnlyWithADateHeader() throws Exception {
        String dir = folder("past");
        // Records are split on "!" lines, giving two here; a file with no "!" is read as a single
        // record.
        write(dir + "own.txt", "!\nname=a\nprog=1.0\n!\nname=b\n");
        Vector vt = new Vector();
        FileAnalyzer.readPastFile(dir + "own.txt", vt, "GMT");
        assertEquals(2, vt.size());
        assertEquals("b", ((ResultData) vt.elementAt(1)).getName());
        write(dir + "bare.txt", "name=c\nprog=1.0\n");
        vt = new Vector();
        FileAnalyzer.readPastFile(dir + "bare.txt", vt, "GMT");
        assertEquals("c", ((ResultData) vt.elementAt(0)).getName());

        // The quoted name with a comma and doubled quotes comes back as x, "y"; the empty bg_score
        // leaves an empty Gaussian Score; the date, read in GMT, is written day first.
        write(dir + "log.csv", "date,name,prog,bg_score\n"
                + "2002.01.02 03:04:05,\"x, \"\"y\"\"\",1.0,\n");
        vt = new Vector();
        FileAnalyzer.readPastFile(dir + "log.csv", vt, "GMT");
        assertEquals(1, vt.size());
        ResultData rd = (ResultData) vt.elementAt(0);
        assertEquals("x, \"y\"", rd.getName());
        assertTrue(rd.getFinishedFlag());
        assertEquals("", rd.getMxVal("Gaussian Score").getStr());
        assertTrue(rd.getFileOutStr(false).contains("started_time=02/01/2002:03:04:05"));

        // A CSV whose header lacks date yields no records.
        write(dir + "other.csv", "name,prog\nz,1.0\n");
        vt = new Vector();
        FileAnalyzer.readPastFile(dir + "other.csv", vt, "GMT");
        assertEquals(0, vt.size());
    }

    @Test
    public void theThreeSettingsFilesReadBackWhatWasWritten() throws Exception {
        // The first read gives an ac pref of 10.
        PrefValue pv = FileAnalyzer.readPrefs();
        assertEquals(10, pv.getAcPref());
        pv.setAutoVanglePref(1);
        pv.setPaintPref("Wave");
        pv.setStarBrPref(3.5);
        pv.setCurrentTimeZoneID("GMT");
        pv.setBound(new Rectangle(1, 2, 3, 4));
        FileAnalyzer.fileOutPrefs(pv);
        pv = FileAnalyzer.readPrefs();
        assertEquals(1, pv.getAutoVanglePref());
        assertEquals("Wave", pv.getPaintPref());
        assertEquals(3.5, pv.getStarBrPref(), 0);
        assertEquals("GMT", pv.getCurrentTimeZoneID());
        assertEquals(new Rectangle(1, 2, 3, 4), pv.getBound());

        MxPrefValue mv = FileAnalyzer.readMxPrefs();
        mv.setSortTitle("Peak Power");
        mv.setSortMode(1);
        // Titles are joined with a leading $ each, and a condition is saved as its title, $, then
        // the condition's string.
        mv.clearTitle();
        mv.addTitle("No");
        mv.addTitle("*Name");
        mv.addCutCond("Peak Power", new CutCond(GLBX.GE, "2.5", true));
        FileAnalyzer.fileOutMxPrefs(mv);
        mv = FileAnalyzer.readMxPrefs();
        assertEquals("Peak Power", mv.getSortTitle());
        assertEquals(1, mv.getSortMode());
        assertEquals("$No$*Name", mv.getTitleStr());
        assertEquals("Peak Power$Data >= 2.5 true", mv.getCondVect().elementAt(0));

        GDPrefValue gv = FileAnalyzer.readGDPrefs();
        // The first read gives a cl pref of 1; the ar pref, never set, still reads back 1 after
        // the write.
        assertEquals(1, gv.getClPref());
        gv.setClPref(0);
        gv.setSnowPref(1);
        FileAnalyzer.fileOutGDPrefs(gv);
        gv = FileAnalyzer.readGDPrefs();
        assertEquals(0, gv.getClPref());
        assertEquals(1, gv.getSnowPref());
        assertEquals(1, gv.getArPref());

        // A settings file that can't be written is reported, not thrown.
        new File(tmp.getRoot(), "ss_gd_pref.txt").delete();
        // A folder with the settings file's name makes the write fail.
        tmp.newFolder("ss_gd_pref.txt");
        FileAnalyzer.fileOutGDPrefs(gv);
    }

    @Test
    public void userStringShowsTheAverageOnlyWithBothTotals() throws Exception {
        String dir = folder("user");
        // With no user_info.txt the string is empty.
        assertEquals("", FileAnalyzer.getUserString(dir));
        // 7200 seconds over 4 results gives 1800 seconds each, shown as 0:30:00.
        write(dir + "user_info.txt", "name=u\nnresults=4\ntotal_cpu=7200\n");
        assertEquals("Name: u\nResults received: 4\nTotal CPU time: 2:00:00\n"
                + "Average CPU time per work unit: 0:30:00\n", FileAnalyzer.getUserString(dir));
        // Without nresults there is no results line and no average; 6307200 seconds is 1752 hours,
        // also shown as a fifth of a year to two places.
        write(dir + "user_info.txt", "name=u\ntotal_cpu=6307200\n");
        assertEquals("Name: u\nTotal CPU time: 1752:00:00 (0.20 years )\n",
                FileAnalyzer.getUserString(dir));
    }
}
