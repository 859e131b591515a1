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

/**
 * Singleton that sends a gzip-compressed "pv" event listing component product ids and a backlog of
 * visit timestamps. Timestamps that fail to upload are kept in emas-apm.adt and resent with the
 * next upload.
 */
public class ApmReporter implements lifecycle.AppStateMonitor.BackgroundStateListener
{
  private String userNick;
  private String userId;
  private List productIds;

  public void setUserNick(String paramString)
  {
    userNick = paramString;
  }

  @Override
  public void onBackgroundStateChanged(boolean paramBoolean)
  {
    // Events before init are ignored, because only init sets started.
    if (started.get())
      if (paramBoolean)
      {
        // Going to the background sends the backlog without queuing a new visit (null timestamp).
        backgroundTimestamp = SystemClock.elapsedRealtime();
        uploadAsync(null);
      }
      // back in foreground after at least 30 seconds in the background
      else if ((backgroundTimestamp != 0L) && (SystemClock.elapsedRealtime() - backgroundTimestamp >= 30000L))
      {
        // backgroundTimestamp stays 0 until the first background event, so a foreground event
        // before that queues nothing.
        uploadAsync(Long.valueOf(new Date().getTime()));
      }
  }

  private Context context;
  private final AtomicBoolean started = new AtomicBoolean(false);
  private ApmOptions options;
  final Object lock = new Object();
  private SettingProvider settingProvider;
  private ApmSession session;
  private long backgroundTimestamp = 0L;

  private static final Pattern NON_ALNUM_PATTERN = Pattern.compile("[^\\p{Alnum}]");

  private ApmReporter()
  {
  }

  /**
   * A null or empty list deletes the file, which is how a successful upload clears the backlog.
   * Otherwise the file is overwritten. Errors are swallowed and not reported.
   */
  void saveTimestamps(List paramList)
  {
    ObjectOutputStream localObjectOutputStream = null;
    try
    {
      if ((paramList == null) || (paramList.isEmpty()))
      {
        // Built from getFilesDir so it names the same file that openFileOutput writes.
        File file = new File((context.getFilesDir().getPath() + "/") + "emas-apm.adt");
        if (file.exists())
          file.delete();
      }
      else
      {
        FileOutputStream localFileOutputStream = context.openFileOutput("emas-apm.adt", 0);
        localObjectOutputStream = new ObjectOutputStream(localFileOutputStream);
        // Written as Long[] because loadTimestamps casts to Long[]. Any other type reads back as
        // an empty backlog.
        Long[] arrayOfLong = new Long[paramList.size()];
        paramList.toArray(arrayOfLong);
        localObjectOutputStream.writeObject(arrayOfLong);
        localObjectOutputStream.flush();
      }
    }
    catch (Throwable localThrowable1)
    {
    }
    finally
    {
      if (localObjectOutputStream != null)
        try
        {
          localObjectOutputStream.close();
        }
        catch (Exception localException3)
        {
        }
    }
  }

  public void setUserId(String paramString)
  {
    userId = paramString;
  }

  /**
   * Needs init to have run, since productIds is created there. With no product ids or no setting
   * provider nothing is sent, and the given timestamp is not stored. A null timestamp means only
   * the stored backlog is sent.
   */
  private void uploadAsync(Long paramLong)
  {
    if (!productIds.isEmpty())
    {
      if (settingProvider != null)
        settingProvider.getSettingsAsync().addSuccessListener(new SettingsCallback(this, paramLong));
    }
  }

  public static ApmReporter getInstance()
  {
    return ApmReporter.SingletonHolder.instance;
  }

  /**
   * Returns true only on HTTP 200. An empty payload, any other status or any exception returns
   * false, and the caller then keeps the timestamp for a later retry.
   */
  boolean upload(List paramList)
  {
    byte[] arrayOfByte = buildPayload(paramList);
    if ((arrayOfByte == null) || (arrayOfByte.length == 0))
      return false;
    BufferedReader localBufferedReader = null;
    InputStream localInputStream = null;
    OutputStream localOutputStream = null;
    HttpURLConnection localHttpURLConnection = null;
    String str1 = "https://apm-gateway.aliyuncs.com/log/upload";
    // isOnline() false selects the pre gateway.
    if ((options != null) && (!options.isOnline()))
      str1 = "https://pre-apm-gateway.aliyuncs.com/log/upload";
    try
    {
      localHttpURLConnection = (HttpURLConnection)new URL(str1).openConnection();
      localHttpURLConnection.setReadTimeout(10000);
      localHttpURLConnection.setConnectTimeout(10000);
      localHttpURLConnection.setRequestMethod("POST");
      localHttpURLConnection.setDoOutput(true);
      localHttpURLConnection.setRequestProperty("Content-Type", "application/octet-stream");
      localHttpURLConnection.setRequestProperty("x-apm-app-key", options.getAppKey());
      localHttpURLConnection.setRequestProperty("x-apm-signature-algorithm", "EMAS-HMAC-V1");
      // The signature covers the compressed bytes, so they must be exactly the bytes written
      // below.
      localHttpURLConnection.setRequestProperty("x-apm-signature", sign(options.getAppKey(), options.getAppSecret(), arrayOfByte));
      localHttpURLConnection.setRequestProperty("x-apm-compression", "gzip");
      localOutputStream = localHttpURLConnection.getOutputStream();
      localOutputStream.write(arrayOfByte);
      localOutputStream.flush();
      if (localHttpURLConnection.getResponseCode() == 200)
        return true;
      // The error body is read only for the log line.
      localInputStream = localHttpURLConnection.getErrorStream();
      String str2 = "";
      if (localInputStream != null)
      {
        localBufferedReader = new BufferedReader(new InputStreamReader(localInputStream, "UTF-8"));
        StringBuilder localStringBuilder = new StringBuilder();
        while (true)
        {
          String str3 = localBufferedReader.readLine();
          if (str3 == null)
            break;
          localStringBuilder.append(str3);
        }
        str2 = localStringBuilder.toString();
      }
      Log.e("Apm", "request code: " + localHttpURLConnection.getResponseCode() + ", msg: " + str2);
    }
    catch (Exception localException)
    {
    }
    finally
    {
      if (localHttpURLConnection != null)
        localHttpURLConnection.disconnect();
      if (localInputStream != null)
        try
        {
          localInputStream.close();
        }
        catch (IOException localIOException2)
        {
        }
      if (localBufferedReader != null)
        try
        {
          localBufferedReader.close();
        }
        catch (IOException localIOException3)
        {
        }
    }
    return false;
  }

  /**
   * Runs once. Later calls are ignored, even with different options. Each component class is built
   * with its no-argument constructor only to read its product id. A class that fails is logged and
   * skipped, and an empty id is dropped.
   */
  public void init(ApmOptions paramApmOptions, ApmSession paramApmSession)
  {
    if (started.compareAndSet(false, true))
    {
      context = paramApmOptions.getApplication().getApplicationContext();
      options = paramApmOptions;
      userId = paramApmOptions.getUserId();
      userNick = paramApmOptions.getUserNick();
      session = paramApmSession;
      productIds = new ArrayList();
      List localList = paramApmOptions.getComponents();
      if (!localList.isEmpty())
        for (Class localClass : (List<Class>) localList)
          try
          {
            Constructor localConstructor = localClass.getDeclaredConstructor(new Class[0]);
            BaseComponent localBaseComponent = (BaseComponent)localConstructor.newInstance(new Object[0]);
            String str = localBaseComponent.getProductId();
            if (!TextUtils.isEmpty(str))
              productIds.add(str);
          }
          catch (Throwable localThrowable)
          {
            Log.e("Apm", "fail to get product id", localThrowable);
          }
      // Startup counts as a visit.
      uploadAsync(Long.valueOf(new Date().getTime()));
    }
  }

  /**
   * Returns a mutable list. It is empty when the file is missing, reports 0 or more than 40960
   * available bytes, or cannot be read.
   */
  private List loadTimestamps()
  {
    ArrayList localArrayList = new ArrayList();
    ObjectInputStream localObjectInputStream = null;
    FileInputStream localFileInputStream = null;
    try
    {
      localFileInputStream = context.openFileInput("emas-apm.adt");
      int i = localFileInputStream.available();
      if ((i == 0) || (i > 40960))
        return localArrayList;
      localObjectInputStream = new ObjectInputStream(localFileInputStream);
      Long[] arrayOfLong = (Long[])localObjectInputStream.readObject();
      if ((arrayOfLong != null) && (arrayOfLong.length > 0))
        localArrayList.addAll(Arrays.asList(arrayOfLong));
    }
    catch (Throwable localThrowable)
    {
    }
    finally
    {
      try
      {
        if (localObjectInputStream != null)
          localObjectInputStream.close();
        else if (localFileInputStream != null)
          localFileInputStream.close();
      }
      catch (Exception localException2)
      {
      }
    }
    return localArrayList;
  }

  private String getResolution(Context paramContext)
  {
    try
    {
      DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
      int i = localDisplayMetrics.widthPixels;
      int j = localDisplayMetrics.heightPixels;
      // swap so that the larger side comes first
      if (i > j)
      {
        int k = i ^ j;
        j ^= k;
        i = k ^ j;
      }
      // Independent of orientation: 1080x2340 and 2340x1080 both give "2340*1080".
      return j + "*" + i;
    }
    catch (Exception localException)
    {
    }
    return "";
  }

  public void setSettingProvider(SettingProvider paramSettingProvider)
  {
    settingProvider = paramSettingProvider;
  }

  /**
   * Returns null on a JSON, package-lookup or compression failure.
   */
  private byte[] buildPayload(List paramList)
  {
    try
    {
      JSONObject localJSONObject1 = new JSONObject();
      localJSONObject1.put("protocolVersion", "1.0");
      localJSONObject1.put("platform", "android");
      localJSONObject1.put("eventId", "pv");
      localJSONObject1.put("utdid", device.UtdidProvider.getUtdid(options.getApplication().getApplicationContext()));
      localJSONObject1.put("sessionId", session.getSessionId());
      // A random UUID with dashes removed, giving 32 lowercase hex characters.
      localJSONObject1.put("uuid", normalize(UUID.randomUUID().toString()));
      JSONObject localJSONObject2 = new JSONObject();
      localJSONObject2.put("name", "apm");
      localJSONObject2.put("version", "1.2.0");
      localJSONObject1.put("sdk", localJSONObject2);
      JSONObject localJSONObject3 = new JSONObject();
      localJSONObject3.put("name", context.getPackageName());
      PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      String str1 = getVersionCode(localPackageInfo);
      String str2 = localPackageInfo.versionName;
      // A missing versionName is reported as "0.0".
      localJSONObject3.put("version", str2 == null ? "0.0" : str2);
      localJSONObject3.put("build", str1);
      localJSONObject3.put("channel", options.getChannel());
      localJSONObject1.put("app", localJSONObject3);
      JSONObject localJSONObject4 = new JSONObject();
      localJSONObject4.put("brand", Build.BRAND);
      localJSONObject4.put("model", Build.MODEL);
      localJSONObject4.put("os", "Android");
      localJSONObject4.put("version", Build.VERSION.RELEASE);
      localJSONObject4.put("language", getLanguage2());
      localJSONObject4.put("resolution", getResolution(options.getApplication().getApplicationContext()));
      localJSONObject1.put("device", localJSONObject4);
      JSONObject localJSONObject5 = new JSONObject();
      localJSONObject5.put("carrier", getCarrierName(options.getApplication().getApplicationContext()));
      localJSONObject5.put("access", getNetworkAccess(options.getApplication().getApplicationContext()));
      localJSONObject1.put("network", localJSONObject5);
      // The user block is added if either value is non-empty. org.json drops a key whose value is
      // null, so a null id or nick is left out of the block.
      if ((!TextUtils.isEmpty(userId)) || (!TextUtils.isEmpty(userNick)))
      {
        JSONObject localJSONObject6 = new JSONObject();
        localJSONObject6.put("id", userId);
        localJSONObject6.put("nick", userNick);
        localJSONObject1.put("user", localJSONObject6);
      }
      long l = System.currentTimeMillis();
      localJSONObject1.put("eventTime", l);
      localJSONObject1.put("clientTime", l);
      localJSONObject1.put("sampleRate", 1);
      JSONObject localJSONObject7 = new JSONObject();
      JSONArray localJSONArray1 = new JSONArray();
      Iterator localIterator = productIds.iterator();
      while (localIterator.hasNext())
      {
        String str3 = (String)localIterator.next();
        localJSONArray1.put(str3);
      }
      localJSONObject7.put("components", localJSONArray1);
      JSONArray localJSONArray2 = new JSONArray();
      localIterator = paramList.iterator();
      while (localIterator.hasNext())
      {
        Long localLong = (Long)localIterator.next();
        localJSONArray2.put(localLong);
      }
      localJSONObject7.put("timestamps", localJSONArray2);
      // If two rules share a key, the later one wins.
      if ((settingProvider != null) && (settingProvider.getSettingsSync() != null) && (settingProvider.getSettingsSync().eventRules != null) && (!settingProvider.getSettingsSync().eventRules.isEmpty()))
      {
        JSONObject localJSONObject8 = new JSONObject();
        Iterator localRuleIterator = settingProvider.getSettingsSync().eventRules.iterator();
        while (localRuleIterator.hasNext())
        {
          Settings.EventRule localEventRule = (Settings.EventRule)localRuleIterator.next();
          localJSONObject8.put(localEventRule.key, localEventRule.value);
        }
        localJSONObject7.put("configs", localJSONObject8);
      }
      localJSONObject1.put("payload", localJSONObject7);
      Object localObject2 = null;
      try
      {
        localObject2 = new ByteArrayOutputStream();
        GZIPOutputStream localGZIPOutputStream = new GZIPOutputStream((OutputStream)localObject2);
        Object localObject4 = null;
        byte[] arrayOfByte;
        try
        {
          // getBytes() uses the platform default charset, which is UTF-8 on Android.
          localGZIPOutputStream.write(localJSONObject1.toString().getBytes());
          localGZIPOutputStream.finish();
          // Read only after finish(), so the gzip trailer is included.
          arrayOfByte = ((ByteArrayOutputStream)localObject2).toByteArray();
        }
        catch (Throwable localThrowable8)
        {
          localObject4 = localThrowable8;
          throw localThrowable8;
        }
        finally
        {
          if (localGZIPOutputStream != null)
            if (localObject4 != null)
              try
              {
                localGZIPOutputStream.close();
              }
              catch (Throwable localThrowable1)
              {
                ((Throwable)localObject4).addSuppressed(localThrowable1);
              }
            else
              localGZIPOutputStream.close();
        }
        return arrayOfByte;
      }
      catch (IOException localIOException)
      {
      }
      finally
      {
        try
        {
          if (localObject2 != null)
            ((ByteArrayOutputStream)localObject2).close();
        }
        catch (IOException localIOException2)
        {
        }
      }
    }
    catch (JSONException | PackageManager.NameNotFoundException localJSONException)
    {
    }
    return null;
  }
  private String getLanguage2(){
    try
    {
      String lan = Locale.getDefault().getLanguage();
      return lan;
    }
    catch (Exception e)
    {
    }
    return "";
  }

  /**
   * Returns null without ACCESS_NETWORK_STATE, when not connected, or for networks that are
   * neither Wi-Fi (type 1) nor mobile (type 0). For mobile the subtype number is sent as text, for
   * example "13".
   */
  private String getNetworkAccess(Context paramContext)
  {
    if (paramContext.checkPermission("android.permission.ACCESS_NETWORK_STATE", android.os.Process.myPid(), android.os.Process.myUid()) != 0)
      return null;
    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService("connectivity");
    if (localConnectivityManager != null)
    {
      NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
      if (localNetworkInfo != null)
        if (localNetworkInfo.isConnected())
        {
          if (localNetworkInfo.getType() == 1)
            return "Wi-Fi";
          if (localNetworkInfo.getType() == 0)
            return "" + localNetworkInfo.getSubtype();
          return null;
        }
    }
    return null;
  }

  /**
   * getLongVersionCode exists only from API 28. Older devices give the int versionCode.
   */
  private static String getVersionCode(PackageInfo paramPackageInfo)
  {
    if (Build.VERSION.SDK_INT >= 28)
      return Long.toString(paramPackageInfo.getLongVersionCode());
    return Integer.toString(paramPackageInfo.versionCode);
  }

  /**
   * Only a positive timestamp is appended. Null or 0 means flush only. The result is not saved
   * here.
   */
  List loadWithTimestamp(Long paramLong)
  {
    List localList = loadTimestamps();
    if ((paramLong != null) && (paramLong.longValue() > 0L))
      localList.add(paramLong);
    return localList;
  }

  /**
   * Keeps at most 600 entries. With 600 stored, the oldest is dropped and the new one added,
   * leaving 600.
   */
  void recordTimestamp(long paramLong)
  {
    List localList = loadTimestamps();
    if (localList.size() >= 600)
      localList.remove(0);
    localList.add(Long.valueOf(paramLong));
    saveTimestamps(localList);
  }

  /**
   * Null when the telephony service is unavailable or throws.
   */
  private String getCarrierName(Context paramContext)
  {
    try
    {
      TelephonyManager localTelephonyManager = (TelephonyManager)paramContext.getSystemService("phone");
      CharSequence localCharSequence = localTelephonyManager.getNetworkOperatorName();
      return (String)localCharSequence;
    }
    catch (Exception localException)
    {
    }
    return null;
  }

  /**
   * HMAC of appKey followed by the MD5 string of the body, keyed with the app secret.
   */
  private String sign(String paramString1, String paramString2, byte[] paramArrayOfByte)
          throws NoSuchAlgorithmException
  {
    return HmacUtils.getHmac(paramString1 + HmacUtils.getMD5String(paramArrayOfByte), paramString2);
  }

  private String normalize(String paramString)
  {
    // Locale.US keeps lowercasing independent of the device locale.
    return NON_ALNUM_PATTERN.matcher(paramString).replaceAll("").toLowerCase(Locale.US);
  }

  /**
   * The instance is created once, the first time getInstance touches this class.
   */
  private abstract static class SingletonHolder
  {
    private static ApmReporter instance = new ApmReporter();
  }
}
