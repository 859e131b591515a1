// Stand-in for the XUpdate library (not served by Maven Central): see com/xuexiang/xupdate/XUpdate.java.
package com.xuexiang.xupdate.entity;

/** Why an update check or download ended without an update. */
public class UpdateError extends Throwable {
    /** The check failed: no answer, or an answer that is not an update description. */
    public static final int CHECK_FAILED = 2000;
    /** The server knows no version newer than the installed one. */
    public static final int CHECK_NO_NEW_VERSION = 2004;
    public static final int DOWNLOAD_FAILED = 4000;

    private final int code;

    public UpdateError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
