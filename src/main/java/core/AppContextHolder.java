package core;

import android.app.Application;

/**
 * Application base that keeps the running instance, so code without a Context can reach the
 * application. getApplication returns null until onCreate has run.
 */
public class AppContextHolder extends Application {
    private static AppContextHolder application;

    public static AppContextHolder getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }
}
