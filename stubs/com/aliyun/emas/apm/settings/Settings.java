// Part of the APM SDK stand-in (see Apm.java): only the members the app's files call.
package com.aliyun.emas.apm.settings;

import java.util.ArrayList;
import java.util.List;

public class Settings {
    public List<EventRule> eventRules = new ArrayList<>();

    public static class EventRule {
        public String key;
        public Object value;
    }
}
