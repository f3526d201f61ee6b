/*
 * Checks that MsiEnvironment hands out one shared MsiFontProvider, that a registered typeface
 * comes back as the same object from its lookups with the style-key flag off and then on, and that
 * every registration notifies the provider's listeners. tearDown restores a default MsiConfig,
 * because the test flips a static flag on it.
 */
package com.meituan.msi.api.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.util.MsiConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsiFontProviderTest {

    @After
    public void tearDown() {
        MsiConfigManager.config = new MsiConfigManager.MsiConfig();
    }

    /** A font that FontApi registers is what the text components then load, in both key modes. */
    @Test
    public void registeredFontIsLoadedUnderEitherKeyMode() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        MsiFontProvider provider = (MsiFontProvider) MsiEnvironment.getFontProvider();
        // A second getFontProvider call returns the same instance, so registrations made through
        // one reference are seen by every caller.
        assertSame(provider, MsiEnvironment.getFontProvider());
        final int[] changes = {0};
        // A one-element array lets the lambda count notifications; each registerTypeface adds one,
        // giving 2 after the two registrations.
        provider.listeners.add(() -> changes[0]++);

        Typeface plain = Typeface.create("serif", Typeface.NORMAL);
        provider.registerTypeface("BrandA", plain);
        assertSame(plain, provider.loadTypeface("BrandA"));

        // Turning on fontStyleKeyEnabled puts the provider in its other key mode; the registration
        // and both lookups below must still agree on BrandB.
        MsiConfigManager.config.fontStyleKeyEnabled = true;
        Typeface styled = Typeface.create("monospace", Typeface.NORMAL);
        provider.registerTypeface("BrandB", styled);
        assertSame(styled, provider.getCachedTypeface("BrandB"));
        assertSame(styled, provider.getTypeface("BrandB"));
        assertEquals(2, changes[0]);
    }
}
