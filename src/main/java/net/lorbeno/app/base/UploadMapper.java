package net.lorbeno.app.base;

import app.bus.DateFormatter;

import app.model2.Order;
import app.model2.PackageItem;

import net.ApiClient;
import net.lorbeno.zjmw.utils.AppUtils;

import org.json.JSONArray;

import q3.f_2;

import z5.a_2;

/**
 * Uploads one pending order and emits true once the server accepts it.
 */
class UploadMapper implements f_2<Order, a_2<? extends Boolean>> {

    final SyncRepository repository;
    final int hospitalId;

    UploadMapper(SyncRepository repository, int hospitalId) {
        this.repository = repository;
        this.hospitalId = hospitalId;
    }

    @Override
    public a_2<? extends Boolean> apply(final Order order) throws Throwable {
        // The item codes are sent as a JSON array string, e.g. ["A1","A2"].
        JSONArray codes = new JSONArray();
        for (PackageItem item : order.realmGet$items()) {
            codes.put(item.realmGet$code());
        }
        String datetime = DateFormatter.formatDateTime(order.realmGet$date());
        n3.d_2<Boolean> or = null;
        // Type 0 orders use uploadOrder. Every other type goes to uploadOtherTypeOrder with the
        // same arguments.
        if (order.realmGet$type() == 0) {
            or = ApiClient.getInstance()
                    .getApiService()
                    .uploadOrder(AppUtils.getDeviceSerial(), hospitalId, order.realmGet$userId(),
                            codes.toString(), datetime)
                    .L(H3.a_2.b())
                    .z(m3.b_2.b())
                    .y(result -> {
                        if (result.isSuccess()) {
                            repository.realm.a();
                            // Setting flag 1 keeps this order out of the next pending query. A
                            // failed result leaves flag 0, so the order is sent again next sync.
                            order.realmSet$flag(1);
                            repository.realm.q();
                            return true;
                        } else {
                            return false;
                        }
                    });
        } else {
            or = ApiClient.getInstance()
                    .getApiService()
                    .uploadOtherTypeOrder(AppUtils.getDeviceSerial(), hospitalId, order.realmGet$userId(),
                            codes.toString(), datetime)
                    .L(H3.a_2.b())
                    .z(m3.b_2.b())
                    .y(result -> {
                        if (result.isSuccess()) {
                            repository.realm.a();
                            order.realmSet$flag(1);
                            repository.realm.q();
                            return true;
                        } else {
                            return false;
                        }
                    });
        }
        return or;
    }
}
