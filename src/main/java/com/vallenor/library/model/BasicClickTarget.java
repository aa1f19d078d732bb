/*
 * Describes a tappable item with a title and icon and where tapping it leads: an area, an item
 * within an area, a web address, or a custom click listener, with the chosen constructor deciding
 * which of these fields are filled. Whatever handles the tap reads the type, the area and item ids
 * and the URL through the ClickTarget getters. The nested AreaClickTarget acts as its own
 * listener, so a tap on it hands its area to the activity.
 */
package com.vallenor.library.model;

import android.view.View;

import com.vallenor.library.AbstractChurchActivity;
import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.ShareUsArea;

public class BasicClickTarget implements ClickTarget {
	private static final String TAG = ShareUsArea.class.getSimpleName();
	private static final boolean DEBUG = false;

	private GOTOITEMTYPE gotoItemType;

	private String areaType;
	private String areaId;
	private String gotoItemId;
	private String gotoUrl;
	private Icon icon;
	private final String title;

	private boolean useExternalBrowser;
	private View.OnClickListener onClickListener;

	/**
	 * Takes the icon from the area itself; a null area yields a target of type None with no icon.
	 */
	public BasicClickTarget(AbstractArea targetArea, String title) {
		this(targetArea, title, (targetArea != null) ? targetArea.getIcon() : null);
	}

	protected BasicClickTarget(AbstractArea targetArea, String title, Icon icon) {
		if( targetArea != null ) {
			this.gotoItemType = GOTOITEMTYPE.Area;
			this.areaType = targetArea.getType();
			this.areaId = targetArea.getId();
		} else {
			this.gotoItemType = GOTOITEMTYPE.None;
			this.areaType = null;
			this.areaId = null;
		}
		this.title = title;
		this.icon = icon;
	}

	/**
	 * Targets one item inside an area; with a null area the item id is dropped as well, giving an
	 * inert None target.
	 */
	public BasicClickTarget(AbstractArea targetArea, String targetId, String title) {
		if( targetArea != null ) {
			this.gotoItemType = GOTOITEMTYPE.AreaItem;
			this.areaType = targetArea.getType();
			this.areaId = targetArea.getId();
			this.icon = targetArea.getIcon();
			this.gotoItemId = targetId;
		} else {
			this.gotoItemType = GOTOITEMTYPE.None;
			this.areaType = null;
			this.areaId = null;
			this.icon = null;
		}
		this.title = title;
	}

	/**
	 * Leaves the goto type, the area fields and the URL null, so only the listener gives this
	 * target an action.
	 */
	public BasicClickTarget(String title, Icon icon, View.OnClickListener onClickListener) {
		this.icon = icon;
		this.title = title;
		this.onClickListener = onClickListener;
	}

	/**
	 * Builds a WebUrl target; the external-browser choice is reported back through
	 * isUseExternalBrowser.
	 */
	public BasicClickTarget(String url, String title, boolean useExternalBrowser) {
		this.gotoItemType = GOTOITEMTYPE.WebUrl;
		this.gotoUrl = url;
		this.title = title;
		this.useExternalBrowser = useExternalBrowser;
	}

	protected void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public String getAreaId() {
		return areaId;
	}

	@Override
	public String getAreaType() {
		return areaType;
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

	public Icon getIcon() {
		return icon;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public boolean isUseExternalBrowser() {
		return useExternalBrowser;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public static class AreaClickTarget extends BasicClickTarget implements View.OnClickListener {
		private final AbstractChurchActivity activity;
		private final AbstractArea area;

		/**
		 * Reads the short title from area, so area must not be null here, unlike the other
		 * constructors.
		 */
		public AreaClickTarget(AbstractChurchActivity activity, AbstractArea area) {
			this(activity, area, area.getShortTitle());
		}
		public AreaClickTarget(AbstractChurchActivity activity, AbstractArea area, String title) {
			super(area, title);
			this.activity = activity;
			this.area = area;
			setOnClickListener(this);
		}

		public AreaClickTarget(AbstractChurchActivity activity, AbstractArea area, String title, Icon icon) {
			super(area, title, icon);
			this.activity = activity;
			this.area = area;
			setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			activity.selectArea(this.area, null);
		 }
	}
}
