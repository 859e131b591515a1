/*
 * When setPageType is called, builds two trees for one log type: one of all matching logs, newest
 * start time first, and one of the subset whose abnormal log list is not empty. Each tree groups
 * logs by department name, gives each catalog node the log's items of that catalog, and sums the
 * catalog counts and weights into the department node. Both LiveData are set with setValue, so
 * setPageType must run on the main thread.
 */
package localdata;

import androidx.lifecycle.MutableLiveData;

import app.model2.ActionLogNode;
import app.model2.Catalog;
import app.model2.DeptSummaryNode;
import app.model2.Item;
import app.model2.TypeNode;
import app.model2.WorkRecord;
import app.weigh.WeighViewModel;

import com.chad.library.adapter.base.entity.node.BaseNode;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.lorbeno.app.base.SyncRepository;

/**
 * The logs stored on this device as trees: department, then catalog, then item, then bag. The
 * page type is the log type (0 collected, 1 unloaded); one list holds all such logs, the other
 * those with reported abnormal bags.
 */
public class LocalDataViewModel extends SyncRepository {
    public final MutableLiveData<List<BaseNode>> logsLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<BaseNode>> errorLogsLiveData = new MutableLiveData<>();
    private int pageType;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
        // The inherited realm is queried afresh on each call, so switching the type rebuilds both
        // trees from scratch.
        RealmResults<WorkRecord> logs = realm.where(WorkRecord.class).equalTo("ptype", pageType)
                .sort("startTime", io.realm.Sort.DESCENDING).findAll();
        logsLiveData.setValue(tree(logs));
        List<WorkRecord> reported = new ArrayList<>();
        for (WorkRecord log : logs) {
            // Keeps the descending start-time order, so departments in the abnormal tree follow
            // their newest reported log.
            if (!log.getAbnormalLogs().isEmpty()) reported.add(log);
        }
        errorLogsLiveData.setValue(tree(reported));
    }

    private List<BaseNode> tree(List<WorkRecord> logs) {
        // LinkedHashMap keeps departments in first-seen order, so the department of the newest log
        // comes first.
        Map<String, List<WorkRecord>> byDept = new LinkedHashMap<>();
        for (WorkRecord log : logs) {
            // Logs without a department all fall under the empty name and form a single group.
            String dept = log.getDept() == null ? "" : log.getDept().getName();
            byDept.computeIfAbsent(dept, k -> new ArrayList<>()).add(log);
        }
        List<BaseNode> depts = new ArrayList<>();
        for (Map.Entry<String, List<WorkRecord>> e : byDept.entrySet()) {
            // Counters start at zero and grow per catalog node, e.g. two catalog nodes with 3 and
            // 2 bags give the department 5 bags.
            DeptSummaryNode dept = new DeptSummaryNode(e.getKey(), 0, 0, 0, 0, 0);
            List<BaseNode> types = new ArrayList<>();
            for (WorkRecord log : e.getValue()) {
                // Each log adds its own catalog nodes, so a catalog found in two logs of one
                // department appears twice under it.
                for (TypeNode type : WeighViewModel.typeNodes(realm, log)) {
                    List<BaseNode> items = new ArrayList<>();
                    for (Item item : log.getItems()) {
                        // An item whose catalog id matches no Catalog gets a null name, which no
                        // type name equals, so that item sits under no catalog node.
                        if (type.getTypeName().equals(catalogName(item))) items.add(new ActionLogNode(item));
                    }
                    type.setActionLogItemList(items);
                    types.add(type);
                    dept.setBoxNum(dept.getBoxNum() + type.getBoxNum());
                    dept.setBarrelNum(dept.getBarrelNum() + type.getBarrelNum());
                    dept.setBagNum(dept.getBagNum() + type.getBagNum());
                    dept.setExtraNum(dept.getExtraNum() + type.getExtraNum());
                    dept.setWeight(dept.getWeight() + type.getWeight());
                }
            }
            dept.setTotalItemData(types);
            depts.add(dept);
        }
        return depts;
    }

    private String catalogName(Item item) {
        Catalog catalog = realm.where(Catalog.class).equalTo("id", item.getType()).findFirst();
        return catalog == null ? null : catalog.getName();
    }
}
