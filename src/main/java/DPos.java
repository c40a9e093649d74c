/*
 * Pairs a sky position with a cached screen point, and a flag tells callers whether that cache is
 * currently set.
 */
import java.awt.Point;

public class DPos{
    TDPoint pos;
    Point dpoint;
    boolean dpointsetflag;

    DPos(TDPoint _pos){
	dpoint=null;
	pos=_pos;
	dpointsetflag=false;
    }
    DPos(double ra,double dec){
	dpoint=null;
	pos=new TDPoint(ra,dec);
	dpointsetflag=false;
    }
    DPos(int ra,int dec){
	dpoint=null;
	pos=new TDPoint(ra,dec);
	dpointsetflag=false;
    }
    /**
     * Leaves pos null until setPos is called.
     */
    DPos(){
	dpoint=null;
	dpointsetflag=false;
    }

    public void setPos(TDPoint _pos){
	pos=_pos;
    }
    public TDPoint getPoint(){
	return pos;
    }
    public Point getDPoint(){
	return dpoint;
    }
    public void resetDPoint(){
	// Clearing both fields makes isDPointSet report that the screen point is no longer cached.
	dpoint=null;
	dpointsetflag=false;
    }
    public boolean isDPointSet(){
	return dpointsetflag;
    }
    public void setDPoint(Point _dpoint){
	dpointsetflag=true;
	dpoint=_dpoint;
    }
    public double getRa(){
	return pos.getRa();
    }
    public double getDe(){
	return pos.getDe();
    }
}
