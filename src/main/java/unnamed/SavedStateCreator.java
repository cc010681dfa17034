/*
 * Parcelable creator for CircleProgressBar.SavedState: the untyped interface methods delegate to
 * typed ones, which rebuild a state from a parcel through its two-argument constructor, passing
 * null as the second argument, and allocate typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralaza.v14.widget.CircleProgressBar;

public class SavedStateCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel parcel) {
        return createState(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newStateArray(i);
    }

    public CircleProgressBar.SavedState createState(Parcel parcel) {
        return new CircleProgressBar.SavedState(parcel, null);
    }

    public CircleProgressBar.SavedState[] newStateArray(int i) {
        return new CircleProgressBar.SavedState[i];
    }

}
