/*
 * Plays a whole session end to end and prints each answer instead of asserting it, so a person can
 * see what the module says for real ink. It borrows DigitalInkTest.Answers to collect answers
 * while idling the main looper, and WeChatCallbackTest.start to launch and check each callback
 * activity. The model folder and the ink file come only from the command line; nothing here sets
 * them.
 */
package com.telvano.words;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import com.telvano.words.wxapi.WeChatCallbackTest;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import uts.sdk.modules.lightDigitalInk.DigitalInkTest.Answers;
import uts.sdk.modules.lightDigitalInk.IndexKt;

/**
 * Does the part of uni-app's runtime: calls the module's ...ByJs functions as the app's JavaScript
 * does, then sends WeChat's two callback intents. Run it with
 * mvn -q test -Dtest=HostExample -Dmlkit.models=stubs/models -Dink=FILE (a payload a line).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    @Test
    public void run() throws Exception {
        Answers check = new Answers();
        IndexKt.checkDigitalInkModelByJs(check);
        System.out.println("check: " + check.await(1));

        Answers first = new Answers();
        Answers second = new Answers();
        // Both prepares go out before either answer is awaited, so the second caller arrives while
        // the first attempt may still be running.
        IndexKt.prepareDigitalInkByJs(first);
        IndexKt.prepareDigitalInkByJs(second);
        System.out.println("prepare, first caller: " + first.await(1));
        System.out.println("prepare, second caller: " + second.await(1));

        // One collector serves every line, and its answers pile up in order, so line n's answer is
        // the nth, read with await(line).
        Answers recognize = new Answers();
        // Without -Dink the property is null and Paths.get throws NullPointerException; an empty
        // file runs no recognition at all.
        List<String> payloads = Files.readAllLines(Paths.get(System.getProperty("ink")));
        for (int line = 1; line <= payloads.size(); line++) {
            IndexKt.recognizeDigitalInkByJs(payloads.get(line - 1), recognize);
            System.out.println("recognize line " + line + ": " + recognize.await(line));
        }

        WeChatCallbackTest.start("com.telvano.words.wxapi.WXEntryActivity");
        System.out.println("WXEntryActivity: started and finished");
        Activity pay = WeChatCallbackTest.start("com.telvano.words.wxapi.WXPayEntryActivity");
        System.out.println("WXPayEntryActivity: started and finished, result code "
            + shadowOf(pay).getResultCode() + " (" + Activity.RESULT_CANCELED + " is RESULT_CANCELED: unpaid)");
    }
}
