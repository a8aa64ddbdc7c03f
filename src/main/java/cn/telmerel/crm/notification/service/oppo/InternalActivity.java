/*
 * Acts as a pass-through screen opened from a push notification. onCreate shows its layout and
 * copies every non-null intent extra into a string map. It then starts MainActivity with that map
 * as a JSON string under the "extraMap" extra, and finishes and removes its own task. Without
 * extras it starts nothing and just closes.
 */
package cn.telmerel.crm.notification.service.oppo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import cn.telmerel.crm.MainActivity;
import cn.telmerel.crm.R;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Set;

public class InternalActivity extends AppCompatActivity {
    private static final String TAG = "InternalActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal);
        paramFromIntent(getIntent());
    }

    private void paramFromIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        //获取自定义参数
        HashMap<String, String> extraMap = new HashMap<>();
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys.isEmpty()) {
                Log.i(TAG, "onNewIntent: key isEmpty");
            }
            for (String key : keys) {
                Object value = bundle.get(key);
                Log.i(TAG, "onNewIntent: key = " + key + "   value = " + value);
                if (value != null) {
                    // Values are stored through toString, so an Integer 5 becomes "5", and null
                    // values are dropped rather than mapped.
                    extraMap.put(key, value.toString());
                }
            }
            // The map travels as one JSON object string, e.g. {"id":"42"}; MainActivity receives
            // "{}" when every value was null.
            startActivity(new Intent(this, MainActivity.class).putExtra("extraMap", JSON.toJSONString(extraMap)));

        } else {
            Log.i(TAG, "onNewIntent: bundle is null");
        }

        // Reached both when the bundle is null and after handing the keys on.
        finishAndRemoveTask();//结束当前activity并且在最近任务列表移除
    }

    /**
     * A repeat intent delivered to a running instance is not parsed; only the intent seen in
     * onCreate is forwarded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
