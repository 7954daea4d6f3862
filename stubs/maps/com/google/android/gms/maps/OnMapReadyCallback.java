// Stand-in for Google Maps (Play services is served by no registry here): only what ContactUsFragment calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
