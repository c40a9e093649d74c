/*
 * Holds measurement preferences: a sort column and mode, a window rectangle, cut conditions and
 * the chosen column titles. The rectangle is read from four decimal strings and written as one
 * space-separated string. Cut conditions are kept as title$condition strings. Titles are joined
 * into one string, each with a leading dollar sign.
 */
import java.awt.Rectangle;
import java.util.Vector;

/**
* MxPrefValue class contains the measurement preferences.
*/

public class MxPrefValue{
  String sortTitle;
  int sortmode;
  Rectangle bound = new Rectangle(0, 0, 0, 0);
  Vector conds = new Vector(); // Elements are strings: title$condition
  Vector titleVect = new Vector();
  
  public void setSortTitle(String _str){
    sortTitle = _str;
  }
  public void setSortMode(int val){
    sortmode = val;
  }
  public String getSortTitle(){
    return sortTitle;
  }
  public int getSortMode(){
    return sortmode;
  }
  /**
   * Each string must parse as a decimal int, or Integer.valueOf throws NumberFormatException and
   * the old bound stays.
   */
  public void setBound(String xstr, String ystr, String wstr, String hstr){
    int x = (Integer.valueOf(xstr)).intValue();
    int y = (Integer.valueOf(ystr)).intValue();
    int width = (Integer.valueOf(wstr)).intValue();
    int height = (Integer.valueOf(hstr)).intValue();
    bound = new Rectangle(x, y, width, height);
  }
  public void setBound(Rectangle _bound){
    bound = _bound;
  }
  public Rectangle getBound(){
    return bound;
  }  
  // str: space delimited String.
  public String getBoundStr(){
    String ret = Integer.toString(bound.x) + " ";
    ret += Integer.toString(bound.y) + " ";
    ret += Integer.toString(bound.width) + " ";
    ret += Integer.toString(bound.height);
    return ret;
  }
  public void addCutCond(String title, CutCond cd){
    String ret = title + "$" +cd.getStr();
    conds.addElement(ret);
  }
  public void addCutCondStr(String _cd){
    conds.addElement(_cd);
  }
  public void clearCutCond(){
    conds.removeAllElements();
  }
  
  public Vector getCondVect(){
    return conds;
  }
  
  // Title is actually "columns".
  public void clearTitle(){
    titleVect.removeAllElements();
  }
  
  public void addTitle(String _title){
    titleVect.addElement(_title);
  }
  
  // str: dollar separated String.
  public String getTitleStr(){
    // Each title gets a leading dollar, so titles A and B give "$A$B" and an empty list gives an
    // empty string.
    String ret = "";
    for (int i = 0; i < titleVect.size(); i++){
      String tt = (String)titleVect.elementAt(i);
      ret += "$" + tt;
    }
    return ret;
  }
  
  /**
   * Appends to the caller's vector instead of returning one, so elements already in it are kept.
   */
  public void getTitleVect(Vector vt){
    for (int i = 0; i < titleVect.size(); i++){
      String tt = (String)titleVect.elementAt(i);
      vt.addElement(tt);
    }    
  }
}
