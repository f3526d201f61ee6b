package com.meituan.elsa.mrn.view;

import static org.junit.Assert.assertEquals;

import com.meituan.elsa.effect.resource.EffectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The effects view manager. No React package registers it (ElsaMRNPackageBuilder is empty), so the
 * test makes a view through its own entry point, as the React side would through the package.
 */
@RunWith(RobolectricTestRunner.class)
public class ElsaViewManagerTest {

    /** Once the view's surface has its size, its first effect item is applied and animated. */
    @Test
    public void aSizedViewPlaysItsFirstEffect() {
        ElsaRenderView view = new ElsaViewManager().createViewInstance(RuntimeEnvironment.getApplication());
        EffectItem smoke = new EffectItem("smoke");
        smoke.localResourcePath = "/data/effects/smoke";
        view.effectItems.put("smoke", smoke);

        view.onSizeReady();

        assertEquals("/data/effects/smoke", view.effectInfo.resourcePath);
        assertEquals("smoke", view.effectInfo.shaderId);
        assertEquals(0, view.renderIndex);
    }
}
