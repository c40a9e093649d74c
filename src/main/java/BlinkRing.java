/**
 * Models a ring that spreads from a sky position by pi/10 on each expand call and stays live until
 * its radius reaches pi.
 */
public class BlinkRing{
    double ra,de;
    double val;

    static double MAX_DELTA=0.7*Math.PI;

    BlinkRing(DPos pt){
	ra=pt.getRa();
	de=pt.getDe();
	val=0.0;
    }
    public boolean liveP(){
	if(val<Math.PI)return true;
	return false;
    }
    public void expand(){
	val+=Math.PI/10;
    }

    public int getLevel(DPos pt){
	double angle=pt.getPoint().getAngle(ra,de);
	if(angle>val)return SkyCanvas.maxCircleLevel;
	double delta=val-angle;
	if(delta>MAX_DELTA)return SkyCanvas.maxCircleLevel;
	// The level rises linearly from 0 at the ring's edge.
	return (int)(SkyCanvas.maxCircleLevel*(delta/MAX_DELTA));
    }
}
