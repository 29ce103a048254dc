/*
 * Broadcasts each payment outcome synchronously, on the calling thread, to every observer in the
 * order they were added; PaymentManager uses it for unsupported types.
 */
package com.library.paymentcore.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its observers how a payment ended.
 */
public class PaymentObservable {
    public interface Observer {
        void onPayChange(boolean success, String msg);
    }

    private static final PaymentObservable INSTANCE = new PaymentObservable();

    /**
     * Copy-on-write lets observers add or remove themselves while being notified; the current loop
     * still sees the old list.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static PaymentObservable getInstance() {
        return INSTANCE;
    }

    public void addObserver(Observer observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void notifyChange(boolean success, String msg) {
        for (Observer observer : observers) {
            observer.onPayChange(success, msg);
        }
    }
}
