// Stand-in for the Taobao "olympic" strict-mode monitor, which no registry serves: policies are
// built, nothing is detected.
package com.taobao.monitor.olympic.plugins.strictmode;

public class ViolationSubject {
    private static final ViolationSubject INSTANCE = new ViolationSubject();
    private Observer observer;

    public interface Observer {
    }

    public static ViolationSubject instance() {
        return INSTANCE;
    }

    public void setObserver(Observer observer) {
        this.observer = observer;
    }
}
