/*
 * Stand-in for the Twitter Kit's TwitterAuthConfig (com.twitter.sdk.android.core), which the older
 * Twitter sign-in screen (kotlin.activity.account.twitter.OAuthActivity) imports as
 * twitter.TwitterAuthConfig. The Twitter Kit is not served here. Holds the consumer key and
 * secret; only the members that screen calls.
 */
package twitter;

public class TwitterAuthConfig {
    private final String consumerKey;
    private final String consumerSecret;

    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public String getConsumerSecret() {
        return consumerSecret;
    }
}
