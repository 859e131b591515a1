package com.aliyun.emas.apm;

import com.aliyun.emas.apm.settings.Settings;

/**
 * Called once settings have loaded.
 */
class SettingsCallback
  implements task.SuccessListener
{
  final ApmReporter reporter;
  final Long timestamp;

  SettingsCallback(ApmReporter paramApmReporter, Long paramLong)
  {
    reporter = paramApmReporter;
    timestamp = paramLong;
  }

  /**
   * Starts a new thread for every result. The settings argument is unused, and upload reads
   * settings again from the provider.
   */
  public void onSettingsReady(Settings paramSettings)
  {
    SettingsUploadTask localSettingsUploadTask = new SettingsUploadTask(this);
    new Thread(localSettingsUploadTask).start();
  }

  @Override
  public void onSuccess(Object paramObject)
  {
    onSettingsReady((Settings)paramObject);
  }
}
