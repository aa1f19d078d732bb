/*
 * Shows a custom share chooser as a grid dialog and sends the chosen app an explicit SEND intent
 * with a body suited to it. share() queries the activities that accept plain text, and when an
 * HTML body exists it also records which packages accept HTML. It then fills the grid through
 * ShareIntentAdapter and shows the dialog. onItemClick relies on the inflater, activity list,
 * package set and dialog that share() stored, so share() must run first.
 */
package com.vallenor.library.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareHelper implements AdapterView.OnItemClickListener {

    private static final String TAG=ShareHelper.class.getSimpleName();

    private final Activity mContext;

    private final int dialogTitle;

    private final String subject;

    private ShareIntentAdapter mAdapter;
    private List<ResolveInfo> plainTextActivities;
    private Set<String> htmlActivitiesPackages;
    private Dialog mDialog;
    /**
     * The Twitter and Facebook bodies below fall back to this text when they are given as null.
     */
    private final String textbody;
    private final CharSequence htmlbody;
    private final String twitterBody;
    private final String facebookBody;

    private LayoutInflater mInflater;

    public ShareHelper(Activity context, int dialogTitle, String subject, String textbody, CharSequence htmlBody,
                       String twitterBody, String facebookBody)
    {
        this.mContext=context;
        this.dialogTitle=dialogTitle;
        this.subject=subject;
        this.textbody=textbody;
        this.htmlbody = htmlBody;
        this.twitterBody = (twitterBody!=null ? twitterBody : textbody);
        this.facebookBody = (facebookBody!=null ? facebookBody : textbody);
    }


    /**
     * Reads the outer plainTextActivities list directly, so the count is 0 until share() has
     * queried it.
     */
    public class ShareIntentAdapter extends BaseAdapter{

        private void bindView(View v, ResolveInfo app){
            TextView txtApplication=(TextView)v.findViewById(android.R.id.text1);
            ImageView imgIcon=(ImageView)v.findViewById(android.R.id.icon);

            txtApplication.setText(app.activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString());
            imgIcon.setImageDrawable(app.activityInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
        }

        @Override
        public int getCount() {
            return plainTextActivities!=null? plainTextActivities.size():0;
        }

        @Override
        public ResolveInfo getItem(int position) {
            return plainTextActivities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled view is reused as is and only rebound, and a new cell is inflated just
            // when none is passed in.
            if(v==null)
                v = mInflater.inflate(R.layout.griditem_share_us, parent, false);

            bindView(v, plainTextActivities.get(position));

            return v;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        ResolveInfo app=mAdapter.getItem(position);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setClassName(app.activityInfo.packageName, app.activityInfo.name);
        // The intent type stays text/plain even when the HTML body is attached.
        i.setType("text/plain");

        i.putExtra(Intent.EXTRA_TITLE, subject);
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Package names are matched by substring in a fixed order: facebook, then twitter, then
        // the HTML-capable set, then plain text.
        if (app.activityInfo.packageName.contains("facebook")) {
            i.putExtra(Intent.EXTRA_TEXT, facebookBody);
        } else if (app.activityInfo.packageName.contains("twitter")) {
            i.putExtra(Intent.EXTRA_TEXT, twitterBody);

        }else if(htmlActivitiesPackages.contains(app.activityInfo.packageName))
        {
            // The set is empty when htmlbody is null, so this branch can only be taken when an
            // HTML body exists.
            i.putExtra(Intent.EXTRA_TEXT, htmlbody);
        }else{
            i.putExtra(Intent.EXTRA_TEXT, textbody);
        }
        mContext.startActivity(i);
        // The chooser is dismissed after the target activity is started.
        mDialog.dismiss();
    }
    @SuppressLint("NewApi")
    public void share(){
        mInflater=LayoutInflater.from(mContext);
        Intent i = new Intent(Intent.ACTION_SEND);

        // Only this query uses the charset-qualified type. The intent sent on click uses plain
        // text/plain.
        i.setType("text/plain; charset=utf-8");
        plainTextActivities=mContext.getPackageManager().queryIntentActivities(i, 0);
        if(plainTextActivities.size()>0)
        {
            // The set is built fresh on each share() call, and it stays empty when there is no
            // HTML body.
            htmlActivitiesPackages=new HashSet<String>();
            if(htmlbody!=null)
            {
                i.setType("text/html");
                List<ResolveInfo> htmlActivities=mContext.getPackageManager().queryIntentActivities(i, 0);
                for(ResolveInfo info: htmlActivities)
                    htmlActivitiesPackages.add(info.activityInfo.packageName);

            }

            mAdapter=new ShareIntentAdapter();
            View grid = mInflater.inflate(R.layout.dialog_share_us_chooser, null);
            GridView gv = (GridView)grid.findViewById(R.id.resolver_grid);
            gv.setAdapter(mAdapter);
            gv.setOnItemClickListener(this);
            int maxResolverActivityColumns = mContext.getResources().getInteger(R.integer.maxResolverActivityColumns);
            // Columns are capped by the resource value. For example, 3 apps with a maximum of 4
            // gives 3 columns, and 10 apps gives 4.
            gv.setNumColumns(Math.min(plainTextActivities.size(), maxResolverActivityColumns));

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            builder.setTitle(dialogTitle).setView(grid);
            mDialog=builder.create();
            mDialog.show();

        }else
        {
            // No app handles plain-text sharing, so a toast is shown and no dialog is built.
            Toast.makeText(mContext, R.string.text_share_noapps_error, Toast.LENGTH_LONG).show();
        }

    }
}
