/*
 * Shows the catalogs of one work record, looked up by its log id in the default Realm, as a single
 * page of type nodes through the paging base. The button sets that record's storage flag inside a
 * write transaction and reports the outcome once through a single-shot event. setLogId must come
 * before loadLog or a click, since both look the record up by the stored id, which is zero until
 * set. The Realm opened with the model is closed in release.
 */
package batch;

import android.view.View;

import androidx.lifecycle.LiveData;

import app.bus.SingleLiveEvent;
import app.model2.ApiResult;
import app.model2.TypeNode;
import app.model2.WorkRecord;
import app.weigh.WeighViewModel;

import io.realm.Realm;
import io.reactivex.rxjava3.core.Flowable;

import java.util.ArrayList;
import java.util.List;

import paging.ListViewModel;

/**
 * Batch storage of one log: its catalogs as type nodes, and the button that marks the log stored.
 */
public class BatchViewModel extends ListViewModel<TypeNode> {
    private final Realm realm = Realm.getDefaultInstance();
    private final SingleLiveEvent<Boolean> storageResult = new SingleLiveEvent<>();
    private long logId;

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void loadLog() {
        loadNextPage();
    }

    public LiveData<List<TypeNode>> getTypeNodes() {
        return pageData;
    }

    public LiveData<Boolean> getStorageResult() {
        return storageResult;
    }

    private WorkRecord log() {
        // findFirst gives null when no record has this logid; both callers handle that case.
        return realm.where(WorkRecord.class).equalTo("logid", logId).findFirst();
    }

    @Override
    protected Flowable<ApiResult<List<TypeNode>>> fetchPage(int pageNo, int pageSize) {
        WorkRecord log = log();
        ApiResult<List<TypeNode>> result = new ApiResult<>();
        result.setData(log == null ? new ArrayList<>() : WeighViewModel.typeNodes(realm, log));
        // pageNo and pageSize are ignored: each call rebuilds the whole catalog list at once and
        // emits it as one item.
        return Flowable.just(result);
    }

    /** Stores the log: its storage flag becomes 1. */
    @Override
    public void onButtonClick(View view) {
        WorkRecord log = log();
        if (log == null) {
            storageResult.setValue(false);
            return;
        }
        realm.beginTransaction();
        try {
            log.setStorageFlag(1);
            realm.commitTransaction();
            storageResult.setValue(true);
        } catch (RuntimeException e) {
            // Cancelling ends the open write transaction, so the Realm can begin another one
            // later; the event then reports failure.
            realm.cancelTransaction();
            storageResult.setValue(false);
        }
    }

    @Override
    protected void release() {
        realm.close();
    }
}
