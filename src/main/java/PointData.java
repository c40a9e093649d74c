import java.awt.Point;
import java.util.Vector;

/**
* PointData is the PlotData of the sky map: it adds the end position,
* the rings and the particles that the sky map draws.
*/

public class PointData extends PlotData{
  DPos endpos;
  Vector rings = null;          // SRing
  Vector ptvect = new Vector(); // ParticleData

  public PointData(int firstLevel, int _maxLevel, ResultData _org){
    super(firstLevel, _maxLevel, _org);
    TDPoint ept = _org.getEndPoint();
    if ( !ept.isNull() ) endpos = new DPos(ept);
  }

  public void setSelected(boolean _flag){
    orgData.setSelected(_flag);
  }

  public void resetDPoints(){
    getPoint().resetDPoint();
    if ( endpos != null ) endpos.resetDPoint();
  }

  /**
   * Appends the start and, when known, the end position: the strip the work unit covers.
   */
  public void getAreaData(Vector vect){
    vect.addElement(getPoint());
    if ( endpos != null ) vect.addElement(endpos);
  }

  public boolean hasRingsP(){
    return rings != null;
  }

  public void initRings(){
    rings = new Vector();
    for ( int i = 0; i < maxLevel; i++ ){
      rings.addElement(new SRing(3 + i, 0.6));
    }
  }

  public Vector getRings(){
    return rings;
  }

  /**
   * Even rings turn forward and odd ones backward (358 - i is i + 2 degrees back), each at its
   * own speed.
   */
  public void rotate(){
    for ( int i = 0; i < rings.size(); i++ ){
      SRing sr = (SRing)rings.elementAt(i);
      sr.rotate(i % 2 == 0 ? 2 + i : 358 - i);
    }
  }

  public void addParticle(Point p, int no, int rad, int mindist){
    for ( int i = 0; i < no; i++ ){
      ptvect.addElement(new ParticleData(p.x, p.y, mindist, rad, Math.random() * Math.PI * 2.0));
    }
  }

  public Vector getPtVect(){
    return ptvect;
  }

  /**
   * Also moves every particle one step and drops those whose life is spent.
   */
  public void addLevel(){
    super.addLevel();
    for ( int i = ptvect.size() - 1; i >= 0; i-- ){
      ParticleData prt = (ParticleData)ptvect.elementAt(i);
      prt.act();
      if ( prt.getLifeValue() <= 0 ) ptvect.removeElementAt(i);
    }
  }
}
