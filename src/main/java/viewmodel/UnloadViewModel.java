package viewmodel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.bus.SingleLiveEvent;
import app.model2.Customer;
import app.model2.Staff;
import app.model2.WorkRecord;
import app.weigh.WeighViewModel;

import core.AppContextHolder;

import net.lorbeno.zjmw.utils.AppUtils;

/**
 * The unload page: a WeighViewModel for logs of type 1, whose department is a holder card. On top
 * of it: the submit mode (with it on, a log needs an auditor), taking the collector off a log or
 * calling a staff member by phone number, the department detail, and closing the log once unloaded.
 */
public class UnloadViewModel extends WeighViewModel {
    public final MutableLiveData<Boolean> submitState = new MutableLiveData<>(false);
    public final MutableLiveData<Integer> storageType = new MutableLiveData<>();
    private final SingleLiveEvent<Staff> deleteStaffEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Staff> resetEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> submitEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<String> notifyEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> deptDetailEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> unloadEvent = new SingleLiveEvent<>();

    @Override
    protected int getLogType() {
        return 1;
    }

    /**
     * The log's collector's card again asks to take them off the log; another holder's card asks
     * to approve switching to that holder.
     */
    @Override
    public boolean onNfcScanned(long serial) {
        WorkRecord log = currentLog.getValue();
        Customer holder = realm.where(Customer.class).equalTo("nfcno", serial + "").equalTo("ishold", 1).findFirst();
        if (log != null && holder != null && log.getDept() != null && log.getDept().getId() != holder.getId()) {
            getHolderEvent().setValue(holder);
            return true;
        }
        if (log != null && log.getUser() != null) {
            Staff staff = realm.where(Staff.class).equalTo("nfcno", serial + "").findFirst();
            if (staff != null && staff.getId() == log.getUser().getId()) {
                deleteStaffEvent.setValue(staff);
                return true;
            }
        }
        return super.onNfcScanned(serial);
    }

    public void deleteStaff(Staff staff) {
        WorkRecord log = currentLog.getValue();
        if (log == null) {
            return;
        }
        realm.beginTransaction();
        log.setUser(null);
        realm.commitTransaction();
        resetEvent.setValue(staff);
    }

    /** Clears what was typed for the next bag. */
    public void resetInput(View inputPanel) {
        numText.setValue("");
    }

    /** An 11-digit mobile number asks whether to call that staff member. */
    public boolean isPhoneNumber(String code) {
        if (!code.matches("1\\d{10}")) {
            return false;
        }
        notifyEvent.setValue(code);
        return true;
    }

    public void notifyStaff(String phone) {
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getApplication().startActivity(dial);
    }

    public void onSubmitClick(View view) {
        submitEvent.setValue(Boolean.TRUE.equals(submitState.getValue()) ? 0 : 1);
    }

    public void confirmSubmit(int mode) {
        submitState.setValue(mode != 0);
        getLogChangedEvent().setValue(currentLog.getValue());
    }

    public void onDeptDetailClick(View view) {
        deptDetailEvent.setValue(true);
    }

    public void onUnloadClick(View view) {
        if (currentLog.getValue() != null) {
            unloadEvent.setValue(true);
        }
    }

    /** Closes the log and uploads it when the network is there. */
    public void confirmUnload() {
        finishLog(AppContextHolder.getApplication(), AppUtils.isNetworkConnected());
    }

    public SingleLiveEvent<Staff> getDeleteStaffEvent() {
        return deleteStaffEvent;
    }

    public SingleLiveEvent<Staff> getResetEvent() {
        return resetEvent;
    }

    public SingleLiveEvent<Integer> getSubmitEvent() {
        return submitEvent;
    }

    public SingleLiveEvent<String> getNotifyEvent() {
        return notifyEvent;
    }

    public SingleLiveEvent<Boolean> getDeptDetailEvent() {
        return deptDetailEvent;
    }

    public SingleLiveEvent<Boolean> getUnloadEvent() {
        return unloadEvent;
    }
}
