/*
 * Fills FeedbackActivity_ step by step against its checks. Empty content is refused with a toast,
 * and so is a phone number one digit short. A complete form reaches BusServer's feedback list with
 * its content, name and phone, after which all three fields are cleared.
 */
package com.dratatix.hg.zhidabus.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import busserver.BusServer;

/**
 * J25 feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void feedbackIsSentAndTheFieldsClear() throws Exception {
        FeedbackActivity_ a = Robolectric.buildActivity(FeedbackActivity_.class,
                FeedbackActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        EditText content = a.findViewById(R.id.content), name = a.findViewById(R.id.name),
                phone = a.findViewById(R.id.numEdit);
        // The index taken before sending finds this test's entry, whatever earlier tests sent.
        int before = BusServer.feedback().size();

        a.findViewById(R.id.rightBtn).performClick();
        assertEquals("请输入投诉内容", ShadowToast.getTextOfLatestToast());
        content.setText("车内太挤");
        // Ten digits are refused; the eleven-digit number below passes.
        phone.setText("1380013800");
        a.findViewById(R.id.rightBtn).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13800138000");
        name.setText("张三");
        a.findViewById(R.id.rightBtn).performClick();
        TestApp.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, BusServer.feedback().size());
        Map<String, String> sent = BusServer.feedback().get(before).fields;
        assertEquals("车内太挤", sent.get("v_content"));
        assertEquals("张三", sent.get("v_name"));
        assertEquals("13800138000", sent.get("v_phone"));
        // Concatenating the three fields gives an empty string only if every one of them was
        // cleared.
        assertEquals("", content.getText().toString() + name.getText() + phone.getText());
    }
}
