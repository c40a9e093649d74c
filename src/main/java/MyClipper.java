import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Clips points and lines to the box 0..width x 0..height, edges included.
 */
public class MyClipper {
	int width = 0;
	int height = 0;

	public void setClipRange(Dimension d) {
		width = d.width;
		height = d.height;
	}

	public boolean clipPoint(Point pt) {
		return pt.x >= 0 && pt.x <= width && pt.y >= 0 && pt.y <= height;
	}

	/**
	 * Returns the clipped segment with one end in x,y and the other in width,height. A segment
	 * wholly outside the box comes back as it was given.
	 */
	public Rectangle lineclip(Point p1, Point p2) {
		double dx = p2.x - p1.x;
		double dy = p2.y - p1.y;
		// Liang-Barsky: each edge bounds the line parameter t, 0 at p1 and 1 at p2.
		double[] p = {-dx, dx, -dy, dy};
		double[] q = {p1.x, width - p1.x, p1.y, height - p1.y};
		double t0 = 0.0;
		double t1 = 1.0;
		for (int i = 0; i < 4; i++) {
			if (p[i] == 0) {
				if (q[i] < 0) {
					return new Rectangle(p1.x, p1.y, p2.x, p2.y);
				}
			} else {
				double r = q[i] / p[i];
				if (p[i] < 0) {
					t0 = Math.max(t0, r);
				} else {
					t1 = Math.min(t1, r);
				}
			}
		}
		if (t0 > t1) {
			return new Rectangle(p1.x, p1.y, p2.x, p2.y);
		}
		return new Rectangle((int) Math.round(p1.x + t0 * dx), (int) Math.round(p1.y + t0 * dy),
			(int) Math.round(p1.x + t1 * dx), (int) Math.round(p1.y + t1 * dy));
	}
}
