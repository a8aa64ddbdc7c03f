package cn.telmerel.crm.notification;

import android.content.Context;
import android.os.Build;

import cn.telmerel.crm.utils.CRMMessage;

import java.util.HashMap;
import java.util.Locale;

/**
 * The push service of one phone maker: registers through its SDK and hands the id to Flutter.
 */
public abstract class BasePush {
    private final String platform;

    protected BasePush(String platform) {
        this.platform = platform;
    }

    /**
     * The push service of this phone's maker, or null when it has none here.
     */
    public static BasePush getSupportPush() {
        switch (Build.MANUFACTURER.toLowerCase(Locale.ROOT)) {
            case "xiaomi":
            case "redmi":
                return new XiaomiPush();
            case "vivo":
                return new VivoPush();
            case "oppo":
            case "oneplus":
            case "realme":
                return new OppoPush();
            case "honor":
                return new HonorPush();
            default:
                return null;
        }
    }

    public abstract void register(Context context);

    public void updateRegId(String regId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", platform);
        map.put("regId", regId);
        CRMMessage.getInstance().sendMessage(CRMMessage.PUSH_DEVICE, map);
    }
}
