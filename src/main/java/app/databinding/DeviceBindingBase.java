/*
 * Data binding base for a Bluetooth device row: it exposes the row's signal, avatar, type and name
 * views as public fields and holds the device and view model variables that a subclass binds into
 * them.
 */
package app.databinding;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import selectdevice.BluetoothSelectViewModel;

public abstract class DeviceBindingBase extends ViewDataBinding {
  public final ImageView signalIcon;

  public final ImageView avatarView;

  public final ImageView typeIcon;

  public final TextView nameView;

  protected BluetoothDevice device;

  protected BluetoothSelectViewModel item;

  protected DeviceBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView signalIcon, ImageView avatarView, ImageView typeIcon, TextView nameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.signalIcon = signalIcon;
    this.avatarView = avatarView;
    this.typeIcon = typeIcon;
    this.nameView = nameView;
  }
}
