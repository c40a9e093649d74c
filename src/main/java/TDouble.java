/**
 * Holds three doubles, such as a vector after a view rotation; there are no setters.
 */
public class TDouble {
	double x;
	double y;
	double z;
	
	TDouble(double _x, double _y, double _z) {
		x = _x;
		y = _y;
		z = _z;
	}
	
	public double getX() {	return x;	}
	public double getY() {	return y;	}
	public double getZ() {	return z;	}
}
