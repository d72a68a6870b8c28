/*
 * Base callback whose empty onClose hook lets subclasses receive a result.
 */
package ru.lanmeren.interfaces;

public class CloseFragmentListener {
    public void onClose(Object result) {
    }
}
