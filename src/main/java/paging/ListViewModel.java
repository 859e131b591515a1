package paging;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import app.bus.SingleLiveEvent;
import app.model2.ApiResult;

/**
 * 带分页功能的列表数据集 ViewModel
 *
 */
public abstract class ListViewModel<T> extends BaseViewModel {

    private Disposable disposable;

    private final List<T> items = new ArrayList<>();

    /**
     * 开始加载数据
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /**
     * 当次返回的数据
     */
    protected final MutableLiveData<List<T>> pageData = new MutableLiveData<>();

    private final MutableLiveData<List<T>> pagedItems = new MutableLiveData<>();

    private final MutableLiveData<Boolean> emptyVisible = new MutableLiveData<>();

    private final MutableLiveData<Boolean> endReached = new MutableLiveData<>();

    private final MutableLiveData<Boolean> refreshing = new MutableLiveData<>();

    private final MutableLiveData<Boolean> loadingComplete = new MutableLiveData<>();

    /**
     * 数据总条数
     */
    protected int totalCount;
    /**
     * 页大小
     */
    protected int pageSize = 15;

    private int currentPage;

    protected final SingleLiveEvent<Boolean> toastEvent = new SingleLiveEvent<>();

    protected final SingleLiveEvent<T> selectedItem = new SingleLiveEvent<>();

    protected final SingleLiveEvent<T> updatedItem = new SingleLiveEvent<>();

    protected final SingleLiveEvent<T> insertedItem = new SingleLiveEvent<>();

    /**
     * 是否到底了
     */
    protected boolean isEndReached() {
        return false;
    }

    /**
     * 可用来处理一些接口回传之后的复杂逻辑
     */
    protected void onDataLoaded( ApiResult<List<T>> result) {

    }

    public void loadNextPage() {
        // A new request starts only when no disposable is held or the held one is disposed;
        // otherwise the call returns, so loads never overlap.
        if (disposable != null && !disposable.isDisposed()) {
            return;
        }
        // Each call asks for the page after the last one loaded, and items keeps every page's rows.
        int page =  currentPage + 1;

        Flowable<? extends ApiResult<List<T>>> source = fetchPage(page, pageSize);
        // When fetchPage returns null, nothing is subscribed and no state changes.
        if (source != null) {
            disposable = source
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe( subscription -> {
                        loading.setValue(true);
                        loadingComplete.setValue(false);
                    })
                    .doFinally(() -> {
                        loading.setValue(false);
                        // If a subclass makes isEndReached return true, loadingComplete is not set
                        // to true here.
                        if (!isEndReached()) {
                            loadingComplete.setValue(true);
                        }
                    })
                    .subscribe(result -> {
                        // onDataLoaded runs before totalCount and items change, so an override
                        // still sees the previous values.
                        onDataLoaded(result);
                        totalCount = result.getCount();
                        List<T> data = result.getData();

                        items.addAll(data);
                        pageData.setValue(data);

                        // With a count of 0, a page of 10 rows and pageSize 15 is the last one, so
                        // endReached is set, and emptyVisible only when no rows were loaded at all; a
                        // full page of 15 may have more. totalCount then becomes the row count.
                        if( totalCount == 0 ) {
                            if( data.size() < pageSize ) {
                                endReached.setValue(true);
                                emptyVisible.setValue(items.isEmpty());
                            }
                            totalCount = items.size();
                        } else if (!isEndReached()) {
                            // endReached is set once every row of the count is loaded.
                            if (items.size() >= totalCount) {
                                endReached.setValue(true);
                            }
                        } else {
                            emptyVisible.setValue(true);
                        }
                        // currentPage is recorded only on success; an error goes to emitError and
                        // leaves it unchanged.
                        currentPage = page;
                    }, this::emitError);
            // Kept in the base container so that onCleared() reaches it when the ViewModel is destroyed.
            addDisposable(disposable);
        }
    }

    /**
     * 分页获取数据
     */
    protected abstract Flowable<? extends ApiResult<List<T>>> fetchPage( int pageNo, int pageSize);

    /**
     * The button of the list's screen; a list whose screen has one handles it.
     */
    public void onButtonClick(View view) {
    }
}
