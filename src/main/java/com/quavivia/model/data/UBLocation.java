/*
 * Holds a latitude, longitude and region id decoded from a byte chunk and hands them out as a
 * platform Location.
 */
package com.quavivia.model.data;

import android.location.Location;

public class UBLocation 
{
	private float latitude;
	private float longitude;
	private int idregione;
	
	
	public UBLocation(){}

	public byte[] toByteArray()
	{
		return null;
	}
	
	/**
	 * Reads the first 12 bytes of chunk as three big-endian 4-byte groups: latitude and longitude
	 * as float bit patterns, then the region id, so 00 00 00 07 in the last group gives region 7.
	 */
	public void fromByteArray(final byte[] chunk)
	{
		int i = 0;

		latitude = Float.intBitsToFloat(((chunk[i++] & 0xff) << 24) | ((chunk[i++] & 0xff) << 16) | ((chunk[i++] & 0xff) << 8) | (chunk[i++] & 0xff));
		longitude = Float.intBitsToFloat(((chunk[i++] & 0xff) << 24) | ((chunk[i++] & 0xff) << 16) | ((chunk[i++] & 0xff) << 8)| (chunk[i++] & 0xff));
		idregione = (((chunk[i++] & 0xff) << 24) | ((chunk[i++] & 0xff) << 16) | ((chunk[i++] & 0xff) << 8)| (chunk[i++] & 0xff));
	}
	
	public double getLatitude()
	{
		return latitude;
	}
		
	public int getIdregione()
	{
		return idregione;
	}

	public String toString()
	{
		return latitude+","+longitude+" "+idregione;
	}
	
	/**
	 * Only latitude and longitude are set, with an empty provider name.
	 */
	public Location getCoordinates()
	{
		final Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}
}
