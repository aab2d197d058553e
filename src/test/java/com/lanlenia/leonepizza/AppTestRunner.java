/*
 * A Robolectric runner that leaves two package prefixes to the ordinary class path.
 */
package com.lanlenia.leonepizza;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The project's one test runner: Robolectric, with org.apache.http left to the normal class path so
 * that the real Apache client (not android-all's partial copy) serves the app's HTTP calls.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes under these prefixes are not loaded by Robolectric's sandbox loader, so the
		// app's HTTP calls use the full Apache client and ShopBackend is loaded by the ordinary
		// class loader.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.").doNotAcquirePackage("shopbackend.").build();
	}
}
