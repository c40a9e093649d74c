/**
* Mx = Measurement
* MxData - As an intermediary of ResultData for the purpose 
*          of Measurement.
*/
public class MxData{
  ResultData rd;
  StrDbl no;
  boolean visible;
  
  /**
   * Wraps the number and its text in a StrDbl and registers itself with the ResultData through
   * setMd, so the result can reach this wrapper back; a new wrapper starts visible.
   */
  MxData(int _no, String _str, ResultData _rd){
    no = new StrDbl(_str, _no);
    rd = _rd;
    rd.setMd(this);
    visible = true;
  }
  public ResultData getRd(){
    return rd;
  }
  /**
   * The first title returns this wrapper's own number and GLBX.NO_TITLE returns 0; any other title
   * is looked up in the ResultData.
   */
  public double getMxVal(String title){
    if ( title.equals(GLBX.TITLE[0]) )
      return no.getVal();
    if ( title.equals(GLBX.NO_TITLE) )
      return 0;
    return rd.getMxVal(title).getVal();
  }
  
  public String getMxStr(String title){
    if ( title.equals(GLBX.TITLE[0]) )
      return no.getStr();
    return rd.getMxVal(title).getStr();
  }
  public boolean getFinishedFlag(){
    return rd.getFinishedFlag();
  }
  public void setVisible(boolean _flag){
    visible = _flag;
  }
  public boolean getVisible(){
    return visible;
  }
  public double getProgValue(){
    if ( rd == null ) return 0;
    return rd.getProgValue();
  }
  public boolean getSelected(){
    if ( rd == null ) return false;
    return rd.getSelected();
  }
  
  public void clearLinkToRd(){
    if (rd == null ) return;
    rd.clearLinkToMx();
  }
}
