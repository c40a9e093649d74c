/*
 * Holds one constellation's label, the label's sky position and its line segments; resetDPoint
 * clears the cached screen points of the label and of every stored line.
 */
import java.util.Vector;

public class CstData{
    String name;
    String shortName;
    DPos namepos;
    int rank;
    Vector linevect;

    CstData(String _shortName,String _name,double ra,double dedeg,int _rank){
	shortName=_shortName;
	name=_name;
	// Converts ra from hours (12 h = pi) and declination from degrees to radians.
	namepos=new DPos(Math.PI*ra/12.0,Math.PI*dedeg/180.0);
	rank=_rank;
	linevect=new Vector();
    }
    public void setName(String _name){
	name=_name;
    }
    public String getName(){
	return name;
    }
    public void setShortName(String _name){
	shortName=_name;
    }
    public String getShortName(){
	return shortName;
    }
    public int getRank(){
	return rank;
    }
    public void setNamePos(TDPoint pos){
	// Replaces the sky point inside the existing DPos but leaves its cached screen point in place.
	namepos.setPos(pos);
    }
    public DPos getNamePos(){
	return namepos;
    }
    public void addLine(TLine line){
	linevect.addElement(line);
    }
    public Vector getLineVect(){
	return linevect;
    }
    public void resetDPoint(){
	namepos.resetDPoint();
	for(int i=0;i<linevect.size();i++){
	    TLine ln=(TLine)linevect.elementAt(i);
	    ln.resetTDPoint();
	}
    }
}
