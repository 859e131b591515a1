// Stand-in for the Taobao "olympic" strict-mode monitor, which no registry serves: policies are
// built, nothing is detected.
package com.taobao.monitor.olympic;

public final class OlympicThreadCompat {
    public static void setPolicy(Policy p) {
    }

    public static final class Policy {
        public static final class Builder {
            public Builder detectCustomSlowCalls() {
                return this;
            }

            public Builder detectResourceMismatches() {
                return this;
            }

            public Builder detectUnbufferedIo() {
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
