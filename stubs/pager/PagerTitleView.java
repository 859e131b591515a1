// Stand-in for MagicIndicator: see net/lucode/hackware/magicindicator/MagicIndicator.java.
package pager;

public interface PagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
