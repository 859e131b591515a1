/*
 * Keeps the device's local Realm store and shared preferences in step with the server.
 * syncAllInternal first checks the pause settings in preferences. It then runs its steps in order:
 * uploading flagged work records in batches, uploading pending orders through UploadMapper, and,
 * when config is requested, refreshing the pause status and the base data. Their boolean results
 * are reduced to one success or failure message. syncHospital separately binds the device to a
 * hospital id stored in preferences, which the upload and config calls then send. One Realm
 * instance, opened with the object and closed in release, serves every query and write here,
 * including UploadMapper's.
 */
package net.lorbeno.app.base;

import app.model2.Catalog;
import app.model2.Customer;
import app.model2.CustomerMaster;
import app.model2.DeviceStatus;
import app.model2.HospitalRef;
import app.model2.Order;
import app.model2.Remark;
import app.model2.Staff;
import app.model2.SyncData;
import app.model2.Vehicle;
import app.model2.WorkRecord;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Pair;
import androidx.preference.PreferenceManager;

import io.realm.Realm;
import io.realm.RealmResults;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;


import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.bus.AppEventBus;
import app.bus.SingleLiveEvent;

import paging.BaseViewModel;

import net.ApiClient;
import net.lorbeno.zjmw.R;
import net.lorbeno.zjmw.utils.AppUtils;
import net.lorbeno.zjmw.utils.RecordJsonBuilder;

import logging.AppLog;

import core.AppContextHolder;

import event.MessageEvent;

@SuppressWarnings({"rawtypes", "ResultOfMethodCallIgnored", "ConstantConditions"})
public class SyncRepository extends BaseViewModel {

    // One-shot texts for the UI; syncAllInternal sets them when syncing is blocked by the pause
    // settings.
    private final SingleLiveEvent<String> messages = new SingleLiveEvent<>();
    // Opened when the object is built and shared with UploadMapper; the writes made inside map
    // stages run on the main thread because of the observeOn before them.
    protected Realm realm = Realm.getDefaultInstance();

    // Reads the server reply as a JSON array of logid numbers and sets flag 2 on each matching
    // WorkRecord, all in one transaction; ids with no local record are skipped. If the reply does
    // not parse as such an array, the transaction is cancelled so no record changes, and false is
    // returned so the sync reports failure.
    private boolean markLogsUploaded(String ids) {
        realm.beginTransaction();
        try {
            JSONArray jsonArray = new JSONArray(ids);
            for (int i = 0; i < jsonArray.length(); i++) {
                long id = jsonArray.getLong(i);
                WorkRecord record = realm.where(WorkRecord.class)
                        .equalTo("logid", id).findFirst();
                if (record != null) {
                    record.setFlag(2);
                }
            }
            realm.commitTransaction();
            return true;
        } catch (JSONException e) {
            realm.cancelTransaction();
            AppLog.error(e);
            return false;
        }
    }

    // Stores the three container weights in preferences, then replaces the cached master data.
    // Every list follows the same rule: null leaves that table untouched, empty clears it, and a
    // non-empty list is upserted and every row whose key is not in it is deleted. For example,
    // local ids 1, 2, 3 and server list [2, 4] leave only rows 2 and 4. Null data writes nothing
    // at all.
    private void saveConfig(Context context, SyncData data, final boolean autoSync) {
        if (data == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat("box_weight", data.getBoxWeight());
        editor.putFloat("newbox_weight", data.getNewBoxWeight());
        editor.putFloat("barrel_weight", data.getBarrelWeight());
        editor.apply();
        // The transaction runs asynchronously, so syncConfig has already emitted true before these
        // writes land, and its result does not depend on whether they succeed.
        realm.executeTransactionAsync(realm -> {
            List<Integer> codes;
            if (data.getUsers() != null) {
                if (data.getUsers().isEmpty()) {
                    realm.where(Staff.class).findAll().deleteAllFromRealm();
                } else {
                    realm.insertOrUpdate(data.getUsers());
                    codes = new ArrayList<>();
                    for (Staff user : data.getUsers()) {
                        codes.add(user.getId());
                    }
                    realm.where(Staff.class).not()
                            .in("id", codes.toArray(new Integer[0]))
                            .findAll().deleteAllFromRealm();
                }
            }
            if (data.getCustomer() != null) {
                if (data.getCustomer().isEmpty()) {
                    realm.where(Customer.class).findAll().deleteAllFromRealm();
                } else {
                    realm.insertOrUpdate(data.getCustomer());
                    codes = new ArrayList<>();
                    for (Customer customer : data.getCustomer()) {
                        codes.add(customer.getId());
                    }
                    realm.where(Customer.class).not()
                            .in("id", codes.toArray(new Integer[0]))
                            .findAll().deleteAllFromRealm();
                }
            }
            if (data.getCustmast() != null) {
                if (data.getCustmast().isEmpty()) {
                    realm.where(CustomerMaster.class).findAll().deleteAllFromRealm();
                } else {
                    realm.insertOrUpdate(data.getCustmast());
                    codes = new ArrayList<>();
                    for (CustomerMaster customer : data.getCustmast()) {
                        // Customer masters are keyed by mid rather than id, so both the collected
                        // keys and the prune query use mid.
                        codes.add(customer.getMid());
                    }
                    realm.where(CustomerMaster.class).not()
                            .in("mid", codes.toArray(new Integer[0]))
                            .findAll().deleteAllFromRealm();
                }
            }
            if (data.getVehicles() != null) {
                if (data.getVehicles().isEmpty()) {
                    realm.where(Vehicle.class).findAll().deleteAllFromRealm();
                } else {
                    realm.insertOrUpdate(data.getVehicles());
                    codes = new ArrayList<>();
                    for (Vehicle vehicle : data.getVehicles()) {
                        codes.add(vehicle.getId());
                    }
                    realm.where(Vehicle.class).not()
                            .in("id", codes.toArray(new Integer[0]))
                            .findAll().deleteAllFromRealm();
                }
            }
            if (data.getCatalogs() != null) {
                if (data.getCatalogs().isEmpty()) {
                    realm.where(Catalog.class).findAll().deleteAllFromRealm();
                } else {
                    realm.insertOrUpdate(data.getCatalogs());
                    codes = new ArrayList<>();
                    for (Catalog catalog : data.getCatalogs()) {
                        codes.add(catalog.getId());
                    }
                    realm.where(Catalog.class).not()
                            .in("id", codes.toArray(new Integer[0]))
                            .findAll().deleteAllFromRealm();
                }
                // Leaves only the transaction lambda, skipping the bundled catalog fallback below
                // whenever the server sent a catalog list, even an empty one.
                return;
            }
            // Without catalogs from the server, build them from the bundled "name|id|needNum|useDefaultBox" entries
            String[] catalogs = context.getResources().getStringArray(R.array.category_list);
            codes = new ArrayList<>();
            // Fields missing from an entry keep their defaults: id falls back to the entry's index
            // and both flags to 0. A NumberFormatException stops parsing that entry's later
            // fields, but the entry is still stored with what was read; e.g. "Name|7|x" becomes id
            // 7 with needNum false.
            for (int i = 0; i < catalogs.length; i++) {
                String[] catalogInfo = catalogs[i].split("\\|");
                int code = i;
                int needNum = 0;
                int numDefault = 0;
                try {
                    if (catalogInfo.length > 1) {
                        code = Integer.parseInt(catalogInfo[1]);
                    }
                    if (catalogInfo.length > 2) {
                        String otherFlag = catalogInfo[2];
                        needNum = Integer.parseInt(otherFlag);
                    }
                    if (catalogInfo.length > 3) {
                        String otherFlag = catalogInfo[3];
                        int num = Integer.parseInt(otherFlag);
                        numDefault = num;
                    }
                } catch (NumberFormatException ex) {
                    AppLog.error(ex);
                }
                Catalog catalog = new Catalog();
                catalog.setId(code);
                catalog.setName(catalogInfo[0]);
                // Only the value 1 turns a flag on; 0 or any other number leaves it off.
                catalog.setNeedNum(needNum == 1);
                catalog.setUseDefaultBox(numDefault == 1);
                realm.insertOrUpdate(catalog);
                codes.add(code);
            }
            // Same pruning as for server lists: catalogs not among the bundled entries are
            // deleted.
            realm.where(Catalog.class).not()
                    .in("id", codes.toArray(new Integer[0]))
                    .findAll().deleteAllFromRealm();
        }, () -> {
        }, throwable -> {
            //save failed
        });
    }

    // Returns the cached catalogs, ordered by the comma-separated id list in the category_list
    // preference when one is saved, otherwise in query order. Ids without a catalog are skipped
    // and catalogs absent from the list are left out; e.g. list "3,1,9" with catalogs 1, 2, 3
    // gives [3, 1]. A repeated id yields that catalog twice.
    public List<Catalog> getCatalogs() {
        List<Catalog> catalogs = new ArrayList<>();
        RealmResults<Catalog> allCatalogs = realm.where(Catalog.class).findAll();
        String orders = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getApplication().getApplicationContext())
                .getString("category_list", null);
        if (orders == null) {
            catalogs.addAll(allCatalogs);
        } else {
            String[] ordersArr = orders.split(",");
            for (String order : ordersArr) {
                for (Catalog catalog : allCatalogs) {
                    if (order.equals(String.valueOf(catalog.getId()))) {
                        catalogs.add(catalog);
                        break;
                    }
                }
            }
        }
        return catalogs;
    }

    public SingleLiveEvent<String> getMessages() {
        return messages;
    }

    // Asks the server which hospital this device belongs to and emits one code. It emits -1 when a
    // call fails, when the device has no hospital (hid -1), or when the hid is not in the hospital
    // list. It emits 0 when the hid matches the hospital already saved, and 1 when a new hospital
    // was stored.
    public Flowable<Integer> syncHospital() {
        return ApiClient.getInstance()
                .getApiService()
                .getPda(AppUtils.getDeviceSerial())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(hospitalRefResult -> {
                    if (hospitalRefResult.isSuccess()) {
                        HospitalRef ref = hospitalRefResult.getData();
                        if (ref.hid == -1) {
                            return Flowable.just(-1);
                        }
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getApplication().getApplicationContext());
                        // An unchanged hospital skips the hospital list download entirely.
                        if (preferences.getInt("hospital_id", -1) == ref.hid) {
                            return Flowable.just(0);
                        }
                        return ApiClient.getInstance()
                                .getApiService()
                                .getHospital()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(remarkListResult -> {
                                    if (remarkListResult.isSuccess()) {
                                        List<Remark> remarks = remarkListResult.getData();
                                        for (Remark remark : remarks) {
                                            if (ref.hid == remark.getId()) {
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putInt("hospital_id", ref.hid);
                                                editor.putString("hospital_name", remark.getName());
                                                // A hospital change drops the stored userId and
                                                // userName along with replacing the id and name.
                                                editor.remove("userId");
                                                editor.remove("userName");
                                                editor.apply();
                                                return 1;
                                            }
                                        }
                                    }
                                    return -1;
                                });
                    } else {
                        return Flowable.just(-1);
                    }
                });
    }

    protected void onSyncSuccess(boolean autoSync) {
        //do nothing
    }

    public void postCategoryEvent(Catalog catalog) {
        AppEventBus.getInstance().post(new MessageEvent(catalog));
    }

    /**
     * 上传日志
     */
    protected Flowable<Boolean> uploadLogs(final boolean autoSync) {
        // Sends every WorkRecord with flag 1 to the server in JSON batches of at most 100 records,
        // one request at a time. It emits one boolean per batch telling whether that batch's
        // records were marked uploaded (flag 2). The records are queried when this method is
        // called, not on subscribe. Records for which RecordJsonBuilder returns null are not put
        // in any batch.
        Context ctx = AppContextHolder.getApplication().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        // The audit flag shapes each record's JSON; hid goes with every batch and is 0 when no
        // hospital is stored.
        boolean enableAuditAndUnload = sp.getBoolean("audit_and_unload", false);
        int hid = sp.getInt("hospital_id", 0);
        return Flowable
                .just(realm.where(WorkRecord.class).equalTo("flag", 1).findAll())
                .concatMap(workRecords -> Flowable.<String>create(emitter -> {
                    int count = 0;
                    JSONArray jsonArray = null;
                    for (WorkRecord record : workRecords) {
                        // send in batches of 100 records
                        if (count % 100 == 0) {
                            if (jsonArray != null) {
                                emitter.onNext(jsonArray.toString());
                            }
                            jsonArray = new JSONArray();
                        }
                        JSONObject logObj = RecordJsonBuilder.buildRecordJson(record, enableAuditAndUnload);
                        if (logObj != null) {
                            jsonArray.put(logObj);
                            count++;
                        }
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        emitter.onNext(jsonArray.toString());
                    }//上传完毕
                    emitter.onComplete();
                }, BackpressureStrategy.BUFFER))
                .observeOn(Schedulers.io())
                .concatMap(body -> ApiClient.getInstance().getApiService()
                        .syncData(AppUtils.getDeviceSerial(), hid, body)
                        .map(response -> Pair.create(body, response.string())))
                .observeOn(AndroidSchedulers.mainThread())
                .map(sent -> {
                    String reply = sent.second;
                    // "ok" marks the records of the batch just sent as uploaded. Any other reply is
                    // treated as the list of accepted ids.
                    if ("ok".equals(reply)) {
                        // Rebuilds the batch from the sent body to read back each record's logid;
                        // every row with that logid gets flag 2. A missing logid throws and fails
                        // the whole sync.
                        JSONArray batch = new JSONArray(sent.first);
                        realm.beginTransaction();
                        for (int i = 0; i < batch.length(); i++) {
                            realm.where(WorkRecord.class).equalTo("logid", batch.getJSONObject(i).getLong("logid")).findAll().setInt("flag", 2);
                        }
                        realm.commitTransaction();
                        return true;
                    } else {
                        return markLogsUploaded(reply);
                    }
                });
    }

    // Downloads base data for this device, hospital, app version and SIM, and hands it to
    // saveConfig. It emits true as soon as the server reports success, and false when the server
    // reports failure. The hospital id is read under the R.string.pref_hospital_id key, defaulting
    // to 0.
    protected Flowable<Boolean> syncConfig(final boolean autoSync) {
        Context ctx = AppContextHolder.getApplication().getApplicationContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        int hid = sp.getInt(ctx.getString(R.string.pref_hospital_id), 0);
        return ApiClient.getInstance().getApiService().syncBase(AppUtils.getDeviceSerial(), hid,
                AppUtils.getVersionName(ctx), AppUtils.getSimSerial())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(syncDataResult -> {
                    if (syncDataResult.isSuccess()) {
                        saveConfig(ctx, syncDataResult.getData(), autoSync);
                        return true;
                    } else {
                        return false;
                    }
                });
    }

    // Public entry point that always runs as an automatic sync.
    public void syncAll(final boolean withConfig) {
        syncAllInternal(withConfig, true);
    }

    public void syncAllInternal(final boolean withConfig, final boolean autoSync) {
        Context context = AppContextHolder.getApplication().getApplicationContext();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // canUpload defaults to true; a stored false blocks every sync and shows the pause message
        // with the saved contact number.
        boolean canUpload = preferences.getBoolean("canUpload", true);
        if (withConfig) {
            // With config, the pause check date is cleared first; syncCheckPause writes today's
            // date back when it is assembled below.
            preferences.edit().remove("check_pause_date").apply();
        }
        if (!canUpload) {
            String tel = preferences.getString("check_pause_tel", "");
            messages.setValue(String.format(context.getString(R.string.pause_use_with_tel), tel));
            return;
        }
        int flag = preferences.getInt("check_pause_flag", 0);
        // The value-2 bit of the flag stored by syncCheckPause also blocks syncing; e.g. flag 3 or
        // 6 blocks, flag 1 or 4 does not.
        if ((flag & 2) != 0) {
            String tel = preferences.getString("check_pause_tel", "");
            messages.setValue(String.format(context.getString(R.string.pause_use_with_tel), tel));
            return;
        }
        // Order matters: concat subscribes to each step only after the previous one completes, so
        // logs go first, then pending orders, then the pause status, then the base data.
        List<Flowable<Boolean>> observables = new ArrayList<>();
        observables.add(uploadLogs(autoSync));
        observables.add(uploadPendingRecords());
        if (withConfig) {
            observables.add(syncCheckPause());
            observables.add(syncConfig(autoSync));
        }
        // all(r -> r) yields true only if every emitted value is true, and also true when nothing
        // is emitted, e.g. no flagged records, no pending orders and no config step. An error in
        // any step ends the chain and goes to emitError instead of a message.
        addDisposable(Flowable.concat(observables)
                .observeOn(AndroidSchedulers.mainThread()).all(r -> r)
                .doFinally(() -> {
                }).subscribe(r -> {
                    if (r) {
                        postSuccess(R.string.msg_sync_ok);
                        // onSyncSuccess is a subclass hook and runs only after a fully successful
                        // sync.
                        onSyncSuccess(autoSync);
                    } else {
                        postSuccess(R.string.msg_sync_error);
                    }
                },
                this::emitError));
    }

    // Runs only the config step, then runs command on the main thread once it emits, even if the
    // server reported failure. On an error, emitError is called and command does not run.
    public void syncWithCallback(Runnable command) {
        addDisposable(syncConfig(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    AppLog.debug("SyncBase success");
                    if (command != null) {
                        command.run();
                    }
                }, this::emitError));
    }

    /**
     * 读取设备使用状态信息
     */
    protected Flowable<Boolean> syncCheckPause() {
        // Fetches the hospital's device status and stores its flag, contact number and two service
        // values in preferences. It always emits true, even when the call fails or the server
        // reports failure, so the pause check never fails syncAll.
        Context applicationContext = AppContextHolder.getApplication().getApplicationContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        int hospitalId = preferences.getInt(applicationContext.getString(R.string.pref_hospital_id), 0);
        // Marks today as checked and the check as finished before the request starts; a failed
        // request leaves it finished.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("check_pause_date", today);
        editor.putBoolean("check_pause_finish", true);
        editor.apply();
        return ApiClient.getInstance().getApiService()
                .syncHospPause(hospitalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(deviceStatusResult -> {
                    if (deviceStatusResult.isSuccess()) {
                        DeviceStatus status = deviceStatusResult.getData();
                        if (status != null) {
                            SharedPreferences.Editor editor2 = preferences.edit();
                            editor2.putInt("check_pause_flag", status.getFlag());
                            editor2.putString("check_pause_tel", status.tel);
                            // The check counts as finished only when flag & 3 is 0; e.g. flag 4
                            // gives true and flag 2 gives false.
                            editor2.putBoolean("check_pause_finish",
                                    (status.getFlag() & 3) == 0);
                            editor2.putInt("use_shutter", status.stutter);
                            editor2.putInt("service_status", status.serviceStatus);
                            editor2.apply();
                        }
                    }
                    return true;
                }).onErrorReturn(throwable -> {
                    AppLog.debug(throwable);
                    SharedPreferences.Editor editor2 = preferences.edit();
                    editor2.putBoolean("check_pause_finish", true);
                    editor2.apply();
                    return true;
                });
    }

    /**
     * 上传未同步的单据
     */
    protected Flowable<Boolean> uploadPendingRecords() {
        // Emits one boolean per order with flag 0 that has at least one item, uploading the orders
        // one after another through UploadMapper. Orders without items are never sent and keep
        // flag 0. The hospital id defaults to 0.
        Context ctx = AppContextHolder.getApplication().getApplicationContext();
        int hid = PreferenceManager.getDefaultSharedPreferences(ctx).getInt(ctx.getString(R.string.pref_hospital_id), 0);
        return Flowable.fromIterable(realm.where(Order.class).equalTo("flag", 0).findAll())
                .filter(order -> !order.realmGet$items().isEmpty())
                .concatMap(new UploadMapper(this, hid));
    }

    @Override
    protected void release() {
        // Closes the shared Realm, so neither these methods nor UploadMapper can use it
        // afterwards.
        super.release();
        realm.close();
    }

    @Override
    protected void emitError(Throwable t) {
        super.emitError(t);
    }
}
