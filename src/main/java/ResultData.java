import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
* ResultData holds one work unit and its result.
* Every value is kept as the string read, so it is written back unchanged.
*/

public class ResultData implements Cloneable{
  // work unit
  String name;
  String ra;          // start_ra [hour]
  String dec;         // start_dec [deg]
  String endRa;
  String endDec;
  String band;
  String timeRecorded;
  Date startedTime;

  // state
  String cpu;         // [sec]
  String prog;        // 0..1
  String bsPower;
  String bsScore;
  String bsBin;
  String bsFftInd;
  String bsChirpRate;
  String bsFftLen;
  String bgPower;
  String bgScore;
  String bgChisq;
  String bgTrueMean;
  String bgSigma;
  String bgBin;
  String bgFftInd;
  String bgChirpRate;
  String bgFftLen;
  Vector bgpot = new Vector();    // Double, null where no value was read

  String dirName;
  String shortName;
  String colorName;
  Date infoUpdated;

  MxData md;
  PlotData plotData;
  boolean selected = false;
  boolean top = false;

  public void setName(String _str){
    name = _str;
  }
  public void setRa(String _str){
    ra = _str;
  }
  public void setDec(String _str){
    dec = _str;
  }
  public void setEndRa(String _str){
    endRa = _str;
  }
  public void setEndDec(String _str){
    endDec = _str;
  }
  public void setBand(String _str){
    band = _str;
  }
  public void setTimeRecorded(String _str){
    timeRecorded = _str;
  }
  public void setBsPower(String _str){
    bsPower = _str;
  }
  public void setBsScore(String _str){
    bsScore = _str;
  }
  public void setBsBin(String _str){
    bsBin = _str;
  }
  public void setBsFftInd(String _str){
    bsFftInd = _str;
  }
  public void setBsChirpRate(String _str){
    bsChirpRate = _str;
  }
  public void setBsFftLen(String _str){
    bsFftLen = _str;
  }
  public void setBgPower(String _str){
    bgPower = _str;
  }
  public void setBgScore(String _str){
    bgScore = _str;
  }
  public void setBgChisq(String _str){
    bgChisq = _str;
  }
  public void setBgTrueMean(String _str){
    bgTrueMean = _str;
  }
  public void setBgSigma(String _str){
    bgSigma = _str;
  }
  public void setBgBin(String _str){
    bgBin = _str;
  }
  public void setBgFftInd(String _str){
    bgFftInd = _str;
  }
  public void setBgChirpRate(String _str){
    bgChirpRate = _str;
  }
  public void setBgFftLen(String _str){
    bgFftLen = _str;
  }
  public void setCpu(String _str){
    cpu = _str;
  }
  public void setProg(String _str){
    prog = _str;
  }
  public void setStartedTime(Date _date){
    startedTime = _date;
  }
  public void setDirName(String _str){
    dirName = _str;
  }
  public void setShortName(String _str){
    shortName = _str;
  }
  public void setColorName(String _str){
    colorName = _str;
    if ( plotData != null ) plotData.setColor(_str);
  }
  public void setInfoUpdated(Date _date){
    infoUpdated = _date;
  }

  // str: RA hours, minutes, seconds and Dec degrees, minutes, seconds
  public void setPosData(String[] str){
    ra = hmsToString(str, 0);
    dec = hmsToString(str, 3);
  }
  public void setEndPosData(String[] str){
    endRa = hmsToString(str, 0);
    endDec = hmsToString(str, 3);
  }
  /**
   * Joins three fields from index into one decimal value. The sign sits on the first field, and
   * "-0" counts as negative, so "-0 30 0" gives -0.5.
   */
  private static String hmsToString(String[] str, int index){
    double val = Math.abs(toDouble(str[index])) + toDouble(str[index + 1]) / 60.0
      + toDouble(str[index + 2]) / 3600.0;
    if ( str[index].trim().startsWith("-") ) val = -val;
    return Double.toString(val);
  }

  public void setBgpot(int index, double value){
    while ( bgpot.size() <= index ) bgpot.addElement(null);
    bgpot.setElementAt(new Double(value), index);
  }

  /**
   * Forgets what the state file gave; the work unit's name, positions, band and time recorded stay.
   */
  public void clearStateInfo(){
    cpu = prog = null;
    bsPower = bsScore = bsBin = bsFftInd = bsChirpRate = bsFftLen = null;
    bgPower = bgScore = bgChisq = bgTrueMean = bgSigma = null;
    bgBin = bgFftInd = bgChirpRate = bgFftLen = null;
    bgpot.removeAllElements();
  }

  // A missing value or one that is not a number gives 0.
  static double toDouble(String str){
    if ( str == null ) return 0;
    try {
      return Double.valueOf(str.trim()).doubleValue();
    } catch (NumberFormatException e){
      return 0;
    }
  }

  public double getProgValue(){
    return toDouble(prog);
  }
  public double getBgPower(){
    return toDouble(bgPower);
  }
  public double getBgChisq(){
    return toDouble(bgChisq);
  }
  public double getBgTrueMean(){
    return toDouble(bgTrueMean);
  }
  public Vector getBgpot(){
    return bgpot;
  }
  public boolean getFinishedFlag(){
    return getProgValue() >= 1.0;
  }
  public String getProgString(){
    return DoubleFormat.toString(getProgValue() * 100.0, 2) + "%";
  }
  public String getCpuString(){
    return genHMSString(toDouble(cpu));
  }
  /**
   * The time still needed at the present rate, or null when finished or not started.
   */
  public String getRemainCpuString(){
    double pval = getProgValue();
    if ( getFinishedFlag() || pval == 0 ) return null;
    return genHMSString(toDouble(cpu) * (1.0 - pval) / pval);
  }
  // 3725 gives "1:02:05".
  public static String genHMSString(double sec){
    long total = (long)sec;
    long min = (total / 60) % 60;
    long s = total % 60;
    return Long.toString(total / 3600) + ":" + (min < 10 ? "0" : "") + min
      + ":" + (s < 10 ? "0" : "") + s;
  }

  public String getName(){
    return name;
  }
  public String getDirName(){
    return dirName;
  }
  public String getShortName(){
    return shortName;
  }
  public String getColorName(){
    return colorName;
  }

  /**
   * The start position in radians, or a null point (isNull) when it is unknown.
   */
  public TDPoint getPoint(){
    return toPoint(ra, dec);
  }
  public TDPoint getEndPoint(){
    return toPoint(endRa, endDec);
  }
  private static TDPoint toPoint(String rastr, String destr){
    if ( rastr == null || destr == null ) return new TDPoint(0.0, 0.0);
    return new TDPoint(toDouble(rastr) / 12.0 * Math.PI, toDouble(destr) * Math.PI / 180.0);
  }

  public void setMd(MxData _md){
    md = _md;
  }
  public void clearLinkToMx(){
    md = null;
  }
  public void setPlotData(PlotData _pd){
    plotData = _pd;
  }
  /**
   * Follows the data table's row while the table is open, so rows that fail a condition are
   * hidden everywhere.
   */
  public boolean getVisible(){
    if ( md == null ) return true;
    return md.getVisible();
  }
  public boolean getSelected(){
    return selected;
  }
  public void setSelected(boolean _flag){
    selected = _flag;
  }
  public boolean getTop(){
    return top;
  }
  public void setTop(boolean _flag){
    top = _flag;
  }

  /**
   * The text shown and the number used to sort and test conditions for a column of GLBX.TITLE.
   */
  public StrDbl getMxVal(String title){
    if ( title.equals(GLBX.TITLE[1]) ) return new StrDbl(name, 0);
    if ( title.equals(GLBX.TITLE[2]) )
      return new StrDbl(prog == null ? null : getProgString(), getProgValue() * 100.0);
    if ( title.equals(GLBX.TITLE[3]) )
      return new StrDbl(cpu == null ? null : getCpuString(), toDouble(cpu));
    if ( title.equals(GLBX.TITLE[4]) ){
      if ( startedTime == null ) return new StrDbl(null, 0);
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      return new StrDbl(formatter.format(startedTime), startedTime.getTime());
    }
    if ( title.equals(GLBX.TITLE[16]) ){
      // The bracketed date of time_recorded, as the client writes it, in GMT.
      SimpleDateFormat formatter = new SimpleDateFormat("(EEE MMM d HH:mm:ss yyyy)", Locale.US);
      formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
      Date d = timeRecorded == null ? null : formatter.parse(timeRecorded, new ParsePosition(0));
      return new StrDbl(timeRecorded, d == null ? 0 : d.getTime());
    }
    String[] values = {bsPower, bsScore, bsChirpRate, bgPower, bgChisq, bgScore, bgChirpRate,
      ra, dec, endRa, endDec};
    for ( int i = 0; i < values.length; i++ ){
      if ( title.equals(GLBX.TITLE[i + 5]) ) return new StrDbl(values[i], toDouble(values[i]));
    }
    if ( title.equals(GLBX.TITLE[17]) ) return new StrDbl(band, toDouble(band));
    return new StrDbl(null, 0);
  }

  /**
   * The key=value lines that FileAnalyzer.analyzeDataFile reads back; DataDirName only with
   * withDir.
   */
  public String getFileOutStr(boolean withDir){
    String[] keys = {"name", "start_ra", "start_dec", "end_ra", "end_dec", "time_recorded",
      "subband_base", "cpu", "prog", "bs_power", "bs_score", "bs_bin", "bs_fft_ind",
      "bs_chirp_rate", "bs_fft_len", "bg_power", "bg_score", "bg_chisq", "bg_true_mean",
      "bg_sigma", "bg_bin", "bg_fft_ind", "bg_chirp_rate", "bg_fft_len", "DataDirName"};
    String[] values = {name, ra, dec, endRa, endDec, timeRecorded, band, cpu, prog,
      bsPower, bsScore, bsBin, bsFftInd, bsChirpRate, bsFftLen,
      bgPower, bgScore, bgChisq, bgTrueMean, bgSigma, bgBin, bgFftInd, bgChirpRate, bgFftLen,
      withDir ? dirName : null};
    StringBuffer ret = new StringBuffer();
    for ( int i = 0; i < keys.length; i++ ){
      if ( values[i] != null ) ret.append(keys[i]).append("=").append(values[i]).append("\n");
    }
    if ( startedTime != null ){
      SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy:HH:mm:ss");
      formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
      ret.append("started_time=").append(formatter.format(startedTime)).append("\n");
    }
    for ( int i = 0; i < bgpot.size(); i++ ){
      if ( bgpot.elementAt(i) != null )
        ret.append("bg_pot ").append(i).append("=").append(bgpot.elementAt(i)).append("\n");
    }
    // println adds the last line break.
    return ret.toString().trim();
  }

  /**
   * A copy of all values with its own bgpot, without the table and plot links and the selection.
   */
  public Object clone(){
    try {
      ResultData rd = (ResultData)super.clone();
      rd.bgpot = (Vector)bgpot.clone();
      rd.md = null;
      rd.plotData = null;
      rd.selected = false;
      return rd;
    } catch (CloneNotSupportedException e){
      return null;
    }
  }
}
