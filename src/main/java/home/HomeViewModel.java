package home;

import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import core.AppContextHolder;

import paging.BaseViewModel;

/**
 * The home page: the version label, and the mobile mode switch that opens the working pages.
 * It is also the handler of the menu rows.
 */
public class HomeViewModel extends BaseViewModel {
    public final MutableLiveData<String> versionName = new MutableLiveData<>();

    public void setSyncEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getApplication())
                .edit().putBoolean("sync_enabled", enabled).apply();
    }
}
