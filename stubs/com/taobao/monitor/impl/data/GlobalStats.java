// Stand-in for the Taobao APM monitor (com.taobao.monitor), which no registry serves: the
// application's start-up times, kept where the monitor would read them.
package com.taobao.monitor.impl.data;

public class GlobalStats {
    public static long appConstructorEndTime;
    public static long appAttachBaseContextStartTime;
    public static long appAttachBaseContextEndTime;
    public static long appOnCreateStartTime;
    public static long appOnCreateEndTime;
}
