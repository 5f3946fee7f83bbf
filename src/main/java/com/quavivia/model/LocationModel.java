/*
 * Maps a device position to a region id using the points in the italia table. The query takes the
 * nearest stored latitude at or above and at or below the position, and the same for longitude. It
 * then joins back to the points that sit exactly on those up to four combinations and groups them
 * by region. A single region is returned directly. With several, the candidate closest by
 * distanceTo wins, and with none LOCATION_FOREIGN remains.
 */
package com.quavivia.model;

import android.database.Cursor;
import android.location.Location;

import com.quavivia.ipasta.Constants;

public class LocationModel extends Model {
	public int getIdRegione(Location currentLocation) {
		// region returned when no nearby point is found
		int idregione = Constants.LOCATION_FOREIGN;
		// Latitude and longitude are each bound twice, once for the >= subquery and once for the
		// <= subquery.
		String coordArray[] = new String[4];
		coordArray[0] = ""+currentLocation.getLatitude();
		coordArray[1] = coordArray[0];
		coordArray[2] = ""+currentLocation.getLongitude();
		coordArray[3] = coordArray[2];

		Cursor cursor = getDatabase().rawQuery("SELECT idregione,latitude,longitude FROM italia " + "JOIN (" + "  SELECT latitude,longitude FROM (" + "  SELECT min(latitude) AS latitude FROM italia WHERE latitude >= ? " + "  UNION " + "  SELECT max(latitude) AS latitude FROM italia WHERE latitude <= ?" + ") a, (" + " SELECT min(longitude) AS longitude FROM italia WHERE longitude >= ? " + "  UNION "
				+ "  SELECT max(longitude) AS longitude FROM italia WHERE longitude <= ?" + ") b " + " WHERE latitude IS NOT NULL AND longitude IS NOT NULL) a " + "USING(latitude,longitude) group by idregione", coordArray);
		// When the count is 0, the loop in the else branch reads nothing and the default region
		// stays.
		if (cursor.getCount() == 1 ) {
			if (cursor.moveToNext() ) {
				idregione = cursor.getInt(cursor.getColumnIndex("idregione"));
			}
		}
		else {
			// several candidate regions: pick the closest point
			Location tempLocation = new Location("");
			float mindistance=Float.MAX_VALUE;
			while (cursor.moveToNext() ) {
				tempLocation.setLatitude(cursor.getFloat(cursor.getColumnIndex("latitude")));
				tempLocation.setLongitude(cursor.getFloat(cursor.getColumnIndex("longitude")));
				float distance = currentLocation.distanceTo(tempLocation);
				if(distance < mindistance) {
					mindistance = distance;
					idregione = cursor.getInt(cursor.getColumnIndex("idregione"));
				}
			}
		}
		cursor.close();
		return idregione;
	}
}
