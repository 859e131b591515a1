// Stand-in for MagicIndicator: see net/lucode/hackware/magicindicator/MagicIndicator.java. A title
// in one colour, another when selected.
package titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import pager.PagerTitleView;

/**
 * Swaps the text colour outright on selection, unlike MagicIndicator's version, which blends the
 * two colours as the page scrolls.
 */
public class ColorTransitionPagerTitleView extends TextView implements PagerTitleView {
    private int normalColor;
    private int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
