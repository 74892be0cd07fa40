// Stand-in for the payment processor behind the back end's purchases. It answers unpaid: every charge is declined.
// Only a test may hand the server another decision (StubServer.billing), by code that lies among the tests.
package stubserver;

/** Decides a charge: null when it is paid, else the message of the decline. */
public interface Billing {

    Billing UNPAID = (profileId, sku, amount) -> "Your payment was declined. No charge was made.";

    String charge(String profileId, String sku, double amount);
}
