package com.lorrazo.maps.objmap;

/**
 * A named point on the map. Coordinates are Strings: x = longitude, y = latitude.
 */
public class MapPoint {
	private String name, x, y, type;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getX() { return x; }
	public void setX(String x) { this.x = x; }
	public String getY() { return y; }
	public void setY(String y) { this.y = y; }
	public void setType(String type) { this.type = type; }
}
