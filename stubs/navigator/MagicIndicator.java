// Stand-in for MagicIndicator: see net/lucode/hackware/magicindicator/MagicIndicator.java. The
// navigator lays out one title per tab and the indicator.
package navigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import pager.NavigatorAdapter;
import pager.PagerIndicator;
import pager.PagerTitleView;

/**
 * Lays the adapter's titles in a row with the indicator stacked over them and, on onPageSelected,
 * selects one title and deselects the rest; unlike the library's navigator, it is told no scroll
 * offsets.
 */
public class MagicIndicator extends FrameLayout {
    private final LinearLayout titleContainer;
    private PagerIndicator indicator;
    private boolean adjustMode;

    public MagicIndicator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** In adjust mode the titles share the width equally. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(NavigatorAdapter adapter) {
        titleContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        if (indicator != null) removeView((View) indicator);
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) addView((View) indicator);
    }

    public LinearLayout getTitleContainer() {
        return titleContainer;
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            PagerTitleView title = (PagerTitleView) titleContainer.getChildAt(i);
            if (i == position) title.onSelected(i, titleContainer.getChildCount());
            else title.onDeselected(i, titleContainer.getChildCount());
        }
        if (indicator != null) indicator.onPageSelected(position);
    }
}
