/*
 * Filled by QueryController.query and read by PlanRequestHelper and QueryRequestCallback.
 */
package com.lorrazo.bus.buschange;

/**
 * The transfer query in progress: city, start and end names, and their "x,y" when known.
 */
public class QueryState {
	public String city, start, end, startXY, endXY;
}
