// 線を持つ
class TLine {
	/**
	 * Endpoints of a line, each held as a DPos built by the DPos constructor that matches the
	 * arguments given.
	 */
	DPos p1;
	DPos p2;
	
	// ラジアンによるコンストラクタ
	TLine(double p1ra, double p1de, double p2ra, double p2de) {
		p1 = new DPos(p1ra, p1de);
		p2 = new DPos(p2ra, p2de);
	}
	
	// 度数によるコンストラクタ
	TLine(int p1ra, int p1de, int p2ra, int p2de) {
		// Java picks this overload when all four arguments are int.
		p1 = new DPos(p1ra, p1de);
		p2 = new DPos(p2ra, p2de);
	}
	
	// Pointによるコンストラクタ
	TLine(TDPoint _p1, TDPoint _p2) {
		p1 = new DPos(_p1);
		p2 = new DPos(_p2);
	}

	DPos getP1() {	return p1;	}
	DPos getP2() {	return p2;	}
	
	// DPointのリセット ← 大きさなどがかわったとき
	public void resetTDPoint() {	p1.resetDPoint();	p2.resetDPoint();	}
}
