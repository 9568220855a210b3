/*
 * Listener with a single method that signals an action has finished, carrying no result.
 */
package com.pack.peopleglutton.listener;

public interface ActionCallback {
    void onDone();
}
