/*
 * Holds Rx subscriptions for the life of the view model and reports errors and status codes to
 * observers through SingleLiveEvent fields. Subclasses register subscriptions with addDisposable,
 * and onCleared disposes them before calling release. emitError and postState choose setValue or
 * postValue based on the calling thread, so subclasses may call them from any thread.
 */
package paging;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import app.bus.SingleLiveEvent;

public class BaseViewModel extends ViewModel {

    public enum Status {

        LOADING,

        ERROR,

        SUCCESS,

        WARNING,

        INFO,

        TIP,
    }


    /**
     * Pairs a Status with an int code, and postState builds a new one for every call.
     */
    public static class StatusMessage {

        private String message;

        private int code;

        private Status status;

        /**
         * This constructor is package-private, so code outside the package gets instances only
         * from postState.
         */
        StatusMessage(Status status, int code) {
            this.status = status;
            this.code = code;
        }


        public String getMessage() {
            return message;
        }

        public int getCode() {
            return code;
        }

        public Status getStatus() {
            return status;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }

    // 声明一个Disposable容器
    private final CompositeDisposable disposables = new CompositeDisposable();

    private final SingleLiveEvent<StatusMessage> status = new SingleLiveEvent<>();

    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();

    // 定义一个私有的SingleLiveEvent类型的errorCode，用来存储错误代码
    private final SingleLiveEvent<Integer> errorCode = new SingleLiveEvent<>();
    // 定义一个私有的SingleLiveEvent类型的error，用来存储错误信息
    private final SingleLiveEvent<Throwable> error = new SingleLiveEvent<>();

    // 判断当前线程是否为主线程
    private boolean isMainThread() {
        // emitError and postState call setValue on the main thread and postValue on any other thread, based on
        // this check.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    // 在ViewModel被销毁时，清空Disposable容器
    @Override
    protected void onCleared() {
        super.onCleared();
        // super.onCleared() runs first, then dispose() is called on the container that holds every subscription
        // from addDisposable.
        disposables.dispose();
        // release() runs after dispose(), so overrides run once every subscription added through
        // addDisposable has been disposed.
        release();
    }

    // Subclasses free what they hold here, when the view model is cleared.
    protected void release() {
    }

    // 将Disposable添加到容器中
    protected void addDisposable(Disposable disposable) {
        // After onCleared has disposed the container, CompositeDisposable disposes a newly added
        // Disposable at once instead of keeping it.
        disposables.add(disposable);
    }

    // 获取errorCode的getter方法
    public SingleLiveEvent<Integer> getErrorCode() {
        return errorCode;
    }

    public SingleLiveEvent<Throwable> getError() {
        return error;
    }

    public SingleLiveEvent<StatusMessage> getStatus() {
        return status;
    }

    // 发出错误信息
    protected void emitError(Throwable ex) {
        if( isMainThread() ) {
            error.setValue(ex);
        } else {
            error.postValue(ex);
        }
    }

    /**
     * The int becomes the StatusMessage code; for example, postError(5) delivers a message with
     * status ERROR and code 5.
     */
    protected void postError(int message) {
        postState(Status.ERROR, message);
    }

    protected void postInfo(int message) {
        postState(Status.INFO, message);
    }

    protected void postLoading(int message) {
        postState(Status.LOADING, message);
    }

    protected void postSuccess(int message) {
        postState(Status.SUCCESS, message);
    }

    /**
     * 发出状态信息
     */
    protected void postState(Status status, int info) {
        if( isMainThread() ) {
            // A new StatusMessage is built on each call, so observers never share an instance that
            // a later post could change.
            this.status.setValue(new StatusMessage(status, info));
        } else {
            this.status.postValue(new StatusMessage(status, info));
        }
    }
}
