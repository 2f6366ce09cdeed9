// Stand-in for AMap's bus route answer (the route search needs AMap's servers); the app asks for
// no bus routes, so it carries nothing.
package com.amap.api.services.route;

public class BusRouteResult {
}
