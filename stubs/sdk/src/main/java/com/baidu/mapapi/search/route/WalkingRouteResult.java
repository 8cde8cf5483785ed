package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for Baidu map SDK's WalkingRouteResult: the stand-in plans no walking routes. */
public class WalkingRouteResult extends SearchResult {
}
