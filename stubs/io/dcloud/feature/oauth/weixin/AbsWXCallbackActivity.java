// Stand-in for the uni-app SDK's WeChat sign-in callback activity: sign-in is not rebuilt, so it
// only finishes as soon as it is created.
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
