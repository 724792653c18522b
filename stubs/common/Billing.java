// A plain stand-in for the store's billing service, which can't be had here: it tells whether the
// app was bought. Nothing here can buy it, so it answers unpaid; only a test's own call sets it.
package common;

public class Billing {
    private boolean paid;

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
