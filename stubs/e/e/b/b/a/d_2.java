// Stand-in for the ad SDK's interstitial request, under the name that DownloadAdapter imports; the
// ad service is not rebuilt, and a request carries nothing. Its builder is d_2.a, whose a() builds.
package e.e.b.b.a;

public final class d_2 {

    private d_2() {
    }

    public static final class a {
        public d_2 a() {
            return new d_2();
        }
    }
}
