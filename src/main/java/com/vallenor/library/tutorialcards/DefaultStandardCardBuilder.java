/*
 * Builds standard tutorial cards straight from the church's areas, for areas whose type has
 * built-in text and artwork. The constructor decides once which areas get a card and keeps their
 * ids in church order; getCount and getFragment then index that list, look each area up again by
 * id and fill its arguments through setStandardArgs, which CustomCardBuilder also calls for its
 * Standard cards.
 */
package com.vallenor.library.tutorialcards;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.vallenor.library.ChurchDrawerMenuActivity;
import com.vallenor.library.R;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.ClickTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DefaultStandardCardBuilder implements ChurchDrawerMenuActivity.CardBuilder {

    private static final boolean DEBUG                      = false;
    private static final String  TAG                        = "DefaultStandardCardBuilder";

    /**
     * Position i in this list is card i; only the constructor fills it.
     */
    private final List<String> cardAreaIds = new ArrayList<>();
    private Church church;
    private ChurchDrawerMenuActivity activity;

    /**
     * Resource ids of the button text, description and image for one area type.
     */
    public static class StandardCardInfo {

        public StandardCardInfo( String type, @StringRes int buttonTextRes, @StringRes int descriptionRes, @DrawableRes int imageRes) {
            this.buttonTextRes = buttonTextRes;
            this.descriptionRes = descriptionRes;
            this.imageRes = imageRes;
        }

        final @DrawableRes int imageRes;
        final @StringRes int descriptionRes;
        final @StringRes int buttonTextRes;
    };

    /**
     * Keyed by area type; built once when the class loads and shared by every instance. An area
     * whose type is not a key never gets a card here, and setStandardArgs writes no text or image
     * for it.
     */
    private static final Map<String, StandardCardInfo> standardCardsTypes = new HashMap<>();
    static {
        standardCardsTypes.put( "photoalbum", new StandardCardInfo("photoalbum", R.string.tutorial_card_photos_button, R.string.tutorial_card_photos_description, R.drawable.tithely_card_photos));
        standardCardsTypes.put( "give", new StandardCardInfo("give", R.string.tutorial_card_give_button, R.string.tutorial_card_give_description, R.drawable.tithely_card_give));
        standardCardsTypes.put( "notedoc", new StandardCardInfo("notedoc", R.string.tutorial_card_notes_button, R.string.tutorial_card_notes_description, R.drawable.tithely_card_sermons));
        standardCardsTypes.put( "event", new StandardCardInfo( "event", R.string.tutorial_card_events_button, R.string.tutorial_card_events_description, R.drawable.tithely_card_events));
        standardCardsTypes.put( "blog", new StandardCardInfo("blog", R.string.tutorial_card_blogs_button, R.string.tutorial_card_blogs_description, R.drawable.tithely_card_blog));
        standardCardsTypes.put( "podcast", new StandardCardInfo("podcast", R.string.tutorial_card_podcasts_button, R.string.tutorial_card_podcasts_description, R.drawable.tithely_card_sermons));
        standardCardsTypes.put( "video", new StandardCardInfo("video", R.string.tutorial_card_videos_button, R.string.tutorial_card_videos_description, R.drawable.tithely_card_videos));
        standardCardsTypes.put( "home",new StandardCardInfo( "home", R.string.tutorial_card_home_button, R.string.tutorial_card_home_description, R.drawable.tithely_card_newsfeed));
        standardCardsTypes.put( "prayerwall", new StandardCardInfo("prayerwall", R.string.tutorial_card_prayerwall_button, R.string.tutorial_card_prayerwall_description, R.drawable.tithely_card_prayer_wall));
    }


    /**
     * Constructor should not set up any specific fragment views here. That gets deferred til they call getFragment()
     */
    public DefaultStandardCardBuilder( final ChurchDrawerMenuActivity activity) {
        this.activity = activity;
        this.church=activity.getChurch();

        // Prepare a list of cardviews or consolidate cards. We will show 1 card for each type (possibly the first)
        Set<String> usedTypes = new HashSet<>();
        // Example: blog areas A and B with no flag, blog C flagged true and event D flagged false
        // give cards for A and C only, since B repeats a used type and D is hidden. A false flag
        // does not mark the type used, so a later unflagged area of that type can still get a
        // card.
        for (AbstractArea area : church.getAreas()) {
            String type = area.getType();
            if (isValidCardType( type)) {
                boolean showIt;
                // isShowMenuCard returns a nullable Boolean, so it is checked for null before
                // being unboxed.
                if (area.isShowMenuCard() != null) {
                    showIt = area.isShowMenuCard();        // use app provided, Show it, even if type already displayed
                } else {
                    showIt = !usedTypes.contains(type);     // Show only the first one
                }
                if (showIt) {
                    cardAreaIds.add(area.getId());
                    usedTypes.add(type);
                }
            }
        }
    }

    private static boolean isValidCardType( String typeId) {
        return standardCardsTypes.containsKey( typeId);
    }

    /**
     * Writes into and returns the same bundle it is given; area must not be null, since its id is
     * read. The goto type is always Area, stored as an ordinal, and the texts are resolved to
     * strings now while the image stays a drawable resource id.
     */
    public static Bundle setStandardArgs( Resources resources, Bundle args, AbstractArea area, int index) {
        args.putInt( "CARD_INDEX", index);
        args.putInt( "ARG_CARD_GOTO_TYPE", ClickTarget.GOTOITEMTYPE.Area.ordinal());
        args.putString( "ARG_CARD_AREA_ID", area.getId());
        StandardCardInfo info = standardCardsTypes.get( area.getType());
        if (info != null) {
            // The card title is the area's short title, not any text from the info entry.
            args.putString( "ARG_CARD_TITLE", area.getShortTitle());
            args.putString( "ARG_CARD_DESCRIPTION", resources.getString( info.descriptionRes));
            args.putInt( "ARG_CARD_IMAGE_RES_ID", info.imageRes);
            args.putString( "ARG_CARD_BUTTON_TEXT", resources.getString( info.buttonTextRes));
        }
        return args;
    }

    @Override
    public int getCount() {
        return cardAreaIds.size();
    }

    @Override
    public Fragment getFragment(int i) {
        StandardCardFragment standardCardFragment = new StandardCardFragment();
        String areaId = cardAreaIds.get(i);
        // Each call looks the area up again by id and builds a new fragment; i must lie in 0 to
        // getCount() - 1.
        AbstractArea area = church.getAreaById( areaId);
        Bundle args = new Bundle();
        args = setStandardArgs( activity.getResources(), args, area, i);
        standardCardFragment.setArguments( args);
        return standardCardFragment;
    }
}
