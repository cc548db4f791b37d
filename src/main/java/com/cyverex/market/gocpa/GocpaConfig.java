/*
 * Holds one public, mutable static string: a base HTTP address for pixel install tracking.
 */
package com.cyverex.market.gocpa;

public class GocpaConfig {
	/**
	 * 综合参数设置
	 */
	public static String PixelHost = "http://tracking.cpaing.com/Pixel/AppInstallSDK/";
}
