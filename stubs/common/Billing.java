// A plain stand-in for the store's billing service, which can't be had here: it tells whether the
// app was bought. Nothing here can buy it, so it answers unpaid.
package common;

public class Billing {

    public boolean isPaid() {
        return false;
    }
}
