package obvovia.com.qper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView that layouts declare by this class name.
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor.
     */
    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
