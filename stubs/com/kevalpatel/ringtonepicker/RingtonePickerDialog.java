// Stand-in for the ringtone picker dialog (com.kevalpatel.ringtonepicker): a single-choice AppCompat
// dialog of the device's sounds of the asked types, as Android's RingtoneManager lists them. OK tells
// the listener the chosen title and URI.
package com.kevalpatel.ringtonepicker;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class RingtonePickerDialog {

    private RingtonePickerDialog() {
    }

    public static class Builder {
        private final Context context;
        private int title;
        private int positiveButtonText = android.R.string.ok;
        private int cancelButtonText = android.R.string.cancel;
        private boolean displayDefault;
        private boolean displaySilent;
        private boolean playSample;
        private RingtonePickerListener listener;
        /** RingtoneManager types, or-ed; other values are not RingtoneManager's and are left out. */
        private int types;

        private int checked = -1;
        private Ringtone sample;

        public Builder(Context context, FragmentManager fragmentManager) {
            // The fragment manager is ignored: a plain AlertDialog is shown, not the dialog
            // fragment the real library shows through it.
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder displayDefaultRingtone(boolean display) {
            this.displayDefault = display;
            return this;
        }

        public Builder displaySilentRingtone(boolean display) {
            this.displaySilent = display;
            return this;
        }

        public Builder setPositiveButtonText(int text) {
            this.positiveButtonText = text;
            return this;
        }

        public Builder setCancelButtonText(int text) {
            this.cancelButtonText = text;
            return this;
        }

        public Builder setPlaySampleWhileSelection(boolean play) {
            this.playSample = play;
            return this;
        }

        public Builder setListener(RingtonePickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addRingtoneType(int type) {
            if (type == RingtoneManager.TYPE_RINGTONE || type == RingtoneManager.TYPE_NOTIFICATION
                    || type == RingtoneManager.TYPE_ALARM) {
                types |= type;
            }
            return this;
        }

        public void show() {
            List<String> titles = new ArrayList<>();
            List<Uri> uris = new ArrayList<>();
            if (displayDefault) {
                Uri uri = RingtoneManager.getDefaultUri(Integer.lowestOneBit(types));
                titles.add(RingtoneManager.getRingtone(context, uri).getTitle(context));
                uris.add(uri);
            }
            if (displaySilent) {
                titles.add("Silent");
                uris.add(null);
            }
            RingtoneManager manager = new RingtoneManager(context);
            manager.setType(types);
            Cursor cursor = manager.getCursor();
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                uris.add(manager.getRingtoneUri(cursor.getPosition()));
            }
            cursor.close();

            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setSingleChoiceItems(titles.toArray(new CharSequence[0]), checked, (dialog, which) -> {
                        checked = which;
                        if (playSample) {
                            stopSample();
                            if (uris.get(which) != null) {
                                // RingtoneManager gives null for a sound it cannot open.
                                sample = RingtoneManager.getRingtone(context, uris.get(which));
                                if (sample != null) {
                                    sample.play();
                                }
                            }
                        }
                    })
                    .setPositiveButton(positiveButtonText, (dialog, which) -> {
                        if (checked >= 0 && listener != null) {
                            listener.OnRingtoneSelected(titles.get(checked), uris.get(checked));
                        }
                    })
                    .setNegativeButton(cancelButtonText, null)
                    .setOnDismissListener(dialog -> stopSample())
                    .show();
        }

        private void stopSample() {
            if (sample != null) {
                sample.stop();
                sample = null;
            }
        }
    }
}
