import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each test in its own working directory (user.dir), where the program keeps its files, and
 * starts the program there as main does.
 */
public abstract class ProgramFixture {
    static final File STUBS = new File(System.getProperty("basedir", "."), "stubs").getAbsoluteFile();
    static final String CSV = new File(STUBS, "past_log.csv").getPath();
    static final String HOME = System.getProperty("user.dir");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Vector started = new Vector();

    SETISupport ss;

    @Before
    public void useOwnWorkingDirectory() throws Exception {
        flushEvents();
        System.setProperty("user.dir", tmp.getRoot().getPath());
    }

    @After
    public void closeProgram() throws Exception {
        for (int i = 0; i < started.size(); i++) {
            SETISupport s = (SETISupport) started.elementAt(i);
            s.setCruise(0);
            s.canvas.stop();
            if (s.gd != null) {
                s.gd.maincanvas.stop();
            }
        }
        // A table saves its layout on every resize, into whichever folder is user.dir then.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof MatrixViewer) {
                MtxCanvas mc = ((MatrixViewer) frames[i]).maincanvas;
                ComponentListener[] listeners = mc.getComponentListeners();
                for (int j = 0; j < listeners.length; j++) {
                    mc.removeComponentListener(listeners[j]);
                }
            }
            frames[i].dispose();
        }
        flushEvents();
        System.setProperty("user.dir", HOME);
    }

    /** Lets the windows' pending events run, which may write the settings of this test's folder. */
    static void flushEvents() throws Exception {
        for (int i = 0; i < 2; i++) {
            Toolkit.getDefaultToolkit().sync();
            Thread.sleep(50);
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /** Starts the program; without a settings file the cruise is off and updates wait 30 min. */
    SETISupport start() throws IOException {
        if (!new File(tmp.getRoot(), "ss_pref.txt").exists()) {
            write("ss_pref.txt", "acPref 0\nupdatePref 30\n");
        }
        ss = new SETISupport();
        started.addElement(ss);
        return ss;
    }

    /** A copy of a stub client directory, named with the path separator at its end. */
    String client(String name) throws IOException {
        File dir = tmp.newFolder(name);
        File[] files = new File(STUBS, "client/" + name).listFiles();
        for (int i = 0; i < files.length; i++) {
            Files.copy(files[i].toPath(), new File(dir, files[i].getName()).toPath());
        }
        return dir.getPath() + File.separator;
    }

    void write(String name, String text) throws IOException {
        File f = new File(name).isAbsolute() ? new File(name) : new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }

    String read(String name) throws IOException {
        File f = new File(name).isAbsolute() ? new File(name) : new File(tmp.getRoot(), name);
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    ResultData shown(String name) {
        for (int i = 0; i < ss.showvect.size(); i++) {
            ResultData rd = (ResultData) ss.showvect.elementAt(i);
            if (name.equals(rd.getName())) {
                return rd;
            }
        }
        return null;
    }

    /** Sets a menu check item as a click does, through its listener. */
    static void click(CheckboxMenuItem item, boolean state) {
        item.setState(state);
        item.dispatchEvent(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item.getLabel(),
                state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    }

    /** Paints a shown component once, on the event thread. */
    static void paint(final Component c) throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                c.paint(c.getGraphics());
            }
        });
    }
}
