/*
 * Declares the common read-only view of a content item: its area, church, date, identity, text and
 * launch arguments.
 */
package com.vallenor.library.model;

import android.os.Bundle;

import java.util.Date;
import java.util.Map;

public interface Entry {

	String getAreaId();

	Bundle getArguments();

	Church getChurch();

	Date getDate();

	String getId();

	Map<String, String> getStatLogParamters();

	String getSummary();

	String getTitle();

}
