/*
 * Splits a 360-degree ring into random arcs, each stored as a Point with x the start angle and y
 * the span it covers, and turns all arcs by a given angle.
 */
import java.awt.Point;
import java.util.Vector;

// Ring split into randomly sized arcs; each Point holds (start angle, covered angle).
public class SRing{
  Vector infovect = new Vector();

  SRing(int div, double pr){
    initInfo(div, pr);
  }
  public void initInfo(int div, double pr){
    Point npt;

    // With div 4 and pr 0.5, each arc covers less than 45 degrees and is followed by a gap of less
    // than 45; the last arc is cut so that it ends at 360.
    int cv = 360/div;
    int startAngle = 0;
    int coverAngle = 0;
    do {
      coverAngle = (int)(cv * Math.random() * pr);
      if (startAngle+coverAngle > 360) coverAngle = 360 - startAngle;
      npt = new Point(startAngle, coverAngle);
      infovect.addElement(npt);

      startAngle += coverAngle;
      startAngle += (int)(cv * Math.random() * (1.0 - pr));
    } while ( startAngle < 360 );
  }

  public Vector getInfoVect(){
    return infovect;
  }
  public void rotate(int angle){
    for (int i = 0; i < infovect.size(); i++){
      Point pt = (Point)infovect.elementAt(i);
      pt.x += angle;
      if ( pt.x > 360 ) pt.x = pt.x - 360;
    }
  
  }
}
