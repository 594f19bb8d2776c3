package app.util;

import app.model.OrderItem;

import java.util.Comparator;

public class SortComparators {

	/**
	 * Ascending by total; Double.compareTo places NaN after every number.
	 */
	public static Comparator<OrderItem> byAmount = (o1, o2) -> Double.valueOf(o1.getTotal()).compareTo(Double.valueOf(o2.getTotal()));

}
