package net.lorbeno.zjmw.widget;

import android.content.Context;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import net.lorbeno.zjmw.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The service contact: the telephone number the server gave with the pause policy.
 */
public class PopLdInfo extends BasePopupWindow {

    public PopLdInfo(Context context) {
        super(context);
        setContentView(R.layout.pop_service);
        String tel = PreferenceManager.getDefaultSharedPreferences(context).getString("check_pause_tel", "");
        TextView text = findViewById(R.id.message);
        text.setText(context.getString(R.string.service_info_format, tel));
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }
}
