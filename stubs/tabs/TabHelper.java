// Stand-in for MagicIndicator: see net/lucode/hackware/magicindicator/MagicIndicator.java. Tells
// the strips it is bound to which tab is selected.
package tabs;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TabHelper {
    private final List<MagicIndicator> indicators = new ArrayList<>();

    public void bind(MagicIndicator indicator) {
        indicators.add(indicator);
    }

    public void setCurrentTab(int index) {
        for (MagicIndicator indicator : indicators) indicator.onPageSelected(index);
    }

    public void selectTab(int index, boolean smooth) {
        setCurrentTab(index);
    }
}
