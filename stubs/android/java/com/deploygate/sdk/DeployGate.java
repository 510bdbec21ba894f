package com.deploygate.sdk;

import android.app.Application;

/**
 * Stand-in for the DeployGate SDK (test build distribution; not served here). It does nothing.
 */
public class DeployGate {

    private DeployGate() {
    }

    public static void install(Application app) {
    }
}
