/*
 * Tests SSLogic with no window attached, on a plain Vector of DirData. A directory with no files
 * is dropped unless ss_current_data.txt holds a result saved for it. That result is then attached,
 * and the file is left as written. For new names, Seti0 and Seti2 in use give Seti3, so the gap at
 * Seti1 is not reused.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;
import org.junit.Test;

/**
 * The cases of updating the watched directories other than a logged result (see JobsTest).
 */
public class SSLogicTest extends ProgramFixture {

    @Test
    public void aDirectoryWithoutFilesIsDroppedUnlessItsDataWasSaved() throws Exception {
        String gone = tmp.newFolder("gone").getPath() + File.separator;
        String saved = tmp.newFolder("saved").getPath() + File.separator;
        write("ss_current_data.txt", "!\nname=kept\nprog=1.0\nDataDirName=" + saved + "\n");
        Vector dirs = new Vector();
        dirs.addElement(new DirData("Seti0", gone));
        dirs.addElement(new DirData("Seti1", saved));
        // The saved entry's DataDirName matches only the second directory, so that one stays and
        // the empty first one goes.
        new SSLogic(null).updateCurrentData(dirs);
        assertEquals(1, dirs.size());
        DirData dd = (DirData) dirs.elementAt(0);
        assertEquals(saved, dd.getDir());
        assertEquals("kept", dd.getProg().getName());
        assertTrue(dd.getProg().getFinishedFlag());
        assertEquals("!\nname=kept\nprog=1.0\nDataDirName=" + saved + "\n",
                read("ss_current_data.txt"));
    }

    @Test
    public void aUniqueNameSkipsTheNamesInUse() {
        Vector dirs = new Vector();
        dirs.addElement(new DirData("Seti0", "/a/"));
        dirs.addElement(new DirData("Seti2", "/b/"));
        assertEquals("Seti3", new SSLogic(null).getUniqueDirName(dirs));
    }
}
