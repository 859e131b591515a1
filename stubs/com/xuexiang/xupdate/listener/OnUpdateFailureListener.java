// Stand-in for the XUpdate library (not served by Maven Central): see com/xuexiang/xupdate/XUpdate.java.
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
