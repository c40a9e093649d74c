/*
 * Shows a table of records in a window, with menus for exporting, sorting, hiding columns and
 * filtering. The work is split between this frame and an `MtxCanvas` that draws the data and keeps
 * its state. The constructor builds the canvas, two `GScroll` bars and the menus, then has `boss`
 * fill a `Vector` that the canvas displays. Menu clicks go through `SymAction` to small handler
 * methods, most of which call the canvas. The canvas's state comes back to this frame through
 * `popupmenu`, `resetScrollBar` and `changeScroll`. Closing the window saves the frame bounds
 * through the canvas, disposes the frame and calls `boss.clearMx()`.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class MatrixViewer extends Frame implements ScrollBoss {

    /**
     * Set after `addNotify` has grown the frame by its insets and shifted its children, so a later
     * `addNotify` does not grow the frame a second time.
     */
    boolean fComponentsAdjusted = false;

    SETISupport boss;

    MtxCanvas maincanvas;

    MenuBar mainMenuBar;

    Menu menu1;

    MenuItem miExportCSV;

    MenuItem miExportTAB;

    MenuItem miExportHTM;

    MenuItem miExit;

    MenuItem miAllCondOff;

    MenuItem miHide;

    MenuItem miSortAsc;

    MenuItem miSortDes;

    MenuItem miTitleRight;

    MenuItem miTitleLeft;

    MenuItem miCutOff;

    MenuItem miEditCond;

    PopupMenu pmenu;

    Menu show_sub;

    FileDialog exportFileDialog;

    CondInputDialog cdipDialog;

    GScroll hbar;

    GScroll vbar;

    boolean startUpFlag = true;

    /**
     * Read while the fields are initialised, before the constructor body runs, so `initLayout` can
     * already use the stored bounds and pass the same object to the canvas.
     */
    MxPrefValue pref = FileAnalyzer.readMxPrefs();

    /**
     * `initLayout` must run before `setData`, because `setData` uses `maincanvas`, which
     * `initLayout` creates.
     */
    public MatrixViewer(SETISupport _boss) {
        super();
        boss = _boss;
        initLayout();
        setData();
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        SymComponent aSymComponent = new SymComponent(this);
        this.addComponentListener(aSymComponent);
    }

    public void setData() {
        // The same `Vector` is passed to `boss.setMxData` and then to the canvas, so both hold one
        // shared list.
        Vector datavect = new Vector();
        boss.setMxData(datavect);
        maincanvas.setData(datavect);
    }

    public void initLayout() {
        this.setTitle("SETI@Support Data Table");
        Rectangle dm = pref.getBound();
        int wwidth = dm.width;
        int wheight = dm.height;
        this.setLocation(dm.x, dm.y);
        this.setLayout(new BorderLayout(0, 0));
        this.setVisible(false);
        this.setSize(wwidth, wheight);
        maincanvas = new MtxCanvas(this, pref);
        this.add("Center", maincanvas);
        // `hbar` is built with 0 and `vbar` with 1. In `resetScrollBar` the horizontal bar gets
        // the title-index values and the vertical bar gets the data-index values.
        hbar = new GScroll(this, 0);
        hbar.setUnitIncrement(1);
        vbar = new GScroll(this, 1);
        vbar.setUnitIncrement(1);
        this.add("East", vbar);
        this.add("South", hbar);
        mainMenuBar = new MenuBar();
        this.menu1 = new Menu("File");
        Menu export_sub = new Menu("Export  FIle..", true);
        miExportCSV = new MenuItem("CSV");
        export_sub.add(miExportCSV);
        miExportTAB = new MenuItem("Tab separator");
        export_sub.add(miExportTAB);
        miExportHTM = new MenuItem("HTML");
        export_sub.add(miExportHTM);
        this.menu1.add(export_sub);
        this.menu1.addSeparator();
        miExit = new MenuItem("Close");
        this.menu1.add(miExit);
        Menu menu2 = new Menu("Setting");
        this.show_sub = new Menu("Show..");
        menu2.add(this.show_sub);
        // Builds the "Show.." entries from the canvas's hidden titles, so it needs both
        // `maincanvas` and `show_sub` to exist already.
        this.updateShowMenu();
        miAllCondOff = new MenuItem("Turn All Condition off");
        menu2.add(miAllCondOff);
        mainMenuBar.add(this.menu1);
        mainMenuBar.add(menu2);
        this.setMenuBar(mainMenuBar);
        pmenu = new PopupMenu();
        miHide = new MenuItem("Hide");
        miSortAsc = new MenuItem("Sort Asc");
        miSortDes = new MenuItem("Sort Des");
        miTitleRight = new MenuItem("Move Title Right");
        miTitleLeft = new MenuItem("Move Title Left");
        // The label of `miCutOff` holds the cut-off state as a leading `'*'`, and `getCutOffState`
        // reads its first character, so this label must never be empty.
        miCutOff = new MenuItem(GLBX.NO_COND_STR);
        miEditCond = new MenuItem("Edit Condition..");
        // This first filling of the popup is temporary; `popupmenu` clears it and rebuilds it
        // every time it opens.
        pmenu.add(miHide);
        pmenu.add(miTitleRight);
        pmenu.add(miTitleLeft);
        pmenu.add(miSortAsc);
        pmenu.add(miSortDes);
        pmenu.add(miEditCond);
        pmenu.add(miCutOff);
        maincanvas.add(pmenu);
        SymAction lSymAction = new SymAction();
        miExit.addActionListener(lSymAction);
        miAllCondOff.addActionListener(lSymAction);
        miHide.addActionListener(lSymAction);
        miSortAsc.addActionListener(lSymAction);
        miSortDes.addActionListener(lSymAction);
        miTitleRight.addActionListener(lSymAction);
        miTitleLeft.addActionListener(lSymAction);
        miExportCSV.addActionListener(lSymAction);
        miExportTAB.addActionListener(lSymAction);
        miExportHTM.addActionListener(lSymAction);
        miCutOff.addActionListener(lSymAction);
        miEditCond.addActionListener(lSymAction);
        // Kept as a field so that `miExport_Action` can copy its mode, title and last directory
        // into each new dialog it makes.
        exportFileDialog = new FileDialog(this, "Please specify file name",
                FileDialog.SAVE);
    }

    public void setVisible(boolean b) {
        super.setVisible(b);
    }

    /**
     * The size is read before the peer exists, then the insets are added to it. For example,
     * 600x200 with insets of left 4, right 4, top 30 and bottom 4 becomes 608x234. Each child is
     * shifted by the left and top insets.
     */
    public void addNotify() {
        Dimension d = getSize();
        super.addNotify();
        if (fComponentsAdjusted) {
            return;
        }
        setSize(getInsets().left + getInsets().right + d.width,
                getInsets().top + getInsets().bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0; i < components.length; i++) {
            Point p = components[i].getLocation();
            p.translate(getInsets().left, getInsets().top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    class SymAction implements ActionListener {

        /**
         * The source is matched by object identity. The "Close" item calls the closing handler
         * directly with a null event; it does not post a `WINDOW_CLOSING` event.
         */
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == miExit) {
                MatrixViewer_WindowClosing(null);
            } else if (object == miHide) {
                miHide_Action(event);
            } else if (object == miAllCondOff) {
                miAllCondOff_Action(event);
            } else if (object == miSortAsc) {
                miSort_Action(event, GLBX.ASC);
            } else if (object == miSortDes) {
                miSort_Action(event, GLBX.DES);
            } else if (object == miTitleRight) {
                miTitleMove_Action(GLBX.T_RIGHT);
            } else if (object == miTitleLeft) {
                miTitleMove_Action(GLBX.T_LEFT);
            } else if (object == miExportCSV) {
                miExport_Action(0);
            } else if (object == miExportTAB) {
                miExport_Action(1);
            } else if (object == miExportHTM) {
                miExport_Action(2);
            } else if (object == miEditCond) {
                miEditCond_Action(event);
            } else if (object == miCutOff) {
                miCutOff_Action(event);
            } else {
                // Any item that is none of the fixed ones is looked up among the current "Show.."
                // entries, which `updateShowMenu` recreates after each hide or show.
                for (int i = 0; i < show_sub.getItemCount(); ++i) {
                    MenuItem mt = show_sub.getItem(i);
                    if (object == mt) {
                        miShow_Action(mt);
                    }
                }
            }

        }

    }

    /**
     * The label of `miCutOff` carries the current condition text. Its `'*'` marker is removed
     * before the text goes to the dialog. The last argument to the dialog is false only when the
     * selected column is `GLBX.NO_TITLE`.
     */
    void miEditCond_Action(ActionEvent event) {
        TitleData td = maincanvas.getSelectedTd();
        String condstr = miCutOff.getLabel();
        if (getCutOffState()) {
            condstr = condstr.substring(1);
        }
        if (td.getTitle().equals(GLBX.NO_TITLE)) {
            cdipDialog = new CondInputDialog(this, "Input Condition",
                    condstr, getCutOffState(), false);
        } else {
            cdipDialog = new CondInputDialog(this, "Input Condition",
                    condstr, getCutOffState(), true);
        }
        Dimension d = this.getSize();
        // Places the dialog at one third of the frame's width and height, using the frame's size
        // rather than the screen's.
        cdipDialog.setLocation(d.width / 3, d.height / 3);
        cdipDialog.show();
    }

    void setCondition(int relindex, String valstr, boolean val) {
        // Wraps the column index, value text and flag into a `CutCond` and hands it to the canvas,
        // which owns the conditions.
        maincanvas.setCondition(new CutCond(relindex, valstr, val));
    }

    void delCondition() {
        maincanvas.delCondition();
    }

    // A leading '*' on the cut-off label marks the condition as active
    private boolean getCutOffState() {
        String str = miCutOff.getLabel();
        if (str.charAt(0) == '*') {
            return true;
        }
        return false;
    }

    /**
     * Returns early when the state already matches, so the marker is never doubled and no
     * character is removed from an unmarked label. For example, `"x > 5"` with true becomes `"*x >
     * 5"`, and true again leaves it unchanged.
     */
    private void setCutOffState(boolean flag) {
        boolean cflag = getCutOffState();
        if (flag == cflag) {
            return;
        } else {
            String str = miCutOff.getLabel();
            if (flag) {
                str = '*' + str;
            } else {
                str = str.substring(1);
            }
            miCutOff.setLabel(str);
        }
    }

    /**
     * Flips the marker on the menu label first, then passes the same new state to the canvas, so
     * the label and the canvas stay in step.
     */
    private void miCutOff_Action(ActionEvent event) {
        boolean flag = getCutOffState();
        boolean nflag;
        if (flag) {
            nflag = false;
        } else {
            nflag = true;
        }
        setCutOffState(nflag);
        maincanvas.setCutCondState(nflag);

    }

    void miShow_Action(MenuItem mt) {
        // The menu label is the column title, so that text is what identifies the column to the
        // canvas. The menu is rebuilt afterwards so the column just shown leaves the list.
        maincanvas.showTitle(mt.getLabel());
        updateShowMenu();
    }

    void miAllCondOff_Action(ActionEvent event) {
        maincanvas.disableAllConditions();
    }

    void miExit_Action(ActionEvent event) {
        // Posting `WINDOW_CLOSING` sends the close through `SymWindow.windowClosing`, which calls
        // `MatrixViewer_WindowClosing`.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    void miHide_Action(ActionEvent event) {
        maincanvas.hideCurrentTitle();
        updateShowMenu();
    }

    void miSort_Action(ActionEvent event, int mode) {
        maincanvas.miSortData(mode);
    }

    void miTitleMove_Action(int direction) {
        maincanvas.moveTitle(direction);
    }

    /**
     * `mode` 0, 1 and 2 select CSV, tab-separated and HTML, and they set only the suggested file
     * name. The same `mode` is then passed on to `exportCSVFile`. A new dialog is made on each
     * call, keeping the previous mode, title and directory, so the last folder chosen is offered
     * again.
     */
    void miExport_Action(int mode) {
        int defMode = exportFileDialog.getMode();
        String defTitle = exportFileDialog.getTitle();
        String defDirectory = exportFileDialog.getDirectory();
        String defFile = "";
        if (mode == 0) {
            defFile = "tst_data.csv";
        } else if (mode == 1) {
            defFile = "tst_data.txt";
        } else if (mode == 2) {
            defFile = "tst_data.htm";
        }
        exportFileDialog = new FileDialog(this, defTitle, defMode);
        exportFileDialog.setDirectory(defDirectory);
        exportFileDialog.setFile(defFile);
        exportFileDialog.show();
        String dirName = exportFileDialog.getDirectory();
        String fileName = exportFileDialog.getFile();
        // A cancelled dialog returns a null file, and in that case nothing is written. The path is
        // formed by joining the directory and file name directly.
        if (dirName == null || fileName == null) {
            return;
        }
        maincanvas.exportCSVFile(dirName + fileName, mode);
    }

    class SymItem implements ItemListener {

        public void itemStateChanged(ItemEvent event) {
        }

    }

    /**
     * Rebuilds the submenu from scratch, one item per hidden `TitleData`, all sharing a single
     * `SymAction`. `SymAction` finds the matching item by object identity, not by its label.
     */
    private void updateShowMenu() {
        Vector hvect = new Vector();
        maincanvas.listHiddenTitle(hvect);
        show_sub.removeAll();
        SymAction lSymAction = new SymAction();
        for (int i = 0; i < hvect.size(); ++i) {
            TitleData htd = (TitleData) hvect.elementAt(i);
            MenuItem mit = new MenuItem(htd.getTitle());
            mit.addActionListener(lSymAction);
            show_sub.add(mit);
        }
    }

    /**
     * Rebuilds the popup for the clicked column. The sort items appear unless the title is
     * `GLBX.TITLE[1]` or `NO_TITLE`. "Hide" and the move items appear for any real title, and the
     * move items also need the canvas to report that the move is allowed. The condition items
     * appear only for the listed titles and for `NO_TITLE`.
     */
    public void popupmenu(Point pos, TitleData td) {
        pmenu.removeAll();
        String title = td.getTitle();
        if (!title.equals(GLBX.TITLE[1]) && !title.equals(GLBX.NO_TITLE)) {
            pmenu.add(miSortDes);
            pmenu.add(miSortAsc);
            pmenu.addSeparator();
        }
        if (!title.equals(GLBX.NO_TITLE)) {
            pmenu.add(miHide);
            miHide.setLabel("Hide '" + td.getTitle() + "'");
        }
        if (!title.equals(GLBX.NO_TITLE)) {
            if (maincanvas.titleMoveEligible(GLBX.T_RIGHT)) {
                pmenu.add(miTitleRight);
            }
            if (maincanvas.titleMoveEligible(GLBX.T_LEFT)) {
                pmenu.add(miTitleLeft);
            }
        }
        if (title.equals(GLBX.TITLE[0])
                || title.equals(GLBX.TITLE[2])
                || title.equals(GLBX.TITLE[5])
                || title.equals(GLBX.TITLE[6])
                || title.equals(GLBX.TITLE[7])
                || title.equals(GLBX.TITLE[8])
                || title.equals(GLBX.TITLE[9])
                || title.equals(GLBX.TITLE[10])
                || title.equals(GLBX.TITLE[11])
                || title.equals(GLBX.NO_TITLE)) {
            // A separator is added only when something is already above it, so the popup never
            // starts with one.
            if (pmenu.getItemCount() > 0) {
                pmenu.addSeparator();
            }
            CutCond cond = td.getCutCond();
            // When the column has no condition, `miCutOff` is left out and keeps whatever label it
            // had from the last popup.
            if (cond == null) {
                miEditCond.setLabel("Add condition..");
            } else {
                miEditCond.setLabel("Edit condition..");
                String str = cond.getStr();
                // The label is made from the first three whitespace-separated tokens of the
                // condition string, so `"x >= 3 y"` gives `"x >= 3"`. The string must have at
                // least three tokens. `setCutOffState` then adds the `'*'` marker back according
                // to the condition's state.
                StringTokenizer st = new StringTokenizer(str);
                String labelstr = st.nextToken() + ' ' + st.nextToken()
                        + ' ' + st.nextToken();
                miCutOff.setLabel(labelstr);
                setCutOffState(cond.getState());
                pmenu.add(miCutOff);
            }
            pmenu.add(miEditCond);
        }
        pmenu.show(maincanvas, pos.x, pos.y);
    }

    /**
     * Keeps its owner and reacts only to events whose source is that exact frame.
     */
    static class SymWindow extends java.awt.event.WindowAdapter {

        public void windowDeactivated(java.awt.event.WindowEvent event) {
            Object object = event.getSource();
            if (object == owner) {
                owner.MatrixViewer_WindowDeactivated(event);
            }
        }

        public void windowClosing(java.awt.event.WindowEvent event) {
            Object object = event.getSource();
            if (object == owner) {
                owner.MatrixViewer_WindowClosing(event);
            }
        }

        SymWindow(MatrixViewer owner) {
            this.owner = owner;
        }

        private final MatrixViewer owner;

    }

    /**
     * The bounds are read and saved through the canvas before `dispose`, so the stored preference
     * reflects the window as it was. After the frame is gone, `boss.clearMx()` is called.
     */
    void MatrixViewer_WindowClosing(java.awt.event.WindowEvent event) {
        maincanvas.setBoundPref(getBounds());
        maincanvas.fileOutPref();
        maincanvas.clearData();
        this.setVisible(false);
        this.dispose();
        boss.clearMx();
    }

    public void changeScroll(int val, int mode) {
        // Mode 0 moves the first visible title index; every other mode moves the data index.
        if (mode == 0) {
            maincanvas.setTIndex(val);
        } else {
            maincanvas.setDIndex(val);
        }
    }

    public void update(boolean flag) {
        // True marks the data as needing a sort before the repaint; false only repaints.
        if (flag) {
            maincanvas.setSortRequiredFlag(true);
        }
        maincanvas.repaint();
    }

    public void updateWithScroll() {
        maincanvas.setToSelectedData();
        maincanvas.repaint();
    }

    void MatrixViewer_WindowDeactivated(java.awt.event.WindowEvent event) {

        // Forwards the deactivation to `boss` with a null event, not the original one.
        boss.SETISupport_WindowDeactivated(null);
    }

    static class SymComponent extends java.awt.event.ComponentAdapter {

        public void componentShown(java.awt.event.ComponentEvent event) {
            Object object = event.getSource();
            if (object == owner) {
                owner.MatrixViewer_ComponentShown(event);
            }
        }

        SymComponent(MatrixViewer owner) {
            this.owner = owner;
        }

        private final MatrixViewer owner;

    }

    public void selectFromMx(MxData md) {
        // Hands the selected row's `getRd()` value to `boss`, with false as the second argument.
        boss.selectFromOutside(md.getRd(), false);
    }

    public void resetScrollBar(int tindex, int tvisible,
            int minTIndex, int maxTIndex,
            int dindex, int dvisible,
            int minDIndex, int maxDIndex) {
        // A bar is removed while the canvas reports that its direction is finished. Otherwise it
        // is added back to its region and given new values. `validate` then applies the change to
        // the layout.
        if (maincanvas.getHFinishFlag()) {
            this.remove(hbar);
        } else {
            this.add("South", hbar);
            hbar.setValues(tindex, tvisible, minTIndex, maxTIndex);
        }
        if (maincanvas.getVFinishFlag()) {
            this.remove(vbar);
        } else {
            this.add("East", vbar);
            vbar.setValues(dindex, dvisible, minDIndex, maxDIndex);
        }
        this.validate();
        this.doLayout();
    }

    /**
     * Runs once, on the first show, and resets the size set by `addNotify` to the stored one. A
     * stored width or height of 0 counts as "no preference" and gives position 80,80 and size
     * 600x200.
     */
    void MatrixViewer_ComponentShown(java.awt.event.ComponentEvent event) {
        if (startUpFlag) {
            startUpFlag = false;
            Rectangle dm = pref.getBound();
            if (dm.width == 0 || dm.height == 0) {
                this.setLocation(80, 80);
                this.setSize(new Dimension(600, 200));
            } else {
                this.setSize(new Dimension(dm.width, dm.height));
                this.setLocation(dm.x, dm.y);
            }
        }
    }
}
