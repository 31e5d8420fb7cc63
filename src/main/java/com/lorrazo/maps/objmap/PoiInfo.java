/*
 * Holder for a point of interest passed between screens through global data. PoiMapActivity copies
 * it into a MapPoint, with longitude becoming x and latitude y.
 */
package com.lorrazo.maps.objmap;

/**
 * A point of interest handed to PoiMapActivity (global data POI_INFO_DATA_LIST).
 */
public class PoiInfo {
	private String name, longitude, latitude, type;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getLongitude() { return longitude; }
	public void setLongitude(String longitude) { this.longitude = longitude; }
	public String getLatitude() { return latitude; }
	public void setLatitude(String latitude) { this.latitude = latitude; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
