package net.lorbeno.app.base;

import app.model2.GpsPoint;

/**
 * The last location the app holds, kept by the application; null when none is known.
 */
public class LocationHolder {
    private static final LocationHolder instance = new LocationHolder();

    public static LocationHolder getInstance() {
        return instance;
    }

    public GpsPoint getLastLocation() {
        MainApplication application = MainApplication.getInstance();
        return application == null ? null : application.getLastLocation();
    }
}
