/*
 * Turns one pending Order into a single upload request with a Boolean result, for use with
 * concatMap in SyncRepository.uploadPendingRecords. The order's item codes go out as JSON array
 * text and its date as formatted by DateFormatter. On a successful result, the order's flag is set
 * to 1 in the repository's shared Realm, so the next flag-0 query no longer picks it up.
 */
package net.lorbeno.app.base;

import app.bus.DateFormatter;

import app.model2.Order;
import app.model2.PackageItem;

import net.ApiClient;
import net.lorbeno.zjmw.utils.AppUtils;

import org.json.JSONArray;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.reactivestreams.Publisher;

class UploadMapper implements Function<Order, Publisher<? extends Boolean>> {

    /**
     * The repository is held only for its realm; hospitalId is the value read when the mapper was
     * built and goes with every order.
     */
    final SyncRepository repository;
    final int hospitalId;

    UploadMapper(SyncRepository repository, int hospitalId) {
        this.repository = repository;
        this.hospitalId = hospitalId;
    }

    @Override
    public Publisher<? extends Boolean> apply(final Order order) throws Throwable {
        // Codes keep the order of the item list.
        JSONArray codes = new JSONArray();
        for (PackageItem item : order.realmGet$items()) {
            codes.put(item.realmGet$code());
        }
        String datetime = DateFormatter.formatDateTime(order.realmGet$date());
        Flowable<Boolean> or = null;
        // Type 0 orders use syncReceiveData. Every other type goes to syncProcessedData with the
        // same arguments.
        if (order.realmGet$type() == 0) {
            or = ApiClient.getInstance()
                    .getApiService()
                    .syncReceiveData(AppUtils.getDeviceSerial(), hospitalId, order.realmGet$userId(),
                            codes.toString(), datetime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(result -> {
                        if (result.isSuccess()) {
                            // The write runs on the main thread after observeOn. A false result
                            // leaves flag 0, so the order is sent again on the next sync.
                            repository.realm.beginTransaction();
                            order.realmSet$flag(1);
                            repository.realm.commitTransaction();
                            return true;
                        } else {
                            return false;
                        }
                    });
        } else {
            or = ApiClient.getInstance()
                    .getApiService()
                    .syncProcessedData(AppUtils.getDeviceSerial(), hospitalId, order.realmGet$userId(),
                            codes.toString(), datetime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(result -> {
                        if (result.isSuccess()) {
                            repository.realm.beginTransaction();
                            order.realmSet$flag(1);
                            repository.realm.commitTransaction();
                            return true;
                        } else {
                            return false;
                        }
                    });
        }
        return or;
    }
}
