/*
 * Shows a GDCanvas in its own frame and links it to SETISupport. Five on/off settings come from
 * the preferences read when the field is set up. Each is shown as a checkbox menu item and pushed
 * to the canvas through setCheck, and every toggle writes the preferences file again. The Close
 * item and the window's close button both lead to GDViewer_WindowClosing. That method saves the
 * bounds and preferences, stops the canvas, disposes the frame and calls boss.clearGd. The
 * remaining methods pass data and animation time to the canvas, and pass selections and activity
 * back to the boss.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * The Gaussian diagram window: a GDCanvas with its five settings, kept in ss_gd_pref.txt.
 */
public class GDViewer extends Frame {

    SETISupport boss;

    GDCanvas maincanvas;

    MenuBar mainMenuBar;

    MenuItem miExit;

    CheckboxMenuItem miCenterLine;

    CheckboxMenuItem miArrow;

    CheckboxMenuItem miHiCur;

    CheckboxMenuItem miBlink;

    CheckboxMenuItem miSnow;

    /**
     * The field initializer runs before the constructor body, so initLayout can already use the
     * stored bounds and settings.
     */
    GDPrefValue pref = FileAnalyzer.readGDPrefs();

    public GDViewer(SETISupport _boss) {
        super();
        boss = _boss;
        initLayout();
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        // initLayout is the method that creates maincanvas, so the canvas can only be started
        // after it has run.
        maincanvas.start();
    }

    public void initLayout() {
        this.setTitle("SETI@Support Gaussian Diagram");
        this.setBounds(pref.getBound());
        this.setLayout(new BorderLayout(0, 0));
        maincanvas = new GDCanvas(this);
        this.add("Center", maincanvas);
        mainMenuBar = new MenuBar();
        Menu menu1 = new Menu("File");
        miExit = new MenuItem("Close");
        menu1.add(miExit);
        Menu menu2 = new Menu("Setting");
        miCenterLine = new CheckboxMenuItem("Cross Line", pref.getClPref() == 1);
        miArrow = new CheckboxMenuItem("Arrows", pref.getArPref() == 1);
        miHiCur = new CheckboxMenuItem("Highlight Current", pref.getHiCurPref() == 1);
        miBlink = new CheckboxMenuItem("Blink", pref.getBlinkPref() == 1);
        miSnow = new CheckboxMenuItem("Snow", pref.getSnowPref() == 1);
        CheckboxMenuItem[] items = {miCenterLine, miArrow, miHiCur, miBlink, miSnow};
        SymItem lSymItem = new SymItem();
        for (int i = 0; i < items.length; i++) {
            menu2.add(items[i]);
            items[i].addItemListener(lSymItem);
            // Runs each initial state through setCheck once, so the canvas starts with the stored
            // settings; this needs maincanvas, which is created above.
            setCheck(items[i], items[i].getState());
        }
        mainMenuBar.add(menu1);
        mainMenuBar.add(menu2);
        this.setMenuBar(mainMenuBar);
        miExit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Close takes the same path as closing the window, with a null event.
                GDViewer_WindowClosing(null);
            }
        });
    }

    class SymItem implements ItemListener {

        public void itemStateChanged(ItemEvent event) {
            CheckboxMenuItem item = (CheckboxMenuItem) event.getSource();
            setCheck(item, item.getState());
            // The whole preferences file is written after each single toggle.
            FileAnalyzer.fileOutGDPrefs(pref);
        }

    }

    /**
     * Applies one setting to the canvas and keeps it in the prefs as 1 or 0.
     */
    void setCheck(CheckboxMenuItem item, boolean flag) {
        int val = flag ? 1 : 0;
        if (item == miCenterLine) {
            pref.setClPref(val);
            maincanvas.setCenterLineFlag(flag);
        } else if (item == miArrow) {
            pref.setArPref(val);
            maincanvas.setDrawArrowFlag(flag);
        } else if (item == miHiCur) {
            pref.setHiCurPref(val);
            maincanvas.setHiCurFlag(flag);
        } else if (item == miBlink) {
            pref.setBlinkPref(val);
            maincanvas.setBlinkFlag(flag);
        } else if (item == miSnow) {
            pref.setSnowPref(val);
            maincanvas.setSnowFlag(flag);
        }
    }

    static class SymWindow extends java.awt.event.WindowAdapter {

        public void windowDeactivated(java.awt.event.WindowEvent event) {
            if (event.getSource() == owner) {
                // The boss stops its sleep thread on deactivation only when the animation mode is
                // Auto.
                owner.boss.SETISupport_WindowDeactivated(null);
            }
        }

        public void windowClosing(java.awt.event.WindowEvent event) {
            if (event.getSource() == owner) {
                owner.GDViewer_WindowClosing(event);
            }
        }

        SymWindow(GDViewer owner) {
            this.owner = owner;
        }

        private final GDViewer owner;

    }

    void GDViewer_WindowClosing(java.awt.event.WindowEvent event) {
        // Bounds and prefs are saved before the canvas stops and the frame is disposed. The boss
        // is told last.
        pref.setBound(getBounds());
        FileAnalyzer.fileOutGDPrefs(pref);
        maincanvas.stop();
        this.setVisible(false);
        this.dispose();
        // clearGd sets the boss's gd to null, so openGDiagram builds a new viewer the next time.
        boss.clearGd();
    }

    public void setData(Vector datavect) {
        maincanvas.setData(datavect);
    }

    public void setAnimeTime(int val) {
        maincanvas.setAnimeTime(val);
    }

    public void selectData(ResultData rd) {
        // A data item picked in the diagram becomes the single selection in the main window, and
        // the table scrolls to it because the flag passed is true.
        boss.selectFromOutside(rd, true);
    }

    public void resetSleepThread() {
        // Activity in the diagram restores normal animation speed in every window if it had been
        // slowed.
        boss.resetSleepThread();
    }
}
