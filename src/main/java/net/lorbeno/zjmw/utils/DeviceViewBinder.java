/*
 * Static binding helpers that fill TextViews and ImageViews from Bluetooth devices and model
 * objects (Item, Staff, WorkRecord). Most of them format a string resource taken from the view's
 * own context, so the text follows the app's current resources. A null or invalid model object
 * shows a placeholder string rather than failing. The icon helpers map a device's major class or
 * bond state to a drawable, and tintByState recolors whatever drawable the ImageView already
 * holds.
 */
package net.lorbeno.zjmw.utils;

import app.model2.Item;
import app.model2.Staff;
import app.model2.WorkRecord;

import logging.AppLog;

import net.lorbeno.zjmw.R;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DeviceViewBinder {

    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Only the computer, phone, peripheral and imaging major classes have their own icons. Every
     * other class, and a device with no class, gets the default icon. An unknown class is logged
     * as a warning; a missing class is logged at debug level.
     */
    public static int getDeviceClassIcon(BluetoothDevice device)  {
        BluetoothClass mBtClass = device.getBluetoothClass();
        if(mBtClass != null) {
            switch(mBtClass.getMajorDeviceClass()) {
                case BluetoothClass.Device.Major.COMPUTER:
                    return R.drawable.ic_device_computer;
                case BluetoothClass.Device.Major.PHONE:
                    return R.drawable.ic_device_phone;
                case BluetoothClass.Device.Major.PERIPHERAL:
                    return R.drawable.ic_device_peripheral;
                case BluetoothClass.Device.Major.IMAGING:
                    return R.drawable.ic_device_imaging;
                default:
                    AppLog.warn("unrecognized device class " + mBtClass);
            }
        } else {
            AppLog.debug("mBtClass is null");
        }

        return R.drawable.ic_device_default;
    }

    /**
     * Each part is added only when its value is above zero, so zero or negative values are left
     * out, and both at zero give an empty string. No separator is added between the two formatted
     * parts here.
     */
    public static String buildCountAndWeightText(Context context, long count, long weight) {
        StringBuilder builder = new StringBuilder();
        if (count > 0) {
            builder.append(String.format(
                    context.getString(R.string.count_format), count));
        }

        if (weight > 0) {
            builder.append(String.format(
                    context.getString(R.string.weight_format), weight));
        }

        return builder.toString();
    }

    public static void setItemCodeText(TextView tv, Item item) {
        // The checks run in order: a missing or invalid item, then the literal all-nines code,
        // then nval3 equal to 1, which shows the code in red through HTML. Anything else uses the
        // plain code format.
        if(item == null || !item.isValid()) {
            tv.setText(R.string.no_item_code);
        } else if("999999999999".equals(item.getCode())){
            tv.setText(R.string.special_code);
        } else if(item.getNval3() == 1) {
            tv.setText(Html.fromHtml(tv.getContext().getString(R.string.marked_code_label) + "<font color=\"#ff0000\">" + item.getCode() + "</font>"));
        } else {
            tv.setText(String.format(tv.getContext().getString(R.string.code_format), item.getCode()));
        }
    }

    /**
     * 设置附有文本的TextView
     * @param tv
     * @param text
     */
    public static void setFormattedText(TextView tv, String text) {
        // Only null shows the placeholder. An empty string still goes through the format.
        if(text == null) {
            tv.setText(R.string.no_text);
        } else {
            tv.setText(String.format(tv.getContext().getString(R.string.text_format), text));
        }
    }

    /**
     * 设置搜索到的蓝牙设备类型图标
     * @param imageView
     * @param device
     */
    public static void setDeviceIcon(ImageView imageView, BluetoothDevice device) {
        imageView.setImageResource(getDeviceClassIcon(device));
    }

    /**
     * 设置已配对设备的图标及可见性
     * @param imageView
     * @param device
     */
    @SuppressLint("MissingPermission")
    public static void setBondedVisibility(ImageView imageView, BluetoothDevice device) {
        // The bond state is read without a permission check here. INVISIBLE, unlike GONE, keeps
        // the icon's space in the layout, so rows line up whether or not the device is bonded.
        if(device.getBondState() == BluetoothDevice.BOND_BONDED) {
            imageView.setImageResource(R.drawable.ic_device_bonded);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置个数及重量文本
     * @param tv
     * @param count
     * @param weight
     */
    public static void setCountAndWeight(TextView tv, long count, long weight) {
        tv.setText(buildCountAndWeightText(tv.getContext(), count, weight));
    }

    /**
     * 设置带有状态的图标
     * @param imageView
     * @param state null、true、false 分别着不同的颜色
     */
    public static void tintByState(ImageView imageView, Boolean state) {
        // mutate() gives this view its own drawable state, so the tint does not spread to other
        // views that share the same drawable. A null state uses the state_none color.
        Drawable drawable = DrawableCompat.wrap(imageView.getDrawable()).mutate();
        if(state == null) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(imageView.getContext(), R.color.state_none));
        } else if (state) {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(imageView.getContext(), R.color.state_on));
        } else {
            DrawableCompat.setTint(drawable, ContextCompat.getColor(imageView.getContext(), R.color.state_off));
        }
    }

    public static void setTopDrawable(TextView tv, int drawableId) {
        // Places the drawable above the text at its intrinsic size and clears the left, right and
        // bottom drawables.
        tv.setCompoundDrawablesWithIntrinsicBounds(null,
                ContextCompat.getDrawable(tv.getContext(), drawableId),
                null, null);
    }

    public static void setNameLabel(TextView tv, Staff staff) {
        // A missing or invalid staff object shows the no-staff text instead of a name.
        if(staff == null || !staff.isValid()) {
            tv.setText(R.string.no_staff);
        } else {
            tv.setText(String.format(
                    tv.getContext().getString(R.string.name_format), staff.getName()));
        }
    }

    public static void setCountText(TextView tv, int count) {
        tv.setText(String.format(tv.getContext().getString(R.string.item_count_format), count));
    }

    public static void setTextRes(TextView tv, int labelId) {
        tv.setText(labelId);
    }

    public static void setTextOrEmpty(TextView tv, String text) {
        if(text == null) {
            tv.setText(R.string.empty_text);
        } else {
            tv.setText(text);
        }
    }

    public static void setArrayItemText(TextView tv, Integer index) {
        // A null index shows the first entry of the array. Any other index is used directly, so a
        // value outside the array throws ArrayIndexOutOfBoundsException.
        String[] sources = tv.getContext().getResources().getStringArray(R.array.index_labels);
        if(index == null) {
            tv.setText(sources[0]);
        } else {
            tv.setText(sources[index]);
        }
    }

    public static void setItemsStatus(TextView tv, WorkRecord record) {
        // A null record and a record with an empty item list both show no_items.
        if(record == null || record.getItems().size() == 0) {
            tv.setText(R.string.no_items);
        } else {
            tv.setText(R.string.has_items);
        }
    }

    public static void setWeightText(TextView tv, Double value) {
        if(value == null) {
            tv.setText(tv.getContext().getString(R.string.no_weight));
        } else {
            // The Double is narrowed to float before formatting.
            tv.setText(String.format(
                    tv.getContext().getString(R.string.weight_value_format), value.floatValue()));
        }
    }
}
