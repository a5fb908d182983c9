/*
 * Formats store prices, per-period prices and savings for the purchase screens. Each price method
 * first finds the store's PurchaseDetails for an InAppPurchase by matching its in-app id against
 * the list held by Data.getPurchaseDetails(). When that list is absent or has no match, the method
 * returns null, or 0 for the micros getters, so the list must be filled before prices are shown.
 * getDelimiter picks a denominator from the page config, and PurchaseDetails uses it to split a
 * price into a per-period price. Every string goes through one private formatter; the Double
 * overloads use the device locale and USD.
 */
package com.alrobex.utils;

import com.dating.justshe.R;
import com.alrobex.constants.Constants;
import com.alrobex.constants.Data;
import com.alrobex.models.InAppPurchase;
import com.alrobex.models.PurchaseDetails;
import com.alrobex.models.TypePaymentPages;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public final class PurchaseUtils {

    /**
     * The sale price adds this fraction on top of the base price: a price of 10 becomes 10 + 0.77
     * = 10.77.
     */
    private final static float PRICE_TAX = 0.077F;
    /**
     * Store prices arrive in micros, millionths of a currency unit, so dividing by this gives
     * whole units.
     */
    public static final Float PRICE_AMOUNT_MICROS = 1000000F;

    /**
     * Picks the page denominator by item type and duration. DEFAULT items use months 1, 3, 6 or
     * 12, BOOST items use counts 1, 5 or 10, and TRIAL items use duration 1 only. Any other type
     * or duration leaves 0. A null duration throws when it is unboxed for the switch.
     */
    private static float getDelimiter(TypePaymentPages typePaymentPage, InAppPurchase inAppPurchase) {
        float delimiter = 0;
        Integer purchaseDuration = inAppPurchase.getDurationValue();
        if (inAppPurchase.getType().equals(Constants.PurchaseItemTypeEnum.DEFAULT.getTypeValue())) {
            switch (purchaseDuration) {
                case 1: delimiter = typePaymentPage.denominator1month; break;
                case 3: delimiter = typePaymentPage.denominator3months; break;
                case 6: delimiter = typePaymentPage.denominator6months; break;
                case 12: delimiter = typePaymentPage.denominator12months; break;
            }
        } else if (inAppPurchase.getType().equals(Constants.PurchaseItemTypeEnum.BOOST.getTypeValue())) {
            switch (purchaseDuration) {
                case 1: delimiter = typePaymentPage.denominator1boost; break;
                case 5: delimiter = typePaymentPage.denominator5boosts; break;
                case 10: delimiter = typePaymentPage.denominator10boosts; break;
            }
        } else if (inAppPurchase.getType().equals(Constants.PurchaseItemTypeEnum.TRIAL.getTypeValue())) {
            switch (purchaseDuration) {
                case 1: delimiter = typePaymentPage.denominatorTrial; break;
            }
        }
        return delimiter;
    }

    /**
     * Splits the store price by this item's denominator through getPriceForPeriod. The result is
     * formatted in the store's language and currency with up to two decimals.
     */
    public static String getPeriodPriceForPurchase(TypePaymentPages typePaymentPage, InAppPurchase inAppPurchase) {
        float delimiter = getDelimiter(typePaymentPage, inAppPurchase);
        PurchaseDetails purchaseDetails = getPurchaseDetails(inAppPurchase);
        if (purchaseDetails != null) {
            return getFormattedPrice(
                    purchaseDetails.getLanguageTag(),
                    purchaseDetails.getPriceCurrencyCode(),
                    purchaseDetails.getPriceForPeriod(delimiter),
                    false
            );
        }
        return null;
    }

    /**
     * Store pricing starts from the store's micros. Any other payment type uses the item's own
     * total price, in USD.
     */
    public static String getSalePrice(InAppPurchase inAppPurchase, boolean isTypeGpTypePayment) {
        if (isTypeGpTypePayment) {
            PurchaseDetails purchaseDetails = getPurchaseDetails(inAppPurchase);
            if (purchaseDetails != null) {
                // Worked example: 9,990,000 micros plus 769,230 gives 10,759,230, which divided by
                // 1,000,000 is 10.75923; rounding the scale up to 0 gives 11, shown with no
                // decimals.
                float priceWithTax = purchaseDetails.getPriceAmountMicros() + (purchaseDetails.getPriceAmountMicros() * PRICE_TAX);
                double totalWithTax = priceWithTax / PRICE_AMOUNT_MICROS;
                return getFormattedPrice(
                        purchaseDetails.getLanguageTag(),
                        purchaseDetails.getPriceCurrencyCode(),
                        new BigDecimal(totalWithTax).setScale(0, RoundingMode.UP),
                        false
                );
            }
        } else {
            // Rounding here is left to the formatter, which allows no fraction digits: a total of
            // 20 becomes 21.54 and prints as $22 (in an English locale).
            Double totalWithTax = inAppPurchase.getTotalPrice().doubleValue() + (inAppPurchase.getTotalPrice().doubleValue() * PRICE_TAX);
            return getFormattedPrice(totalWithTax, true);
        }
        return null;
    }

    /**
     * Returns the percentage saved by this item against a single-unit reference item, as a rounded
     * whole-number string. It returns null unless both items have store details.
     */
    public static String getSaveForPurchase(TypePaymentPages typePaymentPage, InAppPurchase inAppPurchase, InAppPurchase singleInAppPurchase) {
        PurchaseDetails purchaseDetails = getPurchaseDetails(inAppPurchase);
        PurchaseDetails purchaseDetailsSingle = getPurchaseDetails(singleInAppPurchase);
        if (purchaseDetails != null && purchaseDetailsSingle != null) {
            float delimiter = getDelimiter(typePaymentPage, inAppPurchase);
            float delimiterSingle = getDelimiter(typePaymentPage, singleInAppPurchase);
            float price = purchaseDetails.getPriceForPeriod(delimiter).floatValue();
            float priceSingle = purchaseDetailsSingle.getPriceForPeriod(delimiterSingle).floatValue();
            Integer purchaseDuration = inAppPurchase.getDurationValue();
            // On TOTAL pages the period price is divided by the duration before comparing.
            // Example: a 6-month item at 60 against a single item at 15 gives 10 per month, so
            // save = (15 - 10) / 15 * 100 = 33.3, returned as "33".
            float realPrice = typePaymentPage.type.equals(Constants.TypeLocalPageType.TOTAL.getValue()) ? price / purchaseDuration : price;
            float save = ((priceSingle - realPrice) / priceSingle) * 100;
            return String.valueOf(Math.round(save));
        }
        return null;
    }

    public static String getTotalPriceForPurchase(InAppPurchase inAppPurchase) {
        PurchaseDetails purchaseDetails = PurchaseUtils.getPurchaseDetails(inAppPurchase);
        if (purchaseDetails != null) {
            return getFormattedPrice(
                    purchaseDetails.getLanguageTag(),
                    purchaseDetails.getPriceCurrencyCode(),
                    purchaseDetails.getPriceDecimal(),
                    false
            );
        }
        return null;
    }

    public static String getOfferPriceForPurchase(InAppPurchase inAppPurchase) {
        PurchaseDetails purchaseDetails = getPurchaseDetails(inAppPurchase);
        if (purchaseDetails != null) {
            return getFormattedPrice(
                    purchaseDetails.getLanguageTag(),
                    purchaseDetails.getPriceCurrencyCode(),
                    purchaseDetails.getIntroductoryPriceDecimal(),
                    false
            );
        }
        return null;
    }

    /**
     * Linear search where the first matching product id wins. The target must be non-null, since
     * its id is read before the loop.
     */
    public static PurchaseDetails getPurchaseDetails(InAppPurchase inAppPurchaseTarget) {
        List<PurchaseDetails> purchaseDetails = Data.getPurchaseDetails();
        if (purchaseDetails != null) {
            String productId = inAppPurchaseTarget.getInAppId();
            for (PurchaseDetails data : purchaseDetails) {
                if (data.getProductId().equals(productId)) {
                    return data;
                }
            }
        }
        return null;
    }

    /**
     * Formats a plain amount in USD with the device locale and up to two decimals.
     */
    public static String getFormattedPrice(Double value) {
        return getFormattedPrice(value, false);
    }

    private static String getFormattedPrice(Double value, boolean isRoundPrice) {
        return getFormattedPrice(
                Locale.getDefault().toLanguageTag(),
                "USD",
                new BigDecimal(value),
                isRoundPrice
        );
    }

    /**
     * The language tag sets separators and symbol placement, and the currency code sets the
     * symbol. With at least zero fraction digits, 12.50 prints as 12.5. An unknown currency code
     * makes Currency.getInstance throw.
     */
    private static String getFormattedPrice(String languageTag, String priceCurrencyCode, BigDecimal price, boolean isRoundPrice) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.forLanguageTag(languageTag));
        nf.setCurrency(Currency.getInstance(priceCurrencyCode));
        nf.setMinimumFractionDigits(0);
        nf.setMaximumFractionDigits(isRoundPrice ? 0 : 2);
        return nf.format(price);
    }

    /**
     * Returns 0 when no store details match, which callers cannot tell apart from a zero price.
     */
    public static long getPriceAmountMicros(InAppPurchase inAppPurchase) {
        PurchaseDetails purchaseDetails = PurchaseUtils.getPurchaseDetails(inAppPurchase);
        if (purchaseDetails != null) {
            return purchaseDetails.getPriceAmountMicros();
        }
        return 0;
    }

    public static long getIntroductoryPriceAmountMicros(InAppPurchase inAppPurchase) {
        PurchaseDetails purchaseDetails = PurchaseUtils.getPurchaseDetails(inAppPurchase);
        if (purchaseDetails != null) {
            return purchaseDetails.getIntroductoryPriceAmountMicros();
        }
        return 0;
    }

    /**
     * Chooses the price label for the page type. It returns 0, which is never a valid Android
     * resource id, for unmatched types, so callers must check before resolving it.
     */
    public static int getSubscribePerStringId(TypePaymentPages typePaymentPage) {
        if (typePaymentPage.type.equals(Constants.TypeLocalPageType.TOTAL.getValue())) {
            return R.string.purchase_price_total;
        } else if (typePaymentPage.type.equals(Constants.TypeLocalPageType.WEEK.getValue())) {
            return R.string.client_text_week;
        } else if (typePaymentPage.type.equals(Constants.TypeLocalPageType.MONTH.getValue())) {
            return R.string.client_text_month;
        } else if (typePaymentPage.type.equals(Constants.TypeLocalPageType.DAY.getValue())) {
            return R.string.client_text_day;
        }
        return 0;
    }

    /**
     * Only WEEK and MONTH pages have a trial label; other types get 0.
     */
    public static int getTrialPerStringId(TypePaymentPages typePaymentPage) {
        if (typePaymentPage.type.equals(Constants.TypeLocalPageType.WEEK.getValue())) {
            return R.string.purchase_price_per_week;
        } else if (typePaymentPage.type.equals(Constants.TypeLocalPageType.MONTH.getValue())) {
            return R.string.purchase_price_per_month;
        }
        return 0;
    }

    /**
     * Every page type except TOTAL falls through to the per-boost label.
     */
    public static int getBoostPerStringId(TypePaymentPages typePaymentPage) {
        if (typePaymentPage.type.equals(Constants.TypeLocalPageType.TOTAL.getValue())) {
            return R.string.purchase_price_total;
        }
        return R.string.purchase_price_per_boost;
    }

}
