package com.talvario.drivewell.util;

import android.content.Context;

import com.talvario.drivewell.R;
import com.talvario.sdk.CLog;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;

public class RewardUtils {

	public final static String TAG = RewardUtils.class.getSimpleName();
	
	/**
	 * Filled by getLocale on first use and reused from then on.
	 */
	public static HashMap<String, String> currencyLocaleMap;
	public static HashMap<String, String> getCurrencyLocaleMap(Context context)
	{
		HashMap<String, String> retVal = new HashMap<String, String>();
		String[] currencyLocaleValuePairs = context.getResources().getStringArray(R.array.currency_locale);
		for(String currencyLocalePair : currencyLocaleValuePairs)
		{
			// Entries take the form "CODE|locale". The pipe is escaped because split takes a
			// regex. Entries with no pipe are skipped, and a repeated code keeps the later entry.
			String[] keyValuePair = currencyLocalePair.split("\\|");
			if (keyValuePair.length > 1){
				retVal.put(keyValuePair[0], keyValuePair[1]);
			}
		}
		
		return retVal;
	}
	
	
	/**
	 * Takes the currency code to get the appropriate locale, then returns the appropriate locale to be used in the currency format
	 * @param currencycode 3-letter ISO currency code
	 * @return The locale corresponding to the currency
	 */
	public static Locale getLocale(Context context, String currencycode)
	{
		if (currencyLocaleMap == null)
			currencyLocaleMap = getCurrencyLocaleMap(context);
		
		Locale retVal = Locale.US;
		
		if (currencycode != null && currencyLocaleMap.containsKey(currencycode))
		{
			String currencyLocale = currencyLocaleMap.get(currencycode);
			// Compares the configured identifier with Locale.toString() ignoring case, so "en_gb"
			// matches en_GB. Locale.US is returned when nothing matches or the code is unknown.
			for (Locale availableLocale : Locale.getAvailableLocales())
			{
				if (currencyLocale != null && currencyLocale.equalsIgnoreCase(availableLocale.toString()))
				{
					return availableLocale;
				}
			}
			
			// No available locale matched the identifier for this currency code
			CLog.e(TAG, String.format("Unable to find locale for the '%s' identifier. Resorting to the default locale.", currencyLocale), null);

		}
		else
			CLog.e(TAG, String.format("Unable to find locale for the currency code '%s'. Resorting to the default locale.", currencycode), null);
		
		return retVal;
	}
	
	
	public static String formatCurrency(Context context, float amount)
	{
		// Get code from MobileConfig. Fall back to the default currency code if we can't find it
		String currencyName = ConfigUtils.getConfigValue(context.getString(R.string.mobile_config_currency_code), context.getString(R.string.default_currency_code));
	    
		Locale locale = getLocale(context, currencyName);
		NumberFormat currencyFmt = null;
		
		try{
		    currencyFmt = NumberFormat.getCurrencyInstance(locale);
			// Throws IllegalArgumentException for a code that isn't ISO 4217. The catch below then
			// makes the method return null.
			Currency currency =  Currency.getInstance(currencyName);
			currencyFmt.setCurrency(currency);
			// If XXX.00 to XXX.0 ends up getting displayed instead of XXX.00, do a check
			// and set the MaximumFractionDigits to whatever value gets set through the Locale
			if (currency.getDefaultFractionDigits() > currencyFmt.getMaximumFractionDigits())
				currencyFmt.setMaximumFractionDigits(currency.getDefaultFractionDigits());
		    
		    return currencyFmt.format(amount);
		}
		catch(IllegalArgumentException ex)
		{
			CLog.e(TAG, String.format("Currency code '%s' is not a supported ISO 4217 code.", currencyName), ex);
		}
		
		return null;
	}
	
}
