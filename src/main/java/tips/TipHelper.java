package tips;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import paging.BaseViewModel;

/**
 * Short tips as toasts, and one hint line that stays at the bottom of the screen until it is
 * hidden or replaced.
 */
public class TipHelper {
    private final Context context;
    private Snackbar hint;

    public TipHelper(Context context) {
        this.context = context;
    }

    public void showInfo(int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showSuccess(int message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showError(int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showError(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showHint(int message) {
        hideHint();
        View content = context instanceof Activity ? ((Activity) context).findViewById(android.R.id.content) : null;
        if (content == null) {
            showInfo(message);
            return;
        }
        hint = Snackbar.make(content, message, Snackbar.LENGTH_INDEFINITE);
        hint.show();
    }

    /** A view model's status: errors and warnings as errors, loading as the hint line. */
    public void showStatus(BaseViewModel.StatusMessage status) {
        switch (status.getStatus()) {
            case ERROR:
            case WARNING:
                showError(status.getCode());
                break;
            case SUCCESS:
                showSuccess(status.getCode());
                break;
            case LOADING:
                showHint(status.getCode());
                break;
            default:
                showInfo(status.getCode());
        }
    }

    public void hideHint() {
        if (hint != null) {
            hint.dismiss();
            hint = null;
        }
    }
}
