package com.vallenor.library.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.ImageViewerActivity;
import com.vallenor.library.R;
import com.vallenor.library.analytics.Stats;
import com.vallenor.library.area.AlertsArea;
import com.vallenor.library.databinding.AlertDetailBinding;
import com.vallenor.library.model.Alert;
import com.vallenor.library.util.BannerHelper;
import com.vallenor.library.util.DateUtils;

/**
 * A fragment representing a single Alert detail screen.
 */
public class AlertDetailFragment extends AbstractItemChurchFragment<Alert, AlertsArea, AbstractChurchActivity> implements View.OnClickListener {
    private static final String TAG = AlertDetailFragment.class.getSimpleName();
    private static final boolean DEBUG = false;

    private Alert mAlert;
    private AlertDetailBinding binding;
    private BannerHelper banner;

    @Override
    public Alert getSelectedItem() {
        return mAlert;
    }

    @Override
    public void onClick(View view) {
        if (mAlert == null) {
            return;
        }
        if (view.getId() == R.id.link) {
            if (URLUtil.isValidUrl(mAlert.getAlternateURL())) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(mAlert.getAlternateURL()));
                startActivity(i);
            }
        } else if (view.getId() == R.id.image) {
            ImageViewerActivity.showImage(activity, mAlert.getImageURL(),
                    getArea().getTitle());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_alert_detail, menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AlertDetailBinding.inflate(inflater, container, false);
        banner = new BannerHelper(activity);
        activity.getThemeHelper().setChurchThemeColor(binding.date);
        activity.getThemeHelper().setComplementaryChurchButtonTheme(binding.link);
        return this.onCreateView(binding.getRoot(), inflater, container, savedInstanceState);
    }

    @Override
    public void onItemSelected(Alert alert) {
        if (alert != mAlert) {
            Stats.logItem(church, area, alert);
        }
        mAlert = alert;

        showContent();
        markAlertRead(true);

        String f = DateUtils.formatMediumDateTime(activity, alert.getDate());
        binding.date.setText(f);
        binding.title.setText(alert.getTitle());

        binding.description.setText(alert.getContentHTML());
        binding.description.setMovementMethod(LinkMovementMethod.getInstance());

        if (URLUtil.isValidUrl(alert.getAlternateURL())) {
            binding.link.setVisibility(View.VISIBLE);
            binding.link.setOnClickListener(this);
            binding.link.setTag(alert);
        } else {
            binding.link.setVisibility(View.GONE);
        }

        // load the header image
        banner.setBanner(getView(), alert.getImageURL());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_alert_mark_unread) {
            if (mAlert != null) {
                markAlertRead(!mAlert.isRead());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (mAlert != null) {
            MenuItem menuItem = menu.findItem(R.id.menu_alert_mark_unread);

            menuItem.setIcon(mAlert.isRead() ? R.drawable.ic_markunread_black_24dp : R.drawable.ic_drafts_black_24dp);
            menuItem.setTitle(mAlert.isRead() ? R.string.menu_alerts_mark_unread : R.string.menu_alerts_mark_read);
        }
        super.onPrepareOptionsMenu(menu);
    }

    private void markAlertRead(boolean alertState) {
        application.setAlertRead(mAlert, alertState);

        Intent intent = new Intent(AlertsFragment.BROADCAST_ALERTS_READ_CHANGED);
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }

    public static AlertDetailFragment newInstance(Bundle args) {
        AlertDetailFragment fragment = new AlertDetailFragment();
        fragment.setArguments(args);
        fragment.setDefaultHasOptionsMenu(true);
        return fragment;
    }

}
