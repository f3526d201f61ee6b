/*
 * Inflates the goods-detail content layout into a bare FragmentActivity and wires a
 * GoodsDetailPresenter to it, using the Page handler from the presenter test to learn when content
 * is ready. load runs the presenter's start and load, waits until the handler records showContent,
 * then idles the main looper so posted list updates land before the list is read. The two tests
 * compare the adapter's item count and the positions the module locator reports for an available
 * sku and a sold-out one.
 */
package com.meituan.retail.c.android.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.elephant.launchtask.main.ui.ImageLoaderInitTask;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older goods-detail page's module list, fed by its presenter from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailContentTest extends BackendScreenTest {

    /**
     * Kept as fields so the tests query the same presenter and list that load wired up.
     */
    private GoodsDetailPresenter presenter;
    private RecyclerView list;

    private GoodsDetailContent load(long skuId) throws Exception {
        new ImageLoaderInitTask().init(app);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GoodsDetailContent content = (GoodsDetailContent) LayoutInflater.from(activity)
                .inflate(R.layout.activity_goods_detail_new, null);
        activity.setContentView(content);
        // The content is placed in the activity and set up with it before the presenter is created
        // and attached, so the presenter drives a prepared view.
        content.setup(activity);
        final GoodsDetailPresenterTest.Page page = new GoodsDetailPresenterTest.Page();
        presenter = new GoodsDetailPresenter(activity, page, 1001, skuId);
        // Order here is attach, then start, then load; the loaded goods go to this content and the
        // state changes to page.
        presenter.attachContent(content);
        presenter.start();
        presenter.load();
        await(() -> page.content);
        // showContent can arrive before the adapter's posted updates have run; idling the main
        // looper drains them first.
        shadowOf(Looper.getMainLooper()).idle();
        list = ((PullToRefreshRecyclerView) content.findViewById(R.id.ptr_goods_detail_list)).getRefreshableView();
        return content;
    }

    @Test
    public void showsTheLoadedGoodsWithoutTheEmptyTopicModule() throws Exception {
        GoodsDetailContent content = load(50001);

        // Apple has no special topics: banner, spec, component, detail, recommend, service.
        assertEquals(6, list.getAdapter().getItemCount());
        assertFalse(presenter.getModuleIndex().contains("module_picasso"));
        // locate gives a module's position in the list: detail is at 3, after banner, spec and
        // component at 0 to 2.
        assertEquals(3, presenter.getModuleLocator().locate("module_detail"));
        TextView spec = content.findViewById(R.id.tv_goods_detail_spec_entrance);
        assertEquals(presenter.getGoods().getSpecAreaText(), spec.getText().toString());

        content.setupSpecEntrance("Red x1");
        assertEquals("Red x1", spec.getText().toString());
    }

    @Test
    public void dropsTheRecommendModulesOfASoldOutGoods() throws Exception {
        load(50002);

        // Banana is sold out (off line): the recommend component and module go with the topics.
        assertEquals(4, list.getAdapter().getItemCount());
        // Without the recommend component, detail moves up to position 2, and locate returns -1
        // for a module that is not in the list.
        assertEquals(2, presenter.getModuleLocator().locate("module_detail"));
        assertEquals(-1, presenter.getModuleLocator().locate("module_recommend"));
    }
}
