package com.ElneZa.MemberSuite.Member;

import static com.ElneZa.MemberSuite.Member.ProfileSteps.*;

import android.widget.TextView;

import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class DebugTest {
    @Test
    public void run() throws Exception {
        try {
            HomeScreen home = startApp();
            openMenuItem(home, "Sign in");
            LogInActivity login = startNext(home, LogInActivity.class);
            System.out.println("DBG texts: " + texts(login.getWindow().getDecorView()));
            ((TextView) login.findViewById(R.id.edit_LoginID)).setText("bob");
            ((TextView) login.findViewById(R.id.edit_Password)).setText("demo1234");
            System.out.println("DBG listeners " + login.findViewById(R.id.btn_LoginIn).hasOnClickListeners());
            System.out.println("DBG click " + login.findViewById(R.id.btn_LoginIn).performClick());
            for (int i = 0; i < 10; i++) {
                settle(1);
                System.out.println("DBG " + i + " finishing=" + login.isFinishing() + " toast=" + lastToast() + " dialog=" + lastDialog());
            }
        } finally {
            AppServer.stop();
        }
    }
}
