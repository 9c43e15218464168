// Stand-in for the mobile ads SDK's AdRequest (an ad service, not rebuilt here): an empty request.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code that a stand-in load reports: no ad to fill the request. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
