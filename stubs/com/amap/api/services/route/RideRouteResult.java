// Stand-in for AMap's cycling route answer (the route search needs AMap's servers); the app asks
// for no cycling routes, so it carries nothing.
package com.amap.api.services.route;

public class RideRouteResult {
}
