// Stand-in for the Aliyun EMAS APM SDK (com.aliyun.emas.apm), which no registry serves. It keeps
// the options and starts the components it is given on this device only; nothing is sent to the
// vendor's gateway.
package com.aliyun.emas.apm;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Apm {
    private static ApmOptions options;
    private static final List<BaseComponent> components = new ArrayList<>();

    private Apm() {
    }

    public static synchronized void preStart(ApmOptions apmOptions) {
        options = apmOptions;
    }

    public static synchronized void setUserId(String userId) {
        if (options != null) options.userId = userId;
    }

    public static synchronized void setUserNick(String userNick) {
        if (options != null) options.userNick = userNick;
    }

    /** Starts each component once; a component that fails to start is logged and skipped. */
    public static synchronized void start() {
        if (options == null || !components.isEmpty()) return;
        for (Class<? extends BaseComponent> type : options.getComponents()) {
            try {
                BaseComponent component = type.getDeclaredConstructor().newInstance();
                component.start(options);
                components.add(component);
            } catch (ReflectiveOperationException | RuntimeException e) {
                Log.e("Apm", "fail to start " + type.getName(), e);
            }
        }
    }
}
