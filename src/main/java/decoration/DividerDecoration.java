/*
 * Builds the standard vertical RecyclerView divider through a builder that needs only a Context.
 */
package decoration;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin line between the rows of a vertical list.
 */
public class DividerDecoration {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public RecyclerView.ItemDecoration build() {
            // VERTICAL draws a line below each row, using the theme's list divider drawable.
            return new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        }
    }
}
