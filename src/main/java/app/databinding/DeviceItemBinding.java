/*
 * Binds a BluetoothDevice and a BluetoothSelectViewModel into a device row using dirty bits.
 * Setters and LiveData changes OR in bits and request a rebind, and executeBindings takes and
 * clears the bits, then updates only the views those bits affect. The signal icon shows when the
 * view model's selected address equals the device's address, while name, address, avatar and bond
 * icon follow the device alone. The view model's deviceAddress LiveData is observed as local field
 * 0.
 */
package app.databinding;

import android.bluetooth.BluetoothDevice;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import selectdevice.BluetoothSelectViewModel;
import net.lorbeno.zjmw.BR;
import net.lorbeno.zjmw.utils.DeviceViewBinder;

public class DeviceItemBinding extends DeviceBindingBase {
  private static final SparseIntArray sViewIds = null;

  private final ConstraintLayout rootLayout;

  private final TextView addressView;

  /**
   * Starts with every bit set, and the constructor narrows it to the invalidate-all bit.
   */
  private long dirtyFlags = -1;

  public DeviceItemBinding(DataBindingComponent _bindingComponent, View root) {
      // Six views are located in the inflated root, and the private constructor picks them out of
      // bindings by index.
      this(_bindingComponent, root, ViewDataBinding.mapBindings(_bindingComponent, root, 6, null, sViewIds));
  }

  private DeviceItemBinding(DataBindingComponent _bindingComponent, View root, Object[] bindings) {
    // One local field slot is reserved for the observed deviceAddress LiveData.
    super(_bindingComponent, root, 1
        , (ImageView) bindings[5]
        , (ImageView) bindings[1]
        , (ImageView) bindings[4]
        , (TextView) bindings[2]
        );
    this.signalIcon.setTag(null);
    this.avatarView.setTag(null);
    this.typeIcon.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.addressView = (TextView) bindings[3];
    this.addressView.setTag(null);
    this.nameView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
            dirtyFlags = 0x8L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    // Variable id BR.item carries the device and BR.lifecycleOwner the view model, and a value of
    // another type fails the cast.
    if (BR.item == variableId) {
      setDevice((BluetoothDevice) variable);
    }
    else if (BR.lifecycleOwner == variableId) {
      setItem((BluetoothSelectViewModel) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  public void setDevice(BluetoothDevice Device) {
    this.device = Device;
    synchronized(this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  public void setItem(BluetoothSelectViewModel Item) {
    this.item = Item;
    synchronized(this) {
      dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.lifecycleOwner);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onAddressChanged((MutableLiveData<String>) object, fieldId);
    }
    return false;
  }
  /**
   * Only fieldId 0 marks the address dirty and returns true so the binding rebinds; any other id
   * is ignored.
   */
  private boolean onAddressChanged(MutableLiveData<String> AddressView, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Taking and clearing the bits under the lock lets changes made during binding set fresh bits
    // for the next pass.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    java.lang.String address = null;
    LiveData addressLiveData = null;
    java.lang.String selectedAddress = null;
    java.lang.String nameDevice = null;
    BluetoothSelectViewModel item = this.item;
    android.bluetooth.BluetoothDevice device = this.device;
    int isSelected = 0;
    boolean addressViewDeviceGetAddressEquals = false;

    if ((dirtyFlags & 0xfL) != 0) {
        if (device != null) {
          address = device.getAddress();
        }
        if (item != null) {
          addressLiveData = item.deviceAddress;
        }
        // Registers on every pass, so after a new view model is set its LiveData is observed in
        // place of the old one.
        updateLiveDataRegistration(0, addressLiveData);

        if (addressLiveData != null) {
          selectedAddress = (String) addressLiveData.getValue();
        }

        if (selectedAddress != null) {
          addressViewDeviceGetAddressEquals = selectedAddress.equals(address);
        }
      if ((dirtyFlags & 0xfL) != 0) {
        if (addressViewDeviceGetAddressEquals) {
            dirtyFlags |= 0x20L;
        }
        else {
            dirtyFlags |= 0x10L;
        }
      }

      // With selected address "A" and device address "A" this gives VISIBLE; a null selection or a
      // different address gives INVISIBLE.
      isSelected = ((addressViewDeviceGetAddressEquals) ? (View.VISIBLE) : (View.INVISIBLE));

      if ((dirtyFlags & 0xaL) != 0 && device != null) {
        nameDevice = device.getName();
      }
    }
    if ((0xfL & dirtyFlags) != 0) {
      this.signalIcon.setVisibility(isSelected);
    }
    // Only device or invalidate-all changes (0x2, 0x8) reach these views, so a new selection alone
    // updates just the signal icon.
    if ((0xaL & dirtyFlags) != 0) {
      DeviceViewBinder.setDeviceIcon(this.avatarView, device);
      DeviceViewBinder.setBondedVisibility(this.typeIcon, device);
      TextViewBindingAdapter.setText(this.addressView, address);
      TextViewBindingAdapter.setText(this.nameView, nameDevice);
    }
  }
  /* flag mapping
      flag 0 (0x1L): item.deviceAddress
      flag 1 (0x2L): device
      flag 2 (0x4L): item
      flag 3 (0x8L): invalidate all
      flag 4 (0x10L): selected address differs from device.getAddress()
      flag 5 (0x20L): selected address equals device.getAddress()
    flag mapping end*/
}
