/*
 * Runs one upload attempt on a worker thread, holding the reporter's lock so that loading,
 * uploading and saving from concurrent attempts never interleave.
 */
package com.aliyun.emas.apm;

import java.util.List;

class SettingsUploadTask
  implements Runnable
{
  final SettingsCallback callback;

  SettingsUploadTask(SettingsCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void run()
  {
    synchronized (callback.reporter.lock)
    {
      List timestamps = callback.reporter.loadWithTimestamp(callback.timestamp);
      if (!timestamps.isEmpty())
      {
        // Success clears every stored timestamp. Failure saves only the new timestamp, since older
        // ones are still on disk.
        if (callback.reporter.upload(timestamps))
          callback.reporter.saveTimestamps(null);
        else if ((callback.timestamp != null) && (callback.timestamp.longValue() > 0L))
          callback.reporter.recordTimestamp(callback.timestamp.longValue());
      }
    }
  }
}
