/*
 * Click handler for the toolbar's navigation icon, routing it to the activity's own back handling.
 */
package unnamed;

import android.view.View;

import com.dralaza.v14.ToolbarActivity;

/**
 * Toolbar navigation click: hands the back press to the activity.
 */
public class NavigationClickListener implements View.OnClickListener {
    final ToolbarActivity activity;

    public NavigationClickListener(ToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Runs on every click; the clicked view is ignored.
        activity.handleBackPress();
    }
}
