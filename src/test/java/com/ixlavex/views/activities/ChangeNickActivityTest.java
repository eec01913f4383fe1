package com.ixlavex.views.activities;

import android.widget.EditText;

import com.ixlavex.AccountTestCase;
import com.ixlavex.R;
import com.ixlavex.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChangeNickActivityTest extends AccountTestCase {

    @Test
    public void refusesInvalidInputAndSavesAValidNickname() throws Exception {
        Store.User user = loginUser("13812340009");
        ChangeNickActivity nick = Robolectric.setupActivity(ChangeNickActivity.class);
        EditText field = (EditText) nick.findViewById(R.id.nick_et);

        field.setText("跑 步!");
        assertEquals("", field.getText().toString());
        field.setText("跑步达人_2019_1234567890");
        assertEquals("跑步达人_2019_123456", field.getText().toString());

        field.setText("跑步达人_01");
        nick.findViewById(R.id.title_right).performClick();
        idleUntil(nick::isFinishing);
        assertEquals("跑步达人_01", user.nickname);
        assertEquals("跑步达人_01", UserInfo.getInstance().getNickName());
    }
}
