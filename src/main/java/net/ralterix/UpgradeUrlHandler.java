/*
 * Claims URLs of the form "Upgrade:<url>" and starts an XUpdate check against the embedded URL,
 * holding the context only weakly.
 */
package net.ralterix;

import com.xuexiang.xupdate.XUpdate;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class UpgradeUrlHandler implements UrlHandler {

    /**
     * Held weakly so this handler does not keep the context reachable. Once the context is
     * collected, no update starts, but handle still returns true.
     */
    private final WeakReference<Context> contextRef;

    public UpgradeUrlHandler(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public boolean handle(String url) {
        // 8 is the length of "Upgrade:", so at least one character must follow it.
        if (TextUtils.isEmpty(url) || url.length() <= 8 || !url.startsWith("Upgrade:")) {
            return false;
        }

        String upgradeUrl = url.substring(8);
        if (!TextUtils.isEmpty(upgradeUrl)) {
            Context context = contextRef.get();
            if (context != null) {
                XUpdate.newBuild(context)
                        .updateUrl(upgradeUrl)
                        .update();
            }
        }

        return true;
    }

    @Override
    public void destroy() {
    }
}
