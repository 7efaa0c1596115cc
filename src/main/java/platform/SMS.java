/*
 * Sends a text message in one of two ways. The subscription path sends it through the radio; the
 * other opens the system messaging app with the text filled in. The shared static flags isSending
 * and success allow one send at a time. sendSubscription and send refuse while isSending is set.
 * The constructor sets it, and it is cleared on a direct send, when starting fails, or when the
 * sent broadcast arrives. The subscription message is built from the static fields, so they must
 * be set first. Results come back through two token-matched receivers, and the sent one calls the
 * SubscriptionEvents listener.
 */
package platform;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.SmsManager;
import android.widget.Toast;

import interfaces.SubscriptionEvents;

import java.security.SecureRandom;

import javax.microedition.midlet.MIDlet;

public class SMS {
	public static String smsNumber;
	public static String softwareCode;
	public static String bookName;
	public static String versionNumber;
	/**
	 * The separator follows each optional part; the message always begins with "A" plus the
	 * separator.
	 */
	public static String separator;
	public static boolean sendName;
	public static boolean sendVersion;
	public static boolean sendCode;
	public static boolean sendPhoneID;
	
	/**
	 * Reset to false at the start of each send, then set true on a radio RESULT_OK or at once on
	 * the direct path.
	 */
	public static boolean success = false;
	public static boolean isSending = false;
	private static SubscriptionEvents subEvents;
	
	private String destination;
	private String message;

	
	/**
	 * When subscribe is true, the message and destination arguments are ignored.
	 */
	public SMS(boolean subscribe, String message, String destination) {
		isSending = true;
		success = false;

		if (subscribe) {
			this.destination = smsNumber;
			this.message = "A" + separator;
			if (sendCode) {
				this.message += softwareCode + separator;
			}
			if (sendName) {
				this.message += bookName + separator;
			}
			if (sendVersion) {
				this.message += versionNumber + separator;
			}
			// The phone ID is last and has no trailing separator, e.g. "A" + sep + code + sep +
			// brand-model-release.
			if (sendPhoneID) {
				this.message += Build.BRAND;
				this.message += "-";
				this.message += Build.MODEL;
				this.message += "-";
				this.message += Build.VERSION.RELEASE;
			}
			try {
				startSending();
			} catch (Exception e) {
				// Clearing the flag lets another send start; success stays false and no listener
				// is called.
				isSending = false;
			}
		} else {
			// The direct path never observes a result, so it counts as successful as soon as the
			// composer is opened.
			success = true;
			isSending = false;
			this.destination = destination;
			this.message = message;

			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", this.message);
			sendIntent.putExtra("address", this.destination);
			sendIntent.setType("vnd.android-dir/mms-sms");
			MIDlet.DEFAULT_ACTIVITY.startActivity(sendIntent);
		}
	}

	/**
	 * The listener is stored even when the call is refused, replacing any earlier one.
	 */
	public static boolean sendSubscription(SubscriptionEvents subEvents) {
		SMS.subEvents = subEvents;
		if (!isSending) {
			new SMS(true, "", "");
			return true;
		}

		return false;
	}

	public static boolean send(String message, String destination) {
		if (!isSending) {
			new SMS(false, message, destination);
			return true;
		}

		return false;
	}

	private void startSending() {
		sendSMS(destination, message);
		System.out.println("SMS sent: " + message);
	}

	private void sendSMS(final String phoneNumber, final String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";
		final String TOKEN = "token";
		// A random token ties both broadcasts to this send, so receivers from earlier sends that
		// are still registered ignore results that are not theirs.
		final String token = Long.toHexString(new SecureRandom().nextLong());
		String packageName = MIDlet.DEFAULT_ACTIVITY.getPackageName();

		Intent sentIntent = new Intent(SENT);
		// setPackage limits delivery of these broadcasts to this app.
		sentIntent.setPackage(packageName);
		sentIntent.putExtra(TOKEN, token);
		Intent deliveredIntent = new Intent(DELIVERED);
		deliveredIntent.setPackage(packageName);
		deliveredIntent.putExtra(TOKEN, token);

		// With the same action, request code 0 and FLAG_UPDATE_CURRENT, an existing PendingIntent
		// is reused and its extras are replaced by the newest token.
		PendingIntent sentPI = PendingIntent.getBroadcast(MIDlet.DEFAULT_ACTIVITY, 0, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent deliveredPI = PendingIntent.getBroadcast(MIDlet.DEFAULT_ACTIVITY, 0, deliveredIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// ---when the SMS has been sent---
		MIDlet.DEFAULT_ACTIVITY.registerReceiver(new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null || !token.equals(intent.getStringExtra(TOKEN))) {
					return;
				}
				// Result codes not listed show no toast and leave success false, so the fail
				// callback runs.
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "SMS sent", Toast.LENGTH_SHORT).show();
					success = true; 
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "Generic failure", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "No service", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "Null PDU", Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "Radio off", Toast.LENGTH_SHORT).show();
					break;
				}

				// Cleared before the callback so the listener can start a new send.
				isSending = false;

				if (success) {
					subEvents.onSubscriptionSmsSent();
				} else {
					subEvents.onSubscriptionSmsFail();
				}
			}
		}, new IntentFilter(SENT));

		// ---when the SMS has been delivered---
		MIDlet.DEFAULT_ACTIVITY.registerReceiver(new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent == null || !token.equals(intent.getStringExtra(TOKEN))) {
					return;
				}
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "SMS delivered", Toast.LENGTH_SHORT).show();
					break;
				case Activity.RESULT_CANCELED:
					Toast.makeText(MIDlet.DEFAULT_ACTIVITY, "SMS not delivered", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}, new IntentFilter(DELIVERED));

		SmsManager sms = SmsManager.getDefault();
		// sentPI fires once the radio has sent the message; deliveredPI fires when a delivery
		// report arrives.
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

    /**
     * Is an SMS currently being sent
     * @return
     */
	public static boolean isSending() {
		return isSending;
	}

	/**
	 * Was the last SMS sent successfully
	 * @return
	 */
	public static boolean sentSuccess() {
		return success;
	}
}
