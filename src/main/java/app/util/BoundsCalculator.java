/*
 * Builds a square LatLngBounds around a center point, with edges about radius meters away.
 */
package app.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import com.google.maps.android.SphericalUtil;

public class BoundsCalculator {

	public static LatLngBounds boundsAround(LatLng center, double radius) {
		// A diagonal of √2·radius (1414 m for 1000 m) at 225° and 45° puts each corner about
		// radius meters off both axes.
		LatLng sw = SphericalUtil.computeOffset(center, radius * Math.sqrt(2), 225);
		LatLng ne = SphericalUtil.computeOffset(center, radius * Math.sqrt(2), 45);
		return new LatLngBounds(sw, ne);
	}
}
