/*
 * Holds string resource ids for text that is read by id, for example through getString. Each field
 * reads R.string under the very same name, so the names here match the string resource names.
 */
package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class StringIds {

    public static final int alreadyBoughtText = com.telnelor.fr.R.string.alreadyBoughtText;
    public static final int bulkBuyBonusText = com.telnelor.fr.R.string.bulkBuyBonusText;
    /**
     * bulkBuyCoinLimitExceeded, bulkBuySelectCountLimit and bulkBuySelectCountLimitListMode are
     * three separate strings. Nothing here chooses the list-mode one; the caller does.
     */
    public static final int bulkBuyCoinLimitExceeded = com.telnelor.fr.R.string.bulkBuyCoinLimitExceeded;
    public static final int bulkBuySelectCountLimit = com.telnelor.fr.R.string.bulkBuySelectCountLimit;
    public static final int bulkBuySelectCountLimitListMode = com.telnelor.fr.R.string.bulkBuySelectCountLimitListMode;
    public static final int freeLabel = com.telnelor.fr.R.string.freeLabel;
    public static final int freeStatusText = com.telnelor.fr.R.string.freeStatusText;
    public static final int insufficientCoinText = com.telnelor.fr.R.string.insufficientCoinText;
    public static final int rentXHourTicketReadableText = com.telnelor.fr.R.string.rentXHourTicketReadableText;
    public static final int unknownStatusText = com.telnelor.fr.R.string.unknownStatusText;

    private StringIds() {
    }
}
