package app.util;

import app.model.OrderItem;

import java.util.Comparator;

public class SortComparators {

	/**
	 * Ascending by id value; Double.compareTo places NaN after every number.
	 */
	public static Comparator<OrderItem> byIdValue = (o1, o2) -> Double.valueOf(o1.getIdValue()).compareTo(Double.valueOf(o2.getIdValue()));

}
