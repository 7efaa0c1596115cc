package interfaces;

/**
 * Events fired from Subscription
 */
public interface SubscriptionEvents {
    /**
     * SMS was successfuly sent
     */
    public void onSubscriptionSmsSent();

    /**
     * Case if SMS was not sent. That might happen because of different errors
     */
    public void onSubscriptionSmsFail();
}
