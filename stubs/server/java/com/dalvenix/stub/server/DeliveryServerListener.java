package com.dalvenix.stub.server;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Part of the stand-in for the delivery service's servers: starts the stand-in server
 * before the first test and stops it after the last. Named to Surefire as its JUnit listener
 * (pom.xml), so it runs in the test JVM, outside Robolectric's sandbox.
 */
public class DeliveryServerListener extends RunListener {

	@Override
	public void testRunStarted(Description description) throws Exception {
		DeliveryServer.start();
	}

	@Override
	public void testRunFinished(Result result) throws Exception {
		DeliveryServer.stop();
	}
}
