/*
 * Shows and changes one bag, picked by its scanned code, inside a WorkRecord read from the Realm
 * database held by SyncRepository. loadRecord sets record. Until it finds one, the other methods
 * do nothing. searchBag stores the code in codeLiveData and writes a text summary into
 * messageLiveData. deleteBag and reportAbnormal then act on whatever code codeLiveData holds, and
 * both clear the two live values after a successful commit. Every database write runs inside an
 * explicit transaction on the inherited realm instance.
 */
package app.bag;

import net.lorbeno.zjmw.R;
import io.reactivex.rxjava3.schedulers.Schedulers;

import app.model2.Bag;
import app.model2.Catalog;
import app.model2.CodeFlag;
import app.model2.ErrorLog;
import app.model2.Item;
import app.model2.WorkRecord;

import core.AppContextHolder;

import net.ApiClient;
import net.lorbeno.app.base.SyncRepository;
import net.lorbeno.zjmw.utils.AppUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import okhttp3.ResponseBody;

import java.util.Date;

public class BagDetailViewModel extends SyncRepository {

    /**
     * The selected bag code. searchBag sets it, deleteBag and reportAbnormal read it, and it is
     * reset to null after a successful delete or report.
     */
    public final MutableLiveData<String> codeLiveData = new MutableLiveData<>();
    /**
     * FALSE when the loaded record has a nonzero ptype. TRUE otherwise, including when no record
     * matched the logid.
     */
    public final MutableLiveData<Boolean> validLiveData = new MutableLiveData<>();
    /**
     * Holds the bag summary, a not-found message, or null once an action succeeds.
     */
    public final MutableLiveData<String> messageLiveData = new MutableLiveData<>();

    /**
     * Only loadRecord assigns this. While it is null, every action method returns without effect.
     */
    public WorkRecord record;

    public BagDetailViewModel() {
        super();
    }


    /**
     * Removes the bag with the current code from its item and from the database. In the same
     * transaction it recomputes the item's totals and resets the code's CodeFlag to 0. If the code
     * matches no bag in the record, nothing happens.
     */
    public void deleteBag(final View view) {
        if (record != null && codeLiveData.getValue() != null) {
            // The item is found through its bags list, so it is the first item that owns a bag
            // with this code. The bag is then looked up inside that item.
            Item item = record.getItems().where().equalTo("bags.code", codeLiveData.getValue()).findFirst();
            Bag bag;
            if (item != null && (bag = item.getBags().where().equalTo("code", codeLiveData.getValue()).findFirst()) != null) {
                // The CodeFlag is read before the transaction starts. It may be missing, and then
                // only the bag and the totals change.
                CodeFlag cf = realm.where(CodeFlag.class).equalTo("code", codeLiveData.getValue()).findFirst();

                realm.beginTransaction();
                try {
                    // The bag is unlinked from the list before it is deleted, so the sums below no
                    // longer count it.
                    item.getBags().remove(bag);
                    bag.deleteFromRealm();

                    // Totals are rebuilt from the remaining bags rather than decremented: nval2 is
                    // the bag count, fval1 the total weight, nval1 the total num. Example: two
                    // bags weighing 1.5 and 2.0 with nums 1 and 3. After removing the 2.0 bag this
                    // gives nval2 1, fval1 1.5, nval1 1.
                    item.setNval2(item.getBags().size());
                    item.setFval1(item.getBags().sum("weight").floatValue());
                    item.setNval1(item.getBags().sum("num").intValue());
                    if (cf != null) {
                        cf.setFlag(0);
                    }
                    realm.commitTransaction();
                    postSuccess(R.string.DELETE_SUCCESS);
                    // The values are cleared only after a commit, so after a failure the view
                    // still shows the bag.
                    messageLiveData.setValue(null);
                    codeLiveData.setValue(null);
                } catch (Exception e) {
                    // On any exception realm.cancelTransaction() is called and only OPERATION_FAILED is posted.
                    realm.cancelTransaction();
                    postError(R.string.OPERATION_FAILED);
                }
            }
        }
    }


    /**
     * Stores the code even when no record is loaded or the bag is missing, so later delete or
     * report calls act on it. If the bag's type has no Catalog entry, messageLiveData keeps its
     * previous text.
     */
    public void searchBag(String code) {
        this.codeLiveData.setValue(code);
        if (record != null) {
            Context context = AppContextHolder.getApplication().getApplicationContext();

            Item item = record.getItems().where().equalTo("bags.code", code).findFirst();
            if (item == null) {
                messageLiveData.setValue(context.getString(R.string.BAG_NOT_FOUND));
                return;
            }
            Bag bag = item.getBags().where().equalTo("code", code).findFirst();
            if (bag == null) {
                messageLiveData.setValue(context.getString(R.string.BAG_NOT_FOUND));
                return;
            }
            // The bag's type is matched against a Catalog id to get the type's display name.
            Catalog catalog = realm.where(Catalog.class).equalTo("id", bag.getType()).findFirst();
            if (catalog != null) {
                // The summary lists department, collection time, collector, handover person, type
                // and weight, in that order, one per line.
                StringBuffer buffer = new StringBuffer();
                buffer.append("  科    室：").append(record.getDept().getName()).append("\n");
                buffer.append("  收集时间：").append(AppUtils.formatDate(bag.getTime())).append("\n");
                buffer.append("  收 集 人：").append(record.getUser().getName()).append("\n");
                buffer.append("  交 接 人：").append(record.getAudit().getName()).append("\n");
                buffer.append("  种    类：").append(catalog.getName()).append("\n");
                buffer.append("  重    量：").append(String.format(context.getString(R.string.WEIGHT_FORMAT), bag.getWeight())).append("\n");
                messageLiveData.setValue(buffer.toString());
            }
        }
    }


    /**
     * Saves an abnormal report for the current code locally, then also sends it to the server.
     * There is at most one ErrorLog per code within the record: an existing one is overwritten
     * with the new type and time, and its flag is set back to 0.
     */
    public void reportAbnormal(final View view, final int reportType) {
        if (record != null && codeLiveData.getValue() != null) {
            Item item = record.getItems().where().equalTo("bags.code", codeLiveData.getValue()).findFirst();
            if (item != null) {
                Bag bag = item.getBags().where().equalTo("code", codeLiveData.getValue()).findFirst();
                if (bag != null) {
                    // The code is captured here because a successful commit clears codeLiveData
                    // while the network request still needs it.
                    final String code = codeLiveData.getValue();
                    // The same timestamp goes into the local log and the server request.
                    Date time = new Date();
                    realm.beginTransaction();
                    try {
                        ErrorLog log = record.getAbnormalLogs().where().equalTo("code", codeLiveData.getValue()).findFirst();
                        if (log == null) {
                            log = realm.createObject(ErrorLog.class);
                            record.getAbnormalLogs().add(log);
                        }

                        log.setCode(code);
                        log.setErrType(reportType);
                        log.setTime(time);
                        log.setFlag(0);
                        realm.commitTransaction();

                        postSuccess(R.string.REPORT_SUCCESS);
                        messageLiveData.setValue(null);
                        codeLiveData.setValue(null);
                    } catch (Exception e) {
                        realm.cancelTransaction();
                        postError(R.string.OPERATION_FAILED);
                    }

                    // The server request is sent after the local transaction whether it committed
                    // or was cancelled.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(view.getContext());
                    // Unset preferences send hospitalId -1 and userId 0.
                    int hospitalId = sp.getInt(view.getContext().getString(R.string.pref_hospital_id), -1);
                    int userId = sp.getInt("userId", 0);
                    final BagDetailViewModel self = this;
                    // The request runs on the IO scheduler and its answer is handled on the main
                    // thread. The subscription is registered through addDisposable.
                    this.addDisposable(ApiClient.getInstance().getApiService().saveException(hospitalId, userId, AppUtils.formatDate(time), code, reportType)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody consumer) throws Exception {
                            String val = consumer.string();
                            // Any body containing the substring "ok" counts as success and posts
                            // REPORT_SUCCESS again. An empty or different body posts
                            // OPERATION_FAILED.
                            if (!TextUtils.isEmpty(val) && val.contains("ok")) {
                                BagDetailViewModel.this.postSuccess(R.string.REPORT_SUCCESS);
                            } else {
                                BagDetailViewModel.this.postError(R.string.OPERATION_FAILED);
                            }
                        }
                    }, (throwable -> {
                        // Transport errors go to emitError, not postError.
                        self.emitError(throwable);
                    })));
                }
            }
        }
    }


    /**
     * Replaces record with the match for logid, or with null when there is no match.
     */
    public void loadRecord(long logid) {
        this.record = realm.where(WorkRecord.class).equalTo("logid", logid).findFirst();
        if (record != null && record.getPtype() != 0) {
            validLiveData.setValue(Boolean.FALSE);
        } else {
            validLiveData.setValue(Boolean.TRUE);
        }
    }


}
