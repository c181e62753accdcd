package com.renvomex.yyb;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.io.UncheckedIOException;

import standin.server.AppServer;

/**
 * Runs the app under Robolectric against the stand-in server on 127.0.0.1:8090 (the port of
 * assets/config/appConfig.json). The server lives outside the sandboxes, so one instance serves
 * every test class and a test can read its state.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static final AppServer SERVER = startServer();

    private static AppServer startServer() {
        // Android sets http.agent; the request headers read it.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
        try {
            AppServer server = new AppServer();
            server.start(Integer.getInteger("standin.port", 8090));
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Screens a test leaves open stay subscribed to the app's event bus: the screens TestSession.open
     * started are destroyed, the next test gets a fresh bus, and the share stand-in forgets what the
     * test set on it.
     */
    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        try {
            ClassLoader sandbox = bootstrappedMethod.getDeclaringClass().getClassLoader();
            sandbox.loadClass("com.renvomex.yyb.TestSession").getMethod("closeScreens").invoke(null);
            Field bus = sandbox.loadClass("org.greenrobot.eventbus.EventBus").getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            sandbox.loadClass("cn.sharesdk.framework.ShareSDK").getMethod("reset").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("standin.server")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
