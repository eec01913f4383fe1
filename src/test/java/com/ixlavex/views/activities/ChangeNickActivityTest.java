/*
 * Checks the nickname editor's input filter and that saving stores the name on the server and
 * shows it in the profile.
 */
package com.ixlavex.views.activities;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChangeNickActivityTest extends AccountTestCase {

    @Test
    public void refusesInvalidInputAndSavesAValidNickname() throws Exception {
        Store.User user = loginUser("13812340009");
        PersonalInfoActivity info = tap(home(), R.id.drawer_avatar, PersonalInfoActivity.class);
        ChangeNickActivity nick = tap(info, R.id.nick_fl, ChangeNickActivity.class);

        // Only Chinese, letters, digits and "_" are taken, 16 at most.
        type(nick, R.id.nick_et, "跑 步!");
        // Input with a space or "!" is refused whole, leaving the field empty.
        assertEquals("", text(nick, R.id.nick_et));
        type(nick, R.id.nick_et, "跑步达人_2019_1234567890");
        // The 20 characters are cut to the first 16: 4 + 1 + 4 + 1 + 6.
        assertEquals("跑步达人_2019_123456", text(nick, R.id.nick_et));

        type(nick, R.id.nick_et, "跑步达人_01");
        nick.findViewById(R.id.title_right).performClick();
        idleUntil(nick::isFinishing);
        back(nick, info);
        // The store has the new nickname, and the profile shows it after returning.
        assertEquals("跑步达人_01", user.nickname);
        assertEquals("跑步达人_01", text(info, R.id.nick_tv));
    }
}
