package calvano.tradingo.stock_assistant;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The assistant's horizontal row of reply buttons. StockAssistantActivity declares one and calls
 * none of its members.
 */
public class HorizontalListView extends LinearLayout {
    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
