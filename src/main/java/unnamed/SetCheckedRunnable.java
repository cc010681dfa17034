/*
 * Runnable that sets the captured checked state on the captured SwitchButton when run, so the call
 * can be deferred.
 */
package unnamed;

import com.dralaza.v14.widget.SwitchButton;

public class SetCheckedRunnable implements Runnable {
    final SwitchButton button;
    private final boolean checked;
    public SetCheckedRunnable(SwitchButton button, boolean checked) {
        this.button = button;
        this.checked = checked;
    }

    @Override
    public void run() {
        button.setChecked(checked);
    }
}
