// Stand-in for the ad SDK's interstitial, under the name that DownloadAdapter imports; the ad
// service is not rebuilt and no network is asked. a(d_2) loading marks it loaded at once; b()
// showing clears that and tells the listener, through a(), that the ad was closed.
package e.e.b.b.a;

import android.content.Context;

public class i_2 {

    private b listener;
    private boolean loaded;

    public i_2(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(d_2 request) {
        loaded = true;
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.a();
        }
    }
}
