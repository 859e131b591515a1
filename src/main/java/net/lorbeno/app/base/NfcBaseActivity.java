/*
 * A base activity that captures NFC tags while it is in the foreground. It turns the tag id into a
 * long and the NDEF extras into a typed array, then hands them to overridable hooks. Foreground
 * dispatch is turned on in onResume and off in onPause, and tags arrive through the launch intent
 * in onCreate or through onNewIntent. The activity also plays feedback clips through a cached
 * SoundPool, gated by the "play_sound" preference. Event-bus subscriptions and the sound pool are
 * both released in onDestroy.
 */
package net.lorbeno.app.base;

import dialog.DialogHelper;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.SparseIntArray;

import androidx.databinding.ViewDataBinding;

import app.model2.Catalog;

import app.bus.AppEventBus;

import logging.AppLog;

import net.lorbeno.zjmw.utils.DisposableGroup;
import net.lorbeno.zjmw.widget.PopTip;

import paging.BaseViewModel;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import net.lorbeno.zjmw.R;

import ui.BaseBindingActivity;

public abstract class NfcBaseActivity<T extends BaseViewModel, E extends ViewDataBinding> extends BaseBindingActivity<T, E> {

    /**
     * Created with the activity and disposed once in onDestroy, so addDisposable must not be used
     * after that.
     */
    protected DisposableGroup disposables = new DisposableGroup();
    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;

    /**
     * With one stream allowed, only one clip plays at a time.
     */
    private final SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 5); // 同时播放的最大流数
    /**
     * Maps a raw resource id to the SoundPool sample id returned by load. An absent key reads as
     * -1 in playSound.
     */
    private final SparseIntArray soundIds = new SparseIntArray();

    protected void addDisposable(Disposable disposable) {
        disposables.removeDisposed();
        disposables.add(disposable);
    }

    /**
     * The bytes are read as one unsigned big-endian number. For example, {0x01, 0x02} gives 1*256
     * + 2 = 258. From the ninth byte from the end onwards, factor has wrapped to 0, so only the
     * last eight bytes count.
     */
    private long bytesToLong(byte[] bytes) {
        long value = 0;
        long factor = 1;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value += (bytes[i] & 0xffL) * factor;
            factor *= 256;
        }
        return value;
    }

    private void logError(Throwable e) {
        AppLog.error(e);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent is handled before nfcAdapter and pendingIntent are assigned, so the
        // hooks must not rely on them.
        handleNfcIntent(getIntent());

        // getDefaultAdapter returns null on devices without NFC. All later adapter calls are
        // guarded for that case.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a tag delivered to the activity on top reach onNewIntent instead of
        // starting a new instance. FLAG_MUTABLE lets the system attach the tag extras.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        soundPool.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNfcIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != nfcAdapter) {
            // The platform requires foreground dispatch to be turned off before the activity
            // leaves the foreground.
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != nfcAdapter) {
            if (!nfcAdapter.isEnabled()) {
                // The dialog appears on every resume while NFC is off. Dispatch is enabled anyway,
                // so it works as soon as NFC is switched on.
                showNfcSettingsDialog();
            }
            // 设置前台优先
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    private void handleNfcIntent(Intent intent) {
        String action = intent.getAction();
        // NDEF messages are only present for NDEF-formatted tags, so that hook may be skipped, but
        // the tag id is reported for all three actions, after the messages.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            Parcelable[] parcelables =
                    intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
            if (null != parcelables) {
                NdefMessage[] messages = new NdefMessage[parcelables.length];
                for (int i = 0; i < parcelables.length; i++) {
                    messages[i] = (NdefMessage) parcelables[i];
                }
                onNdefMessages(messages);
            }
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            long tagId = bytesToLong(tag.getId());
            onNfcTagId(tagId);
        }
    }

    private void showNfcSettingsDialog() {
        new DialogHelper.DialogBuilder(this)
                .setTitle(R.string.nfc_disabled_title)
                .setMessage(R.string.nfc_disabled_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        // Loading is asynchronous, so this listener plays each sample once its load succeeds
        // (status 0). That is how the first playSound request for a clip is heard.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            if (status == 0) {
                // 播放声音，参数分别是：音频ID、左右声道音量、优先级、循环次数、播放速度
                soundPool.play(sampleId, 1, 1, 1, 0, 1);
            }
        });
    }

    @Override
    protected void observeViewModel() {
        super.observeViewModel();
        if (viewModel instanceof SyncRepository) {
            ((SyncRepository) viewModel).getMessages().observe(this, s -> {
                // Observed with the activity as owner, so popups stop after onDestroy.
                new PopTip(this, s, 15).setOutSideDismiss(false).showPopupWindow();
            });
        }
    }

    protected <K> void subscribeTo(Class<K> cls, ThrowingConsumer<K> consumer) {
        addDisposable(AppEventBus.getInstance()
                .observeType(cls)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(k -> {
                    if (null != consumer) {
                        consumer.accept(k);
                    }
                }, this::logError));
    }

    /**
     * The default implementation only logs; subclasses override it to read tag contents.
     */
    protected void onNdefMessages(NdefMessage[] messages) {
        AppLog.debug(messages);
    }

    /**
     * This is a no-op by default; subclasses override it to act on the numeric tag id.
     */
    protected void onNfcTagId(long tagId) {

    }

    protected void playSound(int resId) {
        // 从缓存中获取音频ID
        int soundId = soundIds.get(resId, -1);
        if (soundId == -1) {
            soundId = soundPool.load(this, resId, 0);
            soundIds.put(resId, soundId);
        } else {
            // 播放声音，参数分别是：音频ID、左右声道音量、优先级、循环次数、播放速度
            soundPool.play(soundId, 1, 1, 1, 0, 1);
        }
    }

    /**
     * Catalog ids 0, 1 and 3 to 6 each have a clip. Id 2 and any other id play nothing. The
     * preference defaults to true.
     */
    protected void playSoundForType(Catalog type) {
        if (null == type) {
            return;
        }
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        boolean is_play = sharedPreferences.getBoolean("play_sound", true);
        if (is_play) {
            int resId = -1;
            int id = type.getId();
            switch (id) {
                case 0:
                    resId = R.raw.out_log_create;
                    break;
                case 1:
                    resId = R.raw.out_log_item;
                    break;
                case 3:
                    resId = R.raw.catalog_bind;
                    break;
                case 4:
                    resId = R.raw.area_bind;
                    break;
                case 5:
                    resId = R.raw.car_bind;
                    break;
                case 6:
                    resId = R.raw.collector_bind;
                    break;
                default:
                    break;
            }
            if (-1 != resId) {
                playSound(resId);
            }
        }
    }

    /**
     * The argument is the string resource of a result message, and it picks the matching clip.
     * bag_received and bag_accepted share one clip. Unmatched ids play nothing.
     */
    protected void playSoundForResId(int errCode) {
        final SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        boolean is_play = sharedPreferences.getBoolean("play_sound", true);
        if (is_play) {
            int resId = -1;
            if (errCode == R.string.bind_rfid_success) {
                resId = R.raw.bind_success;
            } else if (errCode == R.string.already_bound) {
                resId = R.raw.already_bound;
            } else if (errCode == R.string.bag_destroyed) {
                resId = R.raw.bag_destroyed;
            } else if (errCode == R.string.bag_received || errCode == R.string.bag_accepted) {
                resId = R.raw.bag_received;
            } else if (errCode == R.string.same_rfid) {
                resId = R.raw.same_rfid;
            } else if (errCode == R.string.already_recorded) {
                resId = R.raw.recorded;
            } else if (errCode == R.string.already_received) {
                resId = R.raw.received;
            } else if (errCode == R.string.bag_registered) {
                resId = R.raw.bag_registered;
            } else if (errCode == R.string.icove_epc_empty) {
                resId = R.raw.icove_epc_empty;
            } else if (errCode == R.string.icove_register_fail) {
                resId = R.raw.icove_register_fail;
            } else if (errCode == R.string.register_error) {
                resId = R.raw.register_error;
            } else if (errCode == R.string.icove_register_disconnect) {
                resId = R.raw.icove_register_disconnect;
            } else if (errCode == R.string.bag_rotten) {
                resId = R.raw.rotten;
            } else if (errCode == R.string.bag_spoiled) {
                resId = R.raw.spoiled;
            }
            if (-1 != resId) {
                playSound(resId);
            }
        }
    }

}
