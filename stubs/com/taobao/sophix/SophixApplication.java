// Stand-in for the Aliyun Sophix hot-fix SDK (com.taobao.sophix), which no registry serves. No
// patch server is reachable, so no patch is ever loaded.
package com.taobao.sophix;

import android.app.Application;

public class SophixApplication extends Application {
}
