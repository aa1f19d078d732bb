/*
 * Displays a single image URL with Picasso inside a fragment. getInstance stores the URL, a zoom
 * flag and an optional scale type name in the arguments. onCreateView picks the zoomable or plain
 * layout from the flag, and the class of the R.id.photo view then decides how the image is loaded.
 * The plain path fits and scales the image, hides the view if loading fails, and opens
 * ImageViewerActivity on a tap.
 */
package com.vallenor.library.media;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.ImageViewerActivity;
import com.vallenor.library.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = ImageFragment.class.getSimpleName();

    private static final String IMAGE_URL = "ImageFragment.IMAGE_URL";
    private static final String SCALE_TYPE = "ImageFragment.SCALE_TYPE";
    private static final String ZOOMABLE = "ImageFragment.ZOOMABLE";

    private static final boolean DEBUG = false;

    private String imageUrl;
    private ImageView mPhotoView;

    public static ImageFragment getInstance(String imageUrl, boolean zoomable) {
        return getInstance(imageUrl, zoomable, null);
    }

    public static ImageFragment getInstance(String imageUrl, boolean zoomable, ScaleType scaleType) {
        ImageFragment photoFragment = new ImageFragment();

        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        args.putBoolean(ZOOMABLE, zoomable);
        if (scaleType != null) {
            // The scale type travels as its enum name and is turned back with valueOf in
            // onCreateView. When it is left out, the image is scaled with centerInside.
            args.putString(SCALE_TYPE, scaleType.name());
        }
        photoFragment.setArguments(args);

        return photoFragment;
    }

    @Override
    public void onClick(View v) {
        ImageViewerActivity.showImage(getActivity(), imageUrl, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        imageUrl = args.getString(IMAGE_URL);
        boolean zoomable = args.getBoolean(ZOOMABLE, false);
        // The flag only chooses the layout; the loading path below follows the class of the view
        // that layout contains.
        int layoutId = zoomable ? R.layout.mediaplayer_zoomable_image : R.layout.mediaplayer_image;
        String scaleTypeName = args.getString(SCALE_TYPE);

        View root = inflater.inflate(layoutId, container, false);

        mPhotoView = root.findViewById(R.id.photo);

        // The layout decides the path: the zoomable layout supplies a PhotoView, which is loaded
        // by Picasso with no fit and no click handler.
        if (mPhotoView instanceof PhotoView) {
            Picasso.get().load(imageUrl).into(mPhotoView);
        } else {
            ScaleType scaleType = null;

            if (scaleTypeName != null) {
                // valueOf throws for an unknown name. Names written by getInstance come from
                // ScaleType.name(), so they round-trip.
                scaleType = ScaleType.valueOf(scaleTypeName);
                mPhotoView.setScaleType(scaleType);
            }

            // fit() resizes to the view's measured size, so Picasso waits until the view is laid
            // out. Either centerCrop or centerInside then keeps the aspect ratio.
            RequestCreator request = Picasso.get().load(imageUrl).fit();
            // No scale type given falls through to centerInside
            switch (scaleType != null ? scaleType : ScaleType.CENTER_INSIDE) {
                case CENTER_CROP:
                    request.centerCrop();
                    break;

                default:
                    request.centerInside();
                    break;
            }
            // Only onError is overridden: a failed load hides the view instead of leaving an empty
            // frame.
            request.into(mPhotoView, new Callback.EmptyCallback() {
                @Override
                public void onError(Exception e) {
                    mPhotoView.setVisibility(View.GONE);
                }
            });
            // Only the plain layout path gets this listener; tapping hands imageUrl to
            // ImageViewerActivity.showImage.
            mPhotoView.setOnClickListener(this);
        }

        return root;
    }
}
