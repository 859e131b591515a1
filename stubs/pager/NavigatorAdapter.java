// Stand-in for MagicIndicator: see net/lucode/hackware/magicindicator/MagicIndicator.java.
package pager;

import android.content.Context;

/** The tabs of a navigator: how many, the title of each, and the indicator. */
public abstract class NavigatorAdapter {
    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);
}
