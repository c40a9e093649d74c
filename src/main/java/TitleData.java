import java.awt.Point;
import java.awt.Rectangle;

/**
 * One column of the data table: its title, whether it is shown, its cut-off condition and the
 * header cell as last painted.
 */
public class TitleData{
  String title;
  boolean visible = true;
  CutCond cutCond = null;
  /**
   * Empty until the first paint, so contains is false and getWidth 0 before then.
   */
  Rectangle rect = new Rectangle(0, 0, 0, 0);

  TitleData(String _title){
    title = _title;
  }
  public String getTitle(){
    return title;
  }
  public boolean getVisible(){
    return visible;
  }
  public void setVisible(boolean _flag){
    visible = _flag;
  }
  public CutCond getCutCond(){
    return cutCond;
  }
  public void setCutCond(CutCond _cond){
    cutCond = _cond;
  }
  /**
   * True only when a condition is set and switched on.
   */
  public boolean hasCutCond(){
    return cutCond != null && cutCond.getState();
  }
  public void setCutCondState(boolean _flag){
    if ( cutCond != null )
      cutCond.setState(_flag);
  }
  /**
   * Passes every value while no active condition is set.
   */
  public boolean applyCond(double val){
    if ( !hasCutCond() )
      return true;
    return cutCond.applyVal(val);
  }
  public void setRect(int x, int y, int w, int h){
    rect = new Rectangle(x, y, w, h);
  }
  public boolean contains(Point pt){
    return rect.contains(pt);
  }
  public int getWidth(){
    return rect.width;
  }
}
