/*
 * Claims URLs that begin with a fixed prefix and passes the text after it to an optional callback,
 * returning true when the URL was claimed.
 */
package net.ralterix;

import android.text.TextUtils;

public class PrefixUrlHandler implements UrlHandler {

    private final String prefix;
    private final PrefixCallback callback;

    public PrefixUrlHandler(String prefix, PrefixCallback callback) {
        this.prefix = prefix;
        this.callback = callback;
    }

    @Override
    public boolean handle(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        // At least one character must follow the prefix. With prefix "pay:", the URL "pay:" is
        // refused, but "pay:42" is claimed and gives suffix "42".
        if (TextUtils.isEmpty(url) || url.length() <= prefix.length() || !url.startsWith(prefix)) {
            return false;
        }

        if (callback != null) {
            callback.onSuffix(url.substring(prefix.length()));
        }

        return true;
    }

    @Override
    public void destroy() {
    }

    public interface PrefixCallback {
        void onSuffix(String suffix);
    }
}
