package net.lorbeno.zjmw.widget;

import android.content.Context;
import android.widget.TextView;

import net.lorbeno.zjmw.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * A tip shown over the screen. A tap on it closes it; it closes by itself after the given number
 * of seconds.
 */
public class PopTip extends BasePopupWindow {

    public PopTip(Context context, String message, int seconds) {
        super(context);
        setContentView(R.layout.pop_tip);
        TextView text = findViewById(R.id.message);
        text.setText(message);
        text.setOnClickListener(v -> dismiss());
        text.postDelayed(this::dismiss, seconds * 1000L);
    }
}
