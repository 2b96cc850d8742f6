/*
 * Checks that JsonUtil.parseUserInfo maps the login reply into a User, covering the top-level
 * fields, the nested account object and the moduleAuth array, and that a reply without account or
 * modules still parses.
 */
package com.jalrevio.DYHRepair.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalrevio.DYHRepair.info.User;
import com.jalrevio.DYHRepair.info.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoJsonUtilTest {

    @Test
    public void parseUserInfoReadsTheLoginReply() {
        // The reply's token becomes the cookie, headImage becomes the user image and
        // maintainerName becomes the user name.
        User user = JsonUtil.parseUserInfo("{\"resultCode\":\"1\",\"token\":\"tk1\",\"headImage\":\"h.png\","
                + "\"maintainerName\":\"张三\",\"enablePayPassword\":\"1\","
                + "\"account\":{\"monthOrderNum\":\"3\",\"monthCommission\":\"12.5\",\"accountBalance\":\"100\"},"
                + "\"moduleAuth\":[{\"authImage\":\"m.png\",\"authCode\":\"MATN_XD\",\"authName\":\"下单\",\"messageNum\":\"2\"},"
                + "{\"authCode\":\"OTHER\",\"authName\":\"其他\"}]}");

        assertEquals("tk1", user.getCookie());
        assertEquals("h.png", user.getUserImage());
        assertEquals("张三", user.getUserName());
        assertEquals("1", user.getEnablePayPassword());
        // These three come from the nested account object, and monthCommission is read through
        // getMonthCommision.
        assertEquals("3", user.getMonthOrderNum());
        assertEquals("12.5", user.getMonthCommision());
        assertEquals("100", user.getAccountBalance());

        List<UserModel> modules = user.getUserModuleArray();
        assertEquals(2, modules.size());
        // Each moduleAuth entry becomes a UserModel: authImage, authCode, authName and messageNum
        // map to image, key, name and message count, in reply order.
        UserModel order = modules.get(0);
        assertEquals("m.png", order.getModuleImage());
        assertEquals("MATN_XD", order.getModuleKey());
        assertEquals("下单", order.getModuleName());
        assertEquals("2", order.getMessageNum());
        // LoginActivity keeps only the modules whose key it knows
        List<UserModel> known = Arrays.asList(new UserModel("MATN_XD"), new UserModel("MATN_ZD"));
        // A UserModel built from the key alone equals the parsed one, so equality depends on the
        // module key and not on its image or name.
        assertTrue(known.contains(order));
        assertFalse(known.contains(modules.get(1)));
    }

    @Test
    public void parseUserInfoWithoutAccountOrModules() {
        // Without account, its fields stay null, and without moduleAuth the module list is empty
        // rather than null.
        User user = JsonUtil.parseUserInfo("{\"resultCode\":\"1\",\"token\":\"tk2\"}");

        assertEquals("tk2", user.getCookie());
        assertEquals(null, user.getMonthOrderNum());
        assertTrue(user.getUserModuleArray().isEmpty());
    }
}
