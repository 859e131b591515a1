/*
 * Singleton that records app launches and returns to the foreground as wall-clock timestamps and
 * uploads them as one gzip-compressed JSON "pv" event carrying app, device, network and user
 * details, signed with HMAC. init must run first: it fills the context, options, session and
 * product ids that the other methods read, then requests the first upload. Each upload waits for
 * settings from the provider, after which SettingsCallback starts a thread running
 * SettingsUploadTask. That task merges the new timestamp with those stored on disk, posts them,
 * and either clears the store or saves the timestamp for a later retry.
 */
package com.aliyun.emas.apm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.aliyun.emas.apm.settings.SettingProvider;
import com.aliyun.emas.apm.settings.Settings;
import com.aliyun.emas.apm.util.HmacUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApmReporter implements lifecycle.AppStateMonitor.BackgroundStateListener
{
  private String userNick;
  private String userId;
  /**
   * Filled by init from the configured components; uploadAsync does nothing while it is empty, and
   * buildPayload sends it as the "components" array.
   */
  private List productIds;

  public void setUserNick(String userNick)
  {
    this.userNick = userNick;
  }

  @Override
  public void onBackgroundStateChanged(boolean background)
  {
    // Before init has run, state changes are ignored.
    if (started.get())
      if (background)
      {
        // elapsedRealtime is monotonic, so changes to the wall clock cannot distort the 30-second
        // check below. Going to the background passes a null timestamp, which retries stored
        // timestamps without adding a new visit.
        backgroundTimestamp = SystemClock.elapsedRealtime();
        uploadAsync(null);
      }
      // back in foreground after at least 30 seconds in the background
      else if ((backgroundTimestamp != 0L) && (SystemClock.elapsedRealtime() - backgroundTimestamp >= 30000L))
      {
        // Example: backgrounded at elapsed 100000 ms and foregrounded at 125000 gives 25000, so
        // nothing is sent; foregrounded at 130000 gives 30000, which counts as a new visit stamped
        // with the current wall-clock time.
        uploadAsync(Long.valueOf(new Date().getTime()));
      }
  }

  private Context context;
  private final AtomicBoolean started = new AtomicBoolean(false);
  private ApmOptions options;
  /**
   * Package-private so SettingsUploadTask can serialise load, upload and save across the threads
   * it runs on.
   */
  final Object lock = new Object();
  private SettingProvider settingProvider;
  private ApmSession session;
  /**
   * Zero means the app has not gone to the background since this object was created, so a
   * foreground event alone never triggers an upload.
   */
  private long backgroundTimestamp = 0L;

  /**
   * Matches every character that is not a letter or digit.
   */
  private static final Pattern NON_ALNUM_PATTERN = Pattern.compile("[^\\p{Alnum}]");

  private ApmReporter()
  {
  }

  /**
   * A null or empty list deletes the store; otherwise the file is overwritten with a serialized
   * Long array in the format loadTimestamps reads back. Failures are swallowed, so a failed save
   * leaves no sign apart from the file's state.
   */
  void saveTimestamps(List timestamps)
  {
    ObjectOutputStream objectStream = null;
    try
    {
      if ((timestamps == null) || (timestamps.isEmpty()))
      {
        // Builds the same path in the app's files directory that openFileOutput writes to.
        File file = new File((context.getFilesDir().getPath() + "/") + "emas-apm.adt");
        if (file.exists())
          file.delete();
      }
      else
      {
        FileOutputStream fileStream = context.openFileOutput("emas-apm.adt", Context.MODE_PRIVATE);
        objectStream = new ObjectOutputStream(fileStream);
        // Writing a Long[] keeps the stored object matching the cast in loadTimestamps.
        Long[] array = new Long[timestamps.size()];
        timestamps.toArray(array);
        objectStream.writeObject(array);
        objectStream.flush();
      }
    }
    catch (Throwable ignored)
    {
    }
    finally
    {
      if (objectStream != null)
        try
        {
          objectStream.close();
        }
        catch (Exception ignored)
        {
        }
    }
  }

  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  /**
   * A null timestamp means only stored timestamps are retried. Without a settings provider nothing
   * is sent.
   */
  private void uploadAsync(Long timestamp)
  {
    if (!productIds.isEmpty())
    {
      if (settingProvider != null)
        settingProvider.getSettingsAsync().addSuccessListener(new SettingsCallback(this, timestamp));
    }
  }

  public static ApmReporter getInstance()
  {
    // The holder class is initialised on first access, and the JVM's class initialisation creates
    // the instance exactly once even under concurrent calls.
    return ApmReporter.SingletonHolder.instance;
  }

  /**
   * Returns true only on HTTP 200. Any other status logs the error body and returns false, and an
   * exception also returns false. A null or empty payload returns false without opening a
   * connection.
   */
  boolean upload(List timestamps)
  {
    byte[] payload = buildPayload(timestamps);
    if ((payload == null) || (payload.length == 0))
      return false;
    BufferedReader reader = null;
    InputStream errorStream = null;
    OutputStream outputStream = null;
    HttpURLConnection connection = null;
    String url = "https://apm-gateway.aliyuncs.com/log/upload";
    // When the options report not online, a pre-production endpoint is used instead.
    if ((options != null) && (!options.isOnline()))
      url = "https://pre-apm-gateway.aliyuncs.com/log/upload";
    try
    {
      connection = (HttpURLConnection)new URL(url).openConnection();
      connection.setReadTimeout(10000);
      connection.setConnectTimeout(10000);
      connection.setRequestMethod("POST");
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", "application/octet-stream");
      connection.setRequestProperty("x-apm-app-key", options.getAppKey());
      connection.setRequestProperty("x-apm-signature-algorithm", "EMAS-HMAC-V1");
      // The signature covers the exact compressed bytes written below, so the payload must not
      // change between signing and sending.
      connection.setRequestProperty("x-apm-signature", sign(options.getAppKey(), options.getAppSecret(), payload));
      connection.setRequestProperty("x-apm-compression", "gzip");
      outputStream = connection.getOutputStream();
      outputStream.write(payload);
      outputStream.flush();
      if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
        return true;
      errorStream = connection.getErrorStream();
      String message = "";
      if (errorStream != null)
      {
        reader = new BufferedReader(new InputStreamReader(errorStream, "UTF-8"));
        StringBuilder builder = new StringBuilder();
        while (true)
        {
          String line = reader.readLine();
          if (line == null)
            break;
          builder.append(line);
        }
        message = builder.toString();
      }
      Log.e("Apm", "request code: " + connection.getResponseCode() + ", msg: " + message);
    }
    catch (Exception ignored)
    {
    }
    finally
    {
      // Closing happens in the finally block, so it runs both after the early return on 200 and
      // after failures.
      if (connection != null)
        connection.disconnect();
      if (errorStream != null)
        try
        {
          errorStream.close();
        }
        catch (IOException ignored)
        {
        }
      if (reader != null)
        try
        {
          reader.close();
        }
        catch (IOException ignored)
        {
        }
    }
    return false;
  }

  public void init(ApmOptions options, ApmSession session)
  {
    // compareAndSet lets only the first call take effect; later calls are ignored even if they
    // pass different options.
    if (started.compareAndSet(false, true))
    {
      context = options.getApplication().getApplicationContext();
      this.options = options;
      userId = options.getUserId();
      userNick = options.getUserNick();
      this.session = session;
      productIds = new ArrayList();
      List components = options.getComponents();
      if (!components.isEmpty())
        for (Class componentClass : (List<Class>) components)
          try
          {
            // Each component class needs a no-argument constructor and must extend BaseComponent.
            // A class that fails is logged and skipped, and blank product ids are dropped.
            Constructor constructor = componentClass.getDeclaredConstructor(new Class[0]);
            BaseComponent component = (BaseComponent)constructor.newInstance(new Object[0]);
            String productId = component.getProductId();
            if (!TextUtils.isEmpty(productId))
              productIds.add(productId);
          }
          catch (Throwable e)
          {
            Log.e("Apm", "fail to get product id", e);
          }
      // Treats initialisation as a visit and uploads it stamped with the current time.
      uploadAsync(Long.valueOf(new Date().getTime()));
    }
  }

  private List loadTimestamps()
  {
    // Returns a mutable ArrayList so callers can append or drop entries. A missing or unreadable
    // file yields an empty list, because addAll only runs after readObject succeeds.
    ArrayList timestamps = new ArrayList();
    ObjectInputStream objectStream = null;
    FileInputStream fileStream = null;
    try
    {
      fileStream = context.openFileInput("emas-apm.adt");
      int available = fileStream.available();
      // Empty files and files over 40960 bytes are skipped without being deserialized.
      if ((available == 0) || (available > 40960))
        return timestamps;
      objectStream = new ObjectInputStream(fileStream);
      Long[] array = (Long[])objectStream.readObject();
      if ((array != null) && (array.length > 0))
        timestamps.addAll(Arrays.asList(array));
    }
    catch (Throwable ignored)
    {
    }
    finally
    {
      try
      {
        // Closing the object stream also closes the file stream it wraps, so only one close is
        // needed.
        if (objectStream != null)
          objectStream.close();
        else if (fileStream != null)
          fileStream.close();
      }
      catch (Exception ignored)
      {
      }
    }
    return timestamps;
  }

  private String getResolution(Context context)
  {
    try
    {
      // Reports "long*short" whatever the orientation, for example "2400*1080" for both 1080x2400
      // and 2400x1080; any failure yields an empty string.
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();
      int shortSide = metrics.widthPixels;
      int longSide = metrics.heightPixels;
      // swap so that the larger side comes first
      if (shortSide > longSide)
      {
        // XOR swap trace with short 2400 and long 1080: long ^= (2400^1080) gives 2400, then short
        // = (2400^1080)^2400 gives 1080.
        int xor = shortSide ^ longSide;
        longSide ^= xor;
        shortSide = xor ^ longSide;
      }
      return longSide + "*" + shortSide;
    }
    catch (Exception ignored)
    {
    }
    return "";
  }

  public void setSettingProvider(SettingProvider settingProvider)
  {
    this.settingProvider = settingProvider;
  }

  /**
   * Returns null when building the JSON, looking up the package or compressing fails, and upload
   * treats null as nothing to send.
   */
  private byte[] buildPayload(List timestamps)
  {
    try
    {
      JSONObject event = new JSONObject();
      event.put("protocolVersion", "1.0");
      event.put("platform", "android");
      event.put("eventId", "pv");
      event.put("utdid", device.UtdidProvider.getUtdid(options.getApplication().getApplicationContext()));
      event.put("sessionId", session.getSessionId());
      // A random UUID with its hyphens removed, leaving 32 lower-case hex characters.
      event.put("uuid", normalize(UUID.randomUUID().toString()));
      JSONObject sdk = new JSONObject();
      sdk.put("name", "apm");
      sdk.put("version", "1.2.0");
      event.put("sdk", sdk);
      JSONObject app = new JSONObject();
      app.put("name", context.getPackageName());
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      String build = getVersionCode(packageInfo);
      String version = packageInfo.versionName;
      // A missing versionName is reported as "0.0".
      app.put("version", version == null ? "0.0" : version);
      app.put("build", build);
      app.put("channel", options.getChannel());
      event.put("app", app);
      JSONObject deviceInfo = new JSONObject();
      deviceInfo.put("brand", Build.BRAND);
      deviceInfo.put("model", Build.MODEL);
      deviceInfo.put("os", "Android");
      deviceInfo.put("version", Build.VERSION.RELEASE);
      deviceInfo.put("language", getLanguage());
      deviceInfo.put("resolution", getResolution(options.getApplication().getApplicationContext()));
      event.put("device", deviceInfo);
      JSONObject network = new JSONObject();
      network.put("carrier", getCarrierName(options.getApplication().getApplicationContext()));
      network.put("access", getNetworkAccess(options.getApplication().getApplicationContext()));
      event.put("network", network);
      // The user object is added when at least one field is set; org.json's put with a null value
      // removes the key, so a null id or nick is omitted rather than sent as null.
      if ((!TextUtils.isEmpty(userId)) || (!TextUtils.isEmpty(userNick)))
      {
        JSONObject user = new JSONObject();
        user.put("id", userId);
        user.put("nick", userNick);
        event.put("user", user);
      }
      long now = System.currentTimeMillis();
      // Both times use the same clock reading taken at build time, not the time of any recorded
      // visit; those travel in "timestamps".
      event.put("eventTime", now);
      event.put("clientTime", now);
      event.put("sampleRate", 1);
      JSONObject payload = new JSONObject();
      JSONArray components = new JSONArray();
      Iterator iterator = productIds.iterator();
      while (iterator.hasNext())
      {
        String productId = (String)iterator.next();
        components.put(productId);
      }
      payload.put("components", components);
      JSONArray timestampArray = new JSONArray();
      iterator = timestamps.iterator();
      while (iterator.hasNext())
      {
        Long timestamp = (Long)iterator.next();
        timestampArray.put(timestamp);
      }
      payload.put("timestamps", timestampArray);
      // Configs are added only when settings are already available synchronously and contain
      // rules; if two rules share a key, the later one overwrites the earlier.
      if ((settingProvider != null) && (settingProvider.getSettingsSync() != null) && (settingProvider.getSettingsSync().eventRules != null) && (!settingProvider.getSettingsSync().eventRules.isEmpty()))
      {
        JSONObject configs = new JSONObject();
        Iterator ruleIterator = settingProvider.getSettingsSync().eventRules.iterator();
        while (ruleIterator.hasNext())
        {
          Settings.EventRule rule = (Settings.EventRule)ruleIterator.next();
          configs.put(rule.key, rule.value);
        }
        payload.put("configs", configs);
      }
      event.put("payload", payload);
      ByteArrayOutputStream bytes = null;
      try
      {
        bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        Throwable failure = null;
        byte[] compressed;
        try
        {
          // getBytes() uses the platform default charset, which is UTF-8 on Android.
          gzip.write(event.toString().getBytes());
          // finish() writes the gzip trailer into the buffer, so it must come before toByteArray
          // or the output would be truncated.
          gzip.finish();
          compressed = bytes.toByteArray();
        }
        catch (Throwable e)
        {
          failure = e;
          throw e;
        }
        finally
        {
          // Mirrors try-with-resources: a close error is attached to the original failure as
          // suppressed instead of replacing it.
          if (gzip != null)
            if (failure != null)
              try
              {
                gzip.close();
              }
              catch (Throwable closeError)
              {
                failure.addSuppressed(closeError);
              }
            else
              gzip.close();
        }
        return compressed;
      }
      catch (IOException ignored)
      {
      }
      finally
      {
        try
        {
          if (bytes != null)
            bytes.close();
        }
        catch (IOException ignored)
        {
        }
      }
    }
    catch (JSONException | PackageManager.NameNotFoundException ignored)
    {
    }
    return null;
  }
  private String getLanguage(){
    try
    {
      return Locale.getDefault().getLanguage();
    }
    catch (Exception e)
    {
    }
    return "";
  }

  private String getNetworkAccess(Context context)
  {
    // Returns null without the network-state permission, with no active connected network, or for
    // connection types other than Wi-Fi and mobile.
    if (context.checkPermission("android.permission.ACCESS_NETWORK_STATE", android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED)
      return null;
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null)
    {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      if (networkInfo != null)
        if (networkInfo.isConnected())
        {
          if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return "Wi-Fi";
          if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            return "" + networkInfo.getSubtype();
          return null;
        }
    }
    return null;
  }

  private static String getVersionCode(PackageInfo packageInfo)
  {
    // From API 28, the long version code includes the major version; older devices only have the
    // int field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
      return Long.toString(packageInfo.getLongVersionCode());
    return Integer.toString(packageInfo.versionCode);
  }

  List loadWithTimestamp(Long timestamp)
  {
    // Appends the new timestamp only when it is positive; a null or zero timestamp returns just
    // the stored ones.
    List timestamps = loadTimestamps();
    if ((timestamp != null) && (timestamp.longValue() > 0L))
      timestamps.add(timestamp);
    return timestamps;
  }

  void recordTimestamp(long timestamp)
  {
    List timestamps = loadTimestamps();
    // Caps the store at 600 entries: with 600 stored, the oldest at index 0 is dropped before
    // appending, so the size stays 600.
    if (timestamps.size() >= 600)
      timestamps.remove(0);
    timestamps.add(Long.valueOf(timestamp));
    saveTimestamps(timestamps);
  }

  private String getCarrierName(Context context)
  {
    try
    {
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      // Any exception here, including a missing telephony service, yields a null carrier.
      return telephonyManager.getNetworkOperatorName();
    }
    catch (Exception ignored)
    {
    }
    return null;
  }

  private String sign(String appKey, String appSecret, byte[] body)
          throws NoSuchAlgorithmException
  {
    // HMAC of the app key concatenated with the body's MD5 string, keyed with the app secret.
    return HmacUtils.getHmac(appKey + HmacUtils.getMD5String(body), appSecret);
  }

  private String normalize(String value)
  {
    // For example "A1-b2" becomes "a1b2"; Locale.US keeps lower-casing independent of the device
    // locale.
    return NON_ALNUM_PATTERN.matcher(value).replaceAll("").toLowerCase(Locale.US);
  }

  private abstract static class SingletonHolder
  {
    private static ApmReporter instance = new ApmReporter();
  }
}
