// Stand-in for the Aliyun EMAS APM SDK: see com/aliyun/emas/apm/Apm.java.
package com.aliyun.emas.apm;

/** A monitoring part that Apm starts. */
public abstract class BaseComponent {
    public abstract String getProductId();

    protected abstract void start(ApmOptions options);
}
