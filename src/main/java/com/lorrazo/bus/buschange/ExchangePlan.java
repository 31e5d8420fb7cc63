/*
 * Splits a plan string into RouteStep objects. parse fills steps and endWalkDistance in place, and
 * getPassDepots then joins the stops of all steps. Fields stay strings, so callers convert the
 * numbers themselves.
 */
package com.lorrazo.bus.buschange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A transfer plan as the server writes it:
 * step(;step)*@endWalkDistance, step = walkDistance,lineType,lineName,startStation,endStation,
 * stationCount,depots and depots = name~x~y(#name~x~y)* (the ride's stops, first and last included).
 */
public class ExchangePlan {
	public static class RouteStep {
		public String walkDistance, lineType, lineName, startStation, endStation, stationCount;
		public final List<Map<String, String>> depots = new ArrayList<Map<String, String>>();

		public String getLineName() {
			return lineName;
		}
	}

	public static class RouteParser {
		public List<RouteStep> steps = new ArrayList<RouteStep>();
		/**
		 * A fresh parser starts at "0". parse overwrites this only when the plan has an '@', so a
		 * reused parser can keep an earlier value.
		 */
		public String endWalkDistance = "0";

		public void parse(String plan) {
			steps.clear();
			// A null plan leaves no steps.
			if (plan == null)
				return;
			// The last '@' splits off the end walk, so any earlier '@' stays in the step text.
			int at = plan.lastIndexOf('@');
			if (at >= 0)
				endWalkDistance = plan.substring(at + 1).trim();
			String body = at >= 0 ? plan.substring(0, at) : plan;
			for (String stepText : body.split(";")) {
				// The limit of 7 keeps the whole depot list, commas included, in fields[6]. Text
				// with fewer than six fields, such as an empty body, is skipped.
				String[] fields = stepText.split(",", 7);
				if (fields.length < 6)
					continue;
				RouteStep step = new RouteStep();
				step.walkDistance = fields[0];
				step.lineType = fields[1];
				step.lineName = fields[2];
				step.startStation = fields[3];
				step.endStation = fields[4];
				step.stationCount = fields[5];
				if (fields.length > 6 && fields[6].length() > 0) {
					for (String depotText : fields[6].split("#")) {
						// The limit of -1 keeps empty parts, so "A~~" gives an empty x and y, and
						// "A" alone gives a name with empty coordinates.
						String[] parts = depotText.split("~", -1);
						Map<String, String> depot = new HashMap<String, String>();
						depot.put("passDepotName", parts[0]);
						depot.put("passDepotX", parts.length > 1 ? parts[1] : "");
						depot.put("passDepotY", parts.length > 2 ? parts[2] : "");
						step.depots.add(depot);
					}
				}
				steps.add(step);
			}
		}

		/** The depots of all steps in order. */
		public List<Map<String, String>> getPassDepots() {
			// Builds a new list on each call. A stop that ends one ride and starts the next
			// appears once in each of the two steps.
			List<Map<String, String>> all = new ArrayList<Map<String, String>>();
			for (RouteStep step : steps)
				all.addAll(step.depots);
			return all;
		}
	}
}
