/*
 * Represents a direction on the sky both as right ascension and declination in radians and as x,
 * y, z. Setting the angles recomputes a unit vector, and building from a vector recomputes the
 * angles. getConvedTD rotates the vector into a frame looking toward (vra, vde). getConv projects
 * it in perspective, getPtConv orthographically, and getAngle gives its angular distance from the
 * view direction. The arithmetic methods return new points, while changeLength scales this one in
 * place.
 */
import java.awt.Point;

// 3次元ベクトル(自転地心座標 → ラジアン)
//   ラジアンからx,y,zを計算するのは不自然かもしれないが、計算の負荷を考えて
class TDPoint {
	double ra, de;
	double x, y, z;
	
	// デフォルトコンストラクタ
	TDPoint() {
		this.ra = 0.0;
		this.de = 0.0;
		setXYZ();
	}
	
	// コンストラクタ
	TDPoint(double ravalue, double devalue) {
		ra = ravalue;
		de = devalue;
		setXYZ();
	}
	
	// コンストラクタ
	TDPoint(int radeg, int dedeg) {
		// Integer arguments are treated as degrees, so 90 becomes π/2.
		ra = radeg * Math.PI / 180.0;
		de = dedeg * Math.PI / 180.0;
		setXYZ();
	}
	
	// 3次元座標
	TDPoint(double _x, double _y, double _z) {
		// Keeps x, y and z at whatever length is given, unlike the angle constructors, which
		// always produce a unit vector.
		x = _x;	y = _y;	z = _z;
		setRaDe();
	}
	
	// コピーコンストラクタ
	TDPoint(TDPoint ps) {
		x = ps.getX();	y = ps.getY();	z = ps.getZ();
		setRaDe();
	}
	
	// x,y,zの値をセットする
	private void setXYZ() {
		// Standard spherical-to-Cartesian conversion: ra 0, de 0 gives (1, 0, 0), and de π/2 gives
		// (0, 0, 1).
		x = Math.cos(de) * Math.cos(ra);
		y = Math.cos(de) * Math.sin(ra);
		z = Math.sin(de);
	}

	// x,y,zの値からradeを計算する
	private void setRaDe() {
		double len = length();
		// A zero-length vector yields NaN for de.
		de = Math.asin(z / len);
		// atan2 returns -π..π, so ra can come out negative here, unlike the 0..2π range used
		// elsewhere.
		ra = Math.atan2(y, x);
	}
	
	// 赤経・赤緯がともに0かどうかを調べる
	boolean isNull() {
		// Compares exact zeros, so a real point at ra 0, de 0 also reports true.
		if (ra == 0.0 && de == 0.0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	// 赤経
	double getRa() {
		return ra;
	}
	
	// 赤緯
	double getDe() {
		return de;
	}
	
	// 赤経
	public void setRa(double val) {
		ra = val;
		setXYZ();
	}
	
	// 赤緯
	public void setDe(double val) {
		de = val;
		setXYZ();
	}
	
	// Xを取得する
	double getX() {
		return x;
	}
	
	// Yを取得する
	double getY() {
		return y;
	}
	
	// Zを取得する
	double getZ() {
		return z;
	}
	
	// キャンバス上の座標を得る (Vector → Vector)
	public Point getConv(double vra, double vde, double dist) {
		TDouble tr = getConvedTD(vra, vde);
		
		// Perspective projection onto a plane at distance dist. Points behind the viewer, or
		// within 0.0001 of the side plane, return null.
		if (tr.getZ() > 0.0001) {	// xyzがZが 0 or - のときは無効にする
			int px = (int) (dist * (tr.getX() / tr.getZ()));
			int py = (int) (dist * (tr.getY() / tr.getZ()));
			return new Point(px, py);
		}
		else {
			return null;
		}
	}
	
	// キャンバス上の座標を得る (Vector → Point (中心からの距離))
	public Point getPtConv(double vra, double vde, double length) {
		TDouble tr = getConvedTD(vra, vde);
		
		if (tr.getZ() > 0.0001) {	// xyzがZが 0 or - のときは無効にする
			// Orthographic projection: the rotated x and y are just scaled by length, with the
			// same front-side test.
			int px = (int) (length * tr.getX());
			int py = (int) (length * tr.getY());
			return new Point(px, py);
		}
		else {
			return null;
		}
	}

	// 変換された TDouble を取得する
	private TDouble getConvedTD(double vra, double vde) {
		double sinra = Math.sin(vra);
		double cosra = Math.cos(vra);
		double sinde = Math.sin(vde);
		double cosde = Math.cos(vde);
		
		double dx = cosra * y - sinra * x;
		double dy = cosde * z - cosra * sinde * x - sinra * sinde * y;
		// dz is the dot product with the view direction, so it is positive exactly when the point
		// lies in front of the viewer.
		double dz = cosra * cosde * x + sinra * cosde * y + sinde * z;
	
		return new TDouble(dx, dy, dz);
	}
	
	// 指定された座標からの角度を求める
	//   z軸で見ていたものの絶対値をとる(どちらがカメラかは規定しない)
	public double getAngle(double vra, double vde) {

		// 変換
		TDouble tr = getConvedTD(vra, vde);
		
		// 輪の半径
		double length = Math.sqrt(tr.getX() * tr.getX() + tr.getY() * tr.getY());
		// A negative z gives a negative arctangent, and adding π turns it into an angle beyond 90
		// degrees.
		double val = Math.atan(length / tr.getZ());	// -90度〜90度で返ってくる
		
		if (val < 0.0) {	// 180度対応
			val = Math.PI + val;
		}

		return val;
	}
	
	// 長さを計算する
	public double length() {
		return Math.sqrt(x * x + y * y + z * z);
	}
	
	// 外積の計算
	public TDPoint cross(TDPoint A) {
		double cx = y * A.getZ() - A.getY() * z;
		double cy = A.getX() * z - x * A.getZ();
		double cz = x * A.getY() - A.getX() * y;
		TDPoint retp = new TDPoint(cx, cy, cz);
		retp.setRaDe();
		return retp;
	}
		
	// 引き算の計算
	public TDPoint subtract(TDPoint A) {
		double cx = x - A.getX();
		double cy = y - A.getY();
		double cz = z - A.getZ();
		TDPoint retp = new TDPoint(cx, cy, cz);
		retp.setRaDe();
		return retp;
	}
	
	// 足し算の計算
	public TDPoint add(TDPoint A) {
		double cx = x + A.getX();
		double cy = y + A.getY();
		double cz = z + A.getZ();
		TDPoint retp = new TDPoint(cx, cy, cz);
		retp.setRaDe();
		return retp;
	}

	// 長さを調整をする
	public void changeLength(double len) {
		// 自身を変更する
		double ratio = len / length();
		// ra and de are not recomputed. Scaling by a positive ratio keeps the direction, so they
		// remain valid.
		x *= ratio;
		y *= ratio;
		z *= ratio;
	}	
}
