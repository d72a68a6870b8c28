package ru.lanmeren.utility;

/**
 * The server addresses, and the catalogue choices that titles and share texts are built from.
 */
public class Constants {

	/**
	 * Set at start from the DEBUG_MODE_ENABLED preference; true points every request at the debug
	 * host.
	 */
	public static boolean DebugMode = false;

	public static String BRAND, MODEL, ID_BRAND, ID_MODEL, CLASS, DETAIL, DOORS_TYPE, MODIFY, MODIFY_MODEL, YEARS,
			ADVICE_VALUE;
	public static int ID_CLASS, ADVICE_TYPE;

	/**
	 * The site root, ending in "/".
	 */
	public static String getServerUrl() {
		return DebugMode ? "http://adebug.example/" : "http://carsales.example/";
	}

	public static String getApiUrl() {
		return getServerUrl() + "service/mobile/1.1/";
	}
}
