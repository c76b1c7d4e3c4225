/*
 * Delivers one push message intent to MyPushIntentService and checks the result: the service
 * starts PushDialogActivity_, which shows as a floating window with the message text and finishes
 * when its confirm button is clicked.
 */
package com.dratatix.hg.zhidabus.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dratatix.hg.zhidabus.R;
import com.dratatix.hg.zhidabus.TestApp;
import com.dratatix.hg.zhidabus.ui.activity.PushDialogActivity_;

import org.android.agoo.client.BaseConstants;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J33 push message.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @Test
    public void aPushMessageOpensItsDialogWhichConfirmCloses() throws Exception {
        Intent message = new Intent(RuntimeEnvironment.getApplication(), MyPushIntentService.class)
                .putExtra(BaseConstants.MESSAGE_BODY, "{\"body\":{\"title\":\"通知\",\"text\":\"2路今日停运\"}}");
        // create() runs onCreate before startCommand hands over the message intent; the flags are
        // 0 and the start id is 1.
        Robolectric.buildService(MyPushIntentService.class, message).create().startCommand(0, 1);

        // getNextStartedActivity also removes the intent from the recorded queue, so a later read
        // would not see it again.
        Intent dialog = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushDialogActivity_.class.getName(), dialog.getComponent().getClassName());
        PushDialogActivity_ a = Robolectric.buildActivity(PushDialogActivity_.class, dialog).setup().get();
        assertTrue(a.getWindow().isFloating());
        // The shown text is the text field nested under body in the message JSON, not the title.
        assertEquals("2路今日停运", a.<TextView>findViewById(R.id.text).getText().toString());
        a.findViewById(R.id.confirmBtn).performClick();
        assertTrue(a.isFinishing());
    }
}
