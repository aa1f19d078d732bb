/*
 * Holds one tutorial card read from a JSON object: its layout variant, where a tap leads, and the
 * text, image and color it shows. decodeCard fills all fields in one pass and returns null when
 * the required "cardType" or "gotoType" value is missing or names no constant; every other key is
 * optional. The getters answer ClickTarget for navigation, and CustomCardBuilder copies the
 * display fields into fragment arguments.
 */
package com.vallenor.library.model;

import org.json.JSONObject;

public class TutorialCard implements ClickTarget {

    /**
     * The JSON "cardType" string must equal one of these names exactly, case included, because
     * decodeCard matches it with valueOf.
     */
    public static enum TUTORIAL_CARD_TYPE {
        Standard,
        FullRectangle,
        BorderedRectangle,      // With background color
        DescriptionRectangle,
    }

    private TUTORIAL_CARD_TYPE cardType;
    private String  areaType;
    private String  areaId;
    private String  gotoItemId;
    private String  gotoUrl;
    private GOTOITEMTYPE gotoItemType;
    private boolean useExternalBrowser;
    private String title;
    private String description;
    private String imageURL;
    private String buttonTitle;
    private String backgroundColor;

    /**
     * Example: {"cardType":"Standard","gotoType":"Area","areaId":"a1"} yields a card with areaId
     * "a1", empty gotoItemId and gotoUrl, useExternalBrowser false and a null title.
     */
    public static TutorialCard decodeCard(JSONObject cardJson) {
        TutorialCard card = new TutorialCard();
        try {
            card.cardType = TUTORIAL_CARD_TYPE.valueOf( cardJson.getString( "cardType"));
            card.gotoItemType = GOTOITEMTYPE.valueOf(cardJson.getString("gotoType"));

            // Without a fallback, optString gives an empty string for an absent key, so these goto
            // fields are never null after decoding, while the display fields below fall back to
            // null.
            card.areaType = cardJson.optString("areaType");
            card.areaId = cardJson.optString("areaId");

            card.gotoItemId = cardJson.optString("gotoItemId");
            card.gotoUrl = cardJson.optString("gotoUrl");
            card.useExternalBrowser = cardJson.optBoolean("useExtBrowserAndroid", false);

            card.title = cardJson.optString("title", null);
            card.description = cardJson.optString("description", null);
            card.imageURL = cardJson.optString("image", null);
            card.buttonTitle = cardJson.optString("buttonTitle", null);
            card.backgroundColor = cardJson.optString("backgroundColor", null);
        } catch (Exception ex) {
            return null;
        }
        return card;
    }


    @Override
    public String getAreaId() {
        return areaId;
    }

    @Override
    public String getAreaType() {
        return areaType;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public TUTORIAL_CARD_TYPE getCardType() {
        return cardType;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String getGotoItemId() {
        return gotoItemId;
    }

    @Override
    public GOTOITEMTYPE getGotoItemType() {
        return gotoItemType;
    }

    @Override
    public String getGotoUrl() {
        return gotoUrl;
    }

    public String getImageURL() {
        return imageURL;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isUseExternalBrowser() {
        return useExternalBrowser;
    }
}
