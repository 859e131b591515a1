package net.lorbeno.zjmw.widget;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import net.lorbeno.zjmw.R;
import net.lorbeno.zjmw.utils.AppUtils;

import razerdp.basepopup.BasePopupWindow;

/**
 * Shows this device's serial and SIM serial, which the server needs to bind the device to a
 * hospital. A blocking popup closes only through its button.
 */
public class PopDeviceInfo extends BasePopupWindow {

    public PopDeviceInfo(Context context) {
        this(context, true);
    }

    public PopDeviceInfo(Context context, boolean blocking) {
        super(context);
        setContentView(R.layout.pop_device_info);
        TextView text = findViewById(R.id.message);
        String sim = AppUtils.getSimSerial();
        text.setText(context.getString(R.string.device_info_format, AppUtils.getDeviceSerial(),
                TextUtils.isEmpty(sim) ? context.getString(R.string.iccidUnavailable) : sim));
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
        setOutSideDismiss(!blocking);
        setBackPressEnable(!blocking);
    }
}
