import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * A scroll bar that hands each new value to its boss; mode 0 is horizontal, 1 vertical.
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
}
