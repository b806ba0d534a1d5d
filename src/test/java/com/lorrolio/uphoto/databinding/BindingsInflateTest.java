/*
 * Inflates every generated binding class found beside the test's compiled classes and checks what
 * each one binds. The main build's class directory is found by swapping "test-classes" for
 * "classes" in the path of this test's own class file, and each binding class there is loaded by
 * name and inflated through its static inflate method. Every public instance field of the binding
 * must then be non-null. Inflation errors are collected instead of thrown, so one run reports
 * every binding that fails.
 */
package com.lorrolio.uphoto.databinding;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorrolio.uphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/** Every binding class in the build inflates its layout through its own inflate and finds each view it binds. */
@RunWith(RobolectricTestRunner.class)
public class BindingsInflateTest {

    @Test
    public void everyBindingFindsItsViews() throws Exception {
        // the host reports OpenGL ES 2.0, as a phone does (GPUImageView checks it)
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        // The GL version is set on the application's ActivityManager shadow before any inflater
        // exists, so views that query it during inflation see it.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        // Wrapping the application in AppTheme lets theme attributes referenced by the layouts
        // resolve during inflation.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        File dir = new File(BindingsInflateTest.class.getResource("BindingsInflateTest.class").toURI()).getParentFile();
        // String.replace swaps every occurrence of "test-classes" in the path, not just the last
        // directory name.
        File main = new File(dir.getAbsolutePath().replace("test-classes", "classes"));
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (String name : main.list()) {
            // Only names ending in "Binding.class" are taken, which skips nested classes such as
            // FooBinding$1.class and every non-binding class.
            if (!name.endsWith("Binding.class")) continue;
            Class<?> cls = Class.forName(getClass().getPackage().getName() + "." + name.replace(".class", ""));
            Object binding;
            boolean merge = false;
            try {
                try {
                    // The receiver is null because inflate is static.
                    binding = cls.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
                } catch (NoSuchMethodException e) {
                    // a <merge> layout inflates into its parent
                    merge = true;
                    // Each binding gets its own fresh FrameLayout as parent, so no views from one
                    // binding are left behind for the next.
                    binding = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class)
                            .invoke(null, inflater, new FrameLayout(inflater.getContext()));
                }
            } catch (InvocationTargetException e) {
                // Only exceptions thrown inside inflate are collected; a second missing inflate
                // method or another reflection error propagates and fails the test at once.
                failures.add(cls.getSimpleName() + ": " + e.getCause());
                continue;
            }
            // Only bindings that inflated are counted.
            checked++;
            for (Field f : cls.getFields()) {
                // getFields returns public fields, including inherited ones; static fields belong
                // to the class and hold no bound view.
                if (Modifier.isStatic(f.getModifiers())) continue;
                assertNotNull(cls.getSimpleName() + "." + f.getName(), f.get(binding));
            }
            // Without merge, the one-argument inflate must leave the root unattached; merge
            // layouts are exempt because their views go into the FrameLayout passed in.
            assertTrue(cls.getSimpleName(), merge || ((View) cls.getMethod("getRoot").invoke(binding)).getParent() == null);
        }
        assertTrue("bindings that fail to inflate: " + failures, failures.isEmpty());
        // Keeps the test from passing vacuously when the scan finds no binding classes.
        assertTrue(checked > 0);
    }
}
