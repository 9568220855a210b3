// Stand-in for the AMap navigation event data type AMapNaviCross: named by the navigation listener; the navigation stand-in
// (no moving device, no road data) sends no such events.
package com.amap.api.navi.model;

public class AMapNaviCross {
}
