package net.lorbeno.zjmw;

/**
 * Data-binding variable ids: 1 the row item, 2 the activity's shared view model, 3 the selected
 * items, 4 the screen's or row's view model.
 */
public class BR {
    public static final int _all = 0;
    public static final int item = 1;
    public static final int sharedModel = 2;
    public static final int selectedItems = 3;
    public static final int lifecycleOwner = 4;
}
