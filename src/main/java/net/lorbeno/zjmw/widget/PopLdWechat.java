package net.lorbeno.zjmw.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import net.lorbeno.zjmw.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * The service contact on WeChat: its QR code to scan.
 */
public class PopLdWechat extends BasePopupWindow {

    public PopLdWechat(Context context) {
        super(context);
        setContentView(R.layout.pop_service);
        TextView text = findViewById(R.id.message);
        text.setText(R.string.service_wechat);
        ImageView code = findViewById(R.id.image);
        code.setImageResource(R.drawable.wechat_qr);
        findViewById(R.id.close).setOnClickListener(v -> dismiss());
    }
}
