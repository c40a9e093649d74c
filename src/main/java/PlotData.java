/*
 * Drawing-side view of one ResultData. It links itself to that result when built, copies the
 * result's point into a DPos, and passes finish, selection, progress, CPU and background queries
 * to the result. Its own state is a display level that cycles below maxLevel, a colour chosen by
 * name, and a screen Point set by the caller. Most forwarders return false, 0 or null when orgData
 * is null; the progress, CPU and visibility forwarders have no such check.
 */
import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

/**
* PlotData is the class for drawing.
* 
*/

public class PlotData{
  int currentLevel;
  int maxLevel;
  ResultData orgData;
  DPos dpos;
  Point pt;
  Color cl;

  /**
   * Registers this object with the ResultData through setPlotData and starts yellow; the
   * ResultData passed in must not be null.
   */
  public PlotData(int firstLevel, int _maxLevel, ResultData _org){
    maxLevel = _maxLevel;
    currentLevel = firstLevel;
    orgData = _org;
    orgData.setPlotData(this);
    dpos = new DPos(orgData.getPoint());
    cl = Color.yellow;
  }

  public boolean getFinished(){
    if ( orgData == null ) return false;
    return orgData.getFinishedFlag();
  }

  public boolean getSelected(){
    if ( orgData == null ) return false;
    return orgData.getSelected();
  }

  public boolean getTop(){
    if ( orgData == null ) return false;
    return orgData.getTop();
  }
  
  public int getLevel(){
    return currentLevel;
  }

  public void setLevel(int _level){
    currentLevel = _level;
  }

  /**
   * Wraps to 0 on reaching maxLevel, so with maxLevel 3 the level runs 0, 1, 2, 0.
   */
  public void addLevel(){
    currentLevel++;
    if ( currentLevel >= maxLevel ) currentLevel = 0;
  }

  public double getProgValue(){
    return orgData.getProgValue();
  }
  
  public String getProgString(){
    return orgData.getProgString();
  }

  public String getCpuString(){
    return orgData.getCpuString();
  }

  public String getRemainCpuString(){
    return orgData.getRemainCpuString();
  }

  public ResultData getOrgData(){
    return orgData;
  }

  /**
   * Null and unknown names keep the current colour; matching is case-sensitive, so "yellow"
   * changes nothing.
   */
  public void setColor(String colorName){
  
    if ( colorName == null ) return;
    
    if ( colorName.equals("Yellow") ){
      cl = Color.yellow;
    } else if ( colorName.equals("LightBlue") ){
      cl = Color.getHSBColor(0.5f, 0.5f, 1.0f);
    } else if ( colorName.equals("Green") ){
      cl = Color.getHSBColor(0.32f, 0.51f, 1.0f);
    } else if ( colorName.equals("Magenta") ){
      cl = Color.getHSBColor(0.83f, 0.5f, 1.0f);
    } else if ( colorName.equals("Orange") ){
      cl = Color.getHSBColor(0.073f, 0.7f, 1.0f);
    } else if ( colorName.equals("Pink") ){
      cl = Color.pink;
    } else if ( colorName.equals("Red") ){
      cl = Color.getHSBColor(0.0f, 0.6f, 1.0f);
    } else if ( colorName.equals("White") ){
      cl = Color.white;
    }
      
  }

  public Color getColor(){
    return cl;
  }

  public boolean getVisible(){
    return orgData.getVisible();
  }

  public DPos getPoint(){
    return dpos;
  }
  
  public Vector getBgpot(){
    if ( orgData == null ) return null;
    return orgData.getBgpot();
  }
  
  public double getBgTrueMean(){
    if ( orgData == null ) return 0;
    return orgData.getBgTrueMean();
  }
  
  public double getBgPower(){
    if ( orgData == null ) return 0;
    return orgData.getBgPower();
  }
  public double getBgChisq(){
    if ( orgData == null ) return 0;
    return orgData.getBgChisq();
  }
  
  public void setPt(Point _pt){
    pt = _pt;
  }
  
  public Point getPt(){
    return pt;
  }
}
