package com.teldalin.lib;

import android.telephony.PhoneNumberUtils;

import java.util.Locale;

/** Puts phone numbers in one international form, so that the same number always matches. */
public class CountryCodeNumber {

	/**
	 * The number (digits, maybe a leading +) in E.164 form, e.g. "+821012345678", read as a
	 * number of the country (ISO code such as "kr"). A number that can't be read so is returned as
	 * it is.
	 */
	public String insertCountryNumber(String number, String country) {
		if (number == null || country == null || country.equals("")) return number;
		// Upper-cased with Locale.US, so the region code does not depend on the device language,
		// such as Turkish dotted and dotless i.
		String e164 = PhoneNumberUtils.formatNumberToE164(number, country.toUpperCase(Locale.US));
		return e164 != null ? e164 : number;
	}
}
