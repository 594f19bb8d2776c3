package app.model.response;

import android.text.TextUtils;

/**
 * Reply whose data is a plain string (status updates, log upload).
 */
public class StringResponse extends DmItemResponse<String> {

    public boolean hasData() {
        return !TextUtils.isEmpty(data);
    }
}
