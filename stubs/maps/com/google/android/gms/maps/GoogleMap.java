// Stand-in for Google Maps (Play services is served by no registry here): only what ContactUsFragment calls.
// It draws no map: its box lists what the code put on it.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public final class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    final TextView box;
    final ArrayList<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    CameraUpdate camera;
    boolean myLocation;

    GoogleMap(TextView box) {
        this.box = box;
        show();
    }

    /** Called as soon as it is set, on the main thread: the stand-in has nothing to load. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        box.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocation = enabled;
        show();
    }

    void show() {
        StringBuilder text = new StringBuilder("Map");
        for (MarkerOptions marker : markers) {
            text.append("\n\u25BC ").append(marker.getTitle()).append("\n").append(marker.getSnippet());
        }
        if (camera != null) {
            text.append("\nCamera: ").append(camera.target.latitude).append(", ").append(camera.target.longitude).append(", zoom ").append(camera.zoom);
        }
        if (myLocation) {
            text.append("\nMy location shown");
        }
        box.setText(text);
    }
}
