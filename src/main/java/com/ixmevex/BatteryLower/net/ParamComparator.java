package com.ixmevex.BatteryLower.net;

import java.util.Comparator;

import org.apache.http.NameValuePair;

/**
 * 
 * the comparator of the NameValuePair object.
 *
 */
final class ParamComparator implements Comparator {

    /**
     * Sorts NameValuePairs by name. order is 1 for ascending and -1 for descending. The
     * constructor always sets 1.
     */
    private int order = -1;

    /**
     * construct the default comparator,the compare order is ascent.
     */
    ParamComparator() {
        order = 1;
    }

    @Override
    public final int compare(Object parama, Object paramb) {
        NameValuePair a = (NameValuePair) parama;
        NameValuePair b = (NameValuePair) paramb;

        // A null name throws NullPointerException. Names are compared case-sensitively, in Unicode
        // order.
        return order * a.getName().compareTo(b.getName());
    }
}
