/*
 * Holds a church's service list for the service-times screen and builds that screen's fragment
 * from the given arguments. It stays out of the drawer and more menus: both flags are cleared in
 * the constructor and again after the base class reads XML, so values read from XML are
 * overridden.
 */
package com.vallenor.library.area;

import android.os.Bundle;

import com.vallenor.library.fragment.ServiceTimesFragment;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.Service;

import java.util.List;

import org.w3c.dom.Element;

/**
 * Area for services.
 */
public class ServicesArea extends AbstractArea<ServiceTimesFragment> {
    public static final String AREA_TYPE = "services";

    private List<Service> services;

    public ServicesArea(Church church, String id) {
        super(church, AREA_TYPE, id);
        showInDrawerMenu = false;
        showInMoreMenu = false;
    }

    @Override
    protected ServiceTimesFragment createFragment(Bundle args) {
        ServiceTimesFragment fragment = new ServiceTimesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null until setServices has been called.
     */
    public List<Service> getServices() {
        return services;
    }

    @Override
    public void initFromXML(Element element) {
        super.initFromXML(element);
        showInDrawerMenu = false;
        showInMoreMenu = false;
    }

    public void setServices(List<Service> services) {
        this.services = services;
    }
}
