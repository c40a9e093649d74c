/*
 * Displays result rows as a table on an AWT canvas, drawn through an offscreen image, with columns
 * whose order, visibility, filters and sort come from the MxPrefValue preferences. The constructor
 * rebuilds the column list from saved titles, where a leading "*" marks a hidden column, and from
 * "title$condition" strings. setData wraps the results as rows, and each paint then filters them,
 * sorts them, applies the row limit, draws the visible window and reports scroll ranges to boss.
 * Mouse presses and menu calls act on the last clicked header (selectedTd). They set
 * sortRequiredFlag or cutOffRequiredFlag so the next paint redoes that work, then repaint and save
 * the preferences through fileOutPref.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

public class MtxCanvas extends Canvas{
    /**
     * Receives scroll ranges from paint, popup requests for header clicks and row selections.
     */
    MatrixViewer boss;
    /**
     * Rows as MxData in display order; genSortData reorders this vector in place.
     */
    Vector datavect;
    /**
     * Columns in display order; element 0 is the row-number column built from GLBX.NO_TITLE, and
     * moveTitle never moves anything into or out of that slot.
     */
    Vector titlevect;
    MxPrefValue pref;
    /**
     * Recreated by paint whenever the canvas size differs from offscreensize.
     */
    Image offscreen=null;
    Dimension offscreensize;
    Graphics offgraphics;
    FontMetrics fm;
    FontMetrics boldfm;
    Font font;
    Font boldfont;
    int charHeight;
    int charDescent;
    int charLeading;
    int charAscent;
    int arrowWidth;
    /**
     * Header last clicked; the menu methods return without effect while it is null.
     */
    TitleData selectedTd;
    /**
     * Both flags start true so the first paint filters and sorts.
     */
    boolean sortRequiredFlag = true;
    boolean cutOffRequiredFlag = true;
    int lineHeight;
    int arrowindex = -1;
    /**
     * Number of visible columns after the first that are scrolled past; values 0 and 1 both draw
     * from the first visible column onward.
     */
    int tindex = 1;
    /**
     * Number of visible rows scrolled past from the top.
     */
    int dindex = 1;
    /**
     * Largest useful tindex and dindex, recomputed by setMaxTDIndex for the scroll bars.
     */
    int maxTIndex = 0;
    int maxDIndex = 0;
    /**
     * Columns and rows drawn in the last paint, passed to the scroll bars as visible amounts.
     */
    int tvisible = 0;
    int dvisible = 0;
    int hgap = 4;
    int vgap = 2;
    /**
     * Cleared by paintData when rows run past the bottom or columns past the right edge.
     */
    boolean vfinishflag = true;
    boolean hfinishflag = true;

    class SymMouse extends MouseAdapter{
	public void mousePressed(MouseEvent event){
		Object object = event.getSource();
		if(object == MtxCanvas.this)
			MtxCanvas_MouseClicked(event);
		}
	}
    class SymComponent extends ComponentAdapter {
	public void componentResized(ComponentEvent event){
		Object object = event.getSource();
		if(object == MtxCanvas.this)
			MtxCanvas_ComponentResized(event);
		}
	}

    public MtxCanvas(MatrixViewer _boss,MxPrefValue _pref){	// Constructor
	pref = _pref;
	boss = _boss;
	// make data_array for prefence
	Vector temp_titlevect = new Vector();
	// One null slot per title plus one, so each saved title can be placed straight into the slot
	// matching its saved position; unused slots are dropped below.
	for (int i=0;i<GLBX.TITLE.length+1;i++){
		temp_titlevect.addElement(null);
		}
	temp_titlevect.setElementAt(new TitleData(GLBX.NO_TITLE),0);
	Vector titlename = new Vector();
	pref.getTitleVect(titlename);
	Vector cvect = pref.getCondVect();
	// Example: saved "No","B","*A" and titles {A,B,C} fill [No,B,A(hidden),null], C is appended,
	// and removing the null gives No,B,A,C.
	for (int i=0;i<GLBX.TITLE.length;i++){
		TitleData ntd = new TitleData(GLBX.TITLE[i]);
		boolean addedFlag = false;
		for (int j=0;j<titlename.size();j++){
			String tstr = (String)titlename.elementAt(j);
			boolean visibleFlag = true;
			// A leading "*" marks a column that was hidden when saved; it is stripped before the
			// names are compared.
			if(tstr.charAt(0) == '*'){
				visibleFlag = false;
				tstr = tstr.substring(1);
				}
			if(tstr.equals(ntd.getTitle())){
				temp_titlevect.setElementAt(ntd,j);
				ntd.setVisible(visibleFlag);
				addedFlag = true;
				break;
				}
			}
		if(!addedFlag){
			temp_titlevect.addElement(ntd);
			}
		// Each condition string is "title$condition"; if several match this title, the last one
		// wins.
		for (int j=0;j<cvect.size();j++){
			String str = (String)cvect.elementAt(j);
			StringTokenizer st = new StringTokenizer(str,"$");
			String tstr = st.nextToken();
			if(tstr.equals(ntd.getTitle())){
				ntd.setCutCond(new CutCond(st.nextToken()));
				}
			}
		}
	// The row limit of the first column is saved under "No", which GLBX.TITLE does not hold.
	for (int j=0;j<cvect.size();j++){
		StringTokenizer st = new StringTokenizer((String)cvect.elementAt(j),"$");
		if(st.nextToken().equals(GLBX.NO_TITLE))
			((TitleData)temp_titlevect.elementAt(0)).setCutCond(new CutCond(st.nextToken()));
		}
	titlevect = new Vector();
	for (int i=0;i<temp_titlevect.size();i++){
		TitleData td = (TitleData)temp_titlevect.elementAt(i);
		if(td != null)
			titlevect.addElement(td);
		}
	datavect = new Vector();
	tindex = 0;
	dindex = 0;
	// Sets the metrics and lineHeight before any paint or click uses them.
	setFont(10);
 	SymMouse aSymMouse = new SymMouse();
	addMouseListener(aSymMouse);
	SymComponent aSymComponent = new SymComponent();
	addComponentListener(aSymComponent);
	}
    /**
     * Uses the second name in the toolkit font list. With charHeight 13 and vgap 2, lineHeight is
     * 17 and arrowWidth is 6.
     */
    public void setFont(int fontSize){		/* set drawing font type & size */
	String[] fontNames =  Toolkit.getDefaultToolkit().getFontList();
	font = new Font(fontNames[1],Font.PLAIN,fontSize);
	boldfont = new Font(fontNames[1],Font.BOLD,fontSize);
	fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
	boldfm = Toolkit.getDefaultToolkit().getFontMetrics(boldfont);
	charHeight = fm.getHeight();
	charDescent = fm.getDescent();
	charAscent = fm.getAscent();
	charLeading = fm.getLeading();
	arrowWidth = charHeight/2;
	lineHeight = charHeight + 2 * vgap;
	}
    /**
     * Rows are numbered from 1 in input order, and unfinished results get a "*" before the number.
     * The flags are set inside the loop, so an empty vector leaves them unchanged.
     */
    public void setData(Vector _datavect){	// set data from Vector to Canvas (array of align-alignit)
	datavect.removeAllElements();
	for(int i=0;i<_datavect.size();i++){
		ResultData rd = (ResultData)_datavect.elementAt(i);
		if(rd.getFinishedFlag()){
			datavect.addElement(new MxData(i+1,
				Integer.toString(i+1),rd));
			}
		else {
			datavect.addElement(new MxData(i+1,
			"*" + Integer.toString(i+1),rd));
			}
		sortRequiredFlag = true;
		cutOffRequiredFlag = true;
		}
	}
    /**
     * Calls paint directly, with no background clear, since paint covers the whole buffer.
     */
    public void update(Graphics g){	// update display
	paint(g);
	}
    public void paint(Graphics g){	// wrapper to paint canvas into offscreen-buffer
	Dimension d = getSize();
	// 1.initialization
	if((offscreen == null) ||
		(d.width != offscreensize.width) ||
		(d.height != offscreensize.height)){
		offscreen = createImage(d.width,d.height);
		offscreensize = d;
		offgraphics = offscreen.getGraphics();
		offgraphics.setFont(getFont());
		}
	// 1.5 cutoff Operation(for sort & display)
	cutOffData();
	sortData();
	handleCutOff();
	// 2.clear
	offgraphics.setColor(getBackground());
	offgraphics.fillRect(0,0,d.width,d.height);
	// 3.draw titles and data
	paintData(offgraphics);
	// 4.Draw
	g.drawImage(offscreen,0,0,null);
	// Runs after paintData, since it reads the column rectangles and widths that paintData has
	// just set.
	setMaxTDIndex();
	boss.resetScrollBar(tindex,tvisible,1,maxTIndex,dindex,dvisible,0,maxDIndex);
	}
    /**
     * The limit is truncated to int and the first N visible rows in sort order are kept; with a
     * limit of 10 and 25 visible rows, rows 11 to 25 are hidden.
     */
    private void handleCutOff(){		// hide rows beyond the count limit set on the first title
	TitleData td = (TitleData)titlevect.elementAt(0);
	if(!td.hasCutCond())
		return;
	int cutOffNo = (int)td.getCutCond().getVal();
	int count = 0;
	for (int i=0;i<datavect.size();i++){
		MxData md = (MxData)datavect.elementAt(i);
		if(md.getVisible()){
			if (++count > cutOffNo){
				md.setVisible(false);
				}
			}
		}
	}
    /**
     * Returns the position of the title among visible titles, or 0 when it is not visible, not
     * present or null.
     */
    private int findThOfTd(TitleData _td){	// Find Nth array_no-alignit (title)
	int index = 0;
	for (int i=0;i<titlevect.size();i++){
		TitleData td = (TitleData)titlevect.elementAt(i);
		if(td.getVisible()){
			if(td == _td)
				return index;
			index++;
			}
		}
	return 0;
	}
    private int findThOfMd(MxData _md){ 	// Find Nth array_no-alignit (data array)
	int index = 0;
	for (int i=0;i<datavect.size();i++){
		MxData md = (MxData)datavect.elementAt(i);
		if(md.getVisible()){
			if(md == _md)
				return index;
			index++;
			}
		}
	return 0;
	}
    /**
     * Walks visible columns from the last one backwards, adding their widths until the canvas
     * width is exceeded; the last column that still fitted becomes maxTIndex. If none fits, the
     * last column is used. Rows work the same way after reserving the header line: with height 100
     * and lineHeight 17, four rows fit and the fifth from the bottom would reach 102.
     */
    private void setMaxTDIndex(){
	int dwidth = getSize().width;
	int width = ((TitleData)titlevect.elementAt(0)).getWidth();
	TitleData oldtd = null;
	for (int i=titlevect.size() - 1;i>=0;i--){
		TitleData td = (TitleData)titlevect.elementAt(i);
		if(!td.getVisible())
			continue;
		width += td.getWidth();
		if(width > dwidth){
			if(oldtd == null)
				oldtd = td;
			break;
			}
		oldtd = td;
		}
	maxTIndex = findThOfTd(oldtd);
	int height = lineHeight;
	MxData oldmd = null;
	for (int i=datavect.size() - 1;i>=0;i--){
		MxData md = (MxData)datavect.elementAt(i);
		if(!md.getVisible())
			continue;
		height += lineHeight;
		if(height > getSize().height){
			if(oldmd == null)
				oldmd = md;
			break;
			}
		oldmd = md;
		}
	maxDIndex = findThOfMd(oldmd);
	}
    /**
     * Draws each column top to bottom; row 0 is the header and the rest are visible rows from
     * dindex on.
     */
    private void paintData(Graphics g){
	vfinishflag = true;
	hfinishflag = true;
	g.setFont(font);
	int x = 0;
	int dwidth = getSize().width;
	int dheight = getSize().height;
	boolean colorflag = true;
	boolean drawflag = true;
	tvisible = 0;
	dvisible = 0;
	int vtindex = 0;
	for(int i=0;i<titlevect.size();i++){
		TitleData td = (TitleData)titlevect.elementAt(i);
		if(!td.getVisible())
			continue;
		vtindex++;
		// Column 0 is always drawn; other visible columns whose position is below tindex are
		// skipped, so with tindex 3 positions 1 and 2 are hidden.
		if((i != 0) && (vtindex - 1 < tindex))
			continue;
		tvisible++;
		int maxw=0,width=0;
		boolean noflag = GLBX.NO_TITLE.equals(td.getTitle());
		int count = 0;
		int y = charLeading + charAscent + vgap;
		// row 0 is the title, the following rows are the data
		for(int j=0;j<datavect.size()+1;j++){
			String str = "";
			if(j==0){
				str = td.getTitle();
				// with cutoff
				if(td.hasCutCond()){
					str = "[" + str + "]";
					}
				// with sort-arrow
				width = fm.stringWidth(str);
				if(td.getTitle().equals(pref.getSortTitle())){
					width += arrowWidth * 2;
					}
				// draw rectangle
				g.setColor(Color.darkGray);
				// Only the first column fills the header bar, and that fill spans the full canvas
				// width.
				if((i==0) && drawflag){
					g.fillRect(0, y - charAscent - charLeading - vgap, dwidth,
						lineHeight);
					g.setColor(Color.darkGray);
					g.drawLine(0,y + charDescent + vgap -1,dwidth,
						y + charDescent + vgap - 1);
					}
				// draw string
				g.setColor(Color.pink);
				g.drawString(str,x + hgap, y);
				// draw arrow for sort
				if(td.getTitle().equals(pref.getSortTitle()))
					paintSortArrow(g,str,x,y);
				}
			else {
				MxData rd = (MxData)datavect.elementAt(j-1);
				if (!rd.getVisible())
					continue;
				count++;
				if (count - 1 < dindex)
					continue;
				// The number column paints each row's background across the full width, so the
				// other columns' text drawn later lands on top of it. The number shown is the
				// visible position, not the original row number.
				if (noflag){
					str = new Integer(count).toString();
					if (!rd.getFinishedFlag()){
						// Hue runs from 0.5 at progress 0 to 0 at progress 1.
						double ph = (1.0-rd.getProgValue())/ 2.0;
						g.setColor(Color.getHSBColor((float)ph,0.5f,1.0f));
						}
					else 
						if(colorflag){
							g.setColor(Color.lightGray);
							colorflag = false;
							}
						else {
							g.setColor(Color.white);
							colorflag = true;
							}

					if (drawflag){
						g.fillRect(0, y - charAscent -charLeading - vgap,dwidth,lineHeight);
						// A selected row gets a black strip at the left and a black band under its
						// text.
						if (rd.getSelected()){
							g.setColor(Color.black);
							g.fillRect(0, y - charAscent -charLeading - vgap,2,lineHeight);
							g.fillRect(0,y + 1,dwidth,charDescent + vgap-1);
							}
						g.setColor(Color.darkGray);
						g.drawLine(0,y + charDescent + vgap -1,dwidth,
							y + charDescent + vgap - 1);
						}
					dvisible++;
					}
				else {
					str = rd.getMxStr(td.getTitle());
					// A missing value, or the text "null", is shown as "ND".
					if ((str == null) || str.equals("null"))
						str = "ND";
					}
				width = fm.stringWidth(str);
				if (drawflag){
					g.setColor(Color.black);
					g.drawString(str,x + hgap, y);
					}
				}
			if(width > maxw){
				maxw = width;
				}
			// One row past the bottom edge is drawn, and the loop stops there.
			if(y > dheight){
				y+=lineHeight;
				vfinishflag = false;
				break;
				}
			y+=lineHeight;
			}
		// This header rectangle is used for click hit tests and by setMaxTDIndex.
		td.setRect(x, 0, maxw + hgap*2, lineHeight);
		x += maxw + hgap * 2;
		// Once a column passes the right edge, the later columns are still measured but no longer
		// drawn.
		if(x > dwidth){
			drawflag = false;
			hfinishflag = false;
			continue;
			}
		g.setColor(Color.white);
		g.drawLine(x, 0, x, lineHeight);
		g.setColor(Color.darkGray);
		g.drawLine(x, lineHeight, x,  y + charDescent + vgap - lineHeight - 1);
		// The first column gets a double separator line.
		if(i==0){
			g.setColor(Color.white);
			g.drawLine(x-2, 0, x-2, lineHeight);
			g.setColor(Color.darkGray);
			g.drawLine(x-2, lineHeight, x - 2, y + charDescent + vgap - lineHeight - 1);
			}
		}
	}
    /**
     * Draws a vertical line just right of the title text, with a two-line arrowhead.
     */
    private void paintSortArrow(Graphics g,String str,int x,int y){	// paint araw for sort
	int arx,aryu,aryd;
	arx = x + hgap + fm.stringWidth(str) + arrowWidth;
	aryu = y - charAscent;
	aryd = y;
	g.setColor(Color.yellow);
	g.drawLine(arx,aryu,arx,aryd);
	// DES puts the arrowhead at the top, ASC at the bottom.
	if (pref.getSortMode() == GLBX.DES){
		g.drawLine(arx-arrowWidth/2,aryu+arrowWidth,arx,aryu);
		g.drawLine(arx+arrowWidth/2,aryu+arrowWidth,arx,aryu);
		}
	else { if (pref.getSortMode() == GLBX.ASC){
		g.drawLine(arx-arrowWidth/2,aryd-arrowWidth,arx,aryd);
		g.drawLine(arx+arrowWidth/2,aryd-arrowWidth,arx,aryd);
		}
		}
	}
    /**
     * Header rectangles are tested first; a click elsewhere selects a row.
     */
    void MtxCanvas_MouseClicked(MouseEvent event){	// mouse event handler
	Point ept = event.getPoint();
	boolean flag = false;
	for (int i=0;i<titlevect.size();i++){
		// Titles whose visible position is before tindex, except the first, are skipped as paintData
		// skips them, because their rectangles keep positions from an earlier paint.
		TitleData td = (TitleData)titlevect.elementAt(i);
		if ((findThOfTd(td) < tindex) && (i != 0))
			continue;
		if(td.getVisible() && td.contains(ept)){
			selectedTd = td;
			boss.popupmenu(ept,td);
			flag = true;
			break;
			}
		}
	if (!flag){
		// Subtracts the header, then one lineHeight per visible row from dindex on, until the
		// value goes negative. With lineHeight 17 and dindex 0, y=50 becomes 33, then 16, then -1,
		// which selects the second visible row. Clicks below the last row do nothing.
		int y = ept.y;
		y-=lineHeight;
		int count = 0;
		for (int i=0;i<datavect.size();i++){
			MxData md = (MxData)datavect.elementAt(i);
			if (md.getVisible()){
				count++;
				if (count -1 < dindex)
					continue;
				y-=lineHeight;
				if (y < 0){
					boss.selectFromMx(md);
					repaint();
					return;
					}
				}
			}
		}

	}
    /**
     * Appends the hidden titles to the caller's vector without clearing it; column 0 is included
     * if it is hidden.
     */
    public void listHiddenTitle(Vector vect){	// list up hiddeb titles
	for(int i=0;i<titlevect.size();i++){
		TitleData td = (TitleData)titlevect.elementAt(i);
		if(!td.getVisible()){
			vect.addElement(td);
			}
		}
	}
    public void hideCurrentTitle(){	// change the title non-visible
	if(selectedTd == null)
		return;
	selectedTd.setVisible(false);
	// The scroll limits use widths from the last paint.
	setMaxTDIndex();
	repaint();
	fileOutPref();
	}
    public void showTitle(String _title){	// change the title visible
	if (_title == null)
		return;
	for(int i=0;i<titlevect.size();i++){
		TitleData td = (TitleData)titlevect.elementAt(i);
		// Only the first hidden title with that name is shown.
		if(!td.getVisible() && 
			_title.equals(td.getTitle())){
			td.setVisible(true);
			break;
			}
		}
	setMaxTDIndex();
	repaint();
	fileOutPref();
	}
    public void miSortData(int mode){	// do sort-option for menuitem
	if(selectedTd == null)
		return;
	pref.setSortTitle(selectedTd.getTitle());
		pref.setSortMode(mode);
	sortRequiredFlag = true;
	// The row limit is applied to the new order, so the rows it hid must be shown again first.
	cutOffRequiredFlag = true;
	repaint();
	fileOutPref();
	}
    private void cutOffData(){		// make cut off cond. (make non-visible if data is rejected)
	if(!cutOffRequiredFlag)
		return;
	clearCutOff();
	// Starts at 1 because the first column's condition is the row-count limit applied by
	// handleCutOff. A row is hidden if any column's condition rejects its value.
	for(int i=1;i<titlevect.size();i++){
		TitleData td = (TitleData)titlevect.elementAt(i);
		if(td.hasCutCond() && !td.getTitle().equals(GLBX.NO_TITLE)){
			for(int j=0;j<datavect.size();j++){
				MxData mdt = (MxData)datavect.elementAt(j);
				double val = mdt.getMxVal(td.getTitle());
				if( !td.applyCond(val)){
					mdt.setVisible(false);
					}
				}
			}
		}
	cutOffRequiredFlag = false;
	}
    private void clearCutOff(){		// get visible again (rejected data)
	for(int i=0;i<datavect.size();i++){
		MxData mdt = (MxData)datavect.elementAt(i);
		mdt.setVisible(true);
		}
	}
    public void setCondition(CutCond _cond){	// set cutoff cond.
	if (_cond == null)
		return;
	if (selectedTd == null)
		return;
	selectedTd.setCutCond(_cond);
	fileOutPref();
	cutOffRequiredFlag = true;
	repaint();
	}
    public void delCondition(){			// delete cutoff cond.
	if (selectedTd == null)
		return;
	selectedTd.setCutCond(null);
	fileOutPref();
	cutOffRequiredFlag = true;
	repaint();
	}
    /**
     * The condition objects are kept and still saved by fileOutPref.
     */
    public void disableAllConditions(){		// disable (but not deleted) all conditions
	for(int i=0;i<titlevect.size();i++){
		TitleData td = (TitleData)titlevect.elementAt(i);
		td.setCutCondState(false);
		}
	fileOutPref();
	cutOffRequiredFlag = true;
	repaint();
	}
    private void sortData(){		// sort data
	if(!sortRequiredFlag)
		return;
	// While no sort title is set, sortRequiredFlag stays true.
	if(pref.getSortTitle() == null)
		return;
	genSortData(findTitleData(pref.getSortTitle()),pref.getSortMode());
	sortRequiredFlag = false;
	}
    public void setCutCondState(boolean flag){	// change cutoff cond. (active or non-active)
	if(selectedTd == null)
		return;
	selectedTd.setCutCondState(flag);
	fileOutPref();
	cutOffRequiredFlag =true;
	repaint();
	}
    private TitleData findTitleData(String name){	// find title data object
	for (int i=0;i<titlevect.size();i++){
		TitleData td = (TitleData)titlevect.elementAt(i);
		if(td.getTitle().equals(name))
			return td;
		}
	// Prints a message and returns null when no title matches.
	System.out.println("in MtxCanvas.findTitleData, no match found for "+name);
	return null;
	}
    /**
     * Selection sort over all rows. ASC picks the smallest remaining value each pass
     * (ascending), DES the largest (descending).
     */
    private void genSortData(TitleData td,int mode){	// generate sorted array of data
	// Example ascending over 3, 1, 2: the first pass swaps 1 to the front, the second swaps 2
	// ahead of 3.
	String title = td.getTitle();
	int index;
	double val,cval;
	for (int i=0;i<datavect.size();i++){
		val = ((MxData)datavect.elementAt(i)).getMxVal(title);
		index = i;
		for (int j=i+1;j<datavect.size();j++){
			cval = ((MxData)datavect.elementAt(j)).getMxVal(title);
			// A false result means cval is strictly smaller (ASC) or larger (DES), so on equal
			// values the earlier one is kept as the pick.
			if (!compare(cval,val,mode)){
				val = cval;
				index=j;
				}
			}
		Object t=datavect.elementAt(i);
		datavect.setElementAt(datavect.elementAt(index),i);
		datavect.setElementAt(t,index);
		}
	}
    /**
     * Returns false for any mode other than ASC or DES.
     */
    boolean compare(double val1,double val2,int mode){	// comparator
	boolean retvalue=false;
	if (mode == GLBX.ASC){
		if (val1>=val2){
			retvalue = true;
			}
		else
			retvalue = false;
		}
	else {
		if (mode == GLBX.DES){
			if (val1<=val2){
				retvalue = true;
				}
			else
				retvalue = false;
			}
		}
	return retvalue;
	}
    public void setSortRequiredFlag(boolean flag){	// set sort required flag
	sortRequiredFlag = flag;
	}
    public void setBoundPref(java.awt.Rectangle rect){
	pref.setBound(rect);
	}
    public void fileOutPref(){		// write settings to file
	// Rebuilds the saved lists in the current column order, marking hidden columns with "*".
	// Column 0's condition is saved under its own title, which the constructor reads back into
	// slot 0.
	pref.clearCutCond();
	pref.clearTitle();
	for(int i=0;i<titlevect.size();i++){
		TitleData td = (TitleData)titlevect.elementAt(i);
		CutCond tcd = td.getCutCond();
		String str = td.getTitle();
		if (!td.getVisible()){
			str = "*"+str;
			}
		pref.addTitle(str);
		if(tcd == null)
			continue;
		pref.addCutCond(td.getTitle(),td.getCutCond());
		}
	FileAnalyzer.fileOutMxPrefs(pref);
	}
    public MxPrefValue getPref(){	// get MxPrefValue object
	return pref;
	}
    /**
     * Called for scrolling; the value takes effect at the next paint.
     */
    public void setTIndex(int val){	// set title index for scrolling
	tindex = val;
	repaint();
	}
    public void setDIndex(int val){	// set data index for scrolling
	dindex = val;
	repaint();
	}
    /**
     * Only writes the preferences; the bounds come from setBoundPref.
     */
    void MtxCanvas_ComponentResized(ComponentEvent event){	// save settings on resize
	fileOutPref();
	}
    /**
     * The first line holds the visible titles and each following line one visible row. The number
     * column gets the row's visible position, and a null value becomes "ND".
     */
    public void exportCSVFile(String fileName,int mode){	// dump csv format file (for spread sheet)	
	Vector tvect = new Vector();		// array of titles (strings)
	Vector cvect = new Vector();		// array of lines (strings)
	for (int i=0;i<titlevect.size();i++){
		TitleData td = (TitleData)titlevect.elementAt(i);
		if (td.getVisible()){
			tvect.addElement(td.getTitle());
			}
		}
	cvect.addElement(tvect);
	int count = 0;
	for (int i=0;i<datavect.size();i++){
		MxData md = (MxData)datavect.elementAt(i);
		if (md.getVisible()){
			Vector svect = new Vector();
			count++;
			for (int j=0;j<tvect.size();j++){
				String tstr = (String)tvect.elementAt(j);
				if (tstr.equals(GLBX.NO_TITLE)){
					svect.addElement(Integer.toString(count));
					}
				else {
					String sstr = md.getMxStr(tstr);
					if (sstr == null)
						sstr = "ND";
					svect.addElement(sstr);
					}
				}
			cvect.addElement(svect);
			}
		}
	FileAnalyzer.exportCSVFile(fileName,cvect,mode);
	}
    public TitleData getSelectedTd(){	// get selected title data object
	return selectedTd;
	}
    /**
     * dindex becomes the visible position of the first selected visible row; nothing changes when
     * there is none.
     */
    public void setToSelectedData(){	// set index to selected data
	int count = 0;
	for (int i=0;i<datavect.size();i++){
		MxData md = (MxData)datavect.elementAt(i);
		if (md.getVisible()){
			if (md.getSelected()){
				dindex = count;
				return;
				}
			count++;
			}
		}
	}
    public void moveTitle(int direction){	// move title (change the order), T_RIGHT or T_LEFT
	if(selectedTd == null)
		return;
	int index = -1;
	for (int i=0;i<titlevect.size();i++){
		TitleData td = (TitleData)titlevect.elementAt(i);
		if (td == selectedTd){
			index =i;
			break;
			}
		}
	// The first column stays in slot 0.
	if (index <= 0)
		return;
	// Moving right: remove then insert at nindex. Example [No,A,B,C] with A at 1 and target B at 2
	// gives [No,B,A,C]; moving C left from 3 to target 2 gives [No,A,C,B].
	int nindex = index;
	// T_RIGHT moves right past hidden titles to the next visible one, and does nothing at the
	// end.
	if (direction == GLBX.T_RIGHT){
		while(true){
			if (nindex == titlevect.size() - 1)
				return;
			nindex++;
			if (((TitleData)titlevect.elementAt(nindex)).getVisible())
				break;
			}
		}
	else { 
		if (direction == GLBX.T_LEFT){
			while(true){
				// Stops before slot 0, so the first column stays first.
				if (nindex - 1 == 0)
					return;
				nindex--;
				if (((TitleData)titlevect.elementAt(nindex)).getVisible())
					break;
				}
			}
		}
	titlevect.removeElement(selectedTd);
	titlevect.insertElementAt(selectedTd,nindex);
	repaint();
	fileOutPref();
	}
    /**
     * Left needs more than one visible title before the selection, counting column 0 if visible;
     * right needs a visible title after it. Returns true when nothing is selected or the selection
     * is not in the list.
     */
    public boolean titleMoveEligible(int direction){	// check if the title is movable
	if (selectedTd == null)
		return true;
	int index = -1;
	for (int i=0;i<titlevect.size();i++){
		if (selectedTd==titlevect.elementAt(i)){
			index = i;
			break;
			}
		}
	if (index == -1)
		return true;
	int count = 0;
	if (direction == GLBX.T_LEFT){
		for (int i=0;i<index;i++){
			TitleData td = (TitleData)titlevect.elementAt(i);
			if (td.getVisible())
				count++;
			}
		if (count <= 1)
			return false;
		else
			return true;
		}
	else {
		for (int i=index+1;i<titlevect.size();i++){
			TitleData td = (TitleData)titlevect.elementAt(i);
			if (td.getVisible())
				count++;
			}
		if (count == 0)
			return false;
		else
			return true;
		}
	}
    /**
     * True only when the last paint fitted every column and the view is not scrolled.
     */
    public boolean getHFinishFlag(){	// get scroll finished flag (H-scrl)
	return (hfinishflag && (tindex <= 1));
	}
    public boolean getVFinishFlag(){	// get scroll finished flag (V-scrl)
	return (vfinishflag && (dindex == 0));
	}
    /**
     * Calls clearLinkToRd on each row; the rows stay in datavect.
     */
    public void clearData(){			// clear link table to lower level objects
	for (int i=0;i<datavect.size();i++){
		MxData md = (MxData)datavect.elementAt(i);
		md.clearLinkToRd();
		}
	}
}
