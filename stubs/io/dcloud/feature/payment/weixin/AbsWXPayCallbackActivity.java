// Stand-in for the uni-app SDK's WeChat pay callback activity: pay is not rebuilt, so it answers
// unpaid (RESULT_CANCELED) and finishes as soon as it is created.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXPayCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
