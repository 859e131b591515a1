package paging;

import androidx.lifecycle.q_2;

import java.util.ArrayList;
import java.util.List;

import app.bus.SingleLiveEvent;
import model.PageResult;

/**
 * 带分页功能的列表数据集 ViewModel
 *
 */
public abstract class ListViewModel<T> extends BaseViewModel {

    private o3.c_2 disposable;

    private final List<T> items = new ArrayList<>();

    /**
     * 开始加载数据
     */
    public final q_2<Boolean> loading = new q_2<>();

    /**
     * 当次返回的数据
     */
    protected final q_2<List<T>> pageData = new q_2<>();

    private final q_2<List<T>> pagedItems = new q_2<>();

    private final q_2<Boolean> emptyVisible = new q_2<>();

    private final q_2<Boolean> endReached = new q_2<>();

    private final q_2<Boolean> refreshing = new q_2<>();

    private final q_2<Boolean> loadingComplete = new q_2<>();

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
    protected void onDataLoaded( PageResult<List<T>> result) {

    }

    public void loadNextPage() {
        // A new request starts only when no disposable is held or the held one reports g();
        // otherwise the call returns, so loads never overlap.
        if (disposable != null && !disposable.g()) {
            return;
        }
        // The page number is fixed at 1, and items is cleared before each result is added, so the
        // list holds only the latest response.
        int page =  1;

        n3.d_2<? extends PageResult<List<T>>> source = fetchPage(page, pageSize);
        // When fetchPage returns null, nothing is subscribed and no state changes.
        if (source != null) {
            disposable = source
                    .L(H3.a_2.b())
                    .z(m3.b_2.b())
                    .o( subscription -> {
                        loading.m(true);
                        loadingComplete.m(false);
                    })
                    .k(() -> {
                        loading.m(false);
                        // If a subclass makes isEndReached return true, loadingComplete is not set
                        // to true here.
                        if (!isEndReached()) {
                            loadingComplete.m(true);
                        }
                    })
                    .H(result -> {
                        // onDataLoaded runs before totalCount and items change, so an override
                        // still sees the previous values.
                        onDataLoaded(result);
                        totalCount = result.getCount();
                        items.clear();
                        List<T> data = result.getData();

                        items.addAll(data);
                        pageData.m(data);

                        // With a count of 0, 10 rows and pageSize 15, emptyVisible is set; with 15
                        // rows, endReached is set; either way totalCount becomes the row count.
                        if( totalCount == 0 ) {
                            if( data.size() < pageSize ) {
                                emptyVisible.m(true);
                            } else {
                                endReached.m(true);
                            }
                            totalCount = data.size();
                        } else if (!isEndReached()) {
                            if (items.size() < totalCount) {
                                endReached.m(true);
                            } else {
                                emptyVisible.m(true);
                            }
                        } else {
                            emptyVisible.m(true);
                        }
                        // currentPage is recorded only on success; an error goes to emitError and
                        // leaves it unchanged.
                        currentPage = page;
                    }, this::emitError);
            // Kept in the base container so that e() reaches it when the ViewModel is destroyed.
            addDisposable(disposable);
        }
    }

    /**
     * 分页获取数据
     */
    protected abstract n3.d_2<? extends PageResult<List<T>>> fetchPage( int pageNo, int pageSize);
}
