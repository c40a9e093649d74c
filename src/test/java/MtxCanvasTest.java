/*
 * Tests the data table on four rows: a bare logged result written to ss_past_data.txt plus the
 * three rows of the stub CSV. Each test opens the table with openTable and picks a column by title
 * with select. It then acts on the canvas or a condition dialog and reads the visible rows back
 * with shownRows, which paints first. Settings the table saves go to ss_mx_pref.txt. They are
 * checked in that file or by building a second MatrixViewer, which reads them in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import org.junit.Test;

/**
 * The data table's rules: sorting, conditions, the row limit, the columns and the export.
 */
public class MtxCanvasTest extends ProgramFixture {

    MtxCanvas mc;

    /**
     * The bare row has only a name and a progress, so its other columns have no value and export
     * as ND.
     */
    void openTable() throws Exception {
        write("ss_past_data.txt", "!\nname=bare\nprog=1.0\n");
        start();
        ss.addPastDataFile(CSV);
        ss.openDataTable();
        mc = ss.mx.maincanvas;
        // The shown table saves its layout when resized; the program changes it on this thread.
        flushEvents();
    }

    /**
     * If no title matches, selectedTd is left as it was. With duplicate titles, the last match
     * wins.
     */
    void select(String title) {
        for (int i = 0; i < mc.titlevect.size(); i++) {
            TitleData td = (TitleData) mc.titlevect.elementAt(i);
            if (td.getTitle().equals(title)) {
                mc.selectedTd = td;
            }
        }
    }

    /**
     * Paints so the visible flags are current, then joins the Name of each visible row in datavect
     * order with spaces. It gives an empty string when none is visible.
     */
    String shownRows() throws Exception {
        paint(mc);
        String ret = "";
        for (int i = 0; i < mc.datavect.size(); i++) {
            MxData md = (MxData) mc.datavect.elementAt(i);
            if (md.getVisible()) {
                ret += md.getMxStr("Name") + " ";
            }
        }
        return ret.trim();
    }

    @Test
    public void rowsSortBothWays() throws Exception {
        openTable();
        select("Gaussian Score");
        // Modes 0 and 1 give opposite orders, with the bare row, which has no score, first in one
        // and last in the other. The column and mode are saved.
        mc.miSortData(0);
        assertEquals("bare sample_log_0003 sample_log_0001 sample_log_0002", shownRows());
        mc.miSortData(1);
        assertEquals("sample_log_0002 sample_log_0001 sample_log_0003 bare", shownRows());
        assertTrue(read("ss_mx_pref.txt").startsWith("sortTitle=Gaussian Score\nsortmode=1\n"));
    }

    @Test
    public void conditionsAndTheRowLimitHideRowsUntilAllAreTurnedOff() throws Exception {
        openTable();
        select("Peak Power");
        // Conditions add up: Peak Power > 15 keeps two rows, and No <= 1 on top of it leaves one.
        ss.mx.setCondition(GLBX.GT, "15", true);
        assertEquals("sample_log_0001 sample_log_0002", shownRows());
        select("No");
        ss.mx.setCondition(GLBX.LE, "1", true);
        assertEquals("sample_log_0001", shownRows());
        // A freshly built table's first title already carries a cut condition, read from the saved
        // settings.
        MtxCanvas reopened = new MatrixViewer(ss).maincanvas;
        assertTrue(((TitleData) reopened.titlevect.elementAt(0)).hasCutCond());
        select("Gaussian Score");
        // After the descending sort, No <= 1 keeps sample_log_0002, so the No column follows the
        // current order.
        mc.miSortData(1);
        assertEquals("sample_log_0002", shownRows());
        select("No");
        // With the No condition deleted, only Peak Power > 15 is left, and it keeps two rows in
        // the sorted order.
        ss.mx.delCondition();
        assertEquals("sample_log_0002 sample_log_0001", shownRows());
        // All four rows return, while the Peak Power condition stays saved with the flag false.
        mc.setCutCondState(false);
        mc.disableAllConditions();
        assertEquals("sample_log_0002 sample_log_0001 sample_log_0003 bare", shownRows());
        assertTrue(read("ss_mx_pref.txt").contains("cutcond=Peak Power$Data > 15 false\n"));
    }

    @Test
    public void movedAndHiddenColumnsAreKept() throws Exception {
        openTable();
        select("S/N");
        assertFalse(mc.titleMoveEligible(1));
        select("Progress");
        // Moving and hiding run on the event thread. The saved order marks the hidden Progress
        // column with "*".
        EventQueue.invokeAndWait(() -> {
            mc.moveTitle(0);
            mc.hideCurrentTitle();
        });
        assertTrue(read("ss_mx_pref.txt").contains("$CPU Time(h:m:s)$*Progress$Analysis"));
        // A second table reads the layout back: Progress sits at index 4 and is hidden. showTitle
        // then makes the selected column visible.
        MtxCanvas again = new MatrixViewer(ss).maincanvas;
        TitleData td = (TitleData) again.titlevect.elementAt(4);
        assertEquals("Progress", td.getTitle());
        assertFalse(td.getVisible());
        mc.showTitle("Progress");
        assertTrue(mc.selectedTd.getVisible());
    }

    @Test
    public void aHeaderClickChoosesTheColumnPaintedThereWithAColumnHidden() throws Exception {
        openTable();
        select("S/N");
        // With S/N hidden, the header is painted at column offsets 1 and then 2. The click goes to
        // the rectangle Progress got in the last paint.
        EventQueue.invokeAndWait(() -> mc.hideCurrentTitle());
        mc.setTIndex(1);
        paint(mc);
        mc.setTIndex(2);
        paint(mc);
        select("Progress");
        Rectangle r = mc.selectedTd.rect;
        // Clearing selectedTd means only the click can set it.
        mc.selectedTd = null;
        mc.MtxCanvas_MouseClicked(new MouseEvent(mc, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 1, 1, 1,
                false));
        assertEquals("Progress", mc.selectedTd.getTitle());
    }

    @Test
    public void theScrollBarReachesTheLastRowAndKeepsAnIndexPastIt() throws Exception {
        // Forty rows are more than the table shows at once, so maxDIndex is above 0.
        String log = "";
        for (int i = 0; i < 40; i++) {
            log += "!\nname=row" + i + "\nprog=1.0\n";
        }
        write("ss_past_data.txt", log);
        start();
        ss.openDataTable();
        mc = ss.mx.maincanvas;
        flushEvents();
        paint(mc);
        assertTrue(mc.maxDIndex > 0);
        // The scroll bar clamps the value, which lands on maxDIndex. An index past it set directly
        // on the canvas is kept, and the bar follows it on the next paint.
        ss.mx.vbar.setValue(Integer.MAX_VALUE);
        assertEquals(mc.maxDIndex, ss.mx.vbar.getValue());
        mc.setDIndex(mc.maxDIndex + 5);
        paint(mc);
        assertEquals(mc.maxDIndex + 5, ss.mx.vbar.getValue());
    }

    @Test
    public void exportWritesTheShownRowsInEachMode() throws Exception {
        openTable();
        select("No");
        ss.mx.setCondition(GLBX.LE, "1", true);
        paint(mc);
        String out = tmp.getRoot().getPath() + "/out";
        // With No <= 1 only the bare row is shown, so the file holds the header and one line.
        mc.exportCSVFile(out, 0);
        String[] lines = read(out).split("\n");
        assertEquals(2, lines.length);
        assertTrue(lines[0].startsWith("No,S/N,Name,Progress,"));
        assertTrue(lines[1].startsWith("1,1,bare,100.00%,ND,ND,"));
        // Mode 1 writes the same cells separated by tabs, and mode 2 writes an HTML table that
        // closes the document.
        mc.exportCSVFile(out, 1);
        assertTrue(read(out).startsWith("No\tS/N\tName\t"));
        mc.exportCSVFile(out, 2);
        String html = read(out);
        assertTrue(html.contains("<TR><TH>No</TH><TH>S/N</TH><TH>Name</TH>"));
        assertTrue(html.contains("<TR><TD>1</TD><TD>1</TD><TD>bare</TD>"));
        assertTrue(html.endsWith("</TABLE>\n</BODY>\n</HTML>\n"));
    }

    @Test
    public void theConditionDialogRefusesANonNumberAndSetsTheRelation() throws Exception {
        openTable();
        select("Peak Score");
        // The dialog splits the initial "Data > 0.7" into the value field and the relation choice.
        CondInputDialog dialog = new CondInputDialog(ss.mx, "c", "Data > 0.7", true, true);
        assertEquals("0.7", dialog.valField.getText());
        assertEquals(GLBX.GT, dialog.relChoice.getSelectedIndex());
        // A value that is not a number fills the note label, and no condition is set.
        dialog.valField.setText("abc");
        dialog.okButton_Action();
        assertTrue(dialog.noteLabel.getText().length() > 0);
        assertNull(mc.selectedTd.getCutCond());
        // The stored text is "Data", the relation, the value and a flag. The flag is true after
        // the dialog built with true, true and false after the one built with false, false.
        dialog.relChoice.select(GLBX.GE);
        dialog.valField.setText("0.8");
        dialog.okButton_Action();
        assertEquals("Data >= 0.8 true", mc.selectedTd.getCutCond().getStr());

        select("No");
        // Starting from NO_COND_STR, the relation comes out as <=, so only a value has to be
        // entered.
        dialog = new CondInputDialog(ss.mx, "c", GLBX.NO_COND_STR, false, false);
        dialog.valField.setText("3");
        dialog.okButton_Action();
        assertEquals("Data <= 3 false", mc.selectedTd.getCutCond().getStr());
    }
}
