// Stand-in for Google Maps (Play services is served by no registry here): only what ContactUsFragment calls.
// A plain box in place of the map, showing what the code put on it.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    TextView box;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        box = new TextView(getActivity());
        box.setBackgroundColor(Color.rgb(200, 230, 200));
        box.setTextColor(Color.BLACK);
        box.setGravity(Gravity.CENTER);
        return box;
    }

    /** Hands the map to the callback on the main thread, once this fragment's box exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        getView().post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(new GoogleMap(box));
            }
        });
    }
}
