/**
 * Pairs a label string with a double value, both fixed at construction.
 */
public class StrDbl {
	double val;
	String str;
	
	StrDbl(String _str, double _val) {
		str = _str;
		val = _val;
	}
	
	public double getVal() {	return val;	}
	public String getStr() {	return str;	}
}
