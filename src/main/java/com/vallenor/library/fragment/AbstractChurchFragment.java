/*
 * Adds a main-thread Handler to the base fragment, so subclasses can post delayed UI work while
 * the fragment is attached.
 */
package com.vallenor.library.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.area.AbstractArea;

public class AbstractChurchFragment<A extends AbstractArea, AC extends LibAbstractActivity>
        extends AbstractFragment<A, AC> {
    private static final boolean DEBUG = false;
    private static final String TAG = AbstractChurchFragment.class.getSimpleName();

    /**
     * Created in onAttach on the main looper and set to null in onDetach, so it is null outside
     * attach and detach.
     */
    protected Handler handler;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDetach() {
        handler = null;
        super.onDetach();
    }
}
