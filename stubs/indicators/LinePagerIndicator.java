// Stand-in for MagicIndicator: see net/lucode/hackware/magicindicator/MagicIndicator.java. A line
// under the selected title.
package indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import pager.PagerIndicator;

public class LinePagerIndicator extends View implements PagerIndicator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setColors(int... colors) {
        // This stub uses only the first color; MagicIndicator's LinePagerIndicator keeps the whole
        // list and picks a color per tab.
        if (colors.length > 0) paint.setColor(colors[0]);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ViewGroup titles = ((navigator.MagicIndicator) getParent()).getTitleContainer();
        if (position >= titles.getChildCount()) return;
        View title = titles.getChildAt(position);
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(title.getLeft(), getHeight() - height, title.getRight(), getHeight(), paint);
    }
}
