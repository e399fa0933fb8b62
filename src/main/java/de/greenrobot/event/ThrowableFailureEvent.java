/*
 * Wraps a Throwable in a holder whose reference cannot change, so a failure can travel as an
 * event.
 */
package de.greenrobot.event;

public class ThrowableFailureEvent {

    public final Throwable throwable;

    public ThrowableFailureEvent(Throwable throwable) {
        this.throwable = throwable;
    }

}
