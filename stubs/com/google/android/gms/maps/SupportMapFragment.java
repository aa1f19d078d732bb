// Stand-in for Google Play services' SupportMapFragment: an androidx Fragment with an empty view whose
// getMapAsync hands out its stand-in GoogleMap on the main thread; not the real library.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new FrameLayout(inflater.getContext());
        return map.view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // Posts from any thread, whereas Play services requires this call on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
