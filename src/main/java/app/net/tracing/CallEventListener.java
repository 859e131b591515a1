/*
 * Records the timeline of each network call as a NetworkTrace and reports it once the call ends.
 * Every public callback reads SystemClock.elapsedRealtime() on the caller's thread, then posts a
 * task to the MonitorThread handler that looks up the trace for that call object and appends a
 * timestamped event. callStart creates and stores the trace. callEnd, callFailed and forceEnd
 * remove it and pass it to reportCall. Storage, lookup and periodic cleanup are left to subclasses
 * through the abstract methods. Callbacks that arrive before callStart or after the trace is
 * removed find no trace and record nothing.
 */
package app.net.tracing;

import net.syrovel.BodyLengthEvent;
import net.syrovel.ConnectAcquiredEvent;
import net.syrovel.ConnectEndEvent;
import net.syrovel.ConnectFailedEvent;
import net.syrovel.ConnectStartEvent;
import net.syrovel.ConnectionEvent;
import net.syrovel.DomainLookupEndEvent;
import net.syrovel.DomainLookupStartEvent;
import net.syrovel.ExceptionEvent;
import net.syrovel.NetworkMonitor;
import net.syrovel.NetworkMonitorManager;
import net.syrovel.NetworkTrace;
import net.syrovel.RequestHeadersStartEvent;
import net.syrovel.ResponseHeadersEvent;
import net.syrovel.SecureConnectionEndEvent;
import net.syrovel.TraceEvent;

import app.core.EmasLog;
import app.core.MonitorThread;
import net.lorbeno.zjmw.utils.AppUtils;

import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CallEventListener<C> {
    /**
     * Guards the first scheduling of cleanUpTask, so that only the first callStart task arms the
     * repeating cleanup and later calls do not stack extra timers.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    /**
     * Returns the live trace for a call, or null when none is stored; every intermediate callback
     * relies on that null to ignore unknown or already finished calls.
     */
    protected abstract NetworkTrace findCall(C call);

    /**
     * Run by cleanUpTask on the MonitorThread handler every 300000 ms to prune traces that are
     * left in storage.
     */
    protected abstract void cleanUp();

    /**
     * Stores the trace created by callStart under the call object, which is the key that later
     * findCall and removeCall lookups must match.
     */
    protected abstract void putCall(C call, NetworkTrace networkTrace);

    /**
     * Detaches and returns the trace, or null; the terminal callbacks use it so that a second
     * terminal event for the same call finds nothing and does not report twice.
     */
    protected abstract NetworkTrace removeCall(C call);

    // Runs the clean up and schedules itself again every five minutes.
    private final Runnable cleanUpTask = new Runnable() {
        @Override
        public void run() {
            EmasLog.debug("InterceptorHelper", "clean up starting");
            cleanUp();
            // The task reposts itself with the same delay after each run, so after the first
            // arming it keeps running as long as the handler exists.
            MonitorThread.getInstance().getHandler().postDelayed(this, 300000L);
        }

    };

    /**
     * Converts a possibly null socket address to its textual IP, returning null when either the
     * socket address or its resolved InetAddress is missing (an unresolved address has no
     * InetAddress).
     */
    private String hostAddressOf(InetSocketAddress inetSocketAddress) {
        if (inetSocketAddress == null) {
            return null;
        }
        final InetAddress inetAddress = inetSocketAddress.getAddress();
        return inetAddress == null ? null : inetAddress.getHostAddress();
    }

    /**
     * Log tag that subclasses supply for all debug and info output written by this listener.
     */
    protected abstract String getTag();

    /**
     * Entry point for a call: it must come first, because every other callback only updates a
     * trace that this one has stored. The call must be non-null, since its toString() is logged.
     */
    public void callStart(C call, String url,String networkLibName, String method) {
        // The timestamp is taken before posting, so the recorded time is when the event happened
        // and not when the handler got round to it; the same pattern is used in every callback.
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                EmasLog.debug(getTag(), "callStart: call = " + call.toString());
                NetworkTrace networkTrace = new NetworkTrace();
                networkTrace.setFetchStart(time);
                networkTrace.setUrl(url);
                networkTrace.setNetworkLib(networkLibName);
                networkTrace.setMethod(method);
                networkTrace.addEvent(new TraceEvent("fetchStart", time));

                // Storing a new trace replaces any trace already held for the same call object,
                // and that older trace is dropped without being reported.
                putCall(call, networkTrace);

                // compareAndSet flips false to true exactly once, so cleanup is first scheduled
                // 300000 ms after the first call ever seen.
                if (started.compareAndSet(false, true)) {
                    MonitorThread.getInstance().getHandler().postDelayed(cleanUpTask, 300000L);
                }

            }
        });
    }

    /**
     * Marks the start of name resolution and keeps the looked-up domain on the event.
     */
    public void dnsStart(C call, final String domainName) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setDomainLookupStart(time);

                    DomainLookupStartEvent domainLookupStartEvent = new DomainLookupStartEvent(time);
                    domainLookupStartEvent.setDomain(domainName);
                    networkTrace.addEvent(domainLookupStartEvent);

                    EmasLog.debug(getTag(), "dnsStart: call = " + call.toString() + ", domainName = " + domainName);
                }
            }
        });
    }

    /**
     * Records the resolution end and the resolved address list; the list must be non-null because
     * the log line reads its size inside the posted task.
     */
    public void dnsEnd(C call, final String domainName, final List<InetAddress> inetAddressList) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setDomainLookupEnd(time);

                    DomainLookupEndEvent domainLookupEndEvent = new DomainLookupEndEvent(time);
                    domainLookupEndEvent.setDomain(domainName);
                    domainLookupEndEvent.setDnsIPs(inetAddressList);
                    networkTrace.addEvent(domainLookupEndEvent);

                    EmasLog.debug(getTag(), "dnsEnd: call = " + call.toString() + ", domainName = " +
                            domainName + ", ip num = " + inetAddressList.size());
                }

            }
        });
    }

    /**
     * Records when request headers begin to be written, together with the HTTP method.
     */
    public void requestHeadersStart(C call, final String method) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setRequestHeadersStart(time);
                    RequestHeadersStartEvent requestHeadersStartEvent = new RequestHeadersStartEvent(time);
                    requestHeadersStartEvent.setMethod(method);
                    networkTrace.addEvent(requestHeadersStartEvent);
                    EmasLog.debug(getTag(), "requestHeadersStart: call = " + call.toString());
                }
            }
        });
    }

    /**
     * Terminal path for a failed call: the trace is taken out of storage, stamped with the end
     * time and the throwable, and reported at once.
     */
    public void callFailed(C call, final Throwable throwable) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Removing rather than finding makes sure that a later callEnd or forceEnd for the
                // same call sees null and does not report it again.
                NetworkTrace networkTrace = removeCall(call);
                if (networkTrace != null) {

                    networkTrace.setCallEnd(time);
                    networkTrace.addEvent(new TraceEvent("callFailed", time));

                    EmasLog.debug(getTag(), "callFailed: call = " + call.toString() + ", exception = " + NetworkTrace.stackTraceToString(throwable));

                    networkTrace.setThrowable(throwable);
                    reportCall(networkTrace);
                }
            }
        });
    }

    /**
     * Serialises the trace with toString(), logs it, and sends it through the monitor obtained
     * from NetworkMonitor. The timestamp sent is wall-clock time from System.currentTimeMillis(),
     * unlike the elapsedRealtime values stored in the events.
     */
    protected void reportCall(NetworkTrace networkTrace) {
        if (networkTrace == null) return;

        try {
            String xml = networkTrace.toString();
            EmasLog.info(getTag(), xml);

            // The cast assumes the singleton is a NetworkMonitorManager; if it is not, the
            // ClassCastException is caught below like any other send failure.
            NetworkMonitorManager monitorManager = (NetworkMonitorManager) NetworkMonitor.getInstance();

            // The destination path is built from the app's version name, which is read from the
            // manager's context on every report.
            monitorManager.getMonitor().send(System.currentTimeMillis(), null, 61004, "AliHANetwork", xml, "ALI_APM/"+AppUtils.getVersionName(monitorManager.getContext())+"/monitor/procedure/network", null);

        } catch (Throwable t) {
            // Any Throwable from serialising or sending is swallowed and only its message is
            // logged, so a reporting failure never escapes into the handler task.
            EmasLog.debug(getTag(), t.getMessage());
        }
    }

    /**
     * Normal terminal path: the trace is removed and reported unless it already counts as
     * finished.
     */
    public void callEnd(C call) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = removeCall(call);
                if (networkTrace != null) {

                    // The trace has already been removed at this point, so a finished trace is
                    // dropped from storage without being reported again.
                    if (networkTrace.isFinished()) {
                        return;
                    }

                    networkTrace.setCallEnd(time);
                    networkTrace.addEvent(new TraceEvent("callEnd", time));

                    EmasLog.debug(getTag(), "callEnd: call = " + call.toString());

                    reportCall(networkTrace);
                }
            }
        });
    }

    /**
     * Records the connection attempt, the target socket address and the proxy.
     */
    public void connectStart(C call, final InetSocketAddress inetSocketAddress, final Proxy proxy) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setConnectStart(time);

                    // The destination IP is set only when the address is resolved; otherwise any
                    // value stored earlier is kept.
                    if(null != inetSocketAddress ) {
                        InetAddress inetAddress = inetSocketAddress.getAddress();
                        if(null != inetAddress){
                            networkTrace.setDestinationIp(inetAddress.getHostAddress());
                        }
                    }


                    ConnectStartEvent connectStartEvent = new ConnectStartEvent(time);
                    connectStartEvent.setAddress(inetSocketAddress);
                    connectStartEvent.setProxy(proxy);
                    networkTrace.addEvent(connectStartEvent);

                    EmasLog.debug(getTag(), "connectStart: call = " + call.toString() + ", inetSocketAddress = " +
                            (inetSocketAddress == null ? "null" : inetSocketAddress.getAddress())
                            + ", proxy = " + ((proxy == null ? "null" : proxy.toString())));
                }
            }
        });
    }

    /**
     * Marks the start of the TLS handshake with a plain named event.
     */
    public void secureConnectStart(C call) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setSecureConnectionStart(time);
                    networkTrace.addEvent(new TraceEvent("secureConnectionStart", time));
                    EmasLog.debug(getTag(), "secureConnectStart: call = " + call.toString());
                }
            }
        });
    }

    /**
     * Marks the end of the TLS handshake and records the negotiated TLS version on the event.
     */
    public void secureConnectEnd(C call, final String tlsVersion) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setSecureConnectionEnd(time);

                    SecureConnectionEndEvent secureConnectionEndEvent = new SecureConnectionEndEvent(time);
                    secureConnectionEndEvent.setTlsVersion(tlsVersion);
                    networkTrace.addEvent(secureConnectionEndEvent);

                    EmasLog.debug(getTag(), "secureConnectEnd: call = " + call.toString() + ", tlsVersion = " + tlsVersion);
                }
            }
        });
    }

    /**
     * Records when the connection is established and the protocol that was negotiated over it.
     */
    public void connectEnd(C call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final String protocol) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setConnectEnd(time);

                    // A null protocol leaves the trace's protocol unchanged, but the event still
                    // records that null value.
                    if(protocol != null) {
                        networkTrace.setNetworkProtocolName(protocol);
                    }

                    ConnectEndEvent connectEndEvent = new ConnectEndEvent(time);
                    connectEndEvent.setAddress(inetSocketAddress);
                    connectEndEvent.setNetworkProtocolName(protocol);
                    networkTrace.addEvent(connectEndEvent);

                    EmasLog.debug(getTag(), "connectEnd: call = " + call.toString() + ", protocol = " + protocol);
                }

            }
        });
    }

    /**
     * Records a failed connection attempt as an event only. The trace stays stored and its
     * connect-end time is not set, so later attempts on the same call can still be recorded.
     */
    public void connectFailed(C call, final InetSocketAddress inetSocketAddress, final Proxy proxy, final String protocol, final IOException e) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {

                    ConnectFailedEvent connectFailedEvent = new ConnectFailedEvent(time);
                    connectFailedEvent.setNetworkProtocolName(protocol);
                    // hostAddressOf keeps the IP as null when the address is missing or
                    // unresolved, instead of throwing inside the task.
                    connectFailedEvent.setIp(hostAddressOf(inetSocketAddress));
                    connectFailedEvent.setThrowable(e);
                    networkTrace.addEvent(connectFailedEvent);

                    EmasLog.debug(getTag(), "connectFailed: call = " + call.toString() + ", protocol = " + protocol);
                }

            }
        });
    }

    /**
     * Records which connection served the call. Destination IP, protocol and TLS version are
     * overwritten without null checks, so a pooled connection's values replace those set during
     * connect.
     */
    public void connectionAcquired(C call, final String connectionUrl, final String destinationIp, final String protocol, final String tlsVersion, final int connectionHashCode) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    // Unlike connectEnd, these setters run even when the argument is null.
                    networkTrace.setDestinationIp(destinationIp);
                    networkTrace.setNetworkProtocolName(protocol);
                    networkTrace.setTlsVersion(tlsVersion);

                    ConnectAcquiredEvent connectAcquiredEvent = new ConnectAcquiredEvent(time);
                    connectAcquiredEvent.setUrl(connectionUrl);
                    connectAcquiredEvent.setIp(destinationIp);
                    connectAcquiredEvent.setConnection(connectionHashCode);
                    networkTrace.addEvent(connectAcquiredEvent);

                    EmasLog.debug(getTag(), "connectionAcquired: call = " + call.toString() + ", connectionUrl = " + connectionUrl + ", destinationIp = " + destinationIp + ", protocol = " + protocol + ", tlsVersion = " + tlsVersion + ", connection = " + connectionHashCode);
                }
            }
        });
    }

    /**
     * Records the end of request-header writing. The header text also counts toward the trace's
     * upload size.
     */
    public void requestHeadersEnd(C call, final String headers) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setRequestHeadersEnd(time);
                    // Adds the header text toward the upload total, alongside the byte count that
                    // requestBodyEnd adds for the body.
                    networkTrace.addUpSizeText(headers);

                    ResponseHeadersEvent responseHeadersEvent = new ResponseHeadersEvent("requestHeadersEnd", time);
                    responseHeadersEvent.setHeaders(headers);
                    networkTrace.addEvent(responseHeadersEvent);

                    EmasLog.debug(getTag(), "requestHeadersEnd: call = " + call.toString() + ", headers: " + headers);
                }
            }
        });
    }

    public void requestBodyStart(C call) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setRequestBodyStart(time);
                    networkTrace.addEvent(new TraceEvent("requestBodyStart", time));
                    EmasLog.debug(getTag(), "requestBodyStart: call = " + call.toString());
                }
            }
        });
    }

    /**
     * Records the end of the request body and its byte count. The count is added to the upload
     * size, so the total spans both headers and body.
     */
    public void requestBodyEnd(C call, final long byteCount) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setRequestBodyEnd(time);
                    networkTrace.addUpSize(byteCount);

                    BodyLengthEvent bodyLengthEvent = new BodyLengthEvent("requestBodyEnd", time);
                    bodyLengthEvent.setLength(byteCount);
                    networkTrace.addEvent(bodyLengthEvent);

                    EmasLog.debug(getTag(), "requestBodyEnd: call = " + call.toString() + ", byteCount = " + byteCount);
                }
            }
        });
    }

    /**
     * Marks the start of reading response headers.
     */
    public void responseHeadersStart(C call) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setResponseHeadersStart(time);
                    networkTrace.addEvent(new TraceEvent("responseHeadersStart", time));
                    EmasLog.debug(getTag(), "responseHeadersStart: call = " + call.toString());
                }
            }
        });
    }

    /**
     * Lets the caller replace the stored URL after the call has started, for example after a
     * redirect.
     */
    public void correctRequest(C call, final String url) {

        // A null or empty URL returns at once without posting a task; this callback records no
        // timestamp or event in any case.
        if (TextUtils.isEmpty(url)){
            return;
        }

        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    // updateUrl reports whether the URL was actually changed, and that result is
                    // only logged.
                    boolean updated = networkTrace.updateUrl(url);
                    EmasLog.debug(getTag(), "correctRequest: call = " + call.toString() + ", corrected = " + updated);
                }
            }
        });
    }

    /**
     * Records the end of response headers, the HTTP status and the content type. The header text
     * counts toward the download size.
     */
    public void responseHeadersEnd(C call, final String headers, final int httpCode, final String contentType) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setResponseHeadersEnd(time);

                    // Header text adds to the download total, just as responseBodyEnd later adds
                    // the body's byte count.
                    networkTrace.addDownSizeText(headers);
                    networkTrace.setHttpCode(httpCode);
                    networkTrace.setContentType(contentType);

                    ResponseHeadersEvent responseHeadersEvent = new ResponseHeadersEvent("responseHeadersEnd", time);
                    responseHeadersEvent.setHeaders(headers);
                    responseHeadersEvent.setHttpCode(httpCode);
                    networkTrace.addEvent(responseHeadersEvent);

                    EmasLog.debug(getTag(), "responseHeadersEnd: call = " + call.toString() + ", headers = " + headers + ",code = " + httpCode);
                }
            }
        });
    }

    public void responseBodyStart(C call) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setResponseBodyStart(time);
                    networkTrace.addEvent(new TraceEvent("responseBodyStart", time));
                    EmasLog.debug(getTag(), "responseBodyStart: call = " + call.toString());
                }
            }
        });
    }

    /**
     * Records the end of the response body and adds its byte count to the download size.
     */
    public void responseBodyEnd(C call, final long byteCount) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    networkTrace.setResponseBodyEnd(time);
                    networkTrace.addDownSize(byteCount);

                    BodyLengthEvent bodyLengthEvent = new BodyLengthEvent("responseBodyEnd", time);
                    bodyLengthEvent.setLength(byteCount);
                    networkTrace.addEvent(bodyLengthEvent);

                    EmasLog.debug(getTag(), "responseBodyEnd: call = " + call.toString() + ", byteCount = " + byteCount);
                }
            }
        });
    }

    /**
     * Logs that the connection identified by the given hash code went back to the caller, using
     * the same identifier that connectionAcquired records.
     */
    public void connectionReleased(C call, final int connectionHashCode) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    ConnectionEvent connectionEvent = new ConnectionEvent("connectReleased", time);
                    connectionEvent.setConnection(connectionHashCode);
                    networkTrace.addEvent(connectionEvent);

                    EmasLog.debug(getTag(), "connectionReleased: call = " + call.toString() + ", connection = " + connectionHashCode);
                }
            }
        });
    }

    /**
     * Terminal path used to close a trace from outside the normal callback order. Unlike callEnd
     * it does not check isFinished, so it stamps and reports whatever trace is still stored.
     */
    public void forceEnd(C call) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // If callEnd or callFailed already removed the trace, this finds null and does
                // nothing.
                NetworkTrace networkTrace = removeCall(call);
                if (networkTrace != null) {
                    networkTrace.setCallEnd(time);
                    networkTrace.addEvent(new TraceEvent("callEnd", time));

                    EmasLog.debug(getTag(), "forceEnd: call = " + call.toString());

                    reportCall(networkTrace);
                }
            }
        });
    }

    /**
     * Adds an exception event to a call that is still running, without ending the trace. The
     * coverable flag is only logged.
     */
    public void encounterException(C call, final boolean coverable, final Throwable throwable) {
        final long time = SystemClock.elapsedRealtime();
        MonitorThread.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkTrace networkTrace = findCall(call);
                if(networkTrace != null) {
                    // A null throwable records nothing, because only the throwable's message is
                    // stored on the event.
                    if(throwable != null) {

                        ExceptionEvent exceptionEvent = new ExceptionEvent(time);
                        exceptionEvent.setMessage(throwable.getMessage());
                        networkTrace.addEvent(exceptionEvent);

                        EmasLog.debug(getTag(), "encounterException: call = " + call.toString() + ", exception = " + throwable.getMessage() + ", coverable = " + coverable);
                    }
                }

            }
        });
    }
}
