/*
 * Groups resource ids by kind in nested holder classes for raw files, a view id, colors and
 * strings, with each field copied from the matching R class. Every constructor here is private, so
 * neither the outer class nor any holder can be instantiated.
 */
package res;

/**
 * Resource ids that callers read by name. Each field equals its value in com.telnelor.fr.R.
 */
public final class AppResourceIds {


    /**
     * Two raw resources from R.raw, First and Second, named like connectDescriptionFirst and
     * connectDescriptionSecond in StringRes. Their snake_case R names are renamed to camelCase
     * here.
     */
    public static final class RawRes {
        public static final int connectDescriptionAnimationFirst = com.telnelor.fr.R.raw.connect_description_animation_first;
        public static final int connectDescriptionAnimationSecond = com.telnelor.fr.R.raw.connect_description_animation_second;

        private RawRes() {
        }
    }

    /**
     * Holds a view id from R.id, not a general resource id; fragmentContainer is the only one.
     */
    public static final class ResourceIds {
        public static final int fragmentContainer = com.telnelor.fr.R.id.fragmentContainer;

        private ResourceIds() {
        }
    }

    /**
     * Holds color ids from R.color, although the class is named for strings. Pass these to color
     * lookups, not to getString.
     */
    public static final class StringIds {
        public static final int descriptionCampaignColor = com.telnelor.fr.R.color.descriptionCampaignColor;
        public static final int descriptionDefaultColor = com.telnelor.fr.R.color.descriptionDefaultColor;

        private StringIds() {
        }
    }

    /**
     * String resource ids from R.string. Here the field names match the R names exactly, unlike
     * RawRes.
     */
    public static final class StringRes {
        public static final int buttonDefaultCancel = com.telnelor.fr.R.string.buttonDefaultCancel;
        public static final int buttonDefaultOk = com.telnelor.fr.R.string.buttonDefaultOk;
        public static final int buttonSignOutWarningNegative = com.telnelor.fr.R.string.buttonSignOutWarningNegative;
        public static final int buttonSignOutWarningPositive = com.telnelor.fr.R.string.buttonSignOutWarningPositive;
        public static final int coinSignInInfoMessage = com.telnelor.fr.R.string.coinSignInInfoMessage;
        public static final int connectDescriptionFirst = com.telnelor.fr.R.string.connectDescriptionFirst;
        public static final int connectDescriptionSecond = com.telnelor.fr.R.string.connectDescriptionSecond;
        public static final int messageAccountAllRegisterLogin = com.telnelor.fr.R.string.messageAccountAllRegisterLogin;
        public static final int messageAccountChangeConnectSns = com.telnelor.fr.R.string.messageAccountChangeConnectSns;
        public static final int messageAccountConnectAccount = com.telnelor.fr.R.string.messageAccountConnectAccount;
        public static final int messageAccountSuccessRegisterLogin = com.telnelor.fr.R.string.messageAccountSuccessRegisterLogin;
        public static final int messageConnectConnectedSns = com.telnelor.fr.R.string.messageConnectConnectedSns;
        public static final int messageConnectSignOutExistedGoogle = com.telnelor.fr.R.string.messageConnectSignOutExistedGoogle;
        public static final int messageDefaultNotice = com.telnelor.fr.R.string.messageDefaultNotice;
        public static final int messageRequestError = com.telnelor.fr.R.string.messageRequestError;
        public static final int serverClientId = com.telnelor.fr.R.string.serverClientId;
        public static final int titleChoseYourAccount = com.telnelor.fr.R.string.titleChoseYourAccount;
        public static final int titleConnectWithEmail = com.telnelor.fr.R.string.titleConnectWithEmail;
        public static final int titleSignIn = com.telnelor.fr.R.string.titleSignIn;

        private StringRes() {
        }
    }

    private AppResourceIds() {
    }
}
