/*
 * Holds a product's identifiers and its regular and introductory prices in micro-units, and turns
 * those into two-decimal BigDecimal amounts, including a per-period share of the regular price.
 */
package com.alrobex.models;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PurchaseDetails {

	private String mProductId;
	private String mPriceCurrencyCode;
	private String mLanguageTag;
	private String mFreeTrialPeriod;
	private long mPriceAmountMicros;
	private long mIntroductoryPriceAmountMicros;

	public String getProductId() {
		return mProductId;
	}

	public void setProductId(String productId) {
		this.mProductId = productId;
	}

	public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}

	public void setPriceCurrencyCode(String priceCurrencyCode) {
		this.mPriceCurrencyCode = priceCurrencyCode;
	}

	public String getLanguageTag() {
		return mLanguageTag;
	}

	public void setLanguageTag(String languageTag) {
		this.mLanguageTag = languageTag;
	}

	public void setPriceAmountMicros(long priceAmountMicros) {
		this.mPriceAmountMicros = priceAmountMicros;
	}

	/**
	 * Divides the already truncated price by period and truncates again to two decimals, so 9.99
	 * over 12 gives 0.83; a period of 0 makes divide throw ArithmeticException.
	 */
	public BigDecimal getPriceForPeriod(float period) {
		return getPriceDecimal()
				.divide(new BigDecimal(period), 2, RoundingMode.DOWN);
	}

	/**
	 * One unit is 1_000_000 micros, and RoundingMode.DOWN drops digits past the second decimal
	 * instead of rounding, so 4_999_999 micros yields 4.99, not 5.00.
	 */
	public BigDecimal getPriceDecimal() {
		return new BigDecimal(mPriceAmountMicros)
				.divide(new BigDecimal(1_000_000), 2, RoundingMode.DOWN);
	}

	/**
	 * Same conversion for the introductory price, which stays 0 and gives 0.00 until its setter is
	 * called.
	 */
	public BigDecimal getIntroductoryPriceDecimal() {
		return new BigDecimal(mIntroductoryPriceAmountMicros)
				.divide(new BigDecimal(1_000_000), 2, RoundingMode.DOWN);
	}

	public long getPriceAmountMicros() {
		return mPriceAmountMicros;
	}

	public String getFreeTrialPeriod() {
		return mFreeTrialPeriod;
	}

	public void setFreeTrialPeriod(String mFreeTrialPeriod) {
		this.mFreeTrialPeriod = mFreeTrialPeriod;
	}

	public long getIntroductoryPriceAmountMicros() {
		return mIntroductoryPriceAmountMicros;
	}

	public void setIntroductoryPriceAmountMicros(long introductoryPriceAmountMicros) {
		this.mIntroductoryPriceAmountMicros = introductoryPriceAmountMicros;
	}
}
