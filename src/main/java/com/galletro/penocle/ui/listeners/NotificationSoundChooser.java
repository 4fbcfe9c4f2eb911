/*
 * Builds and shows a full-screen list of selectable sounds, either short or long, where each row
 * has a radio image and a preview button. A public constructor stores the selected key and calls
 * populate. populate shows the popup, adds the rows, adjusts stream volumes and hands the radio
 * images to a SoundSelectListener. Preview buttons are handled by SoundPreviewClickListener, which
 * shares ringtone, playingView and playButtons with this class. SoundChooserDismissListener stops
 * any preview and restores saved volumes. Results leave through the onSoundSelected and
 * onDismissed hooks.
 */
package com.galletro.penocle.ui.listeners;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galletro.penocle.SoundUtil;
import com.galletro.penocletrial.R;

import java.util.ArrayList;
import java.util.Iterator;

public class NotificationSoundChooser {
    AudioManager audioManager;
    View playingView;
    PopupWindow popupWindow;
    Ringtone ringtone;
    private LinearLayout container;
    boolean isNotification;
    NotificationPopup owner;
    /**
     * Key of the sound that is currently chosen; populate turns it into a row position through
     * SoundUtil.
     */
    private String selectedKey;
    private LinearLayout soundsContainer;
    /**
     * Both public constructors pass true for allowDefaults, so a chooser built through them always
     * lists the default rows.
     */
    boolean showDefaults = false;
    /**
     * Holds every preview button in row order. The preview listener resets all of them to the play
     * icon, and populate hides all of them in silent or vibrate mode.
     */
    ArrayList<ImageView> playButtons = new ArrayList();
    /**
     * A value of -1 means nothing was saved. The volumes are captured only for long sounds outside
     * silent and vibrate modes, and the dismiss listener restores them only when both are above
     * -1.
     */
    int savedRingVolume = -1;
    int savedAlarmVolume = -1;
    Context context;
    private PopupWindow.OnDismissListener dismissListener = new SoundChooserDismissListener(this);
    private View.OnClickListener playClickListener = new SoundPreviewClickListener(this);

    public NotificationSoundChooser(LinearLayout parentView, NotificationPopup owner, String selectedNotification, boolean useShortSounds) {
        this(parentView, owner, useShortSounds, true);
        this.selectedKey = selectedNotification;
        populate();
    }

    /**
     * Passes a null owner; SoundChooserDismissListener checks for null and skips the owner update
     * in that case.
     */
    public NotificationSoundChooser(LinearLayout parentView, String selectedNotification, boolean useShortSounds) {
        this(parentView, null, useShortSounds, true);
        this.selectedKey = selectedNotification;
        populate();
    }

    /**
     * Sets only the shared fields and starts nothing. The public constructors therefore have to
     * assign selectedKey before calling populate, which reads it to find the initial selection.
     */
    private NotificationSoundChooser(LinearLayout parentView, NotificationPopup owner, boolean useShortSounds, boolean allowDefaults) {
        this.owner = owner;
        this.container = parentView;
        this.isNotification = useShortSounds;
        this.showDefaults = allowDefaults;
        this.context = parentView.getContext();
    }

    /**
     * Must run after selectedKey is set. It gets the audio service, shows the popup, builds one
     * row per entry and starts the selection handling.
     */
    private void populate() {
        ArrayList<Ringtone> sounds;

        int i;
        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        // The popup displays the caller's layout itself, full screen and focusable. The dismiss
        // listener and background are attached before it is shown, and the rows are added only
        // after it is on screen.
        this.popupWindow = new PopupWindow(this.container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        this.popupWindow.setOnDismissListener(this.dismissListener);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.showAtLocation(this.container, Gravity.CENTER, 0, 0);
        this.soundsContainer = (LinearLayout) this.container.findViewById(R.id.soundsContainer);
        // Collects the radio images in the same order the rows are added, default rows first, so a
        // list index equals a row index; SoundSelectListener's mapping from index to sound depends
        // on this order.
        ArrayList<ImageView> checkboxes = new ArrayList();
        LayoutParams params = null;
        int radioSize = this.context.getResources().getDimensionPixelSize(R.dimen.radiobutton_image_size);
        int topPadding = this.context.getResources().getDimensionPixelSize(R.dimen.radiobutton_image_padding_top);
        int leftPadding = this.context.getResources().getDimensionPixelSize(R.dimen.radiobutton_label_padding_left);
        int fontSize = this.context.getResources().getDimensionPixelSize(R.dimen.radiobutton_label_font_size);
        if (this.isNotification) {
            sounds = SoundUtil.getShortSounds(this.context);
        } else {
            sounds = SoundUtil.getLongSounds(this.context);
        }
        // Default rows come first: one row for short sounds, and two for long sounds, labelled
        // alarm and then ringtone. Their preview tags come from RingtoneManager.getDefaultUri
        // rather than from SoundUtil.
        if (this.showDefaults) {
            if (this.isNotification) {
                LinearLayout row = new LinearLayout(this.context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                row.setPadding(0, topPadding, 0, 0);
                LinearLayout radioAndTextLayout = new LinearLayout(this.context);
                radioAndTextLayout.setOrientation(LinearLayout.HORIZONTAL);
                LayoutParams p = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                p.weight = 1.0f;
                radioAndTextLayout.setLayoutParams(p);
                ImageView radio = new ImageView(this.context);
                params = new LayoutParams(radioSize, radioSize);
                params.gravity = Gravity.CENTER;
                radio.setImageResource(R.drawable.radio_unselected);
                radio.setLayoutParams(params);
                checkboxes.add(radio);
                TextView soundName = new TextView(this.context);
                soundName.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                soundName.setText(this.context.getString(R.string.default_notification_sound_system_default_notification));
                soundName.setTextColor(this.context.getResources().getColor(R.color.time_picker_digit_color));
                soundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
                soundName.setPadding(leftPadding, 0, 0, 0);
                soundName.setSingleLine();
                soundName.setEllipsize(TruncateAt.END);
                soundName.setGravity(Gravity.CENTER_VERTICAL);
                ImageView play = new ImageView(this.context);
                LayoutParams playParams = new LayoutParams(radioSize, radioSize);
                playParams.gravity = Gravity.CENTER;
                play.setImageResource(R.drawable.play);
                play.setLayoutParams(params);
                play.setTag(RingtoneManager.getDefaultUri(2));
                play.setOnClickListener(this.playClickListener);
                this.playButtons.add(play);
                radioAndTextLayout.addView(radio);
                radioAndTextLayout.addView(soundName);
                row.addView(radioAndTextLayout);
                row.addView(play);
                this.soundsContainer.addView(row);
            } else {
                for (i = 0; i < 2; i++) {
                    LayoutParams playParams;
                    Uri tag;
                    LinearLayout row = new LinearLayout(this.context);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    row.setPadding(0, topPadding, 0, 0);
                    LinearLayout radioAndTextLayout = new LinearLayout(this.context);
                    radioAndTextLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LayoutParams p = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
                    p.weight = 1.0f;
                    radioAndTextLayout.setLayoutParams(p);
                    ImageView radio = new ImageView(this.context);
                    params = new LayoutParams(radioSize, radioSize);
                    params.gravity = Gravity.CENTER;
                    radio.setImageResource(R.drawable.radio_unselected);
                    radio.setLayoutParams(params);
                    checkboxes.add(radio);
                    TextView soundName = new TextView(this.context);
                    soundName.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                    String rawName = i == 0 ? this.context.getString(R.string.default_notification_sound_system_default_alarm) : this.context.getString(R.string.default_notification_sound_system_default_ringtone);
                    soundName.setText(rawName);
                    soundName.setTextColor(this.context.getResources().getColor(R.color.time_picker_digit_color));
                    soundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
                    soundName.setPadding(leftPadding, 0, 0, 0);
                    soundName.setSingleLine();
                    soundName.setEllipsize(TruncateAt.END);
                    soundName.setGravity(Gravity.CENTER_VERTICAL);
                    ImageView play = new ImageView(this.context);
                    playParams = new LayoutParams(radioSize, radioSize);
                    playParams.gravity = Gravity.CENTER;
                    play.setImageResource(R.drawable.play);
                    play.setLayoutParams(params);
                    if (i == 0) {
                        tag = RingtoneManager.getDefaultUri(4);
                    } else {
                        tag = RingtoneManager.getDefaultUri(1);
                    }
                    play.setTag(tag);
                    play.setOnClickListener(this.playClickListener);
                    this.playButtons.add(play);
                    radioAndTextLayout.addView(radio);
                    radioAndTextLayout.addView(soundName);
                    row.addView(radioAndTextLayout);
                    row.addView(play);
                    this.soundsContainer.addView(row);
                }
            }
        }
        // Adds one row per sound from SoundUtil. Row i shows the ringtone's title, and its preview
        // tag is the URI that SoundUtil gives for position i of the same short or long list.
        for (i = 0; i < sounds.size(); i++) {
            LayoutParams playParams;
            Uri tag;
            LinearLayout row = new LinearLayout(this.context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            row.setPadding(0, topPadding, 0, 0);
            LinearLayout radioAndTextLayout = new LinearLayout(this.context);
            radioAndTextLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams p = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            p.weight = 1.0f;
            radioAndTextLayout.setLayoutParams(p);
            ImageView radio = new ImageView(this.context);
            params = new LayoutParams(radioSize, radioSize);
            params.gravity = Gravity.CENTER;
            radio.setImageResource(R.drawable.radio_unselected);
            radio.setLayoutParams(params);
            checkboxes.add(radio);
            TextView soundName = new TextView(this.context);
            soundName.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            soundName.setText(sounds.get(i).getTitle(this.context));
            soundName.setTextColor(this.context.getResources().getColor(R.color.time_picker_digit_color));
            soundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            soundName.setPadding(leftPadding, 0, 0, 0);
            soundName.setSingleLine();
            soundName.setEllipsize(TruncateAt.END);
            soundName.setGravity(Gravity.CENTER_VERTICAL);
            ImageView play = new ImageView(this.context);
            playParams = new LayoutParams(radioSize, radioSize);
            playParams.gravity = Gravity.CENTER;
            play.setImageResource(R.drawable.play);
            play.setLayoutParams(params);
            if (this.isNotification) {
                tag = SoundUtil.getShortSoundUri(i, this.context);
            } else {
                tag = SoundUtil.getLongSoundUri(i, this.context);
            }
            play.setTag(tag);
            play.setOnClickListener(this.playClickListener);
            this.playButtons.add(play);
            radioAndTextLayout.addView(radio);
            radioAndTextLayout.addView(soundName);
            row.addView(radioAndTextLayout);
            row.addView(play);
            this.soundsContainer.addView(row);
        }
        // silent or vibrate mode: no previews
        if (this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || this.audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            Iterator it = this.playButtons.iterator();
            while (it.hasNext()) {
                ((ImageView) it.next()).setVisibility(View.GONE);
            }
        } else if (!this.isNotification) {
            // For long sounds, the ring and alarm streams are set to the notification stream's
            // volume while the chooser is open, after their levels are saved for the dismiss
            // listener. Example: ring 5, alarm 7 and notification 3 give 3 and 3 during previews,
            // then 5 and 7 again on dismissal.
            this.savedRingVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
            this.savedAlarmVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            int notificationVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            this.audioManager.setStreamVolume(AudioManager.STREAM_RING, notificationVolume, 0);
            this.audioManager.setStreamVolume(AudioManager.STREAM_ALARM, notificationVolume, 0);
        }
        // The stored key's position as SoundUtil reports it; this becomes the radio image that
        // starts out selected.
        int index = -1;
        if (this.isNotification) {
            index = SoundUtil.getShortSoundPosition(this.selectedKey, this.context);
        } else {
            index = SoundUtil.getLongSoundPosition(this.selectedKey, this.context);
        }
        // without the default rows the list starts that many entries earlier
        if (!this.showDefaults && index > 0) {
            if (this.isNotification) {
                i = 1;
            } else {
                i = 2;
            }
            index -= i;
        }
        // The SoundSelectListener receives the radio images and the initial index, and its
        // onIndexSelected maps a chosen index back to a sound id. No reference to it is kept here.
        new SoundSelectListener(this, checkboxes, index);
    }

    /**
     * Both hooks are empty here. A subclass overrides onSoundSelected to receive the chosen id,
     * which is a default key, a URI string or null.
     */
    public void onSoundSelected(String soundId) {
    }

    /**
     * The dismiss listener calls this last, after it has stopped any preview and restored the
     * volumes.
     */
    public void onDismissed() {
    }
}
