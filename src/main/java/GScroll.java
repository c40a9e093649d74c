import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * A scroll bar that hands each new value to its boss; mode 0 is horizontal, 1 vertical. Its value
 * runs from min to max whatever the visible amount, and a value past max is kept.
 */
public class GScroll extends Scrollbar {
	ScrollBoss boss;
	int mode;

	public GScroll(ScrollBoss _boss, int _mode) {
		super(_mode == 0 ? Scrollbar.HORIZONTAL : Scrollbar.VERTICAL);
		boss = _boss;
		mode = _mode;
		addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent event) {
				boss.changeScroll(getValue(), mode);
			}
		});
	}

	public void setValues(int value, int visible, int min, int max) {
		super.setValues(value, visible, min, Math.max(value, max) + Math.max(visible, 1));
	}

	// A value set alone (a drag or an arrow) keeps the range as it is.
	public void setValue(int value) {
		super.setValues(value, getVisibleAmount(), getMinimum(), getMaximum());
	}
}
