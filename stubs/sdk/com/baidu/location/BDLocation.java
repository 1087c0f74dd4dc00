// Stand-in for the Baidu location SDK: one position fix reported by the device.
package com.baidu.location;

/**
 * Holds one fix as it was constructed; the radius is always 30, unlike the SDK, which reports the
 * fix's measured accuracy.
 */
public class BDLocation {
	private double mLatitude;
	private double mLongitude;
	private String mCity;
	private String mDistrict;
	private String mStreet;
	private String mStreetNumber;

	public BDLocation(double latitude, double longitude, String city, String district, String street, String streetNumber) {
		mLatitude = latitude;
		mLongitude = longitude;
		mCity = city;
		mDistrict = district;
		mStreet = street;
		mStreetNumber = streetNumber;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return 30f;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}

	public String getStreet() {
		return mStreet;
	}

	public String getStreetNumber() {
		return mStreetNumber;
	}

	public String getAddrStr() {
		return mCity + mDistrict + mStreet + mStreetNumber;
	}
}
