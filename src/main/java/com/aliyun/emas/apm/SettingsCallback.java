/*
 * Carries the reporter and the optional new timestamp from uploadAsync; once the settings load, it
 * starts a new thread running SettingsUploadTask, so the network upload runs off the listener's
 * thread.
 */
package com.aliyun.emas.apm;

import com.aliyun.emas.apm.settings.Settings;

class SettingsCallback
  implements task.SuccessListener
{
  final ApmReporter reporter;
  final Long timestamp;

  SettingsCallback(ApmReporter reporter, Long timestamp)
  {
    this.reporter = reporter;
    this.timestamp = timestamp;
  }

  public void onSettingsReady(Settings settings)
  {
    SettingsUploadTask task = new SettingsUploadTask(this);
    new Thread(task).start();
  }

  @Override
  public void onSuccess(Object result)
  {
    onSettingsReady((Settings)result);
  }
}
