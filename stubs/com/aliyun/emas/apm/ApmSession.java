// Part of the APM SDK stand-in (see Apm.java): only the members the app's files call.
package com.aliyun.emas.apm;

import java.util.UUID;

public class ApmSession {
    private final String sessionId = UUID.randomUUID().toString();

    public String getSessionId() {
        return sessionId;
    }
}
