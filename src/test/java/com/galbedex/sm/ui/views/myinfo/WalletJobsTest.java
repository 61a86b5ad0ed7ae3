package com.galbedex.sm.ui.views.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.galbedex.base.UserDataManager;
import com.galbedex.base.config.NetConfig;
import com.galbedex.base.views.widget.rv.BaseRVAdapter;
import com.galbedex.net.NetLib;
import com.galbedex.sm.R;
import com.galbedex.sm.db.entity.UserSystem;
import com.galbedex.stub.SmServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 23 (wallet and its records) against the server stand-in: the wallet's income cell opens the
 * income records, which list the user's income from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private SmServer server;

    @Before
    public void start() throws Exception {
        server = new SmServer("stubs/server/sm-server.json");
        NetConfig.GET_URL_NEW = server.start(0);
        NetLib.init(RuntimeEnvironment.getApplication(), NetConfig.GET_URL_NEW);
        UserDataManager.init(RuntimeEnvironment.getApplication());
        UserDataManager.getInstance().setUserSystem(null);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void walletOpensIncomeRecordsFromTheServer() throws Exception {
        UserSystem me = new UserSystem();
        me.setUserId(1);
        me.setUserName("求测者");
        UserDataManager.getInstance().setUserSystem(me);

        RuckActivity wallet = Robolectric.buildActivity(RuckActivity.class).setup().get();
        GridView grid = (GridView) wallet.findViewById(R.id.recharge_grid);
        assertEquals(5, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        Intent income = shadowOf(wallet).getNextStartedActivity();
        assertEquals(MyPublicRecordActivity.class.getName(), income.getComponent().getClassName());

        MyPublicRecordActivity records = Robolectric.buildActivity(MyPublicRecordActivity.class, income).setup().get();
        idle();
        RecyclerView list = (RecyclerView) records.findViewById(R.id.record_rv);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // only the income record (the spend one is not listed); the adapter adds a footer row
        assertEquals(1, ((BaseRVAdapter<?>) list.getAdapter()).getData().size());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("+30金币", ((TextView) row.itemView.findViewById(R.id.record_item_gold)).getText().toString());
        assertEquals("回答问题获得打赏", ((TextView) row.itemView.findViewById(R.id.record_item_content)).getText().toString());
    }
}
