/*
 * Starts the program and runs its main window. The constructor reads the watched directories and
 * the past data file list, creates the save and sleep threads and builds the menus from PrefValue.
 * It then loads the data once, starts the canvas and threads, and reopens the data table and the
 * Gaussian diagram if the preferences say so. Plain menu items go to SymAction, while on/off items
 * and one-of-several submenus go to SymItem, which calls setCheck or setChoice and writes the
 * preferences. updateData refreshes the current results through SSLogic, and setShowData rebuilds
 * showvect, the list that the canvas, the table and the diagram all read.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Vector;

/**
 * The main window and the program's start: watches the client directories, shows their work
 * units and the past data on the sky map, and opens the data table and the Gaussian diagram.
 */
public class SETISupport extends Frame {

    /**
     * Labels of the past data colour submenus; a new past data file also takes its colour from
     * this list.
     */
    static final String[] COLORS = {"Yellow", "LightBlue", "Green", "Magenta", "Orange", "Pink",
        "Red", "White"};
    static final String[] SKIES = {"Sky Map", "All Sky", "Horizontal", "Equatorial"};
    static final String[] VANGLE_LABELS = {"30", "60", "90", "120", "150"};
    /**
     * Each value array matches the label array next to it by index, so the index of a menu item
     * picks its value.
     */
    static final Integer[] VANGLES = {30, 60, 90, 120, 150};
    static final String[] SHOWS = {"All Data", "Current Data Only"};
    static final String[] NODES = {"Standard", "Wave", "Ring", "Line"};
    static final String[] END_NODES = {"Circle", "Square", "Diamond", "Line"};
    static final String[] BLINKS = {"None", "Flash", "Blink", "Fade"};
    static final String[] CST_LINES = {"All", "Major", "None"};
    static final String[] CST_NAMES = {"Full", "Short", "None"};
    static final String[] STAR_BR_LABELS = {"3.5", "4.5", "5.5"};
    /**
     * indexOf compares with equals, so a stored magnitude must match one of these exactly; 4.0,
     * for example, finds nothing, and the menu falls back to the first item, 3.5.
     */
    static final Double[] STAR_BRS = {3.5, 4.5, 5.5};
    static final String[] SYB_SIZES = {"Standard", "Small", "VerySmall"};
    static final String[] ANIMES = {"Auto", "Normal", "Slow"};
    static final String[] UPDATE_LABELS = {"1 min", "5 min", "10 min", "30 min"};
    /**
     * Minutes; setChoice multiplies by 60 before handing the value to the save thread.
     */
    static final Integer[] UPDATES = {1, 5, 10, 30};
    static final String[] CRUISE_LABELS = {"Off", "10 sec", "30 sec", "60 sec"};
    /**
     * Seconds between cruise steps; 0 means no cruise thread runs.
     */
    static final Integer[] CRUISES = {0, 10, 30, 60};

    /**
     * Read by the field initializer, so the preferences exist before the constructor body uses
     * them.
     */
    PrefValue pref = FileAnalyzer.readPrefs();

    Vector dirvect = new Vector();      // DirData of the watched directories

    Vector pastdirvect = new Vector();  // DirData of the past data files

    Vector pastdata = new Vector();     // ResultData of the own log

    /**
     * setShowData replaces this with a new Vector rather than changing it, which is why readers
     * take a local copy of the reference.
     */
    Vector showvect = new Vector();     // ResultData shown

    SSLogic logic = new SSLogic(this);

    ScrollPane sp;

    SkyCanvas canvas;

    MatrixViewer mx;

    GDViewer gd;

    GrSaveThread saveThread;

    GrSleepThread sleepThread;

    GrAutoCruiseThread cruiseThread;

    /**
     * Set by slowerAm in Auto mode and cleared by user activity or by a new animation choice;
     * while set, applyAnimeTime uses the slow timings.
     */
    boolean slowFlag = false;

    /**
     * Created as fields so that addItem, addCheckItem and addChoiceMenu can attach them while
     * initLayout runs.
     */
    SymAction lSymAction = new SymAction();

    SymItem lSymItem = new SymItem();

    MenuItem miAddDir, miAddPast, miUpdate, miUserInfo, miExit, miDataTable, miGDiagram;

    Menu removeDirMenu, removePastMenu, pastColorMenu;

    Menu skyMenu, vangleMenu, showMenu, nodeMenu, endNodeMenu, blinkMenu, cstMenu, cstNameMenu,
        starBrMenu, sybSizeMenu, animeMenu, updateMenu, cruiseMenu;

    CheckboxMenuItem miProg, miCrossLine, miGPattern, miCentering, miGrid, miStarTrace,
        miAutoVangle, miTop, miLogData;

    public SETISupport() {
        super();
        FileAnalyzer.readDirData(dirvect);
        // Both lists must be filled before updateData below reads them.
        FileAnalyzer.readPastDataDir(pastdirvect);
        saveThread = new GrSaveThread(this);
        sleepThread = new GrSleepThread(this);
        sleepThread.resetSleepTime();
        initLayout();
        // updateData needs the canvas, which initLayout creates.
        updateData(true);
        canvas.start();
        saveThread.start();
        sleepThread.start();
        this.addWindowListener(new SymWindow(this));
        // The windows are reopened after the first load, so they start with a filled showvect.
        if (pref.getDatatablePref() == 1) {
            openDataTable();
        }
        if (pref.getGsdPref() == 1) {
            openGDiagram();
        }
    }

    public static void main(String[] args) {
        new SETISupport().setVisible(true);
    }

    /**
     * Builds the window and its menus from the prefs, and applies every pref.
     */
    public void initLayout() {
        this.setTitle("SETI@Support");
        Rectangle dm = pref.getBound();
        // A stored width or height of 0 is replaced by an 800 x 500 window at 50,50.
        if (dm.width == 0 || dm.height == 0) {
            dm = new Rectangle(50, 50, 800, 500);
        }
        this.setBounds(dm);
        this.setLayout(new BorderLayout(0, 0));
        sp = new ScrollPane();
        canvas = new SkyCanvas(this);
        canvas.setParentSp(sp);
        sp.add(canvas);
        this.add("Center", sp);

        MenuBar mainMenuBar = new MenuBar();
        Menu menu1 = new Menu("File");
        miAddDir = addItem(menu1, "Add Directory..");
        removeDirMenu = new Menu("Remove Directory");
        menu1.add(removeDirMenu);
        menu1.addSeparator();
        miAddPast = addItem(menu1, "Add Past Data File..");
        removePastMenu = new Menu("Remove Past Data File");
        menu1.add(removePastMenu);
        pastColorMenu = new Menu("Past Data Colour");
        menu1.add(pastColorMenu);
        menu1.addSeparator();
        miUpdate = addItem(menu1, "Update Now");
        miUserInfo = addItem(menu1, "User Info..");
        menu1.addSeparator();
        miExit = addItem(menu1, "Exit");

        Menu menu2 = new Menu("View");
        skyMenu = addChoiceMenu(menu2, "Sky", SKIES, pref.getSkyPref());
        // The view angle always starts at index 2 (90) and is never written to the preferences.
        vangleMenu = addChoiceMenu(menu2, "View Angle", VANGLE_LABELS, 2);
        showMenu = addChoiceMenu(menu2, "Show", SHOWS, pref.getDispPref());
        menu2.addSeparator();
        miDataTable = addItem(menu2, "Data Table..");
        miGDiagram = addItem(menu2, "Gaussian Diagram..");

        Menu menu3 = new Menu("Setting");
        miProg = addCheckItem(menu3, "Progress", pref.getProgPref());
        miCrossLine = addCheckItem(menu3, "Cross Line", pref.getCLPref());
        miGPattern = addCheckItem(menu3, "Gaussian Pattern", pref.getGpPref());
        miCentering = addCheckItem(menu3, "Auto Centering", pref.getScrollPref());
        miGrid = addCheckItem(menu3, "Grid", pref.getGridPref());
        miStarTrace = addCheckItem(menu3, "Star Trace", pref.getStarTracePref());
        miAutoVangle = addCheckItem(menu3, "Auto View Angle", pref.getAutoVanglePref());
        miTop = addCheckItem(menu3, "Top Mark", pref.getTopPref());
        miLogData = addCheckItem(menu3, "Log Finished Data", pref.getLogDataPref());
        menu3.addSeparator();
        // String and number preferences are turned back into a menu index by value; a value not in
        // the list gives -1, and the first item is checked.
        nodeMenu = addChoiceMenu(menu3, "Node", NODES, indexOf(NODES, pref.getPaintPref()));
        endNodeMenu = addChoiceMenu(menu3, "End Node", END_NODES,
            indexOf(END_NODES, pref.getAPaintPref()));
        blinkMenu = addChoiceMenu(menu3, "Blink", BLINKS, pref.getBlinkPref());
        cstMenu = addChoiceMenu(menu3, "Constellation Lines", CST_LINES, pref.getCstPref());
        cstNameMenu = addChoiceMenu(menu3, "Constellation Names", CST_NAMES,
            pref.getCstNamePref());
        starBrMenu = addChoiceMenu(menu3, "Star Magnitude", STAR_BR_LABELS,
            indexOf(STAR_BRS, pref.getStarBrPref()));
        sybSizeMenu = addChoiceMenu(menu3, "Symbol Size", SYB_SIZES,
            indexOf(SYB_SIZES, pref.getSSizePref()));
        animeMenu = addChoiceMenu(menu3, "Animation", ANIMES, indexOf(ANIMES, pref.getAmPref()));
        updateMenu = addChoiceMenu(menu3, "Update Interval", UPDATE_LABELS,
            indexOf(UPDATES, pref.getUpdatePref()));
        cruiseMenu = addChoiceMenu(menu3, "Auto Cruise", CRUISE_LABELS,
            indexOf(CRUISES, pref.getAcPref()));

        mainMenuBar.add(menu1);
        mainMenuBar.add(menu2);
        mainMenuBar.add(menu3);
        this.setMenuBar(mainMenuBar);
        // Must run last, because setChoice and setCheck use every menu field set above.
        applyPrefs();
    }

    static int indexOf(Object[] vals, Object val) {
        // Compares with equals: by value for strings and numbers, and by identity for the Menu
        // objects that SymItem looks up.
        return Arrays.asList(vals).indexOf(val);
    }

    private MenuItem addItem(Menu menu, String label) {
        MenuItem mi = new MenuItem(label);
        mi.addActionListener(lSymAction);
        menu.add(mi);
        return mi;
    }

    private CheckboxMenuItem addCheckItem(Menu menu, String label, int val) {
        CheckboxMenuItem mi = new CheckboxMenuItem(label, val == 1);
        mi.addItemListener(lSymItem);
        menu.add(mi);
        return mi;
    }

    /**
     * A submenu of which one item is checked; a value that matches no item checks the first.
     */
    private Menu addChoiceMenu(Menu menu, String title, String[] labels, int index) {
        Menu cm = new Menu(title);
        // Example: -1 from indexOf, or any index past the end, checks item 0.
        if (index < 0 || index >= labels.length) {
            index = 0;
        }
        for (int i = 0; i < labels.length; i++) {
            CheckboxMenuItem mi = new CheckboxMenuItem(labels[i], i == index);
            mi.addItemListener(lSymItem);
            cm.add(mi);
        }
        menu.add(cm);
        return cm;
    }

    /**
     * Applies the checked item of every submenu and every check item.
     */
    private void applyPrefs() {
        Menu[] menus = choiceMenus();
        for (int i = 0; i < menus.length; i++) {
            for (int j = 0; j < menus[i].getItemCount(); j++) {
                // addChoiceMenu checks exactly one item per submenu, so setChoice runs once for
                // each submenu.
                if (((CheckboxMenuItem) menus[i].getItem(j)).getState()) {
                    setChoice(menus[i], j);
                }
            }
        }
        CheckboxMenuItem[] items = checkItems();
        for (int i = 0; i < items.length; i++) {
            // Pushes each state to the canvas and into pref; the file is not written here.
            setCheck(items[i], items[i].getState());
        }
    }

    class SymAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            // Also serves the directory and colour items that updateDirMenus builds, which land in
            // the last branch.
            if (object == miAddDir) {
                FileDialog fd = askFile("Choose a file in the client directory");
                if (fd != null) {
                    addDirectory(fd.getDirectory());
                }
            } else if (object == miAddPast) {
                FileDialog fd = askFile("Choose a past data file");
                if (fd != null) {
                    // The directory part and the file name together form the full path of the past
                    // data file.
                    addPastDataFile(fd.getDirectory() + fd.getFile());
                }
            } else if (object == miUpdate) {
                updateData(true);
            } else if (object == miUserInfo) {
                miUserInfo_Action();
            } else if (object == miExit) {
                SETISupport_WindowClosing(null);
            } else if (object == miDataTable) {
                openDataTable();
            } else if (object == miGDiagram) {
                openGDiagram();
            } else {
                // The items of the directory and file submenus are found by their place.
                MenuItem mt = (MenuItem) object;
                Menu parent = (Menu) mt.getParent();
                if (parent == removeDirMenu) {
                    // updateDirMenus adds one item for each entry, in list order, so the item's
                    // place equals the list index.
                    removeDirectory(indexInMenu(parent, mt));
                } else if (parent == removePastMenu) {
                    removePastDataFile(indexInMenu(parent, mt));
                } else if (parent.getParent() == pastColorMenu) {
                    // Colour items sit one level deeper, in one submenu per past file; that
                    // submenu's place in pastColorMenu is the file's index in pastdirvect.
                    setPastDataColor(indexInMenu(pastColorMenu, parent), mt.getLabel());
                }
            }
        }

    }

    class SymItem implements ItemListener {

        public void itemStateChanged(ItemEvent event) {
            CheckboxMenuItem item = (CheckboxMenuItem) event.getSource();
            Menu parent = (Menu) item.getParent();
            // An item whose parent is one of the choice submenus is a one-of-several choice; any
            // other item is an on/off check item.
            if (indexOf(choiceMenus(), parent) >= 0) {
                // Clicking an already checked choice unchecks it in AWT, and setChoice checks it
                // again, so a submenu always keeps exactly one checked item.
                setChoice(parent, indexInMenu(parent, item));
            } else {
                setCheck(item, item.getState());
            }
            FileAnalyzer.fileOutPrefs(pref);
        }

    }

    Menu[] choiceMenus() {
        // A choice submenu left out of this array would be handled by SymItem as an on/off item,
        // and applyPrefs would skip it.
        Menu[] menus = {skyMenu, vangleMenu, showMenu, nodeMenu, endNodeMenu, blinkMenu, cstMenu,
            cstNameMenu, starBrMenu, sybSizeMenu, animeMenu, updateMenu, cruiseMenu};
        return menus;
    }

    CheckboxMenuItem[] checkItems() {
        CheckboxMenuItem[] items = {miProg, miCrossLine, miGPattern, miCentering, miGrid,
            miStarTrace, miAutoVangle, miTop, miLogData};
        return items;
    }

    private static int indexInMenu(Menu menu, MenuItem item) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i) == item) {
                return i;
            }
        }
        // -1 when the item is not in the menu.
        return -1;
    }

    /**
     * Checks item index of a one-of-several submenu alone, and applies that choice.
     */
    void setChoice(Menu menu, int index) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            ((CheckboxMenuItem) menu.getItem(i)).setState(i == index);
        }
        if (menu == skyMenu) {
            pref.setSkyPref(index);
            canvas.setPaintMode(index);
            // The scroll pane is laid out again after the canvas takes the new sky mode.
            sp.doLayout();
        } else if (menu == vangleMenu) {
            // Only the canvas changes here; nothing is written into pref for the view angle.
            canvas.setVangle(VANGLES[index].intValue());
        } else if (menu == showMenu) {
            pref.setDispPref(index);
            if (cruiseThread != null) {
                // The cruise follows the Show choice: index 1 (Current Data Only) makes
                // cruiseNextData skip finished data.
                cruiseThread.setN(index);
            }
            setShowData();
        } else if (menu == nodeMenu) {
            pref.setPaintPref(NODES[index]);
            canvas.setPMode(index);
        } else if (menu == endNodeMenu) {
            pref.setAPaintPref(END_NODES[index]);
            canvas.setAPMode(index);
        } else if (menu == blinkMenu) {
            pref.setBlinkPref(index);
            canvas.setABMode(index);
        } else if (menu == cstMenu) {
            pref.setCstPref(index);
            canvas.setCstMode(index);
        } else if (menu == cstNameMenu) {
            pref.setCstNamePref(index);
            canvas.setCstNameMode(index);
        } else if (menu == starBrMenu) {
            pref.setStarBrPref(STAR_BRS[index].doubleValue());
            canvas.setStarBr(STAR_BRS[index].doubleValue());
        } else if (menu == sybSizeMenu) {
            pref.setSSizePref(SYB_SIZES[index]);
            canvas.setSybSize(SYB_SIZES[index]);
        } else if (menu == animeMenu) {
            pref.setAmPref(ANIMES[index]);
            // Any explicit animation choice ends a slowdown that Auto mode may have started.
            slowFlag = false;
            applyAnimeTime();
        } else if (menu == updateMenu) {
            pref.setUpdatePref(UPDATES[index].intValue());
            // For example, "5 min" becomes 300 for the save thread.
            saveThread.setSleepTime(UPDATES[index].intValue() * 60);
        } else if (menu == cruiseMenu) {
            pref.setAcPref(CRUISES[index].intValue());
            // setCruise replaces any running cruise thread, or stops it for Off.
            setCruise(CRUISES[index].intValue());
        }
    }

    /**
     * Applies one on/off setting and keeps it in the prefs as 1 or 0.
     */
    void setCheck(CheckboxMenuItem item, boolean flag) {
        int val = flag ? 1 : 0;
        // Setting the state here keeps the menu in line with flag when this is called from
        // applyPrefs as well as from a click.
        item.setState(flag);
        if (item == miProg) {
            pref.setProgPref(val);
            canvas.setProgDisplay(flag);
        } else if (item == miCrossLine) {
            pref.setCLPref(val);
            canvas.setCLDisplay(flag);
        } else if (item == miGPattern) {
            pref.setGpPref(val);
            canvas.setGpDisplay(flag);
        } else if (item == miCentering) {
            pref.setScrollPref(val);
            canvas.setCenterFlag(flag);
        } else if (item == miGrid) {
            pref.setGridPref(val);
            canvas.setGridMode(flag);
        } else if (item == miStarTrace) {
            pref.setStarTracePref(val);
            canvas.setStarTrace(flag);
        } else if (item == miAutoVangle) {
            pref.setAutoVanglePref(val);
            canvas.setAutoVangle(flag);
        } else if (item == miTop) {
            pref.setTopPref(val);
            canvas.setTopMode(flag);
        } else if (item == miLogData) {
            // Only stored; getLogDataPref is where this setting is read.
            pref.setLogDataPref(val);
        }
    }

    /*-------------------------------------------------------------------*/
    /*  Data                                                             */
    /*-------------------------------------------------------------------*/
    // flag: also read the own log and the past data files again.
    public synchronized void updateData(boolean flag) {
        // True when updateCurrentData reports that a finished result was logged. Because the
        // method is synchronized, calls on this object run one at a time.
        boolean logged = logic.updateCurrentData(dirvect);
        // Directories that were dropped are gone from the list too.
        FileAnalyzer.FileoutDirData(dirvect);
        if (flag) {
            readPastData();
        }
        setShowData();
        updateDirMenus();
        if (logged) {
            canvas.setMessage("A finished result was logged.");
        }
    }

    private void readPastData() {
        String tz = pref.getCurrentTimeZoneID();
        Vector vt = new Vector();
        if (FileAnalyzer.checkPastFile()) {
            // When checkPastFile is false, the own log stays an empty list.
            FileAnalyzer.readPastFile(FileAnalyzer.pastDataFileName, vt, tz);
        }
        // A new list replaces the old one, so results read before drop out; setShowData moves the
        // selection to the new object.
        pastdata = vt;
        for (int i = 0; i < pastdirvect.size(); i++) {
            DirData pd = (DirData) pastdirvect.elementAt(i);
            // Each past file's data are cleared and read again, so nothing is added twice.
            pd.clearPastData();
            vt = new Vector();
            FileAnalyzer.readPastFile(pd.getDir(), vt, tz);
            for (int j = 0; j < vt.size(); j++) {
                pd.addPastData((ResultData) vt.elementAt(j));
            }
            // Colours every result of the file.
            pd.setColorName(pd.getColorName());
        }
    }

    /**
     * Rebuilds the shown data: every current result and, unless Current Data Only, the own log and
     * the past data files. The best Gaussian score gets the top mark; the selection is kept.
     */
    void setShowData() {
        ResultData sel = getSelectedData();
        Vector vt = new Vector();
        for (int i = 0; i < dirvect.size(); i++) {
            ResultData rd = ((DirData) dirvect.elementAt(i)).getProg();
            if (rd != null) {
                vt.addElement(rd);
            }
        }
        // Index 0 is All Data; with Current Data Only, only each directory's current result is
        // shown.
        if (pref.getDispPref() == 0) {
            vt.addAll(pastdata);
            for (int i = 0; i < pastdirvect.size(); i++) {
                vt.addAll(((DirData) pastdirvect.elementAt(i)).pastdata);
            }
        }
        // Past data read again are new objects: the selection goes to the one of that name.
        boolean lost = sel != null && !vt.contains(sel);
        ResultData top = null;
        for (int i = 0; i < vt.size(); i++) {
            ResultData rd = (ResultData) vt.elementAt(i);
            rd.setTop(false);
            // TITLE[10] maps to bgScore in getMxVal. Only results that have a score count, and
            // because of the strict > a tie keeps the earlier result.
            StrDbl score = rd.getMxVal(GLBX.TITLE[10]);
            if (score.getStr() != null
                    && (top == null || score.getVal() > top.getMxVal(GLBX.TITLE[10]).getVal())) {
                top = rd;
            }
            // The first result in vt with the same name takes the selection.
            if (lost && rd.getName() != null && rd.getName().equals(sel.getName())) {
                rd.setSelected(true);
                lost = false;
            }
        }
        if (top != null) {
            top.setTop(true);
        }
        showvect = vt;
        canvas.removeAllPoints();
        for (int i = 0; i < vt.size(); i++) {
            ResultData rd = (ResultData) vt.elementAt(i);
            TDPoint pt = rd.getPoint();
            // Results without a known start position stay in showvect but get no point on the sky
            // map.
            if (!pt.isNull()) {
                canvas.addPoint(pt.getRa(), pt.getDe(), rd, rd.getFinishedFlag());
            }
        }
        if (mx != null) {
            // setData lets the table reload showvect, which it does through setMxData.
            mx.setData();
            mx.update(true);
        }
        if (gd != null) {
            gd.setData(showvect);
        }
    }

    public boolean getLogDataPref() {
        return pref.getLogDataPref() == 1;
    }

    public void addLatestPastData(ResultData rd) {
        pastdata.addElement(rd);
    }

    public void setMxData(Vector vt) {
        // Appends to the caller's vector; showvect itself is not handed out.
        vt.addAll(showvect);
    }

    public ResultData getSelectedData() {
        Vector vt = showvect;
        for (int i = 0; i < vt.size(); i++) {
            ResultData rd = (ResultData) vt.elementAt(i);
            if (rd.getSelected()) {
                return rd;
            }
        }
        // null when nothing shown is selected.
        return null;
    }

    public void selectData(ResultData rd) {
        selectFromOutside(rd, true);
    }

    /**
     * Makes rd the only selected data, on the sky map and in an open data table.
     */
    public void selectFromOutside(ResultData rd, boolean scroll) {
        Vector vt = showvect;
        for (int i = 0; i < vt.size(); i++) {
            ((ResultData) vt.elementAt(i)).setSelected(false);
        }
        rd.setSelected(true);
        Vector pvect = canvas.pointVect;
        for (int i = 0; i < pvect.size(); i++) {
            PointData pt = (PointData) pvect.elementAt(i);
            // Points are matched by identity with their original ResultData, not by name.
            if (pt.getOrgData() == rd) {
                canvas.selectPt(pt);
            }
        }
        if (mx != null) {
            if (scroll) {
                mx.updateWithScroll();
            } else {
                mx.update(false);
            }
        }
    }

    /**
     * Selects the next shown data after the selected one, wrapping round; n 1 takes only data
     * still in progress.
     */
    public void cruiseNextData(int n) {
        Vector vt = showvect;
        // With no selection, start is -1 and the search begins at index 0. With 3 items and start
        // 2, it checks indexes 0, 1 and then 2 itself. An empty list does nothing.
        int start = vt.indexOf(getSelectedData());
        for (int i = 1; i <= vt.size(); i++) {
            ResultData rd = (ResultData) vt.elementAt((start + i) % vt.size());
            // Rows hidden by a data table condition are skipped.
            if (rd.getVisible() && (n != 1 || !rd.getFinishedFlag())) {
                selectFromOutside(rd, true);
                return;
            }
        }
    }

    /*-------------------------------------------------------------------*/
    /*  Directories and past data files                                  */
    /*-------------------------------------------------------------------*/
    // dir: a client directory, ending with the path separator.
    public boolean addDirectory(String dir) {
        if (!addDirData(dirvect, new DirData(logic.getUniqueDirName(dirvect), dir))) {
            return false;
        }
        // Only the current data are read again; the past files are left as they are.
        updateData(false);
        return true;
    }

    public void removeDirectory(int index) {
        dirvect.removeElementAt(index);
        updateData(false);
    }

    public boolean addPastDataFile(String fileName) {
        // The colour depends on how many files are listed: the first file added gets COLORS[1]
        // (LightBlue), and the eighth wraps round to COLORS[0].
        String color = COLORS[(pastdirvect.size() + 1) % COLORS.length];
        if (!addDirData(pastdirvect,
                new DirData(logic.getUniqueDirName(pastdirvect), color, fileName))) {
            return false;
        }
        // The changed list is written right away, so the file matches the menus.
        FileAnalyzer.FileoutPastDataDir(pastdirvect);
        updateData(true);
        return true;
    }

    public void removePastDataFile(int index) {
        pastdirvect.removeElementAt(index);
        FileAnalyzer.FileoutPastDataDir(pastdirvect);
        updateData(true);
    }

    public void setPastDataColor(int index, String color) {
        ((DirData) pastdirvect.elementAt(index)).setColorName(color);
        FileAnalyzer.FileoutPastDataDir(pastdirvect);
        // Past data are read again so that every result of the file takes the new colour.
        updateData(true);
    }

    // A directory or file already in the list is refused with a message.
    private boolean addDirData(Vector vt, DirData dd) {
        for (int i = 0; i < vt.size(); i++) {
            // hasSameDir decides what counts as a duplicate.
            if (((DirData) vt.elementAt(i)).hasSameDir(dd)) {
                canvas.setMessage(dd.getDir() + " is already in the list.");
                return false;
            }
        }
        vt.addElement(dd);
        return true;
    }

    private void updateDirMenus() {
        // Built again from scratch after each update, so the item places keep matching the list
        // indexes that SymAction relies on.
        removeDirMenu.removeAll();
        removePastMenu.removeAll();
        pastColorMenu.removeAll();
        for (int i = 0; i < dirvect.size(); i++) {
            DirData dd = (DirData) dirvect.elementAt(i);
            addItem(removeDirMenu, dd.getShortName() + " " + dd.getDir());
        }
        for (int i = 0; i < pastdirvect.size(); i++) {
            DirData pd = (DirData) pastdirvect.elementAt(i);
            addItem(removePastMenu, pd.getShortName() + " " + pd.getDir());
            Menu cm = new Menu(pd.getShortName() + " " + pd.getDir());
            for (int j = 0; j < COLORS.length; j++) {
                addItem(cm, COLORS[j]);
            }
            pastColorMenu.add(cm);
        }
    }

    private FileDialog askFile(String title) {
        FileDialog fd = new FileDialog(this, title, FileDialog.LOAD);
        // The load dialog is modal, so show returns only after the user closes it.
        fd.show();
        // A null directory or file means the dialog was cancelled.
        if (fd.getDirectory() == null || fd.getFile() == null) {
            return null;
        }
        return fd;
    }

    public String getUserInfo() {
        String ret = "";
        for (int i = 0; i < dirvect.size(); i++) {
            DirData dd = (DirData) dirvect.elementAt(i);
            // Each directory appears with its short name and path, followed by the user string
            // read from that directory.
            ret += dd.getShortName() + " (" + dd.getDir() + ")\n"
                + FileAnalyzer.getUserString(dd.getDir()) + "\n";
        }
        return ret;
    }

    void miUserInfo_Action() {
        final Dialog dialog = new Dialog(this, "User Info", true);
        TextArea ta = new TextArea(getUserInfo(), 12, 60);
        ta.setEditable(false);
        dialog.add("Center", ta);
        Button okButton = new Button("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                dialog.dispose();
            }
        });
        dialog.add("South", okButton);
        dialog.addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                dialog.dispose();
            }
        });
        dialog.pack();
        // Modal: this call returns once the dialog is disposed.
        dialog.show();
    }

    /*-------------------------------------------------------------------*/
    /*  Windows                                                          */
    /*-------------------------------------------------------------------*/
    public void openDataTable() {
        // An open table is reused and only brought up again.
        if (mx == null) {
            mx = new MatrixViewer(this);
        }
        mx.setVisible(true);
    }

    public void openGDiagram() {
        if (gd == null) {
            gd = new GDViewer(this);
            // Only a new viewer needs the data and the animation timings; an existing one already
            // has them.
            gd.setData(showvect);
            applyAnimeTime();
        }
        gd.setVisible(true);
    }

    public void clearMx() {
        mx = null;
    }

    public void clearGd() {
        // Called from GDViewer_WindowClosing, so the next openGDiagram builds a fresh viewer.
        gd = null;
    }

    /*-------------------------------------------------------------------*/
    /*  Threads                                                          */
    /*-------------------------------------------------------------------*/
    // sec: the interval, 0 stops the cruise.
    void setCruise(int sec) {
        if (cruiseThread != null) {
            // The old thread is stopped first, so at most one cruise thread runs.
            cruiseThread.stop();
            cruiseThread = null;
        }
        if (sec > 0) {
            cruiseThread = new GrAutoCruiseThread(this);
            cruiseThread.setSleepTime(sec);
            // The cruise starts with the current Show choice as its n.
            cruiseThread.setN(pref.getDispPref());
            cruiseThread.start();
        }
    }

    private void applyAnimeTime() {
        boolean slow = slowFlag || pref.getAmPref().equals("Slow");
        // The slow timing is used when Auto mode has set slowFlag or when Slow is chosen.
        canvas.setAnimeTime(slow ? 1000 : 100);
        if (gd != null) {
            gd.setAnimeTime(slow ? 1000 : 200);
        }
    }

    // Called by the sleep thread after 2 minutes without a click.
    public void slowerAm() {
        // Only Auto mode slows down when idle; Normal and Slow keep their timings.
        if (pref.getAmPref().equals("Auto")) {
            slowFlag = true;
            applyAnimeTime();
        }
    }

    public void resetSleepThread() {
        sleepThread.resetSleepTime();
        if (slowFlag) {
            slowFlag = false;
            // Timings are applied again only when a slowdown is actually in effect.
            applyAnimeTime();
        }
    }

    public void SETISupport_WindowDeactivated(WindowEvent event) {
        if (pref.getAmPref().equals("Auto")) {
            // In Auto mode, leaving the window forces the sleep thread to stop.
            sleepThread.forceStop();
        }
    }

    static class SymWindow extends java.awt.event.WindowAdapter {

        public void windowDeactivated(WindowEvent event) {
            if (event.getSource() == owner) {
                owner.SETISupport_WindowDeactivated(event);
            }
        }

        public void windowClosing(WindowEvent event) {
            if (event.getSource() == owner) {
                owner.SETISupport_WindowClosing(event);
            }
        }

        SymWindow(SETISupport owner) {
            this.owner = owner;
        }

        private final SETISupport owner;

    }

    /**
     * Keeps the bounds, which windows are open and the lists, then closes the open windows.
     */
    void saveState() {
        pref.setBound(getBounds());
        // The open-window flags are read before the windows close; closing the diagram calls
        // clearGd and sets gd to null.
        pref.setDatatablePref(mx != null ? 1 : 0);
        pref.setGsdPref(gd != null ? 1 : 0);
        FileAnalyzer.fileOutPrefs(pref);
        FileAnalyzer.FileoutDirData(dirvect);
        FileAnalyzer.FileoutPastDataDir(pastdirvect);
        if (mx != null) {
            mx.MatrixViewer_WindowClosing(null);
        }
        if (gd != null) {
            // Closes the diagram the same way its own window does, with a null event.
            gd.GDViewer_WindowClosing(null);
        }
    }

    void SETISupport_WindowClosing(WindowEvent event) {
        saveState();
        // Everything is saved before the program exits.
        System.exit(0);
    }
}
