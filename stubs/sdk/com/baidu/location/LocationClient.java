package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's location client (no registry serves the SDK, and this machine has no
 * device to locate). After start() it reports, on the main looper as the real client does, the
 * fix that the app's setting R.string.location_fix gives ("latitude,longitude", in the bd09ll
 * coordinates the app asks for), as a GPS fix; an empty setting is no fix, and then nothing is
 * reported. With a scan span of 1000 ms or more it reports again after each span until stop().
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = readFix();
            if (fix != null) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
            if (started && scanSpan >= 1000) {
                handler.postDelayed(this, scanSpan);
            }
        }
    };
    private int scanSpan;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        scanSpan = option.scanSpan;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation readFix() {
        int id = context.getResources().getIdentifier("location_fix", "string", context.getPackageName());
        String setting = id == 0 ? "" : context.getString(id);
        // An empty setting reports nothing here, while Baidu's client still calls its listeners,
        // with a failure type, when it cannot locate.
        if (TextUtils.isEmpty(setting)) {
            return null;
        }
        String[] parts = setting.split(",");
        return new BDLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                BDLocation.TYPE_GPS);
    }
}
