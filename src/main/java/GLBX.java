/**
 * Shared constants: column titles for the result table, sort order codes, left/right and
 * scroll-direction codes, and comparison codes. GT through LE are 0 to 3, matching the order of
 * the symbols in COND_STR, so a code can index its symbol directly.
 */
public class GLBX {

  // TITLE
  final static String TITLE[] = 
  {"S/N",
    "Name",
    "Progress", 
    "CPU Time(h:m:s)", 
    "Analysis started",
    "Peak Power",
    "Peak Score",
    "Drift Rate-Peak",
    "Gaussian Power",
    "Gaussian Fit",
    "Gaussian Score",
    "Drift Rate-Gaussian",
    "From(RA)",
    "From(DEC)",
    "To(RA)",
    "To(DEC)",
    "Recorded (GMT)",
    "Base Freq"
  };
  
  final static String NO_TITLE = "No";

  final static int ASC = 0;
  final static int DES = 1;

  final static int T_RIGHT = 0;
  final static int T_LEFT = 1;

  final static int LEFT_FAST = 0;
  final static int LEFT_SLOW = 1;
  final static int RIGHT_SLOW = 2;
  final static int RIGHT_FAST = 3;

  final static int UP_FAST = 4;
  final static int UP_SLOW = 5;
  final static int DOWN_SLOW = 6;
  final static int DOWN_FAST = 7;
  
  // 条件
  final static int GT = 0;
  final static int GE = 1;
  final static int LT = 2;
  final static int LE = 3;
  
  final static String COND_STR[] = 
  {">", ">=", "<", "<="};
  final static String NO_COND_STR = "nodata";

}
