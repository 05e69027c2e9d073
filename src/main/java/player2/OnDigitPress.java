/*
 * Player event carrying one pressed digit. Two instances are equal exactly when their digits
 * match, so new OnDigitPress(5) equals another new OnDigitPress(5) and both hash alike.
 */
package player2;

import j4.AppLog;

public final class OnDigitPress implements PlayerEvent {
    public final int digit;

    public OnDigitPress(int digit) {
        this.digit = digit;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnDigitPress)) {
            return false;
        }
        return this.digit == ((OnDigitPress) obj).digit;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.digit);
    }

    @Override
    public final String toString() {
        return AppLog.appendToString(new StringBuilder("OnDigitPress(digit="), this.digit, ")");
    }
}
