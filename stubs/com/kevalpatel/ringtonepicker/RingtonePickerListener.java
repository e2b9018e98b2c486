// Stand-in for the ringtone picker's listener (com.kevalpatel.ringtonepicker): told the chosen sound.
package com.kevalpatel.ringtonepicker;

import android.net.Uri;

public interface RingtonePickerListener {

    void OnRingtoneSelected(String ringtoneName, Uri ringtoneUri);
}
