/*
 * beforeTest saves the JVM's default uncaught-exception handler before the test's code runs.
 * afterTest loads TestSupport through the bootstrapped method's class loader, so it reaches the
 * sandbox copy that holds the app's static state, and calls its endTest by reflection. Its finally
 * block then restores the saved handler and lets the parent tear down. createClassLoaderConfig
 * wraps the parent's class-loader configuration in AppConfiguration.
 */
package com.sun.mrfloat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric never loads classes named com.sun.* into its sandbox; this runner makes it load the app's
 * classes there, so that they see the sandbox's Android. The sandbox keeps the app's static fields from
 * test to test, so after each test the runner has TestSupport.endTest destroy the service (its windows
 * close and clear the singletons that point at them) and puts back the uncaught-exception handler WS set.
 */
public final class AppTestRunner extends RobolectricTestRunner {

	private Thread.UncaughtExceptionHandler handler;

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
		handler = Thread.getDefaultUncaughtExceptionHandler();
		super.beforeTest(sandbox, method, bootstrappedMethod);
	}

	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		try {
			// TestSupport.class here is the runner's own copy. Looking the name up again in the
			// test's loader gives the copy whose statics the test changed.
			Method endTest = Class.forName(TestSupport.class.getName(), true,
					bootstrappedMethod.getDeclaringClass().getClassLoader()).getDeclaredMethod("endTest");
			endTest.setAccessible(true);
			endTest.invoke(null);
		} catch (ReflectiveOperationException e) {
			// If endTest is missing or throws, the run fails, but the finally block still restores
			// the handler and calls super.afterTest.
			throw new IllegalStateException(e);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
			super.afterTest(method, bootstrappedMethod);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new AppConfiguration(super.createClassLoaderConfig(method));
	}

	/** The parent's configuration, acquiring com.sun.mrfloat classes too. */
	static final class AppConfiguration extends InstrumentationConfiguration {

		@SuppressWarnings("unchecked")
		AppConfiguration(InstrumentationConfiguration parent) {
			// InstrumentationConfiguration has no copy constructor, so every collection is read
			// from the parent's private fields by name and passed on unchanged. A name that
			// InstrumentationConfiguration does not declare makes field throw
			// IllegalStateException.
			super((Map<String, String>) field(parent, "classNameTranslations"),
					(Collection<MethodRef>) field(parent, "interceptedMethods"),
					(Collection<String>) field(parent, "instrumentedPackages"),
					(Collection<String>) field(parent, "instrumentedClasses"),
					(Collection<String>) field(parent, "classesToNotAcquire"),
					(Collection<String>) field(parent, "packagesToNotAcquire"),
					(Collection<String>) field(parent, "classesToNotInstrument"),
					(Collection<String>) field(parent, "packagesToNotInstrument"),
					(String) field(parent, "classesToNotInstrumentRegex"));
		}

		@Override
		public boolean shouldAcquire(String name) {
			// Every name starting with com.sun.mrfloat. is also acquired, so those classes load
			// inside the sandbox. All other names follow the parent's rules.
			return name.startsWith("com.sun.mrfloat.") || super.shouldAcquire(name);
		}

		private static Object field(InstrumentationConfiguration config, String name) {
			try {
				Field f = InstrumentationConfiguration.class.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(config);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
