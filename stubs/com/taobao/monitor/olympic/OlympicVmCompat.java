// Stand-in for the Taobao "olympic" strict-mode monitor, which no registry serves: policies are
// built, nothing is detected.
package com.taobao.monitor.olympic;

public final class OlympicVmCompat {
    public static void setPolicy(Policy p) {
    }

    public static final class Policy {
        public static final class Builder {
            public Builder detectNonSdkApiUsage() {
                return this;
            }

            public Builder detectContentUriWithoutPermission() {
                return this;
            }

            public Builder detectLeakedClosableObjects() {
                return this;
            }

            public Builder detectLeakedRegistrationObjects() {
                return this;
            }

            public Builder detectLeakedSqlLiteObjects() {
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
