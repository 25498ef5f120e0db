/*
 * Stand-in for the indoor-map renderer (com.zalmevex.mapview): the road network of one root area and the shortest
 * route over it (Dijkstra). The folder (the unpacked navigation zip) holds version.txt (first line: a long
 * version) and road.txt, UTF-8, one item a line, fields split by blanks, empty lines and lines starting with # skipped:
 *   N <node id> <floor dataKeys> <lon> <lat>     a node, e.g. "N 1 ALL,15,f1,wl 104.0601 30.5702"
 *   E <node id> <node id>                        a two-way road on one floor; its cost is the distance
 *   T <node id> <node id> <cost m> <action text> a floor change (lift, stairs, ramp) from the first node to the second,
 *                                                e.g. "T 7 21 30 乘电梯到F2" (the way back is a T line of its own);
 *                                                its action text ends the floor before it
 * A route runs from the start point to the nearest node of its floor, over the network, and from the node nearest
 * to the end point on the end floor to that point. It is cut into one Road per floor; none is found: an empty list.
 */
package com.zalmevex.mapview.cobject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MapGuidRoadGroup {
	public static class Road {
		/** lon,lat pairs */
		public double[] points;
		public String dataKeys;
		/** How this floor is left for the next, or null. */
		public String action;
	}

	private static class Node {
		String dataKeys;
		double lon, lat, dist;
		Node prev;
		String action;
		boolean done;
		ArrayList<Object[]> edges = new ArrayList<Object[]>(); // {Node to, Double cost, String action}
	}

	private String folderPath;
	private HashMap<String, Node> nodes = new HashMap<String, Node>();

	public MapGuidRoadGroup(String rootKeys, String folderPath) {
		this.folderPath = folderPath;
	}

	public boolean readFromFile() {
		nodes.clear();
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(folderPath, "road.txt")), "UTF-8"));
			for (String line; (line = br.readLine()) != null;) {
				String[] f = line.trim().split("\\s+", 5);
				if (f[0].equals("N")) {
					Node n = new Node();
					n.dataKeys = f[2];
					n.lon = Double.parseDouble(f[3]);
					n.lat = Double.parseDouble(f[4]);
					nodes.put(f[1], n);
				} else if (f[0].equals("E") || f[0].equals("T")) {
					Node a = nodes.get(f[1]), b = nodes.get(f[2]);
					double cost = f[0].equals("E") ? distance(a.lon, a.lat, b.lon, b.lat) : Double.parseDouble(f[3]);
					String action = f[0].equals("E") ? null : f[4];
					a.edges.add(new Object[] { b, cost, action });
					if (action == null) {
						b.edges.add(new Object[] { a, cost, action });
					}
				}
			}
			br.close();
			return !nodes.isEmpty();
		} catch (Exception e) {
			return false;
		}
	}

	private static double distance(double lon1, double lat1, double lon2, double lat2) {
		return Math.hypot(lon2 - lon1, lat2 - lat1) * 111319.49;
	}

	private Node nearest(String dataKeys, double[] lonlat) {
		Node best = null;
		for (Node n : nodes.values()) {
			if (n.dataKeys.equals(dataKeys) && (best == null
					|| distance(n.lon, n.lat, lonlat[0], lonlat[1]) < distance(best.lon, best.lat, lonlat[0], lonlat[1]))) {
				best = n;
			}
		}
		return best;
	}

	public ArrayList<Road> calculate(String startDataKeys, double[] startLonLat, String endDataKeys, double[] endLonLat) {
		ArrayList<Road> roads = new ArrayList<Road>();
		Node start = nearest(startDataKeys, startLonLat), end = nearest(endDataKeys, endLonLat);
		if (start == null || end == null) {
			return roads;
		}
		for (Node n : nodes.values()) {
			n.dist = Double.MAX_VALUE;
			n.prev = null;
			n.done = false;
		}
		start.dist = 0;
		for (Node n = start; n != null && n != end;) {
			n.done = true;
			for (Object[] e : n.edges) {
				Node to = (Node) e[0];
				if (n.dist + (Double) e[1] < to.dist) {
					to.dist = n.dist + (Double) e[1];
					to.prev = n;
					to.action = (String) e[2];
				}
			}
			n = null;
			for (Node m : nodes.values()) {
				if (!m.done && m.dist < Double.MAX_VALUE && (n == null || m.dist < n.dist)) {
					n = m;
				}
			}
		}
		if (end != start && end.prev == null) {
			return roads;
		}
		ArrayList<Node> path = new ArrayList<Node>();
		for (Node n = end; n != null; n = n == start ? null : n.prev) {
			path.add(n);
		}
		Collections.reverse(path);
		ArrayList<Double> points = new ArrayList<Double>();
		points.add(startLonLat[0]);
		points.add(startLonLat[1]);
		String dataKeys = startDataKeys;
		for (Node n : path) {
			if (!n.dataKeys.equals(dataKeys)) {
				roads.add(road(points, dataKeys, n.action));
				points.clear();
				dataKeys = n.dataKeys;
			}
			points.add(n.lon);
			points.add(n.lat);
		}
		points.add(endLonLat[0]);
		points.add(endLonLat[1]);
		roads.add(road(points, dataKeys, null));
		return roads;
	}

	private static Road road(ArrayList<Double> points, String dataKeys, String action) {
		Road r = new Road();
		r.points = new double[points.size()];
		for (int i = 0; i < r.points.length; i++) {
			r.points[i] = points.get(i);
		}
		r.dataKeys = dataKeys;
		r.action = action;
		return r;
	}
}
