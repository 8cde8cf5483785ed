package com.baidu.mapapi.search.core;

/** Stand-in for Baidu map SDK's SearchResult: the outcome of a search (Baidu's spelling kept in AMBIGUOUS_ROURE_ADDR). */
public class SearchResult {
    public ERRORNO error;

    public enum ERRORNO {
        NO_ERROR,
        AMBIGUOUS_ROURE_ADDR
    }
}
