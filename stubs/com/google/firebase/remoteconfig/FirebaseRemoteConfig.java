// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig.FirebaseRemoteConfig). There is
// no server to fetch from: a fetch fails, nothing is activated, and the getters read the defaults
// given by setDefaults from the app's XML resource (<defaultsMap><entry><key/><value/></entry>...).
// Only a test may play the server, by filling SERVER.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseNetworkException;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    /** The values a server would hand out: none, unless a test puts some here. */
    public static final Map<String, String> SERVER = new HashMap<>();

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private Map<String, String> fetched;
    private final android.app.Application application = ActivityThread.currentApplication();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // One instance per application (a new process, or a new application under a test runner).
        if (instance == null || instance.application != ActivityThread.currentApplication()) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Replaces the defaults with the entries of the XML resource. The caller gives no context, and no
     * FirebaseApp holds one here (it starts only with google-services values), so the resource is read
     * through the process's Application.
     */
    public void setDefaults(int resourceId) {
        defaults.clear();
        XmlResourceParser parser = application.getResources().getXml(resourceId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    defaults.put(key, value);
                    key = null;
                    value = null;
                }
            }
        } catch (Exception e) {
            Log.e("FirebaseRemoteConfig", "cannot read the defaults resource", e);
        } finally {
            parser.close();
        }
    }

    public Task<Void> fetch() {
        if (SERVER.isEmpty()) {
            return Tasks.forException(new FirebaseNetworkException("no Remote Config server to fetch from"));
        }
        fetched = new HashMap<>(SERVER);
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the ones the getters read; false when nothing was fetched. */
    public boolean activateFetched() {
        if (fetched == null) return false;
        activated.putAll(fetched);
        fetched = null;
        return true;
    }

    /** The activated value for the key, else its default, or 0 when it has neither. */
    public long getLong(String key) {
        String value = activated.containsKey(key) ? activated.get(key) : defaults.get(key);
        return value == null ? 0L : Long.parseLong(value.trim());
    }
}
