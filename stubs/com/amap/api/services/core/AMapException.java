// Stand-in for AMap's search error (the search SDK needs AMap's servers): the result codes that
// come with search answers.
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
}
