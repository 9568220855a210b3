// Stand-in for the AMap navigation traffic-facility event data: named by the navigation listener; the navigation
// stand-in (no road data) sends no such events.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
