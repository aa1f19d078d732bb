/*
 * A RecentEntry for a calendar event, carrying start and end dates, day flags, a display date
 * string, a location given as latitude and longitude strings or as a LatLng, an address and a
 * registration URL. It is passed between Android components as a Parcelable, and the Parcel
 * constructor reads fields in exactly the order writeToParcel writes them. Setting the start also
 * updates the inherited entry date.
 */
package com.vallenor.library.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

public class Event extends RecentEntry {
	public final static Parcelable.Creator<Event> CREATOR = new Creator<Event>() {
		@Override
		public Event createFromParcel(Parcel source) {
			return new Event(source);
		}

		@Override
		public Event[] newArray(int size) {
			return new Event[size];
		}
	};

	private String address;
	private boolean allDay;
	private String displayDate;
	private Date end;
	private boolean homeLocation;
	private LatLng latLng;
	private String latitude;
	private String longitude;

	private boolean multiDay;
	private String registrationUrl;
	private Date start;

	public Event(Church church) {
        super(church);
	}

	/**
	 * Booleans travel as single bytes, with any non-zero byte read as true; each read here must
	 * keep the position of its write in writeToParcel.
	 */
	protected Event(Parcel source) {
		super(source);
		this.start = (Date)source.readSerializable();
		this.end = (Date)source.readSerializable();
		this.allDay = source.readByte() != 0;
		this.multiDay = source.readByte() != 0;
		this.homeLocation = source.readByte() != 0;
		this.displayDate = source.readString();
		this.latitude = source.readString();
		this.longitude = source.readString();
		this.latLng = source.readParcelable(LatLng.class.getClassLoader());
		this.address = source.readString();
		this.registrationUrl = source.readString();
	}

	public String getAddress() {
		return address;
	}

	@Override
	public String getAreaType() {
		return "event";
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public Date getEnd() {
		return end;
	}

	/**
	 * Prefers a LatLng already set or parsed; otherwise it parses the strings, so "51.5" and
	 * "-0.12" give LatLng(51.5, -0.12), which is then cached.
	 */
	public LatLng getLatLng() {
		if( this.latLng == null && this.latitude != null && this.longitude != null ) {
			try {
				this.latLng = new LatLng(Double.parseDouble(this.latitude), Double.parseDouble(this.longitude));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return this.latLng;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getRegistrationUrl() {
		return registrationUrl;
	}

	public Date getStart() {
		return start;
	}

	public boolean isAllDay() {
		return allDay;
	}

	public boolean isHomeLocation() {
		return homeLocation;
	}

	public boolean isMultiDay() {
		return multiDay;
	}

	/**
	 * Events report that they never open in an external browser.
	 */
	@Override
	public boolean isUseExternalBrowser() {
		return false;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAllDay(boolean allDay) {
		this.allDay = allDay;
	}

	public void setDisplayDate(String displayDate) {
		this.displayDate = displayDate;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public void setHomeLocation(boolean homeLocation) {
		this.homeLocation = homeLocation;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setMultiDay(boolean multiDay) {
		this.multiDay = multiDay;
	}

	public void setRegistrationUrl(String registrationUrl) {
		this.registrationUrl = registrationUrl;
	}

	/**
	 * Keeps the inherited date in step with the start, so anything reading getDate sees the start
	 * time.
	 */
	public void setStart(Date start) {
		this.start = start;
		this.setDate(start);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parent fields go first, mirroring super(source) in the Parcel constructor.
		super.writeToParcel(dest, flags);
		dest.writeSerializable(this.start);
		dest.writeSerializable(this.end);
		dest.writeByte(this.allDay ? (byte) 1 : (byte) 0);
		dest.writeByte(this.multiDay ? (byte) 1 : (byte) 0);
		dest.writeByte(this.homeLocation ? (byte) 1 : (byte) 0);
		dest.writeString(this.displayDate);
		dest.writeString(this.latitude);
		dest.writeString(this.longitude);
		dest.writeParcelable(this.latLng, 1);
		dest.writeString(this.address);
		dest.writeString(this.registrationUrl);
	}
}
