// Stand-in for the Taobao APM monitor: see com/taobao/monitor/impl/data/GlobalStats.java.
package com.taobao.monitor.impl.util;

public class TimeUtils {
    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
