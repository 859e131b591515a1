// Stand-in for MagicIndicator: see net/lucode/hackware/magicindicator/MagicIndicator.java.
package pager;

public interface PagerIndicator {
    void onPageSelected(int position);
}
