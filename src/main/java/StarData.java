/*
 * Holds a sky position as a DPos plus either a brightness or label strings. One constructor reads
 * catalogue strings in hours and degrees, one takes integer degrees for grid labels, and one takes
 * constellation names with hours and degrees. The screen position is cached inside DPos and
 * cleared with resetDPoint.
 */
import java.awt.Point;

class StarData {
	DPos pt;
	double br;
	String str;
	String sstr;
	
	// 星の位置情報
	StarData(String rastr, String destr, String brstr) {
		// Hours become radians, so "6" gives π/2. Degrees become radians, so "90" gives π/2.
		double ra = Double.valueOf(rastr).doubleValue() / 12.0 * Math.PI;	// [hour] → [rad]
		double de = Double.valueOf(destr).doubleValue() * Math.PI / 180;	// [deg] →　[rad]
		TDPoint _pt = new TDPoint(ra, de);
		pt = new DPos(_pt);
		br = Double.valueOf(brstr).doubleValue();
	}
	
	// 表記
	StarData(int radeg, int decdeg, String name) {
		pt = new DPos(new TDPoint(radeg, decdeg));
		str = name;
	}
	
	// 星座
	StarData(String s_name, String name, double ra, double de) {
		pt = new DPos(ra / 12.0 * Math.PI, de * Math.PI / 180);
		str = name;			// 星座の名前
		sstr = s_name;	// 星座の省略名
	}
	
	public String getStr() {	return str;	}
	public String getSStr() {	return sstr;	}
	//  名前を設定
	public void setStr(String _str) {	str = _str;	}
	
	double getBr() {	return br;	}
	DPos getPoint() {	return pt;	}
	public Point getDPoint() {	return pt.getDPoint();	}
	public void resetDPoint() {	pt.resetDPoint();	}
}
