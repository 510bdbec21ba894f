package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (Fabric is not served here): a tool that Fabric.with sets up.
 */
public abstract class Kit {
}
