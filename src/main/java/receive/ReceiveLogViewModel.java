package receive;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.model2.Order;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.List;

import net.lorbeno.app.base.SyncRepository;
import net.lorbeno.zjmw.R;

/**
 * The orders of one type, newest first. A tap on an order not yet uploaded uploads the pending
 * orders.
 */
public class ReceiveLogViewModel extends SyncRepository {
    public int type;
    public final MutableLiveData<List<Order>> ordersLiveData = new MutableLiveData<>();

    public LiveData<List<Order>> getLogsLiveData() {
        return ordersLiveData;
    }

    public void loadLogs() {
        ordersLiveData.setValue(realm.where(Order.class).equalTo("type", type)
                .sort("id", io.realm.Sort.DESCENDING).findAll());
    }

    public void onOrderClick(Order order) {
        addDisposable(uploadPendingRecords().all(uploaded -> uploaded)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(uploaded -> {
                    postSuccess(uploaded ? R.string.msg_sync_ok : R.string.msg_sync_error);
                    loadLogs();
                }, this::emitError));
    }
}
