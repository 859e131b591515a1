/*
 * Accumulates one network call's identity, sizes, phase timestamps and attached events, and
 * renders them as a JSON string in toString. The constructor stamps the wall-clock start time and
 * a generated trace id. Each phase setter also moves lastTime, so getLastTime reports the latest
 * phase recorded. Sizes are summed in two pairs, raw byte counts and string byte lengths, which
 * are added together on output. No method here is synchronised.
 */
package net.syrovel;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import app.core.IdGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTrace {
    /**
     * Fixed at construction by IdGenerator; both getTraceId and the "traceId" key return it.
     */
    private String traceIdValue;
    /**
     * Set only by updateUrl and holds the URL from before the latest change. When it is null or
     * empty, "originUrl" stays out of the JSON.
     */
    private String originUrl;
    private String url;
    private String destinationIp;
    private String networkLib;
    private String networkProtocolName;
    private String tlsVersion;
    private String method;
    private int httpCode;
    /**
     * upSize counts bytes reported as numbers and upSizeText counts the encoded bytes of strings;
     * toString writes their sum as "upsize".
     */
    private long upSize;
    private long upSizeText;
    /**
     * Same split for the download side, summed into "downsize".
     */
    private long downSize;
    private long downSizeText;
    /**
     * Wall-clock milliseconds taken in the constructor and written as "time"; unlike the phase
     * fields, the caller does not supply it.
     */
    private long startTime;

    private Throwable throwable;
    private boolean finished = false;
    private List<TraceEvent> events;

    private String contentType;

    // Performance
    private long fetchStart;
    /**
     * Phase timestamps are stored exactly as the caller gives them, in whatever clock it uses.
     * Phases that never happened stay 0, and each is written under its own name in "performance".
     */
    private long domainLookupStart;
    private long domainLookupEnd;
    private long connectStart;
    private long secureConnectionStart;
    private long secureConnectionEnd;
    private long connectEnd;
    private long requestHeadersStart;
    private long requestHeadersEnd;
    private long requestBodyStart;
    private long requestBodyEnd;
    private long responseHeadersStart;
    private long responseHeadersEnd;
    private long responseBodyStart;
    private long responseBodyEnd;
    /**
     * setCallEnd is the only phase setter that leaves lastTime unchanged.
     */
    private long callEnd;

    /**
     * Holds the time from the most recent phase setter call, not the largest value. For example,
     * setConnectStart(50) after setConnectEnd(80) leaves 50.
     */
    private long lastTime;


    public NetworkTrace() {
        upSize = 0;
        upSizeText = 0;
        downSizeText = 0;
        downSize = 0;
        startTime = System.currentTimeMillis();
        traceIdValue = IdGenerator.generate();
    }

    /**
     * Called only when events is non-null and non-empty. Each event serialises itself, so each
     * subclass decides its own fields.
     */
    private JSONArray eventsToJson() throws JSONException {
        JSONArray eventsJson = new JSONArray();
        for (TraceEvent event : events) {
            eventsJson.put(event.toJson());
        }
        return eventsJson;
    }


    /**
     * Writes all sixteen keys every time, so a phase that never happened shows as 0 rather than
     * being absent.
     */
    private JSONObject performanceToJson() throws JSONException {
        JSONObject performanceJson = new JSONObject();
        performanceJson.put("fetchStart", fetchStart);
        performanceJson.put("domainLookupStart", domainLookupStart);
        performanceJson.put("domainLookupEnd", domainLookupEnd);
        performanceJson.put("connectStart", connectStart);
        performanceJson.put("secureConnectionStart", secureConnectionStart);
        performanceJson.put("secureConnectionEnd", secureConnectionEnd);
        performanceJson.put("connectEnd", connectEnd);
        performanceJson.put("requestHeadersStart", requestHeadersStart);
        performanceJson.put("requestHeadersEnd", requestHeadersEnd);
        performanceJson.put("requestBodyStart", requestBodyStart);
        performanceJson.put("requestBodyEnd", requestBodyEnd);
        performanceJson.put("responseHeadersStart", responseHeadersStart);
        performanceJson.put("responseHeadersEnd", responseHeadersEnd);
        performanceJson.put("responseBodyStart", responseBodyStart);
        performanceJson.put("responseBodyEnd", responseBodyEnd);
        performanceJson.put("callEnd", callEnd);
        return performanceJson;
    }

    public void setRequestBodyStart(long requestBodyStart) {
        this.requestBodyStart = requestBodyStart;
        // Every phase setter except setCallEnd records its time in lastTime, in whatever order the
        // phases arrive.
        this.lastTime = requestBodyStart;
    }

    /**
     * Plain overwrite that leaves originUrl alone; updateUrl is the path that keeps the previous
     * value.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestHeadersEnd(long requestHeadersEnd) {
        this.requestHeadersEnd = requestHeadersEnd;
        this.lastTime = requestHeadersEnd;
    }

    public void setRequestHeadersStart(long requestHeadersStart) {
        this.requestHeadersStart = requestHeadersStart;
        this.lastTime = requestHeadersStart;
    }

    public void setResponseBodyEnd(long responseBodyEnd) {
        this.responseBodyEnd = responseBodyEnd;
        this.lastTime = responseBodyEnd;
    }

    /**
     * Zero and negative amounts are ignored, so passing -1 for an unknown length does not lower
     * the total.
     */
    public void addDownSize(long downSize) {
        if (downSize > 0) {
            this.downSize += downSize;
        }
    }

    public void setResponseBodyStart(long responseBodyStart) {
        this.responseBodyStart = responseBodyStart;
        this.lastTime = responseBodyStart;
    }

    public void setResponseHeadersEnd(long responseHeadersEnd) {
        this.responseHeadersEnd = responseHeadersEnd;
        this.lastTime = responseHeadersEnd;
    }

    public void setResponseHeadersStart(long responseHeadersStart) {
        this.responseHeadersStart = responseHeadersStart;
        this.lastTime = responseHeadersStart;
    }

    public void setSecureConnectionEnd(long secureConnectionEnd) {
        this.secureConnectionEnd = secureConnectionEnd;
        this.lastTime = secureConnectionEnd;
    }

    public void setSecureConnectionStart(long secureConnectionStart) {
        this.secureConnectionStart = secureConnectionStart;
        this.lastTime = secureConnectionStart;
    }

    /**
     * Returns 0 until a phase setter has run.
     */
    public long getLastTime() {
        return lastTime;
    }

    public String getTraceId() {
        return traceIdValue;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setCallEnd(long callEnd) {
        this.callEnd = callEnd;
    }

    /**
     * Null events and events without an id are dropped. The list is created on the first accepted
     * event, so a trace with none never allocates it.
     */
    public void addEvent(TraceEvent event) {
        if (event != null && event.isValid()) {
            if (events == null) {
                events = new ArrayList<>();
            }
            events.add(event);
        }
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns false and changes nothing when the URL is unchanged, including when both are null.
     * Otherwise the old URL becomes originUrl, so after A→B→C, originUrl is B, not A.
     */
    public boolean updateUrl(String newUrl) {
        if (TextUtils.equals(url, newUrl)) {
            return false;
        }
        this.originUrl = url;
        this.url = newUrl;
        return true;
    }

    public void setConnectEnd(long connectEnd) {
        this.connectEnd = connectEnd;
        this.lastTime = connectEnd;
    }

    public void setDestinationIp(String destinationIp) {
        this.destinationIp = destinationIp;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
        this.lastTime = connectStart;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setDomainLookupEnd(long domainLookupEnd) {
        this.domainLookupEnd = domainLookupEnd;
        this.lastTime = domainLookupEnd;
    }

    public void setNetworkLib(String networkLib) {
        this.networkLib = networkLib;
    }

    public void setDomainLookupStart(long domainLookupStart) {
        this.domainLookupStart = domainLookupStart;
        this.lastTime = domainLookupStart;
    }

    public void setNetworkProtocolName(String networkProtocolName) {
        this.networkProtocolName = networkProtocolName;
    }

    public void setFetchStart(long fetchStart) {
        this.fetchStart = fetchStart;
        this.lastTime = fetchStart;
    }

    /**
     * Adds the encoded length in the default charset (UTF-8 on Android), not the character count,
     * so "héllo" adds 6. Null or empty text adds nothing.
     */
    public void addUpSizeText(String upSizeText) {
        if (!TextUtils.isEmpty(upSizeText)) {
            this.upSizeText += upSizeText.getBytes().length;
        }
    }

    public void setRequestBodyEnd(long requestBodyEnd) {
        this.requestBodyEnd = requestBodyEnd;
        this.lastTime = requestBodyEnd;
    }

    public void addDownSizeText(String downSizeText) {
        if (!TextUtils.isEmpty(downSizeText)) {
            this.downSizeText += downSizeText.getBytes().length;
        }
    }

    /**
     * Same positive-only rule as addDownSize.
     */
    public void addUpSize(long upSize) {
        if (upSize > 0) {
            this.upSize += upSize;
        }
    }

    public void setTlsVersion(String tlsVersion) {
        this.tlsVersion = tlsVersion;
    }

    /**
     * Renders the full stack trace, causes included, into a string, and the writer is closed in
     * finally even if printing throws. throwable must be non-null.
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);

            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }

    /**
     * Builds the JSON fresh on each call. A JSONException partway through is swallowed, and the
     * keys put before it are still returned.
     */
    @Override
    public String toString() {
        JSONObject traceJson = new JSONObject();

        try {
            traceJson.put("traceId", traceIdValue);
            traceJson.put("originIP", "");
            traceJson.put("destinationIP", destinationIp);
            traceJson.put("url", url);
            if (!TextUtils.isEmpty(originUrl)) {
                traceJson.put("originUrl", originUrl);
            }
            traceJson.put("networkLib", networkLib);
            traceJson.put("httpCode", httpCode);
            traceJson.put("method", method);
            traceJson.put("version", "1.0.0");
            traceJson.put("sdkVersion", "1.6.7");
            traceJson.put("contentType", contentType);
            traceJson.put("networkProtocolName", networkProtocolName);
            traceJson.put("tlsVersion", tlsVersion);
            // Raw and text byte counts are reported as one total. For example, addUpSize(100) plus
            // addUpSizeText("abc") gives an "upsize" of 103.
            traceJson.put("upsize", upSize + upSizeText);
            traceJson.put("downsize", downSize + downSizeText);
            traceJson.put("time", startTime);
            traceJson.put("performance", performanceToJson());
            if (events != null && !events.isEmpty()) {
                traceJson.put("events", eventsToJson());
            }

            // Only the stack text is sent, under "error.stack"; its first line holds the exception
            // class and message.
            if (throwable != null) {
                JSONObject errorJson = new JSONObject();
                errorJson.put("stack", stackTraceToString(throwable));
                traceJson.put("error", errorJson);
            }
        } catch (JSONException e) {
            // ignore exception
        }

        return traceJson.toString();
    }
}
