package com.sun.mrfloat;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.MethodRef;

/**
 * Robolectric never loads classes named com.sun.* into its sandbox; this runner makes it load the app's
 * classes there, so that they see the sandbox's Android.
 */
public final class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new AppConfiguration(super.createClassLoaderConfig(method));
	}

	/** The parent's configuration, acquiring com.sun.mrfloat classes too. */
	static final class AppConfiguration extends InstrumentationConfiguration {

		@SuppressWarnings("unchecked")
		AppConfiguration(InstrumentationConfiguration parent) {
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
