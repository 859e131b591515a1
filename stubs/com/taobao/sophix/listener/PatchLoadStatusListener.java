// Stand-in for the Aliyun Sophix hot-fix SDK: see com/taobao/sophix/SophixApplication.java.
package com.taobao.sophix.listener;

public interface PatchLoadStatusListener {
    void onLoad(int mode, int code, String info, int handlePatchVersion);
}
