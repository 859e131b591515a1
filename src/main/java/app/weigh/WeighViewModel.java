/*
 * Drives a weighing screen: it keeps the open work record (log), the scanned box or barrel item,
 * the scale reading and the chosen catalog in LiveData, and turns those into Bag rows in Realm.
 * NFC cards fill in the log's user, customer (dept) and auditor, and scanned codes find or create
 * Items. saveBag runs a fixed chain of checks, subtracts container tare on an ending save, writes
 * one Bag in a transaction and emits a print record. setCurrentLog attaches logListener, so each
 * change to the log refreshes the per-type summary. Every write uses beginTransaction/commit on
 * the inherited realm field.
 */
package app.weigh;

import net.lorbeno.zjmw.R;

import event.CommandFrame;

import app.bus.AppEventBus;
import app.bus.SingleLiveEvent;

import app.model2.AuditRecord;
import app.model2.Bag;
import app.model2.Catalog;
import app.model2.CodeFlag;
import app.model2.Customer;
import app.model2.CustomerMaster;
import app.model2.GpsPoint;
import app.model2.Item;
import app.model2.Staff;
import app.model2.TypeNode;
import app.model2.WorkRecord;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.lorbeno.app.base.MainApplication;
import net.lorbeno.app.base.SyncRepository;
import net.lorbeno.zjmw.utils.AppUtils;
import net.lorbeno.zjmw.utils.ItemBagStatsUpdater;
import net.lorbeno.zjmw.utils.SerialGenerator;

import logging.AppLog;

import core.AppContextHolder;

/**
 * The realm field and the postError/postSuccess/postLoading and sync calls used below are
 * inherited from SyncRepository; onSyncSuccess and release extend its hooks.
 */
public class WeighViewModel extends SyncRepository {
    

    /**
     * When the value is null or 0, refreshSummary builds the summary from Bag rows through
     * typeNodes. Any other value makes it sum the stored Item fields instead.
     */
    public final MutableLiveData<Integer> typeFilter = new MutableLiveData<>();
    /**
     * setCurrentLog is the path that moves logListener to the new record. finishLog and
     * onSyncSuccess set this to null directly, so that loadOpenLog, which returns early while a
     * log is current, will query again.
     */
    public final MutableLiveData<WorkRecord> currentLog = new MutableLiveData<>();
    public final MutableLiveData<Item> currentItem = new MutableLiveData<>();
    /**
     * Null means no reading. saveBag then returns without writing on a normal save and only closes
     * the item on an ending save.
     */
    public final MutableLiveData<Double> weight = new MutableLiveData<>();
    public final MutableLiveData<Catalog> selectedCategory = new MutableLiveData<>();
    /**
     * Raw user text that saveBag parses when the catalog needs a count. After a save it is reset
     * to "", which parses as invalid and becomes 0 only for catalogs that allow blank.
     */
    public final MutableLiveData<String> numText = new MutableLiveData<>();
    public final MutableLiveData<Boolean> enabled = new MutableLiveData<>();

    public final MutableLiveData<Boolean> visible = new MutableLiveData<>();
    public final MutableLiveData<String> label = new MutableLiveData<>();

    public final MutableLiveData<Boolean> busy = new MutableLiveData<>();
    public final MutableLiveData<Boolean> ready = new MutableLiveData<>();

    private final SingleLiveEvent<Customer> holderEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Long> logIdEvent = new SingleLiveEvent<>();
    /**
     * Holds null after a sync or finishLog, and an empty list when the log is missing or deleted;
     * otherwise it holds one TypeNode per catalog type.
     */
    protected final SingleLiveEvent<List<TypeNode>> summaryItems = new SingleLiveEvent<>();
    private final SingleLiveEvent<Staff> auditChangeEvent = new SingleLiveEvent<>();
    protected final SingleLiveEvent<String> codeEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Staff> auditorEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> openDialogEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<AuditRecord> printEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Boolean> confirmEvent = new SingleLiveEvent<>();
    /**
     * Fired by logListener, by setCurrentLog and by saveCodeRecord, with null when the log was
     * removed or cleared.
     */
    private final SingleLiveEvent<WorkRecord> logChangedEvent = new SingleLiveEvent<>();

    /**
     * Not the same as the allow_no_audit preference that saveBag and saveBagsBatch read into a
     * local of the same name. When set, this field skips the dept and audit checks, takes the
     * serial from cachedCode and suppresses the print record.
     */
    public boolean noAudit;
    /* ===================== 日志监听器 ===================== */

    protected RealmChangeListener<WorkRecord> logListener =
            new RealmChangeListener<WorkRecord>() {
                @Override
                public void onChange(WorkRecord r) {
                    // A record deleted elsewhere becomes invalid. Both holders are cleared so
                    // observers stop reading a dead object.
                    if (!r.isValid()) {
                        currentLog.setValue(null);
                        logChangedEvent.setValue(null);
                        return;
                    }

                    currentLog.setValue(r);
                    logChangedEvent.setValue(r);

                    // Each committed change to the log, such as a new item or a changed end time,
                    // rebuilds the summary.
                    refreshSummary(r);
                }
            };

    /**
     * Only onClearClick fires this.
     */
    private final SingleLiveEvent<Boolean> clearEvent = new SingleLiveEvent<>();

    /**
     * 根据 customer 的 Customermaster.employeeid，找到 Staff 里的审核者
     */
    private Staff findEmployeeAuditor(Customer customer) {
        // Maps the customer id to CustomerMaster.hcid, then that row's employeeid to a Staff id.
        // It returns null when either row is missing. bindHolder calls it only when audit_one_time
        // is on.
        CustomerMaster cm = realm.where(CustomerMaster.class)
                .equalTo("hcid", customer.getId())
                .findFirst();
        if (cm != null) {
            int eid = cm.getEmployeeid();
            return realm.where(Staff.class)
                    .equalTo("id", eid)
                    .findFirst();
        }
        return null;
    }

    /* ===================== 设备控制 ===================== */

    public void sendStartCommand(View v) {
        // Posts a command frame on the app bus and changes no local state. Unlike onStartClick it
        // shows no message.
        CommandFrame f = new CommandFrame((byte) 0, (byte) 0, (byte) 1);
        AppEventBus.getInstance().post(f);
    }

    public void onConfirmClick(View v) {
        confirmEvent.setValue(true);
    }

    public void parseRecordJson(Context context, String json) {
        // A null or empty string emits nothing. A parse failure is printed and also emits nothing,
        // so printEvent only carries successfully parsed records.
        if (!TextUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                AuditRecord r = gson.fromJson(json, AuditRecord.class);
                printEvent.setValue(r);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* ===================== 核心业务 ===================== */

    /**
     * 验证本地是否存在对应的条码, 如果存在通知UI更新条码显示
     *
     * @param code 填充的袋码的字符串
     */
    public boolean checkBagCode(String code) {

        // Both a current log and a current item are required. The item that is then searched is
        // the one in the log holding the code, not currentItem, and currentItem is left unchanged.
        WorkRecord log = currentLog.getValue();
        if (log == null) {

            return false;
        }

        Item item = currentItem.getValue();
        if (item == null) {
            return false;
        }

        // Matches through the bags link. For example, code "A1" on a bag of any item in this log
        // is found even if another item is current.
        item = log.getItems().where().equalTo("bags.code", code).findFirst();
        if (item == null) {
            return false;
        }

        Bag existed = item.getBags().where()
                .equalTo("code", code)
                .findFirst();

        if (existed == null) return false;
        // The code is emitted only after the bag lookup succeeds, so UI updates happen only for
        // codes stored in the current log.
        codeEvent.setValue(code);

        return true;
    }

    /**
     * Returns false only when no log can be had or creating a new item fails. A closed item still
     * returns true after showing item_closed.
     */
    public boolean saveCodeRecord(String code) {

        WorkRecord log = currentLog.getValue();

        if (log == null) {

            // In no-audit mode a scan with no log opens one through createLogForCode, which sets
            // currentLog, so the value is read again.
            if (noAudit) {
                createLogForCode(code);
                log = currentLog.getValue();
            } else return false;
        }

        // Still null when createLogForCode failed and cancelled its transaction.
        if (log == null) return false;


// 创建或查找Item
        Calendar calendar = Calendar.getInstance();

// 获取今天的起始时间
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        // Midnight today in local time. Logs that started or ended since then count as today's.
        Date startTime = new Date(calendar.getTimeInMillis());

        // The search runs across every open (storageFlag 0) log of this type through linkedLogs,
        // not only the current log. A box scanned today in another open log is therefore reused
        // rather than duplicated.
        Item item = realm.where(Item.class).equalTo("linkedLogs.ptype", getLogType()).equalTo("linkedLogs.storageFlag", 0).equalTo("code", code).beginGroup().greaterThanOrEqualTo("linkedLogs.startTime", startTime).or().greaterThanOrEqualTo("linkedLogs.endTime", startTime).endGroup().findFirst();
        if (item == null) {
            // 如果 item 为 null，则创建一个新的 Item
            realm.beginTransaction();

            try {
                // Type -1 marks an item whose catalog is not yet known. saveBag and saveBagsBatch
                // replace it with the category id mod 100 on the first save.
                item = realm.createObject(Item.class);
                item.setCode(code);

                // 设置其他相关字段
                item.setType(-1);  // 设置 Item 类型
                item.setNum(1);  // 设置数量
                currentItem.setValue(item);  // 更新当前 Item
                log.getItems().add(item);  // 将新 Item 添加到日志中

                realm.commitTransaction();
            } catch (Exception e) {
                realm.cancelTransaction();
                return false;
            }
        } else {
            // Flag 1 is set when saveBag ends a box. A closed box is reported but not made
            // current, so later saves go to the previous item.
            if (item.getFlag() == 1) {
                postSuccess(R.string.item_closed);
                return true;
            }

            // 更新现有 Item 的数据
            currentItem.setValue(item);

            // An item found through another log is linked here only once. A failed link is logged,
            // and the item stays current anyway.
            if (!log.getItems().contains(item)) {
                realm.beginTransaction();
                try {
                    log.getItems().add(item);  // 添加到日志中
                    realm.commitTransaction();
                } catch (Exception e) {
                    AppLog.error(e);
                    realm.cancelTransaction();
                }
            }
        }
        // Fires even when the item list did not change, so the UI can refresh the code display.
        logChangedEvent.setValue(log);
        return true;
    }

    /**
     * 确保默认箱码存在：
     * 当类别使用默认箱码时，
     * 为当前 WorkRecord 添加/复用一个固定条码。
     */
    public boolean ensureDefaultBag(Catalog category) {

        // Each category gets its own default item in the log, because the lookup matches the full
        // category id, not the id mod 100.
        WorkRecord log = currentLog.getValue();
        if (log == null) return false;

        String DEFAULT_BOX_CODE = "999999999999";

        Item boxItem = log.getItems().where()
                .equalTo("code", DEFAULT_BOX_CODE)
                .equalTo("type", category.getId())
                .findFirst();

        if (boxItem == null) {
            realm.beginTransaction();
            try {
                boxItem = realm.createObject(Item.class);
                boxItem.setCode(DEFAULT_BOX_CODE);
                boxItem.setType(category.getId());
                // Count 0 here, unlike the count of 1 on scanned items in saveCodeRecord.
                boxItem.setNum(0);

                log.getItems().add(boxItem);
                realm.commitTransaction();
            } catch (Exception e) {
                realm.cancelTransaction();

                return false;
            }
        }

        // The default item becomes current whether it was found or created. Callers then need no
        // box scan.
        currentItem.setValue(boxItem);

        return true;
    }

    public void onSaveClick(View view) {
        saveBag(view, false);
    }

    /**
     * Checks run in this order: category, log, user, dept, auditor, item, count, type, serial and
     * weight. Each failure returns before any Bag is written. isEnd marks a save that also closes
     * the box.
     */
    protected void saveBag(View view, boolean isEnd) {

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(view.getContext());

        // A local preference value that hides the field. The field this.noAudit is what the dept
        // and audit checks and the serial choice use.
        boolean noAudit = pref.getBoolean("allow_no_audit", false);
        boolean oneTime = pref.getBoolean("audit_one_time", false);

        Catalog category = selectedCategory.getValue();

        if (category == null) {
            postError(R.string.select_category_first);

            return;
        }

        WorkRecord log = currentLog.getValue();
        // With no log the method returns without any message.
        if (log == null) {


            return;
        }
        if (log.getUser() == null) {
            postLoading(R.string.scan_user_card);

            return;
        }
        if (log.getDept() == null && !this.noAudit) {
            postLoading(getLogType() == 0 ? R.string.scan_dept_card : R.string.scan_holder_card);

            return;
        }
        if (log.getAudit() == null && !this.noAudit) {
            // The auditor can be missing when the field is set or when either preference is true.
            // The print record then carries an empty audit name.
            if (oneTime || noAudit) {
            } else {
                postLoading(R.string.scan_audit_card);

                return;
            }
        }


        // 类别使用默认箱码时自动补足默认箱码
        if (category.isUseDefaultBox()) {

            // The result is ignored. If creation fails, currentItem may be null and the user is
            // asked to scan a box.
            ensureDefaultBag(category);
        }

        Item item = currentItem.getValue();


        if (item == null) {


            postLoading(R.string.scan_box_code);
            return;
        }

        int num = 0;

        /* -------- 数量校验 -------- */

        if (category.isNeedNum()) {

            // A null text with canBlank falls through to parseInt, which throws
            // NumberFormatException and yields 0. For example, "12" gives 12. "" or "x" gives 0
            // when blanks are allowed and an input_num error otherwise.
            if (numText.getValue() == null && !category.isCanBlank()) {


                postError(R.string.input_num);
                return;
            }

            try {
                num = Integer.parseInt(numText.getValue());
            } catch (NumberFormatException e) {

                if (category.isCanBlank()) {
                    num = 0;
                } else {
                    postError(R.string.input_num);
                    return;
                }
            }
        }

        /* -------- 类型校验：非默认箱码(999999999999)时必须与当前类别模数一致 -------- */
        if (!category.isUseDefaultBox()) {
            // Only the last two digits of the type are compared. Item type 3 matches category 103
            // (103 % 100 = 3), item type 5 fails against 103, and an unassigned item (-1) always
            // passes.
            if (item.getType() != -1 && item.getType() % 100 != selectedCategory.getValue().getId() % 100) {

                postError(R.string.type_mismatch);
                return;
            }
        }

        /* -------- 生成流水号 -------- */

        String serial = this.noAudit && !isEnd ? cachedCode : SerialGenerator
                .newSerial(log.getDept() == null ? 0 : log.getDept().getId());

        // The serial above comes from cachedCode only when the field noAudit is set and this save
        // does not end the box. Otherwise a new one is drawn from the log's dept id, or 0 for a
        // log without a dept. An empty serial stops the save before anything is written.
        if (TextUtils.isEmpty(serial)) {


            postError(R.string.serial_failed);
            return;
        }


        float weightValue = 0;
        boolean b = false;
        // No reading. A normal save stops silently, while an ending save closes the item with flag
        // 1 and assigns its type if unassigned. b records that this call did the closing.
        if (weight.getValue() == null) {
            if (!isEnd) {

                return;
            }
            realm.beginTransaction();
            try {
                if (item.getFlag() == 1) {
                    // The box was already closed by an earlier save. The empty transaction is
                    // committed and nothing more happens.
                    realm.commitTransaction();

                    return;
                }
                if (item.getType() == -1)
                    item.setType(category.getId() % 100);
                item.setFlag(1);
                realm.commitTransaction();
                b = true;
            } catch (Exception e) {
                realm.cancelTransaction();
            }
        }
        if (weight.getValue() == null) {

            weightValue = 0;
        } else {
            weightValue = weight.getValue().floatValue();
        }
        if (isEnd) {
            // The zero-weight ending save only closes the box. The flag check lets the call
            // continue when b shows that the block above just closed it, and stops when an earlier
            // save had closed it.
            if (weightValue == 0) {

                realm.beginTransaction();
                try {
                    if (item.getFlag() == 1 && !b) {
                        realm.commitTransaction();

                        return;
                    }
                    if (item.getType() == -1)
                        item.setType(category.getId() % 100);
                    item.setFlag(1);
                    realm.commitTransaction();
                } catch (Exception e) {
                    realm.cancelTransaction();
                }
            } else {
                // Tare is subtracted only on ending saves with a non-zero reading. Normal saves
                // keep the gross weight. The defaults apply when the preferences are absent.
                float boxWeight = pref.getFloat("box_weight", 2.5f);
                float newBoxWeight = pref.getFloat("newbox_weight", 4.6f);
                float barrelWeight = pref.getFloat("barrel_weight", 13.7f);

                String code = item.getCode();


                if (code != null) {
                    // The container is chosen by code prefix. For example, 20.0 on code "11…"
                    // gives 20.0 − 13.7 = 6.3 with default tares. Code "100000400000" is below the
                    // threshold and gives 20.0 − 2.5 = 17.5.
                    if (code.startsWith("11")) {

                        weightValue -= barrelWeight;
                    } else if (code.startsWith("10")) {
                        try {
                            long n = Long.parseLong(code);
                            if (n >= 100000500000L) {
                                weightValue -= newBoxWeight;

                            } else {
                                weightValue -= boxWeight;

                            }
                        } catch (Exception e) {
                            // A "10" code that is not a plain number, such as "10AB", falls back
                            // to the box tare.
                            weightValue -= boxWeight;
                        }
                    } else {

                        weightValue -= boxWeight;
                    }
                } else {

                    weightValue -= boxWeight;
                }
            }
        }

        // A reading below the tare, such as 10.0 on a barrel (10.0 − 13.7 = −3.7), ends the save
        // silently with nothing written.
        if (weightValue < 0) {


            return;
        }
        // The duplicate check is skipped for a closed item. Otherwise it compares with lastBag
        // from the previous save through this ViewModel. A save in the same log, dept and
        // category, with the same count and a weight within 0.05, is refused: 5.00 after 5.04 is
        // refused, while 5.00 after 5.10 is saved.
        if (item.getFlag() == 1) {

        } else if (this.lastBag != null) {
            if (this.lastBag.isValid()) {
                if (this.lastBag.getLogid() == log.getLogid()) {
                    if (this.lastBag.getDept() != null) {
                        if (this.lastBag.getDept().getId() == log.getDept()
                                .getId()) {
                            if (this.lastBag.getType() == category.getId()) {
                                if (this.lastBag.getNum() == num) {
                                    if (Math.abs(this.lastBag.getWeight() - weightValue) < 0.05f) {
                                        postError(R.string.duplicate_bag
                                        );
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        Bag bag;
        // One transaction creates the Bag, links it, updates the item's stats, type and time, and
        // stamps the log's end time and location. Any exception cancels all of it.
        realm.beginTransaction();
        try {

            /* -------- 保存入库 -------- */

            bag = realm.createObject(Bag.class);
            bag.setLogid(log.getLogid());
            bag.setDept(log.getDept());
            bag.setType(category.getId());
            bag.setCode(serial);
            bag.setNum(num);
            bag.setTime(new Date());

            bag.setWeight(weightValue);

            // The w field is filled only for category ids of 100 or more that take no count.
            if (category.getId() >= 100 && !category.isNeedNum()) {
                bag.setW(weightValue);
            }

            item.getBags().add(bag);

            // Remembered for the next save's duplicate check.
            lastBag = bag;

            // Runs after the add so that the stats include the new bag.
            ItemBagStatsUpdater.updateItemStats(item);

            if (item.getType() == -1)
                item.setType(category.getId() % 100);
            item.setTime(new Date());
            log.setEndTime(new Date());

            final GpsPoint g = MainApplication.getInstance().getLastLocation();
            if (g != null) {
                // copyToRealm stores a managed copy of the last location as the log's end point.
                log.setEndGpsData(realm.copyToRealm(g));
            }

            realm.commitTransaction();

            postSuccess(isEnd ? R.string.bag_saved_closed : R.string.bag_saved);

        } catch (Exception e) {
            postError(R.string.save_failed);

            realm.cancelTransaction();

            return;
        }

        // Under this condition the earlier checks passed with a non-null dept and user, so both
        // names can be read. Only the auditor may be missing.
        if (!this.noAudit) {
            String hospitalName = pref.getString(view.getContext().getString(R.string.pref_hospital), "");
            AuditRecord r = new AuditRecord();

            r.setHospital(hospitalName);

            r.setCode(bag.getCode());

            r.setDeptName(log.getDept().getName());
            r.setUserName(log.getUser().getName());
            r.setAuditName(log.getAudit() == null ? "" : log.getAudit().getName());
            r.setCatalog(category.getName());

            r.setWeight(bag.getWeight());
            r.setNum(num);
            r.setTime(AppUtils.formatDate(bag.getTime()));

            // nval3 is the value toggleEmptyFlag flips between 0 and 1.
            r.setXg(item.getNval3() == 1);

            AuditRecord Record = r;

            printEvent.setValue(Record);

        }

        numText.setValue("");
    }

    /**
     * currentItem is cleared whatever the outcome of the save, so the next save asks for a new box
     * scan.
     */
    public void onSaveAndAuditClick(View v) {
        saveBag(v, true);
        currentItem.setValue(null);
    }

    /**
     * Writes count zero-weight, zero-count bags onto the current item in one transaction, behind
     * the same checks as saveBag except count and weight. Unlike saveBag, the audit check ignores
     * the noAudit field. There is no tare, duplicate check, closing or print record. A count of 0
     * or less writes no bags but still updates stats, times and location.
     */
    public void saveBagsBatch(Context context, int count) {

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        boolean noAudit = pref.getBoolean("allow_no_audit", false);
        boolean oneTime = pref.getBoolean("audit_one_time", false);

        Catalog category = selectedCategory.getValue();

        if (category == null) {
            postError(R.string.select_category_first);

            return;
        }

        WorkRecord log = currentLog.getValue();

        if (log == null) return;

        if (log.getUser() == null) {
            postLoading(R.string.scan_user_card);

            return;
        }
        if (log.getDept() == null && !this.noAudit) {
            postLoading(getLogType() == 0 ? R.string.scan_dept_card : R.string.scan_holder_card);

            return;
        }
        if (log.getAudit() == null) {
            if (oneTime || noAudit) {
            } else {
                postLoading(R.string.scan_audit_card);

                return;
            }
        }

        if (category.isUseDefaultBox()) {
            ensureDefaultBag(category);
        }

        Item item = currentItem.getValue();
        if (item == null) {
            postLoading(R.string.scan_box_code);
            return;
        }

        /* -------- 类型校验：非默认箱码(999999999999)时必须与当前类别模数一致 -------- */
        if (!category.isUseDefaultBox()) {
            if (item.getType() != -1 && item.getType() % 100 != selectedCategory.getValue().getId() % 100) {

                postError(R.string.type_mismatch);
                return;
            }
        }

        Bag bag;
        realm.beginTransaction();
        try {
            for (int i = 0; i < count; i++) {
// -------- 生成流水号 --------

                String serial = SerialGenerator
                        .newSerial(log.getDept() == null ? 0 : log.getDept().getId());

                if (TextUtils.isEmpty(serial)) continue;

// -------- 保存入库 --------

                bag = realm.createObject(Bag.class);
                bag.setLogid(log.getLogid());
                bag.setDept(log.getDept());
                bag.setType(category.getId());
                bag.setCode(serial);
                bag.setNum(0);
                bag.setTime(new Date());

                bag.setWeight(0);

                if (category.getId() >= 100 && !category.isNeedNum()) {
                    bag.setW(0f);
                }

                item.getBags().add(bag);

                lastBag = bag;

            }

            // 批量结束后统一更新统计
            ItemBagStatsUpdater.updateItemStats(item);

            if (item.getType() == -1)
                item.setType(category.getId() % 100);

            item.setTime(new Date());
            log.setEndTime(new Date());

            final GpsPoint g = MainApplication.getInstance().getLastLocation();

            if (g != null) {
                log.setEndGpsData(realm.copyToRealm(g));
            }

            realm.commitTransaction();

            postSuccess(R.string.bag_saved);

        } catch (
                Exception e) {
            postError(R.string.save_failed);
            realm.cancelTransaction();
            return;
        }

        numText.setValue("");
    }

    /**
     * @param categoryId 类别 id
     */
    public void selectCategory(int categoryId) {
        // An unknown id is ignored and leaves the previous category selected.
        // selectCategoryAndLoad differs only in making the event optional.
        Catalog category = realm.where(Catalog.class)
                .equalTo("id", categoryId)
                .findFirst();

        if (category == null) return;

        selectedCategory.setValue(category);

        postCategoryEvent(category);
    }

    @Override
    protected void onSyncSuccess(final boolean isUpload) {

        super.onSyncSuccess(isUpload);

        // The state is cleared first because loadOpenLog does nothing while a log is current. It
        // then picks the most recent open log of today, or prompts for a card.
        if (isUpload) {

            // 1. 清空内存状态，解除 LiveData 对旧数据的引用
            currentLog.setValue(null);
            currentItem.setValue(null);
            summaryItems.setValue(null);

            // 2. 重新加载未关闭的日志
            loadOpenLog();
        }
    }

    public void selectCategoryAndLoad(int categoryId, boolean postEvent) {
        Catalog category = realm.where(Catalog.class).equalTo("id", categoryId).findFirst();
        if (category != null) {
            selectedCategory.setValue(category);
            if (postEvent) {
                postCategoryEvent(category);
            }
        }
    }

    /**
     * 设置当前日志
     */
    public void setCurrentLog(WorkRecord log) {



        // removeAllChangeListeners drops every listener on the old record, not only logListener.
        WorkRecord old = currentLog.getValue();
        if (old != null) {
            old.removeAllChangeListeners();
        }

        currentLog.setValue(log);

        if (log != null) {
            log.addChangeListener(logListener);

            // The item with the latest time becomes current, so reopening a log resumes on the box
            // last weighed.
            if (!log.getItems().isEmpty()) {
                Item item = log.getItems()
                        .sort("time", io.realm.Sort.DESCENDING)
                        .first();
                if (item != null) {
                    currentItem.setValue(item);
                }
            } else {
                currentItem.setValue(null);
            }

        } else {
            currentItem.setValue(null);
        }

        // Runs for null too, which gives an empty summary and a null log event.
        refreshSummary(log);
        logChangedEvent.setValue(log);
    }

    public void toggleEmptyFlag(final Context context) {
        if (currentItem.getValue() == null) return;
        Item item = currentItem.getValue();

        realm.beginTransaction();
        try {
            // Any value other than 1 becomes 1, and 1 becomes 0.
            item.setNval3(item.getNval3() == 1 ? 0 : 1);

            realm.commitTransaction();
            // The same object is set again so that observers see the new flag.
            currentItem.setValue(item);
            postSuccess(R.string.mark_toggled);

        } catch (Exception e) {
            realm.cancelTransaction();
        }
    }

    public void finishLog(final Context context, final boolean isUpload) {

        WorkRecord log = currentLog.getValue();
        if (log == null) return;
        realm.beginTransaction();

        try {
            // Flag 1 closes the log. If the write fails, the log stays current and nothing else
            // changes.
            log.setFlag(1);
            realm.commitTransaction();

        } catch (Exception e) {
            realm.cancelTransaction();
            postError(R.string.save_failed);
            return;

        }

        currentLog.setValue(null);
        currentItem.setValue(null);
        summaryItems.setValue(null);
        // Picks the next open log of today, deleting empty ones on the way, or asks for a card
        // when none is left.
        loadOpenLog();

        if (isUpload) {
            syncAll(false);
        }
    }

    /**
     * 刷新分类汇总
     */
    protected void refreshSummary(WorkRecord log) {

        if (log == null || !log.isValid()) {
            summaryItems.setValue(new ArrayList<>());
            return;
        }

        // Here the totals come from fields already stored on each Item: fval1 for weight, nval2
        // for bag count and nval1 for the extra number.
        if (typeFilter.getValue() != null && typeFilter.getValue() != 0) {

            RealmResults<Item> items = log.getItems().where().distinct("type").findAll();
            List<TypeNode> list = new ArrayList<>();

            for (Item i : items) {

                int type = i.getType();

                Catalog c = realm.where(Catalog.class)
                        .equalTo("id", type)
                        .findFirst();

                // Types with no Catalog row, such as unassigned items with type -1, are left out
                // of the summary.
                if (c == null) continue;
                RealmResults<Item> typeItems = log.getItems()
                        .where()
                        .equalTo("type", type)
                        .findAll();

                long[] counts =
                        AppUtils.sumNumbersByCode(typeItems);

                double ws = typeItems.sum("fval1").doubleValue();
                long bagNum = typeItems.sum("nval2").longValue();
                long extraNum = typeItems.sum("nval1").longValue();

                list.add(new TypeNode(
                        c.getName(),
                        counts[0],
                        counts[1],
                        bagNum,
                        extraNum,
                        ws
                ));
            }

            summaryItems.setValue(list);
            return;
        }
        summaryItems.setValue(typeNodes(realm, log));
    }

    /**
     * A log per catalog: box and barrel counts, bag count, extra number and weight.
     */
    public static List<TypeNode> typeNodes(Realm realm, WorkRecord log) {
        // Items are grouped by distinct type, and each type is looked up in Catalog. Items whose
        // type has no Catalog row are skipped.
        RealmResults<Item> items = log.getItems().where().distinct("type").findAll();
        List<TypeNode> list = new ArrayList<>();

        for (Item i : items) {

            int type = i.getType();

            Catalog c = realm.where(Catalog.class)
                    .equalTo("id", type)
                    .findFirst();

            if (c == null) continue;

            // 统计同类型下所有Item
            long[] counts =
                    AppUtils.sumNumbersByCode(
                            log.getItems().where()
                                    .equalTo("type", type)
                                    .findAll());

            // Weight of items flagged nval4 = 1 is taken from the item's own fval1 and added to
            // the bag weight. For example, bags of 1, 2 and 3 plus one flagged item of 0.5 give
            // 6.5.
            double beizhuWeight = log.getItems()
                    .where()
                    .equalTo("type", type)
                    .equalTo("nval4", 1)
                    .findAll()
                    .sum("fval1")
                    .doubleValue();

            // 统计同类型下所有Bag数量
            RealmResults<Bag> bags = realm.where(Bag.class)
                    .equalTo("logid", log.getLogid())
                    .equalTo("linkedItems.type", type)
                    .findAll();

            double bagWeight = bags.sum("weight").doubleValue();

            long bagNum = bags.size();

            // Only bags whose category id is 100 or more add their num to the extra count.
            long extraNum = bags.where().greaterThanOrEqualTo("type", 100).sum("num").longValue();

            list.add(new TypeNode(
                    c.getName(),
                    counts[0],
                    counts[1],
                    bagNum,
                    extraNum,
                    bagWeight + beizhuWeight
            ));
        }

        return list;
    }

    public void deleteCurrentLog() {

        if (currentLog.getValue() == null) return;

        // Only the primitive id is captured. The async transaction re-queries the log on its own
        // Realm instance r.
        final long logId = currentLog.getValue().getLogid();

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {

                WorkRecord log = r.where(WorkRecord.class)
                        .equalTo("logid", logId)
                        .findFirst();

                if (log == null) return;

// 级联删除 Item + Bag
                Iterator<Item> it = log.getItems().iterator();

                while (it.hasNext()) {

                    Item item = it.next();
                    // Only this log's bags are deleted. An item shared with another log keeps its
                    // other bags, and its stats are recomputed.
                    item.getBags().where().equalTo("logid", logId).findAll().deleteAllFromRealm();
                    // 如果该 Item 已经没有 bag 了，删除 Item
                    if (item.getBags().isEmpty()) {
                        // Removing through the iterator unlinks the item from the list before the
                        // object itself is deleted.
                        it.remove();
                        item.deleteFromRealm();
                    } else {
                        // 仍然有 bag，更新 Item 统计
                        ItemBagStatsUpdater.updateItemStats(item);
                    }
                }

                log.deleteFromRealm();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {

                postSuccess(R.string.log_deleted);

                // Clears the current log, item and summary. No other open log is loaded here.
                setCurrentLog(null);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {

                postError(R.string.delete_failed);
            }
        });
    }

    /**
     * Writes the auditor without firing any event. A failed write shows save_failed.
     */
    public void setAuditor(Staff auditor) {


        WorkRecord log = currentLog.getValue();

        if (log == null) return;
        realm.beginTransaction();

        try {
            log.setAudit(auditor);
            realm.commitTransaction();

        } catch (Exception e) {

            realm.cancelTransaction();
            postError(R.string.save_failed);

        }
    }

    public boolean removeBagByCode(String code) {

        WorkRecord log = currentLog.getValue();
        if (log == null) return false;

        // Only bags reachable through the current log's items can be removed. An unknown code
        // returns false with no message.
        Item item = log.getItems().where()
                .equalTo("bags.code", code)
                .findFirst();

        if (item == null) return false;

        Bag bag = item.getBags().where()
                .equalTo("code", code)
                .findFirst();

        if (bag == null) return false;

        // The CodeFlag row for the same code, if any, is reset to 0 in the same transaction that
        // deletes the bag.
        CodeFlag flag = realm.where(CodeFlag.class)
                .equalTo("code", code)
                .findFirst();

        realm.beginTransaction();

        try {

            item.getBags().remove(bag);
            bag.deleteFromRealm();

            // 移除后更新统计
            ItemBagStatsUpdater.updateItemStats(item);

            if (flag != null) {
                flag.setFlag(0);
            }

            realm.commitTransaction();
            postSuccess(R.string.bag_removed);

            // Re-runs setCurrentLog, which re-attaches the listener and may move currentItem to
            // the log's most recent item.
            setCurrentLog(log);

            return true;

        } catch (Exception e) {
            realm.cancelTransaction();
        }

        return false;
    }

    /**
     * 释放资源
     */
    @Override
    protected void release() {
        // Detaches the listener before the base class releases its resources.
        if (currentLog.getValue() != null) {
            currentLog.getValue().removeChangeListener(logListener);
        }
        super.release();
    }

    public SingleLiveEvent<Staff> getAuditorEvent() {

        return auditorEvent;
    }

    public SingleLiveEvent<Boolean> getOpenDialogEvent() {

        return openDialogEvent;
    }

    public SingleLiveEvent<Long> getLogIdEvent() {

        return logIdEvent;
    }

    public SingleLiveEvent<String> getCodeEvent() {

        return codeEvent;
    }

    public SingleLiveEvent<Boolean> getClearEvent() {

        return clearEvent;
    }

    public SingleLiveEvent<WorkRecord> getLogChangedEvent() {

        return logChangedEvent;
    }

    /**
     * Binds a customer card to this user's log for today. It first closes this user's other open
     * logs of today, then finds or creates the log for this customer and makes it current. A
     * missing userId reads as 0 here.
     */
    public void bindHolder(Customer customer) {
        // 获取用户ID
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(
                        AppContextHolder.getApplication().getApplicationContext()
                );
        int userId = prefs.getInt("userId", 0);

        // 检查是否开启一人一审
        boolean isOneTime = prefs.getBoolean("audit_one_time", false);

        // 获取今天的起始时间
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        Date startTime = new Date(calendar.getTimeInMillis());

        // 如果是病人绑定（ishold=1），关闭该工号符合条件的所有未关闭业务日志
        boolean hasClosed = false;
        // A holder customer (ishold 1) closes every matching log. Any other customer closes only
        // the first one found.
        if (customer.getIshold() == 1) {
            // 查询所有符合条件的工作记录
            RealmResults<WorkRecord> results = realm.where(WorkRecord.class)
                    .equalTo("flag", 0)
                    .greaterThanOrEqualTo("startTime", startTime)
                    .equalTo("ptype", getLogType())
                    .notEqualTo("dept.id", customer.getId())
                    .equalTo("user.id", userId) // 按工号过滤
                    .findAll();

            if (results != null) {
                hasClosed = !results.isEmpty();
                realm.beginTransaction();
                try {
                    // setInt updates the flag on every row of the results in one call.
                    results.setInt("flag", 1);
                    realm.commitTransaction();
                } catch (Exception e) {
                    realm.cancelTransaction();
                }
            }
        } else {
            // 非病人绑定，查找符合条件的未关闭日志，如果有则关闭
            WorkRecord oldLog = realm.where(WorkRecord.class)
                    .equalTo("flag", 0)
                    .greaterThanOrEqualTo("startTime", startTime)
                    .equalTo("ptype", getLogType())
                    .notEqualTo("dept.id", customer.getId())
                    .equalTo("user.id", userId)
                    .findFirst();

            if (oldLog != null) {
                realm.beginTransaction();
                try {
                    oldLog.setFlag(1);
                    realm.commitTransaction();
                    hasClosed = true;
                } catch (Exception e) {
                    realm.cancelTransaction();
                }
            }
        }

        // 如果执行了关闭操作，且网络可用，则同步
        if (hasClosed && AppUtils.isNetworkConnected()) {
            syncAllInternal(false, false);
        }

        // 查找当前客户+当前用户的日志
        WorkRecord log = realm.where(WorkRecord.class)
                .equalTo("flag", 0)
                .greaterThanOrEqualTo("startTime", startTime)
                .equalTo("ptype", getLogType())
                .equalTo("dept.id", customer.getId())
                .equalTo("user.id", userId) // 按工号过滤
                .findFirst();

        if (log == null) {
            // 如果没有，则创建新日志
            realm.beginTransaction();
            try {
// 生成 logid
                Number max =
                        realm.where(WorkRecord.class)
                                .findAll()
                                .max("logid");
                // New ids continue the largest existing logid: a largest id of 41 gives 42, and an
                // empty table gives 1.
                final long logId =
                        max != null ? max.longValue() + 1 : 1;
                Staff user =
                        realm.where(Staff.class)
                                .equalTo("id", userId)
                                .findFirst();
                log = realm.createObject(WorkRecord.class, logId);
                log.setPtype(getLogType());
                log.setDept(customer);
                log.setUser(user);
                // With audit_one_time on, the auditor comes from the customer's CustomerMaster
                // binding and may be null.
                if (isOneTime)
                    log.setAudit(findEmployeeAuditor(customer));
                log.setStartTime(new Date());
                log.setFlag(0);

                final GpsPoint g = MainApplication.getInstance().getLastLocation();
                if (g != null) {
                    log.setStartGpsData(realm.copyToRealm(g));
                }
                realm.commitTransaction();
            } catch (Exception e) {
                realm.cancelTransaction();
            }
        }

        // 设置为当前日志
        setCurrentLog(log);

    }

    /**
     * Opens a log with a user but no dept or auditor. saveCodeRecord relies on it in no-audit
     * mode. The id rule matches the one in bindHolder.
     */
    public void createLogForCode(String code) {
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(
                        AppContextHolder.getApplication().getApplicationContext()
                );
        int userId = prefs.getInt("userId", 0);
// 创建新日志
        realm.beginTransaction();
        try {
// 生成 logid
            Number max =
                    realm.where(WorkRecord.class)
                            .findAll()
                            .max("logid");
            final long logId =
                    max != null ? max.longValue() + 1 : 1;
            Staff user =
                    realm.where(Staff.class)
                            .equalTo("id", userId)
                            .findFirst();
            WorkRecord log = realm.createObject(WorkRecord.class, logId);
            log.setPtype(getLogType());
            log.setUser(user);

            log.setStartTime(new Date());
            log.setFlag(0);

            final GpsPoint g = MainApplication.getInstance().getLastLocation();
            if (g != null) {
                log.setStartGpsData(realm.copyToRealm(g));
            }
            realm.commitTransaction();
            // 设置为当前日志
            setCurrentLog(log);
        } catch (Exception e) {
            realm.cancelTransaction();
        }
    }

    /**
     * Protected so that a subclass can return another type. The code here treats 1 as the mode
     * that accepts only holder cards and asks for a holder card instead of a dept card.
     */
    protected int getLogType() {
        return 0;
    }

    public SingleLiveEvent<AuditRecord> getPrintEvent() {
        return printEvent;
    }

    public SingleLiveEvent<Boolean> getConfirmEvent() {
        return confirmEvent;
    }

    public SingleLiveEvent<Staff> getAuditEvent() {
        return auditChangeEvent;
    }

    public SingleLiveEvent<Customer> getHolderEvent() {
        return holderEvent;
    }

    /**
     * The bag from the latest save or batch through this ViewModel, used only by saveBag's
     * duplicate check.
     */
    private Bag lastBag;
    /**
     * noAudit 模式下保存时使用的缓存码
     */
    public String cachedCode;



    public SingleLiveEvent<List<TypeNode>> getSummaryEvent() {
        return summaryItems;
    }

    /**
     * Does nothing while a log is current. Otherwise it walks today's open logs of this type,
     * newest end time first, and is not filtered by user.
     */
    public void loadOpenLog() {
// 如果当前已经有日志，就不再查
        if (currentLog.getValue() != null) return;
        Calendar calendar = Calendar.getInstance();

        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 0);
        Date startTime = new Date(calendar.getTimeInMillis());
        WorkRecord l = null;
        Iterator<WorkRecord> records = realm.where(WorkRecord.class)
                .equalTo("ptype", getLogType())
                .equalTo("flag", 0).greaterThanOrEqualTo("startTime", startTime)
                .sort("endTime",
                        io.realm.Sort.DESCENDING)
                .findAll().iterator();
        while (records.hasNext()) {
            l = records.next();
            // Logs with no items and no abnormal logs are deleted, each in its own transaction,
            // until a non-empty log is found.
            if (l.getItems().size() == 0 && l.getAbnormalLogs().size() == 0) {
                realm.beginTransaction();
                l.deleteFromRealm();
                realm.commitTransaction();
                l = null;
            } else {
                break;
            }
        }

// 只取第一条（可能为空）
        if (l != null) {

// 通过 Setter 设置当前日志
            setCurrentLog(l);
        } else {
            SharedPreferences pref = PreferenceManager
                    .getDefaultSharedPreferences(
                            AppContextHolder.getApplication().getApplicationContext()
                    );
            // A missing userId reads as -1 here, and the user is then asked to scan a user card
            // first.
            int userId =
                    pref.getInt("userId", -1);
            if (userId != -1) {
                if (!this.noAudit)
                    postLoading(getLogType() == 0 ? R.string.scan_dept_card : R.string.scan_holder_card);
            } else {
                postLoading(R.string.scan_user_card);
            }


        }
    }

    /**
     * Returns false with no event when no log is current.
     */
    public boolean onOpenDialogClick(View v) {
        if (currentLog.getValue() == null) {
            return false;
        }
        // 直接触发事件，由UI层处理
        openDialogEvent.setValue(true);
        return true;
    }

    // ================= NFC =================

    public boolean onNfcScanned(long serial) {

        // The card serial is matched as a decimal string against nfcno. With no log, only customer
        // cards are accepted, and any other card gives customer_not_found.
        WorkRecord log = currentLog.getValue();

        if (log == null) {
            Customer customer =
                    realm.where(Customer.class)
                            .equalTo("nfcno", serial + "")
                            .findFirst();

            if (customer != null) {
                // In log type 1 only holder customers are accepted.
                if (getLogType() == 1) {
                    if (customer.getIshold() != 1) {
                        postError(R.string.not_holder);
                        return false;
                    }
                }
                bindHolder(customer);
                return true;
            } else {
                postError(R.string.customer_not_found);
            }
            return false;
        } else {
            Customer customer =
                    realm.where(Customer.class)
                            .equalTo("nfcno", serial + "")
                            .findFirst();
            if (customer != null) {
                if (getLogType() == 1) {
                    if (customer.getIshold() != 1) {
                        postError(R.string.not_holder);
                        return false;
                    }
                }
                // The first customer card fills an empty dept. A different customer switches logs
                // through bindHolder, and the same customer changes nothing but still returns
                // true.
                if (log.getDept() == null) {
                    realm.beginTransaction();
                    log.setDept(customer);
                    realm.commitTransaction();
                } else if (log.getDept().getId() != customer.getId()) {

                    // 切换到新的客户，并创建或恢复其日志
                    bindHolder(customer);


                }
                return true;
            }

            // A card that matches no customer is tried as a staff card.
            Staff user =
                    realm.where(Staff.class)
                            .equalTo("nfcno", serial + "")
                            .findFirst();

            if (user == null) {
                postError(R.string.card_not_found);
                return false;
            }


            // A station 1 card fills the user only when none is set. A station 1 card on a log
            // that already has a user reaches the final false.
            if (log.getUser() == null && user.getStation() == 1) {
                realm.beginTransaction();
                try {
                    log.setUser(user);
                    realm.commitTransaction();
                } catch (Exception e) {
                    realm.cancelTransaction();
                }
                return true;
            }

            if (user.getStation() == 2) {
// 审核人扫码
                SharedPreferences pref =
                        PreferenceManager.getDefaultSharedPreferences(
                                AppContextHolder.getApplication()
                                        .getApplicationContext());

                boolean auditType = pref.getBoolean("audit_type", true);

                // The auditor's CustomerMaster binding supplies the dept when none is set. In
                // no-audit mode it replaces an existing dept. A missing binding returns false with
                // no message.
                if (log.getDept() == null || this.noAudit) {

// 查 customermaster
                    CustomerMaster cm =
                            realm.where(CustomerMaster.class)
                                    .equalTo("employeeid", user.getId())
                                    .findFirst();

                    if (cm == null) {
                        return false;
                    }

                    Customer dept =
                            realm.where(Customer.class)
                                    .equalTo("id", cm.getHcid())
                                    .findFirst();

                    if (dept == null) {
                        return false;
                    }

                    realm.beginTransaction();
                    try {
                        log.setDept(dept);
                        realm.commitTransaction();
                    } catch (Exception e) {
                        realm.cancelTransaction();
                    }
                }

                // audit_type, on by default, requires a binding between the log's dept and this
                // auditor.
                if (auditType) {
                    CustomerMaster cm =
                            realm.where(CustomerMaster.class)
                                    .equalTo("hcid", log.getDept().getId())
                                    .equalTo("employeeid", user.getId())
                                    .findFirst();

                    if (cm == null) {
                        postError(R.string.auditor_not_bound);
                        return false;
                    }
                }

                // The first auditor is stored, and log type 1 also fires auditorEvent. A different
                // auditor only fires auditChangeEvent and writes nothing. The same auditor fires
                // auditorEvent again.
                if (log.getAudit() == null) {
                    realm.beginTransaction();
                    try {
                        log.setAudit(user);
                        realm.commitTransaction();
                    } catch (Exception e) {
                        realm.cancelTransaction();
                        postError(R.string.save_failed);
                    }
                    if (getLogType() == 1)
                        auditorEvent.setValue(user);
                } else if (log.getAudit().getId() != user.getId()) {
                    auditChangeEvent.setValue(user);
                } else {
                    auditorEvent.setValue(user);
                }
                return true;
            }
        }
        return false;
    }

    public void onLogIdClick(View v) {
        // Returns without an event when no log is current.
        if (currentLog.getValue() == null) {
            return;
        }
        logIdEvent.setValue(
                currentLog.getValue().getLogid());
    }

    public void onResetClick(View v) {
        CommandFrame f =
                new CommandFrame(
                        (byte) 0x81, (byte) 0, (byte) 0);

        AppEventBus.getInstance().post(f);

        // The message confirms that the frame was posted on the bus, not that a device answered.
        postSuccess(R.string.reset_sent);
    }

    public void onClearClick() {
        clearEvent.setValue(true);
    }

    /**
     * Posts a different frame from sendStartCommand and also shows a confirmation message.
     */
    public void onStartClick(View v) {
        CommandFrame f =
                new CommandFrame(
                        (byte) 1, (byte) 0, (byte) 0);

        AppEventBus.getInstance().post(f);

        postSuccess(R.string.start_sent);
    }
}
