package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for Baidu map SDK's TransitRouteResult: the stand-in plans no transit routes. */
public class TransitRouteResult extends SearchResult {
}
