/*
 * Declares one callback that takes an integer key and a string argument.
 */
package com.ixdania.sdk;

public interface IUnityCallback {
    void Call(int key, String args);
}
