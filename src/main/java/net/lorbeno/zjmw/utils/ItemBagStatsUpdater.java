/*
 * Recomputes an item's bag count (nval2), total bag weight (fval1) and summed bag "num" (nval1)
 * from its bag list.
 */
package net.lorbeno.zjmw.utils;

import app.model2.Item;

public class ItemBagStatsUpdater {
    // 根据所属条袋，更新item的个数、重量、条袋数
    public static void updateItemStats(Item item) {
        item.setNval2(item.getBags().size());
        item.setFval1(item.getBags().sum("weight").floatValue());
        item.setNval1(item.getBags().sum("num").intValue());
    }
}
