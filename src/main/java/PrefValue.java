/*
 * Holds display and behaviour preferences: integer flags, a star brightness, a time zone ID,
 * several paint and size strings, and a window rectangle. Each field has a setter and a getter
 * that store and return it unchanged, with no checks. The rectangle can be set from four decimal
 * strings and written back as one space-separated string. A string from getBoundStr, split on
 * spaces, can therefore be passed back to setBound.
 */
import java.awt.Rectangle;

/**
* PrefValue class holds the preference settings.
*/

public class PrefValue{
  /**
   * Int preferences read 0, strings read null and starBrPref reads 0.0 until their setters run.
   */
  int updatePref;
  int progPref;
  int dispPref;
  int scrollPref;
  int clPref;
  int skyPref;
  int constPref;
  int constNamePref;
  int gridPref;
  int gpPref;
  int acPref;
  int blinkPref;  
  int starTracePref;  
  int autoVanglePref;
  int datatablePref;
  int gsdPref;
  int topPref;
  int logDataPref;
  double starBrPref;
  String currentTimeZoneID;
  
  String paintPref;
  String apaintPref;
  String amPref;
  String ssizePref;
  
  /**
   * Starts as an empty rectangle at 0,0, so getBoundStr gives "0 0 0 0" before any bound is set.
   */
  Rectangle bound = new Rectangle(0, 0, 0, 0);

  public void setUpdatePref(int _val){
    updatePref = _val;
  }
  public void setProgPref(int _val){
    progPref = _val;
  }
  
  
  public void setDispPref(int _val){
    dispPref = _val;
  }

  public void setScrollPref(int _val){
    scrollPref = _val;
  }
  /**
   * Stored as given; nothing here checks that it names a valid time zone.
   */
  public void setCurrentTimeZoneID(String _str){
    currentTimeZoneID = _str;
  }
  public void setPaintPref(String _str){
    paintPref = _str;
  }

  public void setAPaintPref(String _str){
    apaintPref = _str;
  }
  public void setAmPref(String _sr){
    amPref = _sr;
  }
  public void setCLPref(int _val){
    clPref = _val;
  }

  public void setBlinkPref(int _val){
    blinkPref = _val;
  }

  public void setSkyPref(int _val){
    skyPref = _val;
  }

  public void setCstPref(int _val){
    constPref = _val;
  }
  public void setCstNamePref(int _val){
    constNamePref = _val;
  }

  public void setGridPref(int val){
    gridPref = val;
  }
  public void setGpPref(int val){
    gpPref = val;
  }

  public void setStarBrPref(double val){
    starBrPref = val;
  }

  public void setSSizePref(String str){
    ssizePref = str;
  }

  public void setAcPref(int val){
    acPref = val;
  }

  public void setStarTracePref(int val){
    starTracePref = val;
  }

  public void setAutoVanglePref(int val){
    autoVanglePref = val;
  }
  public void setGsdPref(int val){
    gsdPref = val;
  }

  public void setDatatablePref(int val){
    datatablePref = val;
  }

  public void setTopPref(int val){
    topPref = val;
  }
  
  public void setLogDataPref(int val){
    logDataPref = val;
  }

  public int getUpdatePref(){
    return updatePref;
  }

  public int getProgPref(){
    return progPref;
  }

  public int getDispPref(){
    return dispPref;
  }

  public int getScrollPref(){
    return scrollPref;
  }

  public int getCLPref(){
    return clPref;
  }

  public int getBlinkPref(){
    return blinkPref;
  }

  public int getSkyPref(){
    return skyPref;
  }

  public int getCstPref(){
    return constPref;
  }
  public int getCstNamePref(){
    return constNamePref;
  }

  public int getGridPref(){
    return gridPref;
  }
  public int getGpPref(){
    return gpPref;
  }
  
  public int getAcPref(){
    return acPref;
  }

  public int getStarTracePref(){
    return starTracePref;
  }
  public int getAutoVanglePref(){
    return autoVanglePref;
  }
  public int getGsdPref(){
    return gsdPref;
  }
  public int getDatatablePref(){
    return datatablePref;
  }

  public int getTopPref(){
    return topPref;
  }
  
  public int getLogDataPref(){
    return logDataPref;
  }

  public double getStarBrPref(){
    return starBrPref;
  }

  public String getCurrentTimeZoneID(){
    return currentTimeZoneID;
  }

  public String getPaintPref(){
    return paintPref;
  }

  public String getAPaintPref(){
    return apaintPref;
  }
  public String getAmPref(){
    return amPref;
  }

  public String getSSizePref(){
    return ssizePref;
  }

  public void setBound(String xstr, String ystr, String wstr, String hstr){
    // Integer.valueOf is unboxed to int; a null or non-numeric string throws NumberFormatException
    // and the previous bound stays.
    int x = Integer.valueOf(xstr);
    int y = Integer.valueOf(ystr);
    int width = Integer.valueOf(wstr);
    int height = Integer.valueOf(hstr);
    bound = new Rectangle(x, y, width, height);
  }
  /**
   * Keeps the caller's Rectangle object itself, so later changes the caller makes to it show
   * through getBound.
   */
  public void setBound(Rectangle _bound){
    bound = _bound;
  }
  /**
   * Returns the stored object, not a copy, so a caller that changes it changes this preference.
   */
  public Rectangle getBound(){
    return bound;
  }  
  /**
   * For x 10, y 20, width 300 and height 400 this gives "10 20 300 400".
   */
  public String getBoundStr(){
    String ret = Integer.toString(bound.x) + " ";
    ret += Integer.toString(bound.y) + " ";
    ret += Integer.toString(bound.width) + " ";
    ret += Integer.toString(bound.height);
    return ret;
  }
}
