/*
 * Shows a dialog listing the campuses of a multi-campus church when the area is activated, instead
 * of building a fragment. activate calls the cancelable form of openMembersDialog. That method
 * adds one item per member name, in the order church.getMembers() returns them, so the tapped
 * index leads back to that member. The title is a custom view tinted with the church's navigation
 * bar colors, with the logo loaded by Picasso when a logo URL is set. Picking a member can set up
 * multi-campus state, turn on that member's push notifications and switch the activity to the
 * member church.
 */
package com.vallenor.library.area;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.LibAbstractActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.fragment.AbstractChurchFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.util.DeviceUtil;
import com.vallenor.library.util.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MultiCampusArea extends AbstractArea<AbstractChurchFragment> {

    public static final String AREA_TYPE = "multicampus";

    public MultiCampusArea(Church church, String type, String id) {
        super(church, type, id);
    }

    @Override
    protected AbstractChurchFragment createFragment(Bundle args) {
        // No fragment is built for this area; activate shows the member dialog instead.
        return null;
    }

    @Override
    public boolean activate(AbstractChurchActivity activity, Bundle args) {
        openMembersDialog(activity, church);
        // The dialog only appears here; any church switch happens later in the item click
        // listener, after this method has returned.
        return true;
    }

    private static void openMembersDialog(final LibAbstractActivity activity, final Church church) {
        openMembersDialog(activity, church, true);
    }

    /**
     * isCancelable decides whether the user can dismiss the dialog without picking a member.
     */
    public static void openMembersDialog(final LibAbstractActivity activity, final Church church, boolean isCancelable) {
        List<String> memberNames = new ArrayList<>();
        for (Church.MultiCampusMember m : church.getMembers()) {
            memberNames.add(m.getName());
        }
        final LibApplication app = LibApplication.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(isCancelable).setItems(memberNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the position in memberNames, which was built in getMembers() order, so
                // reading the list again gives the tapped member as long as the list is unchanged.
                Church.MultiCampusMember member = church.getMembers().get(which);
                // The switch runs when no home church id is stored, when the member's church id
                // differs from this church's id, or when multi-campus is not yet set up for this
                // church; picking the entry for this same church after setup does nothing.
                if (StringUtils.isBlank(app.getHomeChurchId()) || !church.getId().equals(member.getChurchId()) || !app.isMulticampusInitialized(church)) {
                    app.initializeMulticampus(church);
                    app.setMemberPushNotificationsEnabled(member.getChurchId(), true);
                    activity.goChurch(activity, app.createChurch(member.getChurchId()));
                }
            }
        });
        View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_members_title, null);
        view.setBackgroundColor(church.getNavBarColor());
        ImageView imageView = view.findViewById(R.id.image);
        if (StringUtils.isNotBlank(church.getNavLogoURL())) {
            imageView.setVisibility(View.VISIBLE);
            int width = DeviceUtil.getDisplayWidth(activity);
            // The logo is scaled to fit within the full display width and 40 dp of height, keeping
            // its aspect ratio through centerInside.
            int height = (int) LibApplication.dipToPixels((float) 40.0);

            Picasso.get().load(church.getNavLogoURL()).resize(width, height).centerInside().noFade().into(imageView);
        } else {
            // GONE frees the logo's space so the title text alone fills the header.
            imageView.setVisibility(View.GONE);
        }
        TextView textView = view.findViewById(R.id.title);
        textView.setTextColor(church.getNavBarComplementaryColor());
        textView.setText(church.getMembersMenuTitle());
        builder.setCustomTitle(view);
        activity.showDialog(builder);
    }
}
