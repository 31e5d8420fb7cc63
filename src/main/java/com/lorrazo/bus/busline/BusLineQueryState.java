/*
 * Holds the rows of the line list; each element must be a Map with LINENAME, since
 * LineItemClickListener casts it.
 */
package com.lorrazo.bus.busline;

import java.util.List;

/**
 * What the line query screen lists: rows with LINENAME, the line history here and the city's
 * real-time lines in RtBusLineQueryActivity. LineItemClickListener opens the tapped row.
 */
public class BusLineQueryState {
	public List lineList;
}
