// TEMPORARY smoke test of H-screens (deleted after the run).
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.example.dell.nongdidi.R;
import com.example.dell.nongdidi.anth.adapter.TypeChildAdapter;
import com.example.dell.nongdidi.bean.common.HomeTitle;
import com.example.dell.nongdidi.bean.common.UnitEntity;
import com.example.dell.nongdidi.common.activity.SpecialistDetailActivity;
import com.example.dell.nongdidi.common.activity.TakePictureActivity;
import com.example.dell.nongdidi.common.activity.WebViewActivity;
import com.example.dell.nongdidi.common.adapter.OrderListAdapter;
import com.example.dell.nongdidi.common.adapter.PicAdapter;
import com.example.dell.nongdidi.common.bean.farmer.Demand;
import com.example.dell.nongdidi.common.bean.farmer.PicData;
import com.example.dell.nongdidi.common.fragment.SpecialistTipFragment;
import com.example.dell.nongdidi.common.fragment.UnitListDialog;
import com.example.dell.nongdidi.rongyun.ConversationListActivity;
import com.example.dell.nongdidi.util.ShareUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.model.TImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ReplacementServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HScreensSmokeTest {

    private void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    @Test
    public void webView() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        i.putExtra("web_title", "公告详情");
        i.putExtra("banner_url", "http://example.org/a");
        Activity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
        assertEquals("公告详情", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://example.org/a", shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadedUrl());
        a.findViewById(R.id.iv_back).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void takePictureGallery() throws Exception {
        Activity a = Robolectric.buildActivity(TakePictureActivity.class).setup().get();
        a.findViewById(R.id.tv_pick_photo).performClick();
        idle();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        File src = File.createTempFile("pick", ".jpg");
        Files.write(src.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(src)));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        TImage img = (TImage) shadowOf(a).getResultIntent().getSerializableExtra("extra_image");
        File out = new File(img.getCompressPath());
        assertTrue(out.getPath(), out.exists());
        assertEquals(4, out.length());
    }

    @Test
    public void unitDialogAndTip() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<UnitEntity> units = new Gson().fromJson("[{\"name\":\"公斤\"},{\"name\":\"吨\"}]",
                new TypeToken<ArrayList<UnitEntity>>() {}.getType());
        UnitListDialog d = new UnitListDialog();
        Bundle b = new Bundle();
        b.putParcelableArrayList("data", units);
        d.setArguments(b);
        d.show(host.getSupportFragmentManager(), "unit");
        final int[] picked = {-1};
        d.setmOnItemClick(new UnitListDialog.OnItemClick() {
            @Override public void onItemClicked(int position) { picked[0] = position; }
        });
        idle();
        ListView lv = (ListView) d.getDialog().findViewById(R.id.lv_unit);
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(null, 1, 1);
        idle();
        assertEquals(1, picked[0]);
        assertFalse(d.isAdded());

        // tip: null args list ok too
        UnitListDialog d2 = new UnitListDialog();
        d2.setArguments(new Bundle());
        d2.show(host.getSupportFragmentManager(), "unit");
        idle();
        assertEquals(0, ((ListView) d2.getDialog().findViewById(R.id.lv_unit)).getAdapter().getCount());
        d2.dismiss();
        idle();

        final SpecialistTipFragment tip = new SpecialistTipFragment();
        Bundle args = new Bundle();
        args.putString("order_id", "1");
        args.putString("service_name", "张师傅");
        args.putString("service_img", "");
        tip.setArguments(args);
        tip.show(host.getSupportFragmentManager(), "");
        final int[] timeouts = {0};
        tip.setmOnTimeOut(new SpecialistTipFragment.OnTimeOut() {
            @Override public void onTimeOut() { timeouts[0]++; tip.dismiss(); }
        });
        idle();
        View v = tip.getView();
        assertEquals("张师傅", ((TextView) v.findViewById(R.id.tv_service_name)).getText().toString());
        assertNotNull(v.findViewById(R.id.tv_time_counter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(((TextView) v.findViewById(R.id.tv_time_counter)).getText().toString().endsWith("后取消订单"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        idle();
        assertEquals(1, timeouts[0]);
        assertFalse(tip.isAdded());

        // go detail: closes without time-out
        final SpecialistTipFragment tip2 = new SpecialistTipFragment();
        tip2.setArguments(args);
        tip2.show(host.getSupportFragmentManager(), "");
        tip2.setmOnTimeOut(new SpecialistTipFragment.OnTimeOut() {
            @Override public void onTimeOut() { timeouts[0]++; }
        });
        idle();
        tip2.getView().findViewById(R.id.tv_go_detail).performClick();
        idle();
        assertFalse(tip2.isAdded());
        assertEquals(1, timeouts[0]);
    }

    @Test
    public void adapters() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(host);
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        root.addView(rv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        host.setContentView(root);

        List<Demand> demands = new Gson().fromJson("[{\"id\":\"1\",\"title\":\"耕地\",\"order_status\":0,\"pay_status\":0,\"username\":\"张三\",\"time\":\"2024\"},"
                + "{\"id\":\"2\",\"title\":\"收割\",\"order_status\":1,\"pay_status\":1,\"totalprice\":\"300\",\"username\":\"李四\"}]",
                new TypeToken<List<Demand>>() {}.getType());
        demands.get(0).setItemType(1);
        OrderListAdapter adapter = new OrderListAdapter(new ArrayList<Demand>(), 1);
        rv.setAdapter(adapter);
        final List<Integer> chats = new ArrayList<>();
        rv.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override public void SimpleOnItemChildClick(BaseQuickAdapter a, View view, int position) {
                if (view.getId() == R.id.iv_chat) chats.add(position);
            }
        });
        adapter.getData().clear();
        adapter.setNewData(demands);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(2, rv.getChildCount());
        View row1 = rv.getChildAt(1);
        assertEquals("进行中", ((TextView) row1.findViewById(R.id.tv_order_status)).getText().toString());
        assertEquals("￥300", ((TextView) row1.findViewById(R.id.tv_order_money)).getText().toString());
        row1.findViewById(R.id.iv_chat).performClick();
        assertEquals(1, (int) chats.get(0));

        // type child adapter: own click callback
        List<HomeTitle> titles = new Gson().fromJson("[{\"id\":\"1\",\"name\":\"耕地\"},{\"id\":\"2\",\"name\":\"植保\"}]",
                new TypeToken<List<HomeTitle>>() {}.getType());
        final TypeChildAdapter tca = new TypeChildAdapter(new ArrayList<HomeTitle>());
        rv.setAdapter(tca);
        final List<Integer> taps = new ArrayList<>();
        tca.setmOnItemClick(new TypeChildAdapter.OnItemClick() {
            @Override public void onItemClicked(int position) {
                taps.add(position);
                HomeTitle t = tca.getData().get(position);
                t.setSelected(!t.isSelected());
                tca.notifyItemChanged(position);
            }
        });
        tca.setNewData(titles);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(1).performClick();
        assertEquals(1, (int) taps.get(0));
        assertTrue(titles.get(1).isSelected());

        // pic adapter
        final List<PicData> pics = new ArrayList<>();
        final PicAdapter pa = new PicAdapter(host, pics);
        assertEquals(1, pa.getItemCount());
        PicData p = new PicData();
        p.setPicUrl("/tmp/x.jpg");
        pics.add(p);
        pa.notifyDataSetChanged();
        assertEquals(2, pa.getItemCount());
        rv.setAdapter(pa);
        final List<String> events = new ArrayList<>();
        pa.setmOnPicClicked(new PicAdapter.OnPicClicked() {
            @Override public void onPicClicked(int position) { events.add("pic" + position); }
            @Override public void onDeleteClicked(int position) { events.add("del" + position); pics.remove(position); pa.setData(pics); }
        });
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        rv.getChildAt(1).performClick();
        rv.getChildAt(0).findViewById(R.id.tv_pic_delete).performClick();
        assertEquals("[pic1, del0]", events.toString());
        assertEquals(1, pa.getItemCount());
    }

    @Test
    public void allServiceType() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        System.setProperty("nongdidi.host", server.url());
        ShareUtils.putSharePre(RuntimeEnvironment.getApplication(), "not_first_in_main", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        android.support.v4.app.FragmentActivity a = Robolectric.buildActivity(com.example.dell.nongdidi.MainActivity.class).setup().get();
        for (int k = 0; k < 30; k++) { Thread.sleep(50); idle(); }
        com.example.dell.nongdidi.common.fragment.HomeFragment home = null;
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.example.dell.nongdidi.common.fragment.HomeFragment) home = (com.example.dell.nongdidi.common.fragment.HomeFragment) f;
        }
        assertNotNull(home);
        System.out.println("types: " + home.getHomeTitle().size());
        View more = a.findViewById(R.id.iv_more_type);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        idle();
        android.support.v4.app.DialogFragment dlg = (android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("all_service");
        assertNotNull(dlg);
        RecyclerView rv = (RecyclerView) dlg.getDialog().findViewById(R.id.rv_all_service);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(home.getHomeTitle().size(), rv.getChildCount());
        rv.getChildAt(1).performClick();
        for (int k = 0; k < 10; k++) { Thread.sleep(50); idle(); }
        assertFalse(dlg.isAdded());
        assertTrue(home.getHomeTitle().get(1).isSelected());
        assertFalse(home.getHomeTitle().get(0).isSelected());
    }

    @Test
    public void city() {
        Activity a = Robolectric.buildActivity(com.example.dell.nongdidi.common.activity.CityActivity.class).setup().get();
        idle();
        ListView lv = (ListView) a.findViewById(R.id.lv_country);
        assertTrue(lv.getAdapter().getCount() > 10);
        View row0 = lv.getAdapter().getView(0, null, lv);
        View row1 = lv.getAdapter().getView(1, null, lv);
        System.out.println("city rows: " + ((TextView) row0.findViewById(R.id.tv_city_key)).getText() + "/" + ((TextView) row0.findViewById(R.id.tv_city_name)).getText()
                + " ; " + row1.findViewById(R.id.tv_city_key).getVisibility() + "/" + ((TextView) row1.findViewById(R.id.tv_city_name)).getText());
    }

    private static String post(ReplacementServer s, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.url() + path).openConnection();
        c.setRequestMethod("POST");
        java.util.Scanner sc = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
        return sc.hasNext() ? sc.next() : "";
    }

    @Test
    public void serverScreens() throws Exception {
        ReplacementServer server = ReplacementServer.start(0);
        System.setProperty("nongdidi.host", server.url());
        post(server, "Index/randnum/?phone=13900000002");
        post(server, "Index/register/?phone=13900000002&pwd=123456&pwd1=123456&type=0&code=" + server.store().code("13900000002"));
        String id = server.store().userByPhone("13900000002").id;
        ShareUtils.putSharePre(RuntimeEnvironment.getApplication(), "user_id", id);

        Activity a = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        for (int k = 0; k < 30; k++) { Thread.sleep(50); idle(); }
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_conversation_empty).getVisibility());
        System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // a partner: a demand of this user with the other one chosen
        post(server, "Index/randnum/?phone=13900000003");
        post(server, "Index/register/?phone=13900000003&pwd=123456&pwd1=123456&type=1&servicetype=1&menutype=101&code=" + server.store().code("13900000003"));
        String other = server.store().userByPhone("13900000003").id;
        stubserver.Store.ServiceDemand dm = new stubserver.Store.ServiceDemand();
        dm.id = "900"; dm.orderid = "O900"; dm.userid = id; dm.title = "t"; dm.serverid = other;
        server.store().demands.put(dm.id, dm);
        Activity c2 = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        for (int k = 0; k < 30; k++) { Thread.sleep(50); idle(); }
        RecyclerView rvc = (RecyclerView) c2.findViewById(R.id.rv_conversation);
        rvc.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rvc.layout(0, 0, 480, 800);
        assertEquals(1, rvc.getChildCount());
        rvc.getChildAt(0).performClick();
        Intent chat = shadowOf(c2).getNextStartedActivity();
        System.out.println("chat: " + chat.getData());
        assertEquals(other, chat.getData().getQueryParameter("targetId"));

        Intent i = new Intent(RuntimeEnvironment.getApplication(), SpecialistDetailActivity.class);
        i.putExtra("server_id", id);
        i.putExtra("order_ids", "x");
        Activity s = Robolectric.buildActivity(SpecialistDetailActivity.class, i).setup().get();
        for (int k = 0; k < 30; k++) { Thread.sleep(50); idle(); }
        assertEquals(View.VISIBLE, s.findViewById(R.id.tv_comment_empty).getVisibility());
    }
}
