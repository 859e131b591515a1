package app.bag;

import res.MessageCode;

import app.model2.Bag;
import app.model2.Catalog;
import app.model2.CodeFlag;
import app.model2.ErrorLog;
import app.model2.Item;
import app.model2.WorkRecord;

import context.AppContextHolder;

import net.ApiClient;
import net.lorbeno.app.base.SyncRepository;
import net.lorbeno.zjmw.utils.AppUtils;

import q3.e_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.q_2;
import androidx.preference.PreferenceManager;

import j5.E_2;

import java.util.Date;

public class BagDetailViewModel extends SyncRepository {

    public final q_2<String> codeLiveData = new q_2<>();
    public final q_2<Boolean> validLiveData = new q_2<>();
    public final q_2<String> messageLiveData = new q_2<>();

    public WorkRecord record;

    public BagDetailViewModel() {
        super();
    }


    /**
     * Needs record and a code in codeLiveData; when no item or bag matches, nothing happens and
     * nothing is posted.
     */
    public void deleteBag(final View view) {
        if (record != null && codeLiveData.e() != null) {
            Item item = record.getItems().u().l("bags.code", codeLiveData.e()).o();
            Bag bag;
            if (item != null && (bag = item.getBags().u().l("code", codeLiveData.e()).o()) != null) {
                // Looked up before the try so its flag is reset inside the same guarded block.
                CodeFlag cf = realm.D0(CodeFlag.class).l("code", codeLiveData.e()).o();

                realm.a();
                try {
                    // Unlinked from the list before deleteFromRealm, since the bag object can't be
                    // used after deletion.
                    item.getBags().remove(bag);
                    bag.deleteFromRealm();

                    // Item totals are recomputed from the bags left, so they stay consistent with
                    // the list.
                    item.setNval1(item.getBags().size());
                    item.setFval1(item.getBags().t("weight").floatValue());
                    item.setNval2(item.getBags().t("num").intValue());
                    if (cf != null) {
                        cf.setFlag(0);
                    }
                    realm.q();
                    postSuccess(MessageCode.DELETE_SUCCESS);
                    messageLiveData.m(null);
                    codeLiveData.m(null);
                } catch (Exception e) {
                    // On any exception realm.b() is called and only OPERATION_FAILED is posted.
                    realm.b();
                    postError(MessageCode.OPERATION_FAILED);
                }
            }
        }
    }


    /**
     * The code is stored even when no bag matches; delete and report read it back.
     */
    public void searchBag(String code) {
        this.codeLiveData.m(code);
        if (record != null) {
            Context localContext = AppContextHolder.a().getApplicationContext();

            Item item = record.getItems().u().l("bags.code", code).o();
            if (item == null) {
                messageLiveData.m(localContext.getString(MessageCode.BAG_NOT_FOUND));
                return;
            }
            Bag bag = item.getBags().u().l("code", code).o();
            if (bag == null) {
                messageLiveData.m(localContext.getString(MessageCode.BAG_NOT_FOUND));
                return;
            }
            Catalog catalog = realm.D0(Catalog.class).j("id", bag.getType()).o();
            // Without a catalog entry for the bag type, messageLiveData is left unchanged.
            if (catalog != null) {
                StringBuffer buffer = new StringBuffer();
                // Record dept, user and audit must be non-null here.
                buffer.append("  科    室：").append(record.getDept().getName()).append("\n");
                buffer.append("  收集时间：").append(AppUtils.formatDate(bag.getTime())).append("\n");
                buffer.append("  收 集 人：").append(record.getUser().getName()).append("\n");
                buffer.append("  交 接 人：").append(record.getAudit().getName()).append("\n");
                buffer.append("  种    类：").append(catalog.getName()).append("\n");
                buffer.append("  重    量：").append(String.format(localContext.getString(MessageCode.WEIGHT_FORMAT), bag.getWeight())).append("\n");
                messageLiveData.m(buffer.toString());
            }
        }
    }


    /**
     * Writes the report locally, then uploads it; the upload runs whether or not the local write
     * succeeded.
     */
    public void reportAbnormal(final View view, final int reportType) {
        if (record != null && codeLiveData.e() != null) {
            Item item = record.getItems().u().l("bags.code", codeLiveData.e()).o();
            if (item != null) {
                Bag bag = item.getBags().u().l("code", codeLiveData.e()).o();
                if (bag != null) {
                    final String code = codeLiveData.e();
                    // One timestamp serves both the stored log and the upload, so they match.
                    Date time = new Date();
                    realm.a();
                    try {
                        // Keeps one ErrorLog per code in the record; an existing one is
                        // overwritten with the new type, time and flag 0.
                        ErrorLog log = record.getAbnormalLogs().u().l("code", codeLiveData.e()).o();
                        if (log == null) {
                            log = realm.k0(ErrorLog.class);
                            record.getAbnormalLogs().add(log);
                        }

                        log.setCode(code);
                        log.setErrType(reportType);
                        log.setTime(time);
                        log.setFlag(0);

                        postSuccess(MessageCode.REPORT_SUCCESS);
                        messageLiveData.m(null);
                        codeLiveData.m(null);

                        realm.q();
                    } catch (Exception e) {
                        realm.b();
                        postError(MessageCode.OPERATION_FAILED);
                    }

                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(view.getContext());
                    // Unset preferences send appId -1 and userId 0.
                    int appId = sp.getInt(view.getContext().getString(MessageCode.PREF_KEY_APP_ID), -1);
                    int userId = sp.getInt("userId", 0);
                    final BagDetailViewModel self = this;
                    this.addDisposable(ApiClient.getInstance().getApiService().uploadAbnormal(appId, userId, AppUtils.formatDate(time), code, reportType)
                            .L(H3.a_2.b())
                            .z(m3.b_2.b()).H(new e_2<E_2>() {
                        @Override
                        public void accept(E_2 consumer) throws Exception {
                            String val = consumer.u();
                            // Any response body containing "ok" counts as success; an empty or
                            // null body counts as failure.
                            if (!TextUtils.isEmpty(val) && val.contains("ok")) {
                                BagDetailViewModel.this.postSuccess(MessageCode.REPORT_SUCCESS);
                            } else {
                                BagDetailViewModel.this.postError(MessageCode.OPERATION_FAILED);
                            }
                        }
                    }, (throwable -> {
                        self.emitError(throwable);
                    })));
                }
            }
        }
    }


    /**
     * validLiveData is FALSE only for a found record with nonzero ptype; a missing record leaves
     * record null and gives TRUE.
     */
    public void loadRecord(long logid) {
        this.record = realm.D0(WorkRecord.class).k("logid", logid).o();
        if (record != null && record.getPtype() != 0) {
            validLiveData.m(Boolean.FALSE);
        } else {
            validLiveData.m(Boolean.TRUE);
        }
    }


}
