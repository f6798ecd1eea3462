// Stand-in for the ad SDK's interstitial listener, under the name that DownloadAdapter imports; the
// ad service is not rebuilt. i_2 calls a() when a shown ad is closed; the others are never called.
package e.e.b.b.a;

public abstract class b {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }

    public void d() {
    }

    public void e() {
    }

    public void p() {
    }
}
