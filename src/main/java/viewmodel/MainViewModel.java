package viewmodel;

import android.content.SharedPreferences;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import app.bus.SingleLiveEvent;
import app.model2.Staff;

import core.AppContextHolder;

import net.lorbeno.app.base.SyncRepository;

import printer2.WeightEvent;

/**
 * The activity's view model, shared with its fragments: the device states, the last scale
 * reading, the logged-in user and the sync jobs of SyncRepository.
 */
public class MainViewModel extends SyncRepository {
    public final MutableLiveData<Boolean> printerConnected = new MutableLiveData<>();
    public final MutableLiveData<Boolean> weightConnected = new MutableLiveData<>();
    public final MutableLiveData<WeightEvent> weightValue = new MutableLiveData<>();
    private final SingleLiveEvent<Staff> removeRequest = new SingleLiveEvent<>();
    private final SingleLiveEvent<Long> openLogEvent = new SingleLiveEvent<>();
    private int userId;
    private boolean printPending;

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getApplication());
    }

    /**
     * Takes the stored user. A login whose time (lastLogin) has passed is offered for removal.
     */
    public void loadData() {
        SharedPreferences preferences = preferences();
        userId = preferences.getInt("userId", 0);
        if (hasUser() && preferences.getLong("lastLogin", Long.MAX_VALUE) < System.currentTimeMillis()) {
            Staff user = realm.where(Staff.class).equalTo("id", userId).findFirst();
            if (user != null) {
                removeRequest.setValue(user);
            }
        }
    }

    public boolean hasUser() {
        return userId > 0;
    }

    public void updateUserId(int userId) {
        this.userId = userId;
    }

    /** Logs the user out. */
    public void removeUser(Staff user) {
        preferences().edit().remove("userId").remove("userName").remove("lastLogin").apply();
        userId = 0;
    }

    public LiveData<Staff> getRemoveRequest() {
        return removeRequest;
    }

    public void setPrintPending(boolean printPending) {
        this.printPending = printPending;
    }

    /** Pages other than sync and mode config open once the mobile mode is on. */
    public boolean isAllowed() {
        return preferences().getBoolean("sync_enabled", false);
    }

    /** Opens the detail of the log with this id, when there is one. */
    public void openLog(long logId) {
        if (realm.where(app.model2.WorkRecord.class).equalTo("logid", logId).findFirst() != null) {
            openLogEvent.setValue(logId);
        }
    }

    public LiveData<Long> getOpenLogEvent() {
        return openLogEvent;
    }
}
