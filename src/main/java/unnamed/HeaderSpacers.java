/*
 * Creates blank square spacer views and inserts them as header or footer rows of a
 * HeaderRecyclerView, sized either from a dimension resource or from a dp value converted with the
 * screen density. Each add method builds a fresh spacer, adds it and returns it to the caller.
 * applyRefreshOffsets converts dp values for a list fragment's refresh indicator.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.dralaza.v14.widget.HeaderRecyclerView;

public class HeaderSpacers {

    /**
     * Parameter order differs between variants: the res forms take position before the resource id
     * and the view last, while the dp forms take the view second and position last.
     */
    public static View addHeaderSpacerAtRes(Context context, int position, int dimenRes, HeaderRecyclerView recyclerView) {
        View spacer = createDimenSpacer(context,dimenRes,recyclerView);
        recyclerView.addHeaderView(position, spacer, false);
        return spacer;
    }

    public static View addHeaderSpacerAtDp(Context context, HeaderRecyclerView recyclerView, float dp, int position) {
        View spacer = createDpSpacer(context, recyclerView, dp);
        recyclerView.addHeaderView(position, spacer, false);
        return spacer;
    }

    public static View addHeaderSpacerDp(Context context, HeaderRecyclerView recyclerView, float dp) {
        View spacer = createDpSpacer(context, recyclerView, dp);
        recyclerView.addHeaderView(spacer);
        return spacer;
    }

    public static View addFooterSpacerDp(Context context, HeaderRecyclerView recyclerView, float dp) {
        View spacer = createDpSpacer(context, recyclerView, dp);
        recyclerView.addFooterView(spacer);
        return spacer;
    }

    public static View addFooterSpacerAtDp(Context context, HeaderRecyclerView recyclerView, float dp, int position) {
        View spacer = createDpSpacer(context, recyclerView, dp);
        recyclerView.addFooterView(position, spacer, false);
        return spacer;
    }

    public static View addFooterSpacerAtRes(Context context, int position, int dimenRes, HeaderRecyclerView recyclerView) {
        View spacer = createDimenSpacer(context,dimenRes,recyclerView);
        recyclerView.addFooterView(position, spacer, false);
        return spacer;
    }

    private static View createDimenSpacer(Context context, int dimenRes, HeaderRecyclerView recyclerView) {
        // getDimension returns pixels as a float, and the cast truncates, e.g. 12.75 becomes 12.
        int pxHeight = (int) context.getResources().getDimension(dimenRes);
        View spacer = new View(context);
        // Width and height both take the size, so the spacer is square.
        spacer.setLayoutParams(new FrameLayout.LayoutParams(pxHeight,pxHeight));
        return spacer;
    }

    private static View createDpSpacer(Context context, HeaderRecyclerView recyclerView, float dp) {
        View spacer = new View(context);
        int pxHeight = dpToPx(context, dp);
        spacer.setLayoutParams(new FrameLayout.LayoutParams(pxHeight,pxHeight));
        return spacer;
    }

    public static int dpToPx(Context context, float dp) {
        // Multiplies dp by the display density and truncates, e.g. 7 dp at density 1.5 is 10.5 and
        // becomes 10.
        return (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void applyRefreshOffsets(Context context, BaseListFragment<?> baseListFragment,
                                           float startTarget, float offset, int color)
    {
        // Nothing is changed when either argument is null.
        if (context == null || baseListFragment == null) return;
        baseListFragment.setRefreshEndTarget(true, dpToPx(context, startTarget));
        int offsetPx = dpToPx(context, offset);
        // The offset is applied symmetrically, e.g. 20 dp at density 2 passes -40 and 40.
        baseListFragment.setRefreshOffset(false, -offsetPx, offsetPx);
        // Only one colour is passed, so the indicator uses a single colour.
        baseListFragment.setColorSchemes(new int[]{color});
    }
}
