/*
 * Writes one row to each of five tables through a first DaoSession, then reads them back through a
 * second session on the same database file, checking the stored fields, the order of rows and a
 * field that was never set. It then finds a gift by skuId, updates its count and checks through
 * fresh sessions that the table still holds exactly one row with the new count.
 */
package com.jalrevio.DYHRepair.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.jalrevio.DYHRepair.model.FeastOrderGift;
import com.jalrevio.DYHRepair.model.FeastOrderGiftDao;
import com.jalrevio.DYHRepair.model.VisitClient;
import com.jalrevio.DYHRepair.model.VisitClientDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoDaoTest {
    private static final String DB = "info_test.db";

    private DaoSession open() {
        Context context = RuntimeEnvironment.getApplication();
        // Each call builds a new helper and a new session over the same file, so later sessions
        // share with earlier ones only what was written to the database.
        return new DaoMaster(new DaoMaster.DevOpenHelper(context, DB).getWritableDb()).newSession();
    }

    @Test
    public void savedRowsLoadBackInANewSession() {
        DaoSession session = open();
        UserInfo user = new UserInfo();
        user.setCookie("tk1");
        user.setUserName("张三");
        user.setEnablePayPassword("1");
        session.getUserInfoDao().save(user);
        // save fills in the id when it inserts the row, and this assertion checks that.
        assertNotNull(user.getId());
        UserModel a = new UserModel("MATN_XD");
        a.setModuleName("下单");
        // Both modules are stored in one transaction. The check below expects loadAll to return
        // them in the order they were saved.
        session.getUserModelDao().saveInTx(Arrays.asList(a, new UserModel("MATN_ZD")));
        AutoLoginInfo login = new AutoLoginInfo();
        login.setUsername("13800000000");
        login.setRemember_pwd("1");
        session.getAutoLoginInfoDao().save(login);
        VisitClient client = new VisitClient();
        client.setStoreId("s1");
        client.setStoreName("店一");
        session.getVisitClientDao().save(client);
        FeastOrderGift gift = new FeastOrderGift();
        gift.setSkuId("g1");
        gift.setSkuNum("1");
        session.getFeastOrderGiftDao().save(gift);

        DaoSession again = open();
        UserInfo loaded = again.getUserInfoDao().loadAll().get(0);
        assertEquals("tk1", loaded.getCookie());
        assertEquals("张三", loaded.getUserName());
        // A field that was never set loads back as null.
        assertEquals(null, loaded.getUserImage());
        List<UserModel> modules = again.getUserModelDao().loadAll();
        assertEquals(Arrays.asList("MATN_XD", "MATN_ZD"),
                Arrays.asList(modules.get(0).getModuleKey(), modules.get(1).getModuleKey()));
        assertEquals("下单", modules.get(0).getModuleName());
        assertEquals("13800000000", again.getAutoLoginInfoDao().loadAll().get(0).getUsername());
        // unique returns the single row whose storeId is s1.
        VisitClient found = again.getVisitClientDao().queryBuilder()
                .where(VisitClientDao.Properties.StoreId.eq("s1")).unique();
        assertEquals("店一", found.getStoreName());

        // GiftChoiceActivity raises the count of a gift already stored, found by its skuId
        FeastOrderGiftDao giftDao = again.getFeastOrderGiftDao();
        // The gift is updated through its loaded row, which changes that row rather than adding a
        // second one.
        FeastOrderGift stored = giftDao.queryBuilder().where(FeastOrderGiftDao.Properties.SkuId.eq("g1")).unique();
        stored.setSkuNum("2");
        giftDao.update(stored);
        // A fresh session shows one gift row with count 2.
        assertEquals(1, open().getFeastOrderGiftDao().loadAll().size());
        assertEquals("2", open().getFeastOrderGiftDao().loadAll().get(0).getSkuNum());
    }
}
