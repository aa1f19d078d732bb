/*
 * Builds a tutorial card that mirrors the side drawer: a top ListView of area shortcuts and a
 * bottom LinearLayout of extra targets. onCreateView first creates the shared icon tint. It then
 * fills the top list through DrawerListAdapter from getDrawerTopListItems, and builds the bottom
 * rows directly with buildListItemView. The drawerListItems field backs both the adapter and
 * DrawerItemClickListener, so a tapped row position maps to the click target shown in that row.
 */
package com.vallenor.library.tutorialcards;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.ChurchDrawerMenuActivity;
import com.vallenor.library.LibApplication;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.SettingsArea;
import com.vallenor.library.area.ShareUsArea;
import com.vallenor.library.model.BasicClickTarget;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Icon;
import com.vallenor.library.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ListMenuCardFragment extends Fragment {
    private static final String TAG = ListMenuCardFragment.class.getSimpleName();

    private static final boolean DEBUG = false;

    private ListView mDrawerList;
    private LinearLayout mDrawerBottomList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * This tint is shared by every icon row in both lists, so it must exist before any row is
     * built or bound.
     */
    private ColorFilter iconsColorFilter;
    /**
     * drawerListItems backs the top ListView and is indexed on tap. bottomListItems holds the
     * targets rendered into mDrawerBottomList.
     */
    private List<BasicClickTarget> drawerListItems, bottomListItems;

    /**
     * Inflates one bottom-list row without view reuse. The title comes from the church's tutorial
     * label for the item's area type, with the item's own title as the second argument, so
     * context.getChurch() must not be null here. The badge is always hidden, and the row calls the
     * item's own click listener directly.
     */
    private View buildListItemView(@NonNull ChurchDrawerMenuActivity context, LayoutInflater inflater, ViewGroup parent, BasicClickTarget item) {

        String title = context.getChurch().getTutorialLabel(item.getAreaType(), item.getTitle());

        Drawable drawable = item.getIcon().getDrawable(Icon.SIZE.ACTIVITY_ICON);

        View view = inflater.inflate(R.layout.listitem_church_drawermenu, parent, false);

        ImageView logoView = view.findViewById(R.id.logo);
        TextView badgeView = view.findViewById(R.id.badget);
        TextView titleView = view.findViewById(R.id.title);

        logoView.setColorFilter(iconsColorFilter);
        logoView.setImageDrawable(drawable);
        badgeView.setVisibility(View.GONE);
        titleView.setText(title);

        view.setOnClickListener(item.getOnClickListener());

        return view;

    }


    /**
     * Collects the top targets in a fixed order: inbox, settings, give, share, then contact
     * support. Each area entry is added only when the church has that area. Its title is already
     * the tutorial label, so the adapter shows getTitle() unchanged. A null church gives an empty
     * list.
     */
    private List<BasicClickTarget> getDrawerTopListItems(AbstractChurchActivity context) {
        List<BasicClickTarget> items = new ArrayList<>();

        Church church = context.getChurch();

        if (church != null) {
            AbstractArea area;

            area = church.getAreaByType("alert");
            if (area != null) {
                items.add(new BasicClickTarget.AreaClickTarget(context, area, church.getTutorialLabel("alert", getString(R.string.menu_inbox)), new Icon(Icon.TYPE.FONTAWESOME_FONT, ChurchDrawerMenuActivity.INBOX_ICON_ID)));
            }

            area = church.getAreaByType("settings");
            if (area != null) {
                items.add(new BasicClickTarget.AreaClickTarget(context, area, church.getTutorialLabel("settings", getString(R.string.menu_settings)), new Icon(Icon.TYPE.FONTAWESOME_FONT, ChurchDrawerMenuActivity.SETTINGS_ICON_ID)));
            }

            // A non-blank give area id takes precedence over the lookup by type. If that id names
            // no area, the result is null and the give entry is left out.
            area = StringUtils.isNotBlank(church.getGiveAreaId()) ?
                    church.getAreaById(church.getGiveAreaId())
                    :
                    church.getAreaByType("give")
            ;
            if (area != null) {
                // The label key here is "giving", while the area lookup above uses the type
                // "give".
                items.add(new BasicClickTarget.AreaClickTarget(context, area, church.getTutorialLabel("giving", getString(R.string.menu_give)), new Icon(Icon.TYPE.FONTAWESOME_FONT, ChurchDrawerMenuActivity.GIVE_ICON_ID)));
            }

            area = church.getAreaByType("share");
            if (area != null) {
                items.add(new BasicClickTarget.AreaClickTarget(context, area, church.getTutorialLabel("share", getString(R.string.menu_share_this_app)), new Icon(Icon.TYPE.FONTAWESOME_FONT, ShareUsArea.SHARE_ICON_ID)));
            }

            // contact support is a plain click target, not an area
            if (StringUtils.isNotBlank(church.getEmail())) {
                // Contact support is added only when the church has a non-blank email, and its
                // click goes to the activity's contactSupportOnCLickListener.
                items.add(new BasicClickTarget(church.getTutorialLabel("contact", getString(R.string.settings_contact_support)), SettingsArea.contactSupportIcon, context.contactSupportOnCLickListener));
            }
        }

        return items;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        final ChurchDrawerMenuActivity context = (ChurchDrawerMenuActivity) getActivity();
        LibApplication application = LibApplication.getInstance();

        // SRC_IN replaces each icon's colors with the drawer item text color while keeping the
        // icon's alpha, so icons match the row text.
        iconsColorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.drawermenu_item_text_color), PorterDuff.Mode.SRC_IN);

        View rootView = inflater.inflate(R.layout.pager_drawer_menu_list, container, false);

        mDrawerList = rootView.findViewById(R.id.left_drawer_list);
        // The listener reads drawerListItems only when a tap happens, and the field is assigned
        // below before the list can be tapped.
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener(context));
        mDrawerBottomList = rootView.findViewById(R.id.left_drawer_bottom_list);


        drawerListItems = getDrawerTopListItems(context);

        // set up the drawer's list view with items and click listener
        DrawerListAdapter adapter = new DrawerListAdapter(context, R.layout.listitem_church_drawermenu, drawerListItems);
        mDrawerList.setAdapter(adapter);

        bottomListItems = application.getDrawerBottomListItems(context);

        // A null result from the application is replaced with an empty list, so the size check and
        // loop need no null test. If there is also no close-menu target, the bottom area stays
        // empty.
        if (bottomListItems == null) {
            bottomListItems = new ArrayList<>();
        }

        // automatically add the button to close the side menu, if the list is empty
        if ((bottomListItems.size() == 0) && (context.getCloseMenuClickTarget() != null)) {
            bottomListItems.add(context.getCloseMenuClickTarget());
        }

        // display bottom list
        mDrawerBottomList.removeAllViews();
        // The views were cleared just before, so each onCreateView shows bottomListItems once, in
        // order, with no leftover rows.
        for (BasicClickTarget item : bottomListItems) {
            mDrawerBottomList.addView(buildListItemView(context, inflater, mDrawerBottomList, item));
        }

        // Tag 0 marks this menu card, while the other tutorial cards tag their roots with their
        // index plus one.
        rootView.setTag(0);
        return rootView;
    }




    /**
     * This holder is stored as a top-list row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class MyHolder {
        ImageView logoView = null;
        TextView badgeView = null;
        TextView titleView = null;
    }

    /**
     * Adapter for the top list. Its rows come from drawerListItems and show each item's title as
     * stored.
     */
    private class DrawerListAdapter extends ArrayAdapter<BasicClickTarget> {

        private final LayoutInflater inflater;
        private final ChurchDrawerMenuActivity activity;

        DrawerListAdapter(ChurchDrawerMenuActivity activity, int resource, List<BasicClickTarget> items) {
            super(activity, resource, items);
            this.activity = activity;
            this.inflater = LayoutInflater.from(this.activity);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {

            MyHolder holder;
            // The tint is applied only when a row is first inflated, because it is the same for
            // every row. The icon, badge visibility and title are bound on every call, since a
            // recycled row may still show another item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_church_drawermenu, parent, false);

                holder = new MyHolder();
                holder.logoView = convertView.findViewById(R.id.logo);
                holder.badgeView = convertView.findViewById(R.id.badget);
                holder.titleView = convertView.findViewById(R.id.title);

                holder.logoView.setColorFilter(iconsColorFilter);

                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            BasicClickTarget item = getItem(position);
            holder.logoView.setImageDrawable(item.getIcon().getDrawable(Icon.SIZE.ACTIVITY_ICON));
            holder.badgeView.setVisibility(View.GONE);
            holder.titleView.setText(item.getTitle());

            return convertView;
        }
    }


    /**
     * Forwards a tap on the top list to the tapped item's own click listener.
     */
    private final class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        public DrawerItemClickListener(ChurchDrawerMenuActivity activity) {
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // position indexes drawerListItems, the same list the adapter displays, so the invoked
            // listener belongs to the tapped row.
            drawerListItems.get(position).getOnClickListener().onClick(view);
        }
    }
}
