package receive;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import app.model2.Order;
import app.model2.PackageItem;

import core.AppContextHolder;

import java.util.Date;
import java.util.List;

import net.lorbeno.app.base.SyncRepository;
import net.lorbeno.zjmw.R;

/**
 * The current order of one type (0 received, 1 processed): the package addresses scanned into
 * it. It is the newest order of that type not yet uploaded; once uploaded, the next scan starts a
 * new one.
 */
public class ReceiveViewModel extends SyncRepository {
    public int type;
    public final MutableLiveData<Order> orderLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<PackageItem>> itemsLiveData = new MutableLiveData<>();

    public LiveData<List<PackageItem>> getItemsLiveData() {
        return itemsLiveData;
    }

    public void loadItems() {
        Order order = realm.where(Order.class).equalTo("type", type).equalTo("flag", 0)
                .sort("id", io.realm.Sort.DESCENDING).findFirst();
        orderLiveData.setValue(order);
        itemsLiveData.setValue(order == null ? null : order.realmGet$items());
    }

    /** Adds a package address to the current order, once; starts an order when there is none. */
    public void addAddress(String address) {
        Order order = orderLiveData.getValue();
        if (order == null || !order.isValid() || order.flag != 0) {
            realm.beginTransaction();
            Number max = realm.where(Order.class).findAll().max("id");
            order = realm.createObject(Order.class, max == null ? 1 : max.longValue() + 1);
            order.type = type;
            order.date = new Date();
            order.userId = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getApplication()).getInt("userId", 0);
            realm.commitTransaction();
        } else if (order.realmGet$items().where().equalTo("code", address).findFirst() != null) {
            return;
        }
        realm.beginTransaction();
        PackageItem item = realm.createObject(PackageItem.class);
        item.code = address;
        item.num = 1;
        item.type = type;
        order.realmGet$items().add(item);
        realm.commitTransaction();
        orderLiveData.setValue(order);
        itemsLiveData.setValue(order.realmGet$items());
    }

    /** Takes a package off the order. */
    public void onPackageClick(PackageItem item) {
        realm.beginTransaction();
        item.deleteFromRealm();
        realm.commitTransaction();
        loadItems();
    }

    /** Takes every package off the current order. */
    public void clearItems() {
        Order order = orderLiveData.getValue();
        if (order == null || !order.isValid()) {
            return;
        }
        realm.beginTransaction();
        order.realmGet$items().where().findAll().deleteAllFromRealm();
        realm.commitTransaction();
        postSuccess(R.string.order_cleared);
        loadItems();
    }
}
