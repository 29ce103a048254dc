/*
 * Broadcasts each login outcome synchronously, on the caller's thread, to every observer in the
 * order they were added.
 */
package com.library.logincore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its observers how a login ended.
 */
public class LoginObservable {
    public interface Observer {
        void onLoginChange(LoginType type, boolean success, String msg);
    }

    private static final LoginObservable INSTANCE = new LoginObservable();

    /**
     * Copy-on-write lets an observer add or remove observers during notifyChange without breaking
     * the loop; such changes count from the next notification.
     */
    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public static LoginObservable getInstance() {
        return INSTANCE;
    }

    public void addObserver(Observer observer) {
        // Duplicates are kept, so an observer added twice is called twice.
        observers.add(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public void notifyChange(LoginType type, boolean success, String msg) {
        for (Observer observer : observers) {
            observer.onLoginChange(type, success, msg);
        }
    }
}
