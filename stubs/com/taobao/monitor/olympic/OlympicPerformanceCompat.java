// Stand-in for the Taobao "olympic" strict-mode monitor, which no registry serves: policies are
// built, nothing is detected.
package com.taobao.monitor.olympic;

public final class OlympicPerformanceCompat {
    public static void setPerformancePolicy(Policy p) {
    }

    public static final class Policy {
        public static final class Builder {
            public Builder detectActivityLeaked() {
                return this;
            }

            public Builder detectMainThreadBlocked() {
                return this;
            }

            public Builder detectMultiBindService() {
                return this;
            }

            public Builder detectMultiRegisterReceiver() {
                return this;
            }

            public Builder detectOverBitmap() {
                return this;
            }

            public Builder penaltyLog() {
                return this;
            }

            public Policy build() {
                return new Policy();
            }
        }
    }
}
