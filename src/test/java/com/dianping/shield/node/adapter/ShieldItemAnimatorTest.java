/*
 * Tests ShieldItemAnimator's add and change paths on bare holders, with no RecyclerView. An added
 * cell whose node leads through its row to a section with an add animation type is queued, wrapped
 * with that type's node animator. Other views are queued plain and faded to zero alpha. After the
 * pending animations run and the main looper idles for two seconds, nothing must be running, and
 * for a change both views must be back at full alpha and zero translation.
 */
package com.dianping.shield.node.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.shield.node.adapter.animator.AnimationType;
import com.dianping.shield.node.adapter.animator.LeftNodeAnimator;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Shield's item animator: a section's own add animation, and a change that finishes both sides. */
@RunWith(RobolectricTestRunner.class)
public class ShieldItemAnimatorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static RecyclerView.ViewHolder holder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Links a CellNode2 to a row and the row to a section, then sets the node on a
     * CellContainerView. This is the chain through which the animator finds the section's add
     * animation type.
     */
    private RecyclerView.ViewHolder cellHolder(AnimationType addType) {
        ShieldSection section = new ShieldSection();
        section.addAnimationType = addType;
        ShieldRow row = new ShieldRow();
        row.section = section;
        CellNode2 node = new CellNode2();
        node.row = row;
        CellContainerView view = new CellContainerView(context);
        view.setNode(node);
        return holder(view);
    }

    @Test
    public void aSectionWithAnAddAnimationGetsItsNodeAnimatorOthersFadeIn() {
        ShieldItemAnimator animator = new ShieldItemAnimator();
        assertTrue(animator.animateAdd(cellHolder(AnimationType.LEFT)));
        // LEFT yields a wrapping AnimatingViewHolder whose node animator is a LeftNodeAnimator.
        assertTrue(animator.pendingAdditions.get(0) instanceof ShieldItemAnimator.AnimatingViewHolder);
        assertTrue(((ShieldItemAnimator.AnimatingViewHolder) animator.pendingAdditions.get(0)).nodeAnimator instanceof LeftNodeAnimator);

        RecyclerView.ViewHolder plain = cellHolder(null);
        animator.animateAdd(plain);
        assertFalse(animator.pendingAdditions.get(1) instanceof ShieldItemAnimator.AnimatingViewHolder);
        // A null add type takes the default path: the holder is queued unwrapped with its alpha
        // set to 0.
        assertEquals(0f, plain.itemView.getAlpha(), 0f);
    }

    @Test
    public void aSectionsOwnAddAnimationEndsWithNothingRunning() {
        ShieldItemAnimator animator = new ShieldItemAnimator();
        animator.animateAdd(cellHolder(AnimationType.LEFT));

        animator.runPendingAnimations();
        // Idling for two seconds lets the animation frames run, after which isRunning must be
        // false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(animator.isRunning());
    }

    @Test
    public void aChangeEndsWithBothViewsAtRestAndNothingRunning() {
        ShieldItemAnimator animator = new ShieldItemAnimator();
        RecyclerView.ViewHolder oldHolder = holder(new View(context));
        RecyclerView.ViewHolder newHolder = holder(new View(context));
        // Moving from x 0 to x 40 shifts the new view back by 40 to translationX -40, so it first
        // shows at x 0.
        assertTrue(animator.animateChange(oldHolder, newHolder, 0, 0, 40, 0));
        assertEquals(-40f, newHolder.itemView.getTranslationX(), 0f);

        animator.runPendingAnimations();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertFalse(animator.isRunning());
        // Both views end at alpha 1 and translation 0, so the old view is restored rather than
        // left faded or moved.
        assertEquals(1f, newHolder.itemView.getAlpha(), 0f);
        assertEquals(0f, newHolder.itemView.getTranslationX(), 0f);
        assertEquals(1f, oldHolder.itemView.getAlpha(), 0f);
        assertEquals(0f, oldHolder.itemView.getTranslationX(), 0f);
    }
}
