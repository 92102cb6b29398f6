// Stand-in for the map search SDK's reverse-geocode answer (no search service here); the app only
// names the type in its listener.
package com.amap.api.services.geocoder;

public class RegeocodeResult {
}
