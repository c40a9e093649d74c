/**
 * Receives the value of a GScroll; mode is the one the scroll bar was made with.
 */
public interface ScrollBoss {
	public void changeScroll(int val, int mode);
}
